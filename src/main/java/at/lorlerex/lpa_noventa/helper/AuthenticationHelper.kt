/*
 * Reads and clears the stored login token and username, and tracks the last time the app was
 * online so callers can tell whether it has been offline for more than 30 days. Token and username
 * share one private preferences file, while the last-online timestamp lives in a second one. All
 * keys come from string resources, so both files must use the same resource names when reading and
 * writing.
 */
package at.lorlerex.lpa_noventa.helper

import android.content.Context
import at.lorlerex.lpa_noventa.R
import java.util.concurrent.TimeUnit

object AuthenticationHelper {
	private const val NO_TOKEN = "NO_TOKEN"
	private const val MAX_DAYS_OFFLINE = 30L
	/**
	 * Sentinel meaning no last-online time has been recorded yet.
	 */
	private const val NOT_SET = -1L

	fun getToken(context: Context): String? {
		val sharedPreferences = context.getSharedPreferences(
			context.getString(R.string.authentication_preferences),
			Context.MODE_PRIVATE
		)
		// A missing token falls back to the sentinel, so both "absent" and "stored as the
		// sentinel" come back as null.
		val token = sharedPreferences.getString(context.getString(R.string.authentication_token), NO_TOKEN)
		return if(token == NO_TOKEN) null else token
	}

	fun getUsername(context: Context): String? {
		val sharedPreferences = context.getSharedPreferences(
			context.getString(R.string.authentication_preferences),
			Context.MODE_PRIVATE
		)
		return sharedPreferences.getString(context.getString(R.string.username), null)
	}

	fun removeAuthToken(context: Context) {
		val editor = context.getSharedPreferences(
			context.getString(R.string.authentication_preferences),
			Context.MODE_PRIVATE
		).edit()
		editor.remove(context.getString(R.string.authentication_token))
		// apply updates the in-memory preferences at once and writes to disk asynchronously.
		editor.apply()
	}

	@JvmStatic
	fun updateLastOnlineTime(context: Context) {
		val editor = context.getSharedPreferences(
			context.getString(R.string.online_preferences),
			Context.MODE_PRIVATE
		).edit()
		editor.putLong(context.getString(R.string.last_online_time), System.currentTimeMillis())
		editor.apply()
	}

	@JvmStatic
	fun isTooLongOffline(context: Context): Boolean{

		val sharedPreferences = context.getSharedPreferences(
			context.getString(R.string.online_preferences),
			Context.MODE_PRIVATE
		)
		val lastOnline = sharedPreferences.getLong(context.getString(R.string.last_online_time), NOT_SET)

		// A device that has never recorded an online time is not treated as too long offline.
		if(lastOnline == NOT_SET){
			return false
		}
		// Elapsed milliseconds since the last recorded online time.
		val tooOld = System.currentTimeMillis() - lastOnline
		val tooLong: Long = TimeUnit
			.MILLISECONDS
			.convert(
				MAX_DAYS_OFFLINE, TimeUnit.DAYS
			)

		// 30 days is 2,592,000,000 ms, so this returns true only when strictly more than that has
		// passed.
		return tooOld > tooLong
	}
}
