/*
 * Robolectric tests that drive logout from the cockpit against a fresh backend stub: one logs out
 * during a running presse production and saves it, the other covers logout with no production,
 * logout that ends the production, and logout while offline. The clock is frozen before each test
 * and restored to real time afterwards, and the stub is stopped.
 */
package at.lorlerex.lpa_noventa

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LogoutJobTest {

    /**
     * JUnit makes a new instance for each test, so every test gets its own stub on a free port,
     * with lpa.baseUrl pointed at it.
     */
    private val backend = startBackend()

    @Before
    fun stopClock() = freezeClock()

    @After
    fun stopBackend() {
        backend.stop()
        // Resets Clock's fake-time flag so later tests in the same JVM see real time.
        realClock()
    }

    @Test
    fun logoutSavesTheRunningProduction() {
        storeLogin(backend, "presse", "presse1")
        val cockpit = launchCockpit()
        val activity = cockpit.get()
        activity.startPresseProduction()
        tap(activity, R.id.part_produced)

        tap(activity, R.id.logout_button)
        // The first warning offers save or end; the second confirms the logout.
        activity.answerWarning(true)   // save, not end
        activity.answerWarning(true)   // log out and save
        idle(3)
        // Polls until the stub holds exactly one production for 2 and productionFiles() is empty.
        waitFor { backend.productionCount(2) == 1 && productionFiles().isEmpty() }
        val sent = backend.latestProduction(2)!!
        // A saved production has no numeric end, and status 0 carries the single part_produced tap
        // as a count of 1.
        assertFalse(sent.path("end").isNumber)
        assertEquals(1, sent.path("statusList")[0].path("producedCount").asInt())

        closeSummary(activity)
        assertLoggedOut(cockpit)
    }

    @Test
    fun logoutWithoutProductionEndingItOrOffline() {
        storeLogin(backend, "presse", "presse1")
        var cockpit = launchCockpit()
        tap(cockpit.get(), R.id.logout_button)
        cockpit.get().answerWarning(true)
        assertLoggedOut(cockpit)

        storeLogin(backend, "presse", "presse1")
        cockpit = launchCockpit()
        var activity = cockpit.get()
        activity.startPresseProduction()
        tap(activity, R.id.logout_button)
        activity.answerWarning(false)  // end instead of save
        activity.answerWarning(true)
        waitFor { backend.productionCount(2) == 1 }
        assertTrue(backend.latestProduction(2)!!.path("end").isNumber)
        closeSummary(activity)
        assertLoggedOut(cockpit)

        storeLogin(backend, "presse", "presse1")
        cockpit = launchCockpit()
        activity = cockpit.get()
        activity.startPresseProduction()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network info the logout warning changes to the offline text checked
        // below.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        tap(activity, R.id.logout_button)
        assertEquals(activity.getString(R.string.warning_logout_offline), activity.warningText())
        activity.answerWarning(true)
        // Even offline, the confirmed logout leaves no production running.
        assertFalse(activity.production.isRunning)
        closeSummary(activity)
        assertLoggedOut(cockpit)
    }

    private fun closeSummary(activity: CockpitActivity) {
        // The summary button appears only after asynchronous work, so this polls the looper until
        // it exists.
        waitFor { activity.findViewById<View>(R.id.summary_button) != null }
        tap(activity, R.id.summary_button)
    }
}
