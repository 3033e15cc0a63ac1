package at.lorlerex.lpa_noventa.helper

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import java.util.Locale

/**
 * Keeps the chosen language in its own preferences and applies it to an activity's resources.
 */
object LocaleHelper {
	private const val PREFERENCES = "locale_preferences"
	private const val KEY_LANGUAGE = "language"
	private const val DEFAULT_LANGUAGE = "de"

	/**
	 * Applies the language kept by the last call with a language, or "de".
	 */
	fun onCreate(activity: Activity) {
		onCreate(activity, null)
	}

	/**
	 * Keeps and applies the given language tag (e.g. "de", "en" or "de-AT"); a null or empty one
	 * applies the kept language instead.
	 */
	fun onCreate(activity: Activity, language: String?) {
		val preferences = activity.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
		val chosen = if (language.isNullOrEmpty()) {
			preferences.getString(KEY_LANGUAGE, DEFAULT_LANGUAGE) ?: DEFAULT_LANGUAGE
		} else {
			language
		}
		preferences.edit().putString(KEY_LANGUAGE, chosen).apply()

		val locale = Locale.forLanguageTag(chosen.replace('_', '-'))
		Locale.setDefault(locale)
		val configuration = Configuration(activity.resources.configuration)
		configuration.setLocale(locale)
		activity.resources.updateConfiguration(configuration, activity.resources.displayMetrics)
	}
}
