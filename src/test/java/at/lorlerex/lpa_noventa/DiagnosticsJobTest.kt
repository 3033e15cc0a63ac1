/*
 * Checks the diagnostics dialog that a long press on the toolbar logo opens. File buttons send a
 * share intent whose FileProvider URI the test resolves and reads. Text buttons open
 * ConfigViewDialog children showing JSON, and those children survive a recreate. Each test gets
 * its own backend. FileProvider roots are forgotten before every test. The login-screen test
 * checks the log export and the toast for a missing config; the cockpit test exports and displays
 * config and production.
 */
package at.lorlerex.lpa_noventa

import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import at.lorlerex.lpa_noventa.dialogs.ConfigViewDialog
import at.lorlerex.lpa_noventa.dialogs.ExportConfigDialog
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.logging.Log
import at.lorlerex.lpa_noventa.models.Product
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.models.Workplace
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import android.provider.OpenableColumns
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The diagnostics dialog, opened by a long press on the toolbar logo. */
@RunWith(RobolectricTestRunner::class)
class DiagnosticsJobTest {

    /**
     * A fresh backend per test instance, stopped after each test.
     */
    private val backend = startBackend()

    @After
    fun stopBackend() = backend.stop()

    @Before
    fun freshFileProviderRoots() = forgetFileProviderRoots()

    @Test
    fun loginLogoSharesLogFileAndReportsMissingConfig() {
        // The log row is written straight through the DAO inside runBlocking, so it exists before
        // the export runs.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        runBlocking { (activity.application as BaseApplication).logDatabase.logDao().insertLog(Log(android.util.Log.WARN, "Tag", "stored entry", null, null)) }
        val dialog = openDiagnostics(activity, R.id.login_toolbar_logo)

        dialog.requireView().findViewById<android.view.View>(R.id.exportLogFileButton).performClick()
        // The exported line joins level, tag and message with " - ", and the level is followed by
        // two spaces.
        assertTrue(readShared(activity, "/logs").contains("Warn -  Tag - stored entry"))

        dialog.requireView().findViewById<android.view.View>(R.id.exportConfigTextButton).performClick()
        // Idling the main looper lets the posted toast show. The login screen has no cached
        // config, so this toast reports that.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not find config"))
    }

    @Test
    fun cockpitLogoSharesAndShowsConfigAndProduction() {
        // Logging in and launching the cockpit writes the config into the cache, which the config
        // export needs.
        storeLogin(backend, "montage", "montage1")
        val cockpit = launchCockpit()
        val activity = cockpit.get()
        val cache = File(activity.filesDir, activity.getString(R.string.cache_directory_name))
        // Time is set in seconds, so the kept value is 30 * 1000 = 30000 milliseconds.
        val product = Product().apply { id = 7; name = "Schraube"; time = 30 }
        // A cached production, so the production export and text have content.
        FileHelper.saveProductionToCache(cache, Production(null, Workplace().apply { id = 1 }, product, 2, null, "PN-1", null))
        val dialog = openDiagnostics(activity, R.id.cockpit_toolbar_logo)

        dialog.requireView().findViewById<android.view.View>(R.id.exportConfigFileButton).performClick()
        assertTrue(readShared(activity, "/config").isNotEmpty())
        dialog.requireView().findViewById<android.view.View>(R.id.exportProductionButton).performClick()
        assertTrue(readShared(activity, "/production").isNotEmpty())

        dialog.requireView().findViewById<android.view.View>(R.id.exportConfigTextButton).performClick()
        dialog.requireView().findViewById<android.view.View>(R.id.exportProductionTextButton).performClick()
        // Each text button adds one ConfigViewDialog as a child, so two children mean both are
        // shown.
        waitFor { dialog.childFragmentManager.fragments.size == 2 }
        // Children are listed in the order they were added: config first, then production.
        val texts = dialog.childFragmentManager.fragments.map { (it as ConfigViewDialog).requireView().findViewById<TextView>(R.id.log_text).text.toString() }
        // The JSON is pretty-printed, with a space after each colon, which is why the match
        // includes it.
        assertTrue(texts[0], texts[0].contains("\"name\": \"Montage 1\""))
        assertTrue(texts[1], texts[1].contains("\"productionNumber\": \"PN-1\"") && texts[1].contains("\"name\": \"Schraube\""))

        // A rotation rebuilds both text views from their arguments.
        cockpit.recreate()
        // After recreate, exactly one ExportConfigDialog is restored, and it holds both text
        // dialogs again.
        waitFor { cockpit.get().supportFragmentManager.fragments.filterIsInstance<ExportConfigDialog>().singleOrNull()?.childFragmentManager?.fragments?.size == 2 }
    }

    /**
     * A long press on the given logo opens the dialog. single() fails if none or more than one is
     * added.
     */
    private fun openDiagnostics(activity: FragmentActivity, logo: Int): ExportConfigDialog {
        activity.findViewById<android.view.View>(logo).performLongClick()
        waitFor { activity.supportFragmentManager.fragments.any { it is ExportConfigDialog } }
        return activity.supportFragmentManager.fragments.filterIsInstance<ExportConfigDialog>().single()
    }

    /** Waits for the share intent, checks it grants read access to a FileProvider URI, and reads the file through it. */
    private fun readShared(activity: FragmentActivity, pathEnd: String): String {
        // nextStartedActivity removes the intent from the queue, so consecutive readShared calls
        // each see their own share.
        var intent: Intent? = null
        waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals(Intent.ACTION_SEND, intent!!.action)
        assertTrue(intent!!.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        val uri = intent!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Only the scheme and authority are compared; the path is checked by its ending.
        assertEquals("content://at.lorlerex.lpa_noventa.fileprovider", "${uri.scheme}://${uri.authority}")
        assertTrue(uri.toString(), uri.path!!.endsWith(pathEnd))
        // The provider serves the file's size (reading its stream needs java.io opened to Robolectric); the text is read from disk.
        val size = activity.contentResolver.query(uri, null, null, null, null)!!.use { it.moveToFirst(); it.getLong(it.getColumnIndex(OpenableColumns.SIZE)) }
        val file = File(activity.filesDir, uri.path!!)
        assertEquals(file.length(), size)
        // ISO-8859-1 maps every byte to a character, so reading never fails on bytes outside
        // UTF-8.
        return file.readText(Charsets.ISO_8859_1)
    }
}
