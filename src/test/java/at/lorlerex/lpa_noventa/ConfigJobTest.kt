/*
 * Drives the cockpit's start-up against a test backend and checks how it gets its workplace
 * configuration. Covered cases: it applies and caches the configuration, shows a cached one first
 * and then replaces it, and logs out with a cause on licence expiry, a missing workplace or no
 * token. It also offers reload or logout on other failures, and takes up a running production
 * either from the backend or from the cache file. Each test gets its own backend, stopped after
 * it. All tests share the cache directory that FileHelper reads and writes and the cockpit loads
 * from.
 */
package at.lorlerex.lpa_noventa

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import androidx.recyclerview.widget.RecyclerView
import at.lorlerex.lpa_noventa.dialogs.WarningDialog
import at.lorlerex.lpa_noventa.helper.AuthenticationHelper
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.models.Config
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.models.Workplace
import at.lorlerex.lpa_noventa.retrofit.LPANoventaService
import at.lorlerex.lpa_noventa.retrofit.ServiceGenerator
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId
import at.lorlerex.lpa_noventa.views.OverflowSummaryDisfunctionView
import at.lorlerex.lpa_noventa.views.RejectPauseButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigJobTest {

    private val backend = startBackend()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The same directory the cockpit reads its cached config and production from, so files written
     * here are seen at start-up.
     */
    private val cacheDirectory = File(context.filesDir, context.getString(R.string.cache_directory_name))

    @After
    fun stopBackend() = backend.stop()

    /**
     * Each navigation item is found by the enum's intValue used as a view id.
     */
    private fun navigationItem(activity: CockpitActivity, id: NavigationItemId) = activity.findViewById<View>(id.intValue)

    private fun navigationText(activity: CockpitActivity, id: NavigationItemId, textId: Int) =
        navigationItem(activity, id).findViewById<TextView>(textId).text.toString()

    /**
     * Null while no dialog is added under that tag, which lets callers wait for one to appear.
     */
    private fun warningDialog(activity: CockpitActivity) =
        activity.supportFragmentManager.findFragmentByTag("WarningDialog") as WarningDialog?

    /** Starts a cockpit with the stored login and waits until it opens the login screen. */
    private fun cockpitLogsOut(): Intent {
        // Opens the cockpit, waits for the login screen, and returns that intent so callers can
        // check its logout cause. Along the way it checks that the cockpit finished and the token
        // was cleared.
        val cockpit = Robolectric.buildActivity(CockpitActivity::class.java).setup().get()
        waitFor { shadowOf(cockpit).peekNextStartedActivity() != null }
        assertTrue(cockpit.isFinishing)
        assertNull(AuthenticationHelper.getToken(context))
        // Unlike peekNextStartedActivity, this takes the intent off the shadow's queue.
        val intent = shadowOf(cockpit).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        return intent
    }

    @Test
    fun cockpitAppliesAndCachesWorkplaceConfig() {
        // Stores a valid login, so the cockpit's settings request succeeds.
        storeLogin(backend, "montage", "montage1")

        val cockpit = launchCockpit().get()

        assertEquals("Montage 1", cockpit.findViewById<TextView>(R.id.cockpit_toolbar_title).text.toString())
        assertEquals("Montage 1", FileHelper.getConfigFromCache(cacheDirectory)?.workplace?.name)
        val grid = cockpit.findViewById<GridLayout>(R.id.cockpit_disfunctions_grid)
        // The grid has six children, and the last one is the overflow summary rather than a plain
        // disfunction tile.
        assertEquals(6, grid.childCount)
        assertTrue(grid.getChildAt(5) is OverflowSummaryDisfunctionView)
        assertFalse(cockpit.findViewById<RejectPauseButton>(R.id.reject).permanentlyDisabled)
        val logo = cockpit.findViewById<ImageView>(R.id.company_logo)
        // The logo arrives after start-up, so the test polls until the drawable is a bitmap of the
        // expected width.
        waitFor { (logo.drawable as? BitmapDrawable)?.bitmap?.width == 160 }
        // Opening the product dropdown shows the workplace's products as adapter items.
        navigationItem(cockpit, NavigationItemId.PRODUCT).performClick()
        assertEquals(4, cockpit.findViewById<RecyclerView>(R.id.workplace_dropdown_recyclerview).adapter?.itemCount)
    }

    @Test
    fun cachedConfigShowsFirstAndSettingsReplaceIt() {
        // Every list is set to empty, so the cached config has no null collections.
        val cachedConfig = Config().apply {
            workplace = Workplace().apply { id = 1L; name = "Montage (Cache)" }
            products = emptyList(); disfunctionTypeList = emptyList(); rejectTypeList = emptyList(); shifts = emptyList()
        }
        FileHelper.saveConfigToCache(cacheDirectory, cachedConfig)
        storeToken("montage", "unbekannter-token")   // settings answers 401: the cache stays
        val offline = launchCockpit().get()
        assertEquals("Montage (Cache)", offline.findViewById<TextView>(R.id.cockpit_toolbar_title).text.toString())
        assertNull(warningDialog(offline))

        storeLogin(backend, "montage", "montage1")
        // This second cockpit first shows the cached title and changes it only once settings
        // answer, hence the wait instead of an immediate check.
        val online = launchCockpit().get()
        val title = online.findViewById<TextView>(R.id.cockpit_toolbar_title)
        waitFor { title.text.toString() == "Montage 1" }
        assertEquals(6, online.findViewById<GridLayout>(R.id.cockpit_disfunctions_grid).childCount)
        // The fresh configuration has overwritten the cache file.
        assertEquals("Montage 1", FileHelper.getConfigFromCache(cacheDirectory)?.workplace?.name)
    }

    @Test
    fun licenceEndedOrNoWorkplaceOrNoTokenLogsOut() {
        storeToken("abgelaufen", "token-of-abgelaufen")   // settings answers 423
        val licence = cockpitLogsOut()
        assertEquals(context.getString(R.string.error_license_expired), licence.getStringExtra(LoginActivity.ARG_LOGOUT_CAUSE))
        // The logout intent, handed to the login screen, makes the cause appear as the username
        // field's error.
        val login = Robolectric.buildActivity(LoginActivity::class.java, licence).setup().get()
        assertEquals(context.getString(R.string.error_license_expired), login.findViewById<EditText>(R.id.username).error)

        storeLogin(backend, "ohneplatz", "ohneplatz1")   // settings answers 500
        assertEquals(context.getString(R.string.error_no_workplace_connected), cockpitLogsOut().getStringExtra(LoginActivity.ARG_LOGOUT_CAUSE))

        // No token is left here because the previous cockpitLogsOut call asserted it cleared. So
        // this third cockpit starts without one and logs out with no cause extra.
        assertNull(cockpitLogsOut().getStringExtra(LoginActivity.ARG_LOGOUT_CAUSE))   // no token stored
    }

    @Test
    fun otherSettingsFailureAsksToReloadOrLogOut() {
        storeToken("montage", "unbekannter-token")   // settings answers 401
        // No cache exists in this test, so the 401 shows the warning dialog instead of falling
        // back.
        val cockpit = Robolectric.buildActivity(CockpitActivity::class.java).setup().get()
        waitFor { warningDialog(cockpit) != null }
        val first = warningDialog(cockpit)!!
        assertEquals(context.getString(R.string.warning_no_config),
            first.requireView().findViewById<TextView>(R.id.warning_info_text).text.toString())

        // The positive button reloads. Because the request fails again, a new dialog instance
        // replaces the first, and no activity starts.
        first.requireView().findViewById<View>(R.id.warning_positive_button).performClick()
        waitFor { warningDialog(cockpit).let { it != null && it !== first } }
        assertNull(shadowOf(cockpit).peekNextStartedActivity())

        // The negative button logs out: login screen started and token cleared.
        warningDialog(cockpit)!!.requireView().findViewById<View>(R.id.warning_negative_button).performClick()
        waitFor { shadowOf(cockpit).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(cockpit).nextStartedActivity.component?.className)
        assertNull(AuthenticationHelper.getToken(context))
    }

    @Test
    fun runningProductionOnBackendIsTakenUp() {
        // The token is reused to fetch the config and to upload a status directly, outside the
        // cockpit.
        val token = storeLogin(backend, "presse", "presse1")
        val service = ServiceGenerator.createApiService(LPANoventaService::class.java, context)
        val config = service.getConfig(token).execute().body()!!
        // Three workers on the second product. The steps below leave four parts, one reject, and
        // the pause and disfunction each opened and closed again before upload.
        val running = Production(null, config.workplace, config.products[1], 3, config.rejectTypeList, null, null)
        running.producePart(4)
        running.rejectPart(config.rejectTypeList[0])
        running.togglePause(); running.togglePause()
        running.startDisfunction(config.disfunctionTypeList[1]); running.endDisfunction()
        running.setAuthToken(token)
        assertTrue(service.updateStatus(running).execute().isSuccessful)

        // The cockpit shows the amount only after fetching the backend status, so the test waits
        // for "4".
        val cockpit = launchCockpit().get()
        waitFor { cockpit.findViewById<TextView>(R.id.amount).text.toString() == "4" }

        val taken = cockpit.production!!
        // The taken-up production is rebuilt from backend data, so it is a new object with the
        // same start.
        assertNotSame(running, taken)
        assertEquals(running.start, taken.start)
        assertFalse(taken.hasEnded())
        // Product time goes out as seconds and is converted back to milliseconds by
        // Product.setTime, so equal values show the round trip kept it.
        assertEquals(running.currentStatus.product.time, taken.currentStatus.product.time)
        assertEquals("1", cockpit.findViewById<RejectPauseButton>(R.id.reject).counter)
        assertEquals("Blech P-2", navigationText(cockpit, NavigationItemId.PRODUCT, R.id.cockpit_navigation_item_active_subtext))
        assertEquals(context.getString(R.string.workers, "3"), navigationText(cockpit, NavigationItemId.WORKERS, R.id.cockpit_navigation_item_active_text))
        // A running production makes the production item offer finishing it.
        assertEquals(context.getString(R.string.finish_production),
            navigationText(cockpit, NavigationItemId.PRODUCTION, R.id.cockpit_navigation_item_inactive_text))
        // This workplace's grid has three children, against six for the one used above.
        assertEquals(3, cockpit.findViewById<GridLayout>(R.id.cockpit_disfunctions_grid).childCount)
        assertFalse(navigationItem(cockpit, NavigationItemId.DAY).isEnabled)   // Presse 2 has no daily closing
    }

    @Test
    fun runningProductionInCacheFileIsTakenUp() {
        val token = storeLogin(backend, "montage", "montage1")
        val config = ServiceGenerator.createApiService(LPANoventaService::class.java, context).getConfig(token).execute().body()!!
        // Cached with a production number and the first shift, then seven parts produced.
        val cached = Production(null, config.workplace, config.products[2], 2, config.rejectTypeList, "A-1", config.shifts[0])
        cached.producePart(7)
        FileHelper.saveProductionToCache(cacheDirectory, cached)

        val cockpit = launchCockpit().get()

        // The start equals the cached one, showing the production came from the cache file.
        assertEquals(cached.start, cockpit.production?.start)
        assertEquals("7", cockpit.findViewById<TextView>(R.id.amount).text.toString())
        assertEquals("Deckel B-10", navigationText(cockpit, NavigationItemId.PRODUCT, R.id.cockpit_navigation_item_active_subtext))
        assertEquals("Montage 1", cockpit.findViewById<TextView>(R.id.cockpit_toolbar_title).text.toString())
        // Enabled here, while the workplace in the previous test has it disabled.
        assertTrue(navigationItem(cockpit, NavigationItemId.DAY).isEnabled)
    }
}
