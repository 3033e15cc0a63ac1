package at.lorlerex.lpa_noventa.helper

import at.lorlerex.lpa_noventa.models.APIError
import com.fasterxml.jackson.databind.ObjectMapper
import com.google.firebase.crashlytics.FirebaseCrashlytics
import retrofit2.Response

object ApiErrorParser {

	/**
	 * Parses an APIError from a response
	 * @param response the response
	 * @return the parsed error or new APIError when not able to parse
	 */
	@JvmStatic
	fun parseError(response: Response<*>): APIError {
		return try {
			val objectMapper = ObjectMapper()
			// A missing body makes readValue throw, as does invalid JSON; both end in the catch.
			// The body can be read only once.
			val error =
				objectMapper.readValue(response.errorBody()?.string(), APIError::class.java)
			// Only a parsed error gets the status code; the fallback keeps its defaults.
			error.statusCode = response.code()
			error
		} catch (e: Exception) {
			FirebaseCrashlytics.getInstance()
				.recordException(Exception("Not able to parse API error. " + e.message))
			APIError()
		}
	}
}
