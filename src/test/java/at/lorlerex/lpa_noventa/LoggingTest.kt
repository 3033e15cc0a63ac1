/*
 * Tests logging as it is driven from the diagnostics dialog on the login screen. The two switches
 * write loggingEnabled and errorLoggingEnabled to default shared preferences and keep each other
 * consistent. Timber calls reach Room only as those switches allow. The clear button empties the
 * table, and the latest-logs child dialog lists entries oldest first and updates live. The DAO's
 * limit, replace and clear queries are also tested. The activity, DAO and preferences are built
 * per test instance and share one database.
 */
package at.lorlerex.lpa_noventa

import android.preference.PreferenceManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import at.lorlerex.lpa_noventa.dialogs.ExportConfigDialog
import at.lorlerex.lpa_noventa.dialogs.LogsDialog
import at.lorlerex.lpa_noventa.logging.Log
import at.lorlerex.lpa_noventa.logging.LogDao
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import timber.log.Timber

/** Logging and the diagnostics dialog's log controls: switches, Timber to Room, clear, latest logs. */
@RunWith(RobolectricTestRunner::class)
class LoggingTest {

    /**
     * Built per test instance; the DAO and preferences below come from this activity's
     * application.
     */
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    private val dao: LogDao = (activity.application as BaseApplication).logDatabase.logDao()
    private val prefs = PreferenceManager.getDefaultSharedPreferences(activity)

    /**
     * Only each message's first line is compared, so any further lines in a stored message don't
     * affect the checks.
     */
    private fun messages() = runBlocking { dao.getAllLogs().map { it.message.lines().first() } }

    private fun openDialog(): ExportConfigDialog {
        activity.findViewById<View>(R.id.login_toolbar_logo).performLongClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ExportConfigDialog } }
        return activity.supportFragmentManager.fragments.filterIsInstance<ExportConfigDialog>().single()
    }

    @Test
    fun switchesStoreTheirPreferencesAndKeepEachOtherConsistent() {
        val view = openDialog().requireView()
        val logging = view.findViewById<SwitchCompat>(R.id.loggingToggle)
        val errors = view.findViewById<SwitchCompat>(R.id.errorLoggingToggle)
        // Both switches start off.
        assertFalse(logging.isChecked || errors.isChecked)

        // Error logging alone: only errorLoggingEnabled becomes true.
        errors.performClick()
        assertEquals(listOf(false, true), listOf(prefs.getBoolean("loggingEnabled", false), prefs.getBoolean("errorLoggingEnabled", false)))
        assertFalse(logging.isChecked)

        // Turning errors off and then full logging on also turns errors back on, so full logging
        // implies error logging.
        errors.performClick()
        logging.performClick()
        assertTrue(errors.isChecked)
        assertEquals(listOf(true, true), listOf(prefs.getBoolean("loggingEnabled", false), prefs.getBoolean("errorLoggingEnabled", false)))

        // Turning errors off also turns full logging off, and both preferences become false.
        errors.performClick()
        assertFalse(logging.isChecked)
        assertEquals(listOf(false, false), listOf(prefs.getBoolean("loggingEnabled", false), prefs.getBoolean("errorLoggingEnabled", false)))
    }

    @Test
    fun timberEntriesLandInRoomAsTheSwitchesSay() {
        val view = openDialog().requireView()
        Timber.tag("T").e("off error")
        Thread.sleep(300)

        view.findViewById<SwitchCompat>(R.id.errorLoggingToggle).performClick()
        // With errors only, the debug entry is dropped and the error entry is stored.
        Timber.tag("T").d("debug while errors only")
        Timber.tag("T").e(IllegalStateException("boom"), "error while errors only")
        waitFor { messages().contains("error while errors only") }
        Thread.sleep(300)

        view.findViewById<SwitchCompat>(R.id.loggingToggle).performClick()
        Timber.tag("T").d("debug while logging")
        waitFor { messages().contains("debug while logging") }
        // Exactly these two entries, in insertion order.
        assertEquals(listOf("error while errors only", "debug while logging"), messages())
        // The throwable's message is kept in errorMessage, apart from the message text.
        assertEquals("boom", runBlocking { dao.getAllLogs() }[0].errorMessage)

        // Clearing empties the table.
        view.findViewById<View>(R.id.clear_logs_button).performClick()
        waitFor { messages().isEmpty() }
    }

    @Test
    fun latestLogsDialogListsNewestEntries() {
        // Three entries exist before the dialog opens.
        runBlocking { (1..3).forEach { dao.insertLog(Log(android.util.Log.INFO, "T", "entry $it", null, null)) } }
        val dialog = openDialog()

        dialog.requireView().findViewById<View>(R.id.viewLatestLogs).performClick()
        waitFor { dialog.childFragmentManager.fragments.any { it is LogsDialog } }
        val text = dialog.childFragmentManager.fragments.single().requireView().findViewById<TextView>(R.id.log_text)
        waitFor { text.text.contains("entry 3") }
        // One line per entry, oldest first.
        assertEquals(3, text.text.lines().size)
        assertTrue(text.text.indexOf("entry 1") < text.text.indexOf("entry 3"))

        // An insert after the dialog is open shows up without reopening it.
        runBlocking { dao.insertLog(Log(android.util.Log.INFO, "T", "entry 4", null, null)) }
        waitFor { text.text.contains("entry 4") }
    }

    @Test
    fun daoQueriesLimitNewestReplaceAndClear() = runBlocking {
        (1..5).forEach { dao.insertLog(Log(android.util.Log.INFO, "T", "m$it", null, null)) }

        // With a limit of 3, the live query returns the newest three, oldest first. With no
        // argument it returns only the newest entry.
        assertEquals(listOf("m3", "m4", "m5"), dao.getAllLogsLive(3).first().map { it.message })
        assertEquals(listOf("m5"), dao.getAllLogsLive().first().map { it.message })

        // Inserting with an existing id replaces that row in place, so the list keeps its order.
        dao.insertLog(Log(android.util.Log.INFO, "T", "replaced", null, null, id = 2))
        assertEquals(listOf("m1", "replaced", "m3", "m4", "m5"), dao.getAllLogs().map { it.message.lines().first() })

        dao.clear()
        assertEquals(0, dao.getAllLogs().size)
        assertEquals(0, dao.getAllLogsLive(3).first().size)
    }
}
