/*
 * Robolectric tests that drive the cockpit activity through taps and main-looper time, and check
 * which production updates reach the local backend, what stays as files in the "productions"
 * directory, and when the user is logged out. Each test stores a login with the backend and
 * launches a cockpit. It then moves the main looper forward with idle(seconds) and polls with
 * waitFor until the backend's count for workplace 2 and the file list agree. The functions after
 * the class tap views, pick the first entry of a list, read and answer the warning dialog, and
 * check a logout by opening the login screen the cockpit started.
 */
package at.lorlerex.lpa_noventa

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import at.lorlerex.lpa_noventa.dialogs.WarningDialog
import at.lorlerex.lpa_noventa.helper.Clock
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.helper.Formatter
import at.lorlerex.lpa_noventa.helper.ProductionUpdateHandler
import at.lorlerex.lpa_noventa.models.Product
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.models.Workplace
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class UpdateQueueTest {

    /**
     * JUnit 4 makes a new instance for each test method, so each test gets its own backend, and
     * stopBackend stops it after that test.
     */
    private val backend = startBackend()

    @Before
    fun stopClock() = freezeClock()

    /**
     * Also calls realClock after the backend is stopped, pairing with freezeClock before each
     * test, so one test's clock never carries into the next.
     */
    @After
    fun stopBackend() {
        backend.stop()
        realClock()
    }

    @Test
    fun changesOfARunningProductionReachTheBackendBunched() {
        storeLogin(backend, "presse", "presse1")
        val activity = launchCockpit().get()
        activity.startPresseProduction()

        tap(activity, R.id.part_produced)
        tap(activity, R.id.part_produced)
        tap(activity, R.id.reject)
        tap(activity, R.id.pause)
        tap(activity, R.id.pause)
        activity.findViewById<ViewGroup>(R.id.cockpit_disfunctions_grid).getChildAt(0).performClick()
        // The cache file already holds both parts while the backend has received nothing, so each
        // change is stored at once and only sending is held back.
        assertEquals(2, FileHelper.getProductionFromCache(File(activity.filesDir, "cache"))!!.producedCount)
        assertEquals(0, backend.productionCount(2))

        // Three seconds of looper time let the held-back send go out; waitFor then polls because
        // the backend handles requests on its own threads.
        idle(3)
        // One request carries all six taps: two parts, one reject, one pause and one disfunction,
        // as the status fields below show.
        waitFor { backend.productionCount(2) == 1 && productionFiles().isEmpty() }
        val status = backend.latestProduction(2)!!.path("statusList")[0]
        assertEquals(2, status.path("producedCount").asInt())
        assertEquals(1, status.path("rejectCount").asInt())
        // The two pause taps turn the pause on and off, which leaves one pause entry, not two.
        assertEquals(1, status.path("pauses").size())
        assertEquals(1, status.path("disfunctions").size())

        // An ended production goes at once, unbunched.
        activity.findViewById<View>(NavigationItemId.PRODUCTION.intValue).performClick()
        // Answering the end warning positively ends the production; no idle is needed before the
        // second send arrives.
        activity.answerWarning(true)
        waitFor { backend.productionCount(2) == 2 }
        assertTrue(backend.latestProduction(2)!!.path("end").isNumber)
    }

    @Test
    fun offlineUpdatesWaitForTheConnection() {
        storeLogin(backend, "presse", "presse1")
        val activity = launchCockpit().get()
        // Port 1 on the loopback address has nothing listening, so sends fail as if offline; the
        // URL is changed after launch so login and config still came from the real backend.
        System.setProperty("lpa.baseUrl", "http://127.0.0.1:1/API/")
        activity.startPresseProduction()
        idle(3)
        val app = RuntimeEnvironment.getApplication()
        // Until a receiver for CONNECTIVITY_ACTION is registered, the broadcast below would reach
        // nobody and the queued file would never be retried.
        waitFor { shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) } }
        tap(activity, R.id.part_produced)
        idle(3)
        // The failed update stays behind as one file.
        assertEquals(1, productionFiles().size)

        System.setProperty("lpa.baseUrl", backend.baseUrl)
        // With the URL restored, the connectivity broadcast makes the queue send the kept file and
        // delete it.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        waitFor { backend.productionCount(2) == 1 && productionFiles().isEmpty() }
        assertEquals(1, backend.latestProduction(2)!!.path("statusList")[0].path("producedCount").asInt())
    }

    @Test
    fun filesLeftFromAnEarlierRunAreSentOldestFirst() {
        storeLogin(backend, "presse", "presse1")
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "productions")
        // The start times and modification times run opposite ways: "older" starts at 2000 with 1
        // part and was modified 60 s ago, "newer" starts at 1000 with 2 parts and was modified 30
        // s ago.
        val older = FileHelper.saveProductionToFile(dir, leftover(start = 2000, parts = 1))!!
        val newer = FileHelper.saveProductionToFile(dir, leftover(start = 1000, parts = 2))!!
        older.setLastModified(System.currentTimeMillis() - 60_000)
        newer.setLastModified(System.currentTimeMillis() - 30_000)

        launchCockpit()

        waitFor { backend.productionCount(2) == 2 && productionFiles().isEmpty() }
        // The last production received has 2 parts, the file modified most recently, so the files
        // go in order of modification time, not of production start.
        assertEquals(2, backend.latestProduction(2)!!.path("statusList")[0].path("producedCount").asInt())
    }

    @Test
    fun refusedLoginAndLicenceLogOutWithTheirMessage() {
        // 423: the cached config keeps the cockpit up, the queue meets the ended licence.
        storeLogin(backend, "presse", "presse1")
        // A first cockpit with a valid login runs its full lifecycle before the token is swapped,
        // so the next cockpit can come up from what that run left.
        launchCockpit().pause().stop().destroy()
        storeToken("abgelaufen", "token-of-abgelaufen")
        var cockpit = launchCockpit()
        cockpit.get().startPresseProduction()
        // The first queued send, after three seconds, meets the 423 refusal.
        idle(3)
        assertLoggedOut(cockpit, R.string.error_license_expired)

        // 401: a backend that does not know the token. (The refused file is dropped, as logging
        // in as another user does.)
        assertEquals(1, productionFiles().size)
        productionFiles().forEach { it.delete() }
        storeLogin(backend, "presse", "presse1")
        cockpit = launchCockpit()
        // The 401 case needs a backend that never issued the stored token; it is stopped in
        // finally even when an assertion fails.
        val forgetful = startBackend()
        try {
            cockpit.get().startPresseProduction()
            idle(3)
            assertLoggedOut(cockpit, R.string.error_invalid_login)
        } finally {
            forgetful.stop()
        }
    }

    @Test
    fun thirtyDaysOfflineLogOut() {
        storeLogin(backend, "presse", "presse1")
        val cockpit = launchCockpit()
        val activity = cockpit.get()
        activity.startPresseProduction()
        // Last-online time is set 31 days back, one day past the limit in the test name.
        activity.getSharedPreferences(activity.getString(R.string.online_preferences), Context.MODE_PRIVATE).edit()
            .putLong(activity.getString(R.string.last_online_time), System.currentTimeMillis() - TimeUnit.DAYS.toMillis(31)).commit()
        tap(activity, R.id.part_produced)
        idle(3)
        assertLoggedOut(cockpit, R.string.error_too_long_offline)
        // Nothing reached the backend: the logout happens before the update is sent.
        assertEquals(0, backend.productionCount(2))
    }

    @Test
    fun unreadableFileIsReportedAndCanBeMailed() {
        storeLogin(backend, "presse", "presse1")
        val dir = File(RuntimeEnvironment.getApplication().filesDir, "productions").apply { mkdirs() }
        // The file is named like a millisecond timestamp but holds no production, so reading it
        // fails.
        File(dir, "1700000000000").writeText("not a production")

        val activity = launchCockpit().get()

        waitFor { activity.supportFragmentManager.findFragmentByTag("WarningDialog") != null }
        // The warning shows the date formatted from the file name, 1700000000000.
        assertTrue(activity.warningText().contains(Formatter.formatDate(1700000000000)))
        val copy = File(activity.externalCacheDir, "1700000000000")
        assertEquals("not a production", copy.readText())
        // The unreadable file is copied to the external cache directory and removed from
        // "productions", so it is never tried again.
        assertFalse(File(dir, "1700000000000").exists())
        forgetFileProviderRoots()
        activity.answerWarning(true)
        // A positive answer starts a chooser wrapping a mail intent whose attachment is a content
        // URI for the copy, given again as clip data and with read permission granted.
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = mail.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://at.lorlerex.lpa_noventa.fileprovider", "${uri.scheme}://${uri.authority}")
        assertTrue(uri.path!!.endsWith("/1700000000000"))
        assertEquals(uri, chooser.clipData!!.getItemAt(0).uri)
        assertTrue(chooser.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun fiveMinuteUpdateAndRestoreAfterRecreation() {
        storeLogin(backend, "presse", "presse1")
        val controller = launchCockpit()
        controller.get().startPresseProduction()
        tap(controller.get(), R.id.part_produced)
        idle(3)
        waitFor { backend.productionCount(2) == 1 }
        // The first send went out at about 3 s; 297 more seconds keep the looper just under five
        // minutes from then, and the sleep lets any request arrive before the count is checked.
        idle(5 * 60 - 3)
        Thread.sleep(300)
        assertEquals(1, backend.productionCount(2))
        // These three seconds cross the five-minute mark, so an update is sent with no new tap.
        idle(3)
        waitFor { backend.productionCount(2) == 2 }

        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // After recreation the activity still shows the one part produced before it.
        assertEquals("1", controller.get().findViewById<TextView>(R.id.amount).text.toString())

        // A new cockpit takes the production up from the cache file.
        tap(controller.get(), R.id.part_produced)
        controller.pause().stop().destroy()
        val again = launchCockpit()
        // A freshly launched cockpit reads the running production back from the cache file, with
        // the part tapped just before the old one was destroyed.
        waitFor { again.get().findViewById<TextView>(R.id.amount).text.toString() == "2" }
        assertTrue(again.get().production.isRunning)

        // The five-minute chains end with their cockpits: none writes the cache afterwards.
        val cache = File(again.get().filesDir, "cache")
        again.pause().stop().destroy()
        FileHelper.removeProductionFromCache(cache)
        idle(5 * 60 + 3)
        // The cache is removed after the last cockpit is destroyed; more than five minutes later
        // it is still absent.
        assertNull(FileHelper.getProductionFromCache(cache))
    }

    @Test
    fun fileTheBackendRefusesIsTriedAgainLaterNotAtOnce() {
        val token = storeLogin(backend, "ohneplatz", "ohneplatz1")
        val app = RuntimeEnvironment.getApplication()
        val dir = File(app.filesDir, "productions")
        // Neither the production nor the user names a workplace: the backend answers 400.
        val product = Product().apply { id = 201; name = "Blech P-1"; time = 12 }
        FileHelper.saveProductionToFile(dir, Production(null, null, product, 1, emptyList(), null, null))
        val attempts = AtomicInteger()
        // Counts each log message starting with "sendProductionUpdateToServer" as one send
        // attempt; the Timber forest is global, so the tree is uprooted in finally.
        val counter = object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.startsWith("sendProductionUpdateToServer")) attempts.incrementAndGet()
            }
        }
        Timber.plant(counter)
        // The handler is built directly with no-op callbacks, so only the queue runs; onStop in
        // finally ends it.
        val handler = ProductionUpdateHandler(app, token, dir, app.externalCacheDir, {}, {}, {}, {}, {})
        try {
            waitFor { attempts.get() == 1 }
            // Half a second later there is still only one attempt: a refused file is not resent at
            // once.
            Thread.sleep(500)
            assertEquals(1, attempts.get())
            idle(60)
            waitFor { attempts.get() == 2 }
            // Sixty seconds of looper time bring a second attempt, and the refused file stays on
            // disk.
            assertEquals(1, productionFiles().size)
        } finally {
            handler.onStop()
            Timber.uproot(counter)
        }
    }

    /**
     * Builds a production for workplace 2 with a given start and part count.
     */
    private fun leftover(start: Long, parts: Int): Production {
        val product = Product().apply { id = 201; name = "Blech P-1"; time = 12 }
        return Production(null, Workplace().apply { id = 2L }, product, 1, emptyList(), null, null).apply {
            setStart(start)
            // The first status gets the same start, since setStart on the production does not move
            // it.
            statusList[0].setStart(start)
            producePart(parts)
        }
    }
}

