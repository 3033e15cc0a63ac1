/*
 * Sets up app-wide crash reporting and local log storage. On start it turns on Crashlytics
 * collection, adds the server base URL as a report key, and plants a Timber tree that every later
 * Timber call passes through. The tree sends ERROR-priority entries that carry a throwable to
 * Crashlytics. On an IO coroutine it then checks shared preferences to decide whether to write the
 * entry into a Room log database. The database and preferences are created lazily, so the first
 * stored log opens them off the main thread.
 */
package at.lorlerex.lpa_noventa

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Log
import androidx.multidex.MultiDexApplication
import androidx.room.Room
import at.lorlerex.lpa_noventa.logging.ERROR_LOGGING_ENABLED
import at.lorlerex.lpa_noventa.logging.LOGGING_ENABLED
import at.lorlerex.lpa_noventa.logging.LogDatabase
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.apache.commons.lang3.exception.ExceptionUtils
import timber.log.Timber

@Suppress("unused")
class BaseApplication : MultiDexApplication() {

    /**
     * Built once, on first access. With fallbackToDestructiveMigration, a schema version change
     * drops the stored logs instead of failing to open the database.
     */
    val logDatabase by lazy {
        Room.databaseBuilder(
            this.applicationContext,
            LogDatabase::class.java, "log-database"
        ).fallbackToDestructiveMigration().build()
    }

    private val preferences : SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(this) }


    override fun onCreate() {
        super.onCreate()

        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(
            true
        )
        // Each crash report carries the server this build talks to.
        FirebaseCrashlytics.getInstance().setCustomKey("server", BASE_URL)
        // Timber calls made before this line have no tree and are not recorded.
        Timber.plant(NoventaLogger())
    }

    inner class NoventaLogger : Timber.Tree() {

        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
            // An error logged with only a message skips Crashlytics but can still be stored
            // locally below.
            if (priority == Log.ERROR && t != null) {
                FirebaseCrashlytics.getInstance().recordException(t)
            }

            // Each call launches its own coroutine, so the preference read and insert stay off the
            // caller's thread, and stored entries are not guaranteed to keep call order.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // LOGGING_ENABLED stores every priority. Otherwise ERROR_LOGGING_ENABLED
                    // stores ERROR entries only. Both default to false, so nothing is stored until
                    // one is set.
                    if (preferences.getBoolean(LOGGING_ENABLED, false)) {
                        // errorMessage and stackTrace are both null when no throwable was passed;
                        // otherwise the full stack trace is stored as text.
                        logDatabase.logDao().insertLog(
                        at.lorlerex.lpa_noventa.logging.Log(
                            priority = priority,
                            tag = tag,
                            message = message,
                            errorMessage = t?.message,
                            stackTrace = t?.let { stacktrace -> ExceptionUtils.getStackTrace(stacktrace) }
                        ))
                    } else if(preferences.getBoolean(ERROR_LOGGING_ENABLED, false) && priority == Log.ERROR) {
                        logDatabase.logDao().insertLog(
                            at.lorlerex.lpa_noventa.logging.Log(
                                priority = priority,
                                tag = tag,
                                message = message,
                                errorMessage = t?.message,
                                stackTrace = t?.let { stacktrace -> ExceptionUtils.getStackTrace(stacktrace) }
                            ))
                    }
                } catch(exception: Exception) {
                }
            }
        }
    }


}