/**
 * listFiles gives null when the directory does not exist; that case is returned as an empty list.
 */
internal fun productionFiles(): List<File> =
    File(RuntimeEnvironment.getApplication().filesDir, "productions").listFiles()?.toList() ?: emptyList()

/**
 * Moves the main looper clock forward and runs every task that falls due in that span.
 */
internal fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * Idling after the click runs whatever the click posted to the main looper before the caller
 * checks anything.
 */
internal fun tap(activity: CockpitActivity, id: Int) {
    activity.findViewById<View>(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Picks the first product and one worker and starts the production, as a user taps it. */
internal fun CockpitActivity.startPresseProduction() {
    Clock.addFakeMinutes(1) // a start (and file name) of its own
    // The navigation order is product page, workers page, then production, which starts the run.
    findViewById<View>(NavigationItemId.PRODUCT.intValue).performClick()
    clickFirst(this, R.id.workplace_dropdown_recyclerview)
    findViewById<View>(NavigationItemId.WORKERS.intValue).performClick()
    clickFirst(this, R.id.member_dropdown_recyclerview)
    findViewById<View>(NavigationItemId.PRODUCTION.intValue).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertTrue(production.isRunning)
}

/**
 * A RecyclerView has no child views until it is measured and laid out, so it is given a 1000x600
 * exact size before its first child is clicked.
 */
private fun clickFirst(activity: CockpitActivity, recyclerId: Int) {
    val list = activity.findViewById<RecyclerView>(recyclerId)
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 600)
    list.getChildAt(0).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * Idles first so the dialog's fragment transaction has run and its view exists.
 */
internal fun CockpitActivity.warningView(): View {
    shadowOf(Looper.getMainLooper()).idle()
    return (supportFragmentManager.findFragmentByTag("WarningDialog") as WarningDialog).requireView()
}

internal fun CockpitActivity.warningText() = warningView().findViewById<TextView>(R.id.warning_info_text).text.toString()

internal fun CockpitActivity.answerWarning(positive: Boolean) {
    warningView().findViewById<View>(if (positive) R.id.warning_positive_button else R.id.warning_negative_button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The cockpit opened the login screen with [cause] shown on the username, and the token is gone. */
internal fun assertLoggedOut(cockpit: ActivityController<CockpitActivity>, cause: Int? = null) {
    val activity = cockpit.get()
    // Waits for the started login intent, then destroys the cockpit before reading it.
    waitFor { shadowOf(activity).peekNextStartedActivity() != null }
    cockpit.pause().stop().destroy()
    val next = shadowOf(activity).nextStartedActivity
    assertEquals(LoginActivity::class.java.name, next.component!!.className)
    assertNull(at.lorlerex.lpa_noventa.helper.AuthenticationHelper.getToken(activity))
    // Builds the login screen from the very intent the cockpit started, so the error must travel
    // in that intent.
    val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
    // With no cause given, the username field must show no error.
    assertEquals(cause?.let { activity.getString(it) }, login.findViewById<EditText>(R.id.username).error?.toString())
}
