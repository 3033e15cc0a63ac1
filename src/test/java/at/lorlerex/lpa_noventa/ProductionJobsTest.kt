/*
 * Robolectric tests that use the real CockpitActivity the way an operator does, for the montage
 * and presse logins: choosing product and workers, starting, counting parts, rejects, pauses,
 * disfunctions, changes during production, daily closing and ending. Every tap goes through click,
 * which fails the test if the view is hidden or disabled and then runs the main looper for 120 ms,
 * so posted UI work is done before the next assertion. login stores a token at the stub and sets
 * activity, and production reads from that activity. tearDown stops the current stub and switches
 * Clock back to real time.
 */
package at.lorlerex.lpa_noventa

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import at.lorlerex.lpa_noventa.dialogs.InputDialog
import at.lorlerex.lpa_noventa.dialogs.PartsAmountInputDialog
import at.lorlerex.lpa_noventa.dialogs.ShiftSelectionDialog
import at.lorlerex.lpa_noventa.dialogs.WarningDialog
import at.lorlerex.lpa_noventa.helper.Clock
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.views.CockpitNavigation.CockpitNavigationView
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItem
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId.DAY
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId.PRODUCT
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId.PRODUCTION
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId.WORKERS
import at.lorlerex.lpa_noventa.views.RejectPauseButton
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import stubs.backend.BackendStub

/** Production tasks, run through the real cockpit as an operator taps them, on both data-file workplaces. */
@RunWith(RobolectricTestRunner::class)
class ProductionJobsTest {

    /**
     * A var because rejectWithoutTypes replaces it with a stub on altered data; tearDown stops
     * whichever one is current.
     */
    private var backend = startBackend()
    private lateinit var activity: CockpitActivity
    /**
     * The !! throws until a production exists, so checks for its absence read activity.production
     * directly instead.
     */
    private val production get() = activity.production!!

    @After
    fun tearDown() {
        backend.stop()
        realClock()
    }

    // --- how an operator acts ---------------------------------------------------------------------

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120))

    private fun view(id: Int): View = activity.findViewById(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    /**
     * Routing through click means tapping a hidden or disabled view fails the test instead of
     * being silently ignored.
     */
    private fun tap(id: Int) = click(view(id))
    /** A user can only tap what is shown and enabled. */
    private fun click(v: View) {
        assertTrue("$v is not shown and enabled", v.isShown && v.isEnabled)
        // Idling the main looper lets the click's posted work run before the caller asserts
        // anything.
        v.performClick(); idle()
    }

    /**
     * Each navigation item is looked up inside the navigation view, using its NavigationItemId's
     * intValue as the view id.
     */
    private fun nav(id: NavigationItemId): NavigationItem =
        activity.findViewById<CockpitNavigationView>(R.id.cockpit_navigation).findViewById(id.intValue)
    private fun navText(id: NavigationItemId, part: Int) = (nav(id).findViewById<TextView>(part)).text.toString()
    private fun tapNav(id: NavigationItemId) = click(nav(id))

    /** Taps the view that shows [label] (or the nearest ancestor that takes clicks) below [root]. */
    private fun tapLabel(root: View, label: String) {
        var v: View = findLabel(root, label) ?: throw AssertionError("no view shows '$label'")
        // Labels often sit inside a clickable row, so this climbs parents until one has a click
        // listener.
        while (!v.hasOnClickListeners()) v = v.parent as View
        click(v)
    }

    private fun findLabel(v: View, label: String): View? = when {
        // Only a shown TextView whose text matches exactly counts; the search is depth-first and
        // returns the first match in child order.
        v is TextView && v.text.toString() == label && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findLabel(v.getChildAt(it), label) }
        else -> null
    }

    /**
     * last() picks the most recently added fragment of type T and throws when there is none.
     */
    private inline fun <reified T : DialogFragment> dialog(): T =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().last()
    private fun hasDialog(type: Class<*>) = activity.supportFragmentManager.fragments.any { type.isInstance(it) }
    private fun warningText() = dialog<WarningDialog>().requireView().findViewById<TextView>(R.id.warning_info_text).text.toString()
    private fun answerWarning(positive: Boolean) = click(dialog<WarningDialog>().requireView()
        .findViewById(if (positive) R.id.warning_positive_button else R.id.warning_negative_button))

    private fun enterProductionNumber(number: String) {
        val input = dialog<InputDialog>().requireView()
        input.findViewById<EditText>(R.id.input_dialog_text).setText(number)
        // Sets the text before confirming, so the dialog reads the new value; an empty string
        // tests the required-field check.
        click(input.findViewById(R.id.input_dialog_confirm_button))
    }

    private fun enterAmount(amount: String) {
        val input = dialog<PartsAmountInputDialog>().requireView()
        input.findViewById<EditText>(R.id.input).setText(amount)
        click(input.findViewById(R.id.confirm_button))
    }

    private fun login(user: String) {
        // Passwords follow the pattern user plus "1", for example "presse1".
        storeLogin(backend, user, user + "1")
        activity = launchCockpit().get()
        idle()
    }

    private fun chooseProduct(name: String) { tapNav(PRODUCT); tapLabel(view(R.id.workplace_dropdown), name) }
    private fun chooseWorkers(count: Int) { tapNav(WORKERS); tapLabel(view(R.id.member_dropdown), "$count") }

    /** Logs in, chooses product and workers and starts; montage answers its number and shift dialogs. */
    private fun startProduction(user: String, product: String, workers: Int = 1) {
        login(user)
        chooseProduct(product)
        chooseWorkers(workers)
        tapNav(PRODUCTION)
        // Only montage asks for a production number and shift; presse starts at once.
        if (user == "montage") {
            enterProductionNumber("P-1")
            tapLabel(dialog<ShiftSelectionDialog>().requireView(), "Frühschicht")
        }
        assertTrue(production.isRunning)
    }

    // --- the operator's tasks in the cockpit ------------------------------------------------------

    @Test
    fun chooseProductFromFilteredDropdown() {
        login("montage")
        tapNav(PRODUCT)
        assertEquals(View.VISIBLE, view(R.id.workplace_dropdown).visibility)
        (view(R.id.workplace_dropdown_searchbar) as EditText).setText("gehäuse")
        idle()
        assertEquals(2, (view(R.id.workplace_dropdown_recyclerview) as RecyclerView).adapter!!.itemCount)

        tapLabel(view(R.id.workplace_dropdown), "Gehäuse A-200")

        // Choosing a product closes the dropdown, shows the product as subtext and moves the mark
        // on to WORKERS.
        assertEquals(View.GONE, view(R.id.workplace_dropdown).visibility)
        assertEquals("Gehäuse A-200", navText(PRODUCT, R.id.cockpit_navigation_item_active_subtext))
        assertTrue(nav(WORKERS).marked)
        assertFalse(nav(PRODUCT).marked)

        // An item disabled and enabled again gets its enabled colours back.
        activity.findViewById<CockpitNavigationView>(R.id.cockpit_navigation).apply { disableAll(); enableAll() }
        assertEquals(activity.getColor(R.color.textBlack), nav(PRODUCT).findViewById<TextView>(R.id.cockpit_navigation_item_active_text).currentTextColor)
    }

    @Test
    fun chooseWorkerCountFromGrid() {
        login("presse")
        chooseProduct("Blech P-1")
        tapNav(WORKERS)
        assertEquals(View.VISIBLE, view(R.id.member_dropdown).visibility)

        tapLabel(view(R.id.member_dropdown), "3")

        assertEquals(View.GONE, view(R.id.member_dropdown).visibility)
        assertEquals(activity.getString(R.string.workers, "3"), navText(WORKERS, R.id.cockpit_navigation_item_active_text))
        // With a product and workers chosen, the mark moves on to PRODUCTION.
        assertTrue(nav(PRODUCTION).marked)
    }

    @Test
    fun startAsksProductionNumberAndShiftWhereWanted() {
        login("montage")
        chooseProduct("Deckel B-10")
        chooseWorkers(2)
        tapNav(PRODUCTION)
        // An empty number brings up the required-field warning, and no production is created.
        enterProductionNumber("")
        assertEquals(activity.getString(R.string.error_field_required), warningText())
        answerWarning(true)
        assertNull(activity.production)

        // A second attempt with a valid number and a shift starts the production with all chosen
        // values.
        tapNav(PRODUCTION)
        enterProductionNumber("P-7")
        tapLabel(dialog<ShiftSelectionDialog>().requireView(), "Spätschicht")

        val status = production.currentStatus
        assertEquals("P-7", status.productionNumber)
        assertEquals("Spätschicht", status.shift.name)
        assertEquals(2, status.currentWorkerCount)
        assertEquals("Deckel B-10", status.product.name)
        assertTrue(view(R.id.part_produced).isEnabled)
        // While running, the PRODUCTION item offers to finish the production.
        assertEquals(activity.getString(R.string.finish_production), navText(PRODUCTION, R.id.cockpit_navigation_item_inactive_text))
    }

    @Test
    fun presseStartsAtOnceAndCountsOnePartPerTap() {
        login("presse")
        // With no product chosen, presse opens the product dropdown, and choosing a product starts
        // at once with one worker and no number dialog.
        tapNav(PRODUCTION)
        tapLabel(view(R.id.workplace_dropdown), "Blech P-2")
        assertFalse(hasDialog(InputDialog::class.java))
        assertEquals("Blech P-2", production.currentStatus.product.name)
        assertEquals(1, production.currentStatus.currentWorkerCount)

        tap(R.id.part_produced)
        tap(R.id.part_produced)

        // Each presse tap adds exactly one part: two taps give 2.
        assertEquals(2, production.producedCount)
        assertEquals("2", text(R.id.amount))
    }

    @Test
    fun montageCountsThroughAmountDialogWithSound() {
        val players = mutableListOf<MediaPlayer>()
        // Gives the default notification sound a 500 ms length so ShadowMediaPlayer can play it,
        // and records every player the app creates.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
            ShadowMediaPlayer.MediaInfo(500, 0))
        ShadowMediaPlayer.setCreateListener { player, _ -> players += player }
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        // Sets ring and notification volumes to 5 so both streams are non-zero while the amount is
        // confirmed.
        listOf(AudioManager.STREAM_RING, AudioManager.STREAM_NOTIFICATION).forEach { audio.setStreamVolume(it, 5, 0) }
        startProduction("montage", "Gehäuse A-100")

        tap(R.id.part_produced)
        enterAmount("5")

        assertEquals(5, production.producedCount)
        assertEquals("5", text(R.id.amount))
        // At least one created player must have reached STARTED.
        assertTrue(players.any { shadowOf(it).state == ShadowMediaPlayer.State.STARTED })
    }

    @Test
    fun rejectWithChooserOrSingleType() {
        startProduction("montage", "Gehäuse A-100")
        tap(R.id.reject)
        // Montage shows a chooser; picking a type closes it and counts one reject of that type.
        tapLabel(ShadowDialog.getLatestDialog().window!!.decorView, "Lackfehler")

        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(1, production.currentStatus.rejects.single { it.type.name == "Lackfehler" }.count)
        assertEquals("1", (view(R.id.reject) as RejectPauseButton).counter)
    }

    @Test
    fun presseRejectsItsSingleType() {
        startProduction("presse", "Blech P-1")
        // Presse has a single reject type, so one tap counts it without a chooser and the button
        // shows that type's name.
        tap(R.id.reject)

        assertEquals(1, production.currentStatus.rejects.single().count)
        assertEquals("Ausschuss", (view(R.id.reject) as RejectPauseButton).title)
        assertEquals("1", (view(R.id.reject) as RejectPauseButton).counter)
    }

    @Test
    fun pauseAndResumeByButtonOverlayAndBackKey() {
        startProduction("presse", "Blech P-1")
        tap(R.id.pause)
        assertTrue(production.isInterruptedByPause)
        assertEquals(View.VISIBLE, view(R.id.pause_indicator).visibility)
        // While paused, counting is disabled.
        assertFalse(view(R.id.part_produced).isEnabled)

        // Tapping the pause overlay resumes, like the pause button does.
        tap(R.id.pause_indicator)
        assertFalse(production.isInterruptedByPause)
        assertEquals(View.GONE, view(R.id.pause_indicator).visibility)

        tap(R.id.pause)
        // The back key also ends the pause and does not finish the activity.
        activity.onBackPressed(); idle()
        assertFalse(production.isInterruptedByPause)
        assertFalse(activity.isFinishing)
        tap(R.id.pause)
        tap(R.id.pause)
        assertFalse(production.isInterruptedByPause)
        // Each of the three pauses (button, overlay, back key) is recorded.
        assertEquals(3, production.currentStatus.pauses.size)
    }

    @Test
    fun disfunctionWithOneWorkerInterrupts() {
        startProduction("presse", "Blech P-1")
        // With one worker a disfunction interrupts the production; tapping the same tile again
        // ends it.
        tapLabel(view(R.id.cockpit_disfunctions_grid), "Materialmangel")
        assertTrue(production.isInterruptedByDisfunction)
        tapLabel(view(R.id.cockpit_disfunctions_grid), "Materialmangel")
        assertNull(production.currentStatus.currentDisfunction)

        tapLabel(view(R.id.cockpit_disfunctions_grid), "Rüsten")
        // Counting a part ends the running Rüsten disfunction and still counts the part.
        tap(R.id.part_produced)
        assertNull(production.currentStatus.currentDisfunction)
        assertEquals(1, production.producedCount)
    }

    @Test
    fun overflowDisfunctionStartsFromItsDialog() {
        // With three workers a disfunction is recorded without interrupting, so counting stays
        // enabled.
        startProduction("montage", "Gehäuse A-100", workers = 3)
        tapLabel(view(R.id.cockpit_disfunctions_grid), "Materialmangel")
        assertEquals("Materialmangel", production.currentStatus.currentDisfunction.type.name)
        assertFalse(production.isInterruptedByDisfunction)
        assertTrue(view(R.id.part_produced).isEnabled)
        tapLabel(view(R.id.cockpit_disfunctions_grid), "Materialmangel")
        assertNull(production.currentStatus.currentDisfunction)

        // The extra tile opens a dialog with further types; the one picked there closes the dialog
        // and then shows in the grid, where tapping it ends it.
        tapLabel(view(R.id.cockpit_disfunctions_grid), activity.getString(R.string.additional_disfunctions))
        tapLabel(ShadowDialog.getLatestDialog().window!!.decorView, "Wartung")

        assertEquals("Wartung", production.currentStatus.currentDisfunction.type.name)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        tapLabel(view(R.id.cockpit_disfunctions_grid), "Wartung")
        assertNull(production.currentStatus.currentDisfunction)
        // The extra tile must still be there after an overflow type has been used.
        assertTrue(findLabel(view(R.id.cockpit_disfunctions_grid), activity.getString(R.string.additional_disfunctions)) != null)
    }

    @Test
    fun changeWorkerCountDuringProduction() {
        startProduction("presse", "Blech P-1", workers = 2)
        tapNav(WORKERS)
        // Changing the worker count while running needs a confirmed warning first.
        assertEquals(activity.getString(R.string.warning_worker_count_change), warningText())
        answerWarning(true)
        tapLabel(view(R.id.member_dropdown), "4")
        assertEquals(4, production.currentStatus.currentWorkerCount)
        assertEquals(activity.getString(R.string.workers, "4"), navText(WORKERS, R.id.cockpit_navigation_item_active_text))

        // With Materialmangel running, choosing 1 worker brings up the not-enough-working warning
        // and the count stays at 4.
        tapLabel(view(R.id.cockpit_disfunctions_grid), "Materialmangel")
        tapNav(WORKERS)
        answerWarning(true)
        tapLabel(view(R.id.member_dropdown), "1")
        assertEquals(activity.getString(R.string.warning_not_enough_are_working), warningText())
        assertEquals(4, production.currentStatus.currentWorkerCount)
    }

    @Test
    fun switchAndResetProductWithProductionNumber() {
        startProduction("montage", "Gehäuse A-100")
        tapNav(PRODUCT)
        assertEquals(activity.getString(R.string.warning_product_change), warningText())
        answerWarning(true)
        tapLabel(view(R.id.workplace_dropdown), "Halterung C-5")
        enterProductionNumber("P-2")
        // Switching product adds a status, so two statuses exist, and the new one carries the new
        // number.
        assertEquals(2, production.statusList.size)
        assertEquals("Halterung C-5", production.currentStatus.product.name)
        assertEquals("P-2", production.currentStatus.productionNumber)
        assertEquals("Halterung C-5", navText(PRODUCT, R.id.cockpit_navigation_item_active_subtext))

        tapNav(PRODUCT)
        answerWarning(true)
        tapLabel(view(R.id.workplace_dropdown), "Halterung C-5")
        // Choosing the current product again asks whether to reset it; confirming leads to another
        // number dialog.
        assertEquals(activity.getString(R.string.reset_current_product_dialog_title), warningText())
        answerWarning(true)
        // Confirming through the keyboard's Done action instead of the button takes the same path;
        // idle is called by hand because no click runs it.
        dialog<InputDialog>().requireView().findViewById<EditText>(R.id.input_dialog_text).apply { setText("P-3"); onEditorAction(EditorInfo.IME_ACTION_DONE) }
        idle()
        // The reset adds a third status with the new number.
        assertEquals(3, production.statusList.size)
        assertEquals("P-3", production.currentStatus.productionNumber)
    }

    @Test
    fun dailyClosingAndContinue() {
        startProduction("montage", "Gehäuse A-100")
        tapNav(DAY)
        assertEquals(activity.getString(R.string.warning_daily_closing), warningText())
        answerWarning(true)

        // Daily closing interrupts the production, shows the daily summary and disables counting
        // until its button is tapped.
        assertTrue(production.isInterruptedByDailyClosing)
        assertEquals(View.VISIBLE, view(R.id.daily_dropdown).visibility)
        assertEquals(activity.getString(R.string.summary_title_daily_closing), text(R.id.summary_title))
        assertFalse(view(R.id.part_produced).isEnabled)

        tap(R.id.summary_button)
        assertFalse(production.isInterruptedByDailyClosing)
        assertEquals(View.GONE, view(R.id.daily_dropdown).visibility)
        assertTrue(view(R.id.part_produced).isEnabled)
    }

    @Test
    fun endWithAmountDialogAndSummaryTable() {
        startProduction("montage", "Gehäuse A-100")
        tapNav(PRODUCT); answerWarning(true)
        tapLabel(view(R.id.workplace_dropdown), "Deckel B-10")
        enterProductionNumber("P-2")

        tapNav(PRODUCTION)
        assertEquals(activity.getString(R.string.warning_end_production), warningText())
        answerWarning(true)
        enterAmount("3")

        assertTrue(production.hasEnded())
        assertEquals(3, production.producedCount)
        val table = view(R.id.summary_table) as ViewGroup
        // One first row, the sum row at index 1, and one row for each of the two products: 1 + 1 +
        // 2 = 4.
        assertEquals(1 + 1 + 2, table.childCount)
        assertEquals(activity.getString(R.string.summary_title_ended), text(R.id.summary_title))
        assertTrue(findLabel(table, "Deckel B-10") != null)
        assertEquals(activity.getString(R.string.summary_heading_sum), (table.getChildAt(1).findViewById<TextView>(R.id.summary_product)).text.toString())
        // The sum row shows the 3 entered in the amount dialog at the end.
        assertEquals("3", (table.getChildAt(1).findViewById<TextView>(R.id.summary_produced_count)).text.toString())

        tap(R.id.summary_button)
        assertEquals(View.GONE, view(R.id.daily_dropdown).visibility)
        // After the summary, PRODUCT is marked again and shows no product.
        assertTrue(nav(PRODUCT).marked)
        assertEquals(activity.getString(R.string.no_product), navText(PRODUCT, R.id.cockpit_navigation_item_inactive_text))
        // Waits until the stub's latest production for 1 has a numeric end.
        waitFor { backend.latestProduction(1)?.path("end")?.isNumber == true }
    }

    @Test
    fun presseEndsWithoutAmountDialog() {
        startProduction("presse", "Blech P-1")
        tapNav(PRODUCTION)
        answerWarning(true)
        // Presse ends without an amount dialog, and its table has 1 + 1 + 1 = 3 rows for its one
        // status.
        assertFalse(hasDialog(PartsAmountInputDialog::class.java))
        assertTrue(production.hasEnded())
        assertEquals(3, (view(R.id.summary_table) as ViewGroup).childCount)

        tap(R.id.summary_button)
        chooseProduct("Blech P-2")
        tapNav(PRODUCTION)
        assertTrue(production.isRunning)
        // A new production after the summary starts again from 0 parts.
        assertEquals("0", text(R.id.amount))
        assertEquals(activity.getString(R.string.finish_production), navText(PRODUCTION, R.id.cockpit_navigation_item_inactive_text))
    }

    @Test
    fun liveFiguresFollowTheProduction() {
        // Sets fake time so Clock.addFakeMinutes moves the app's clock under the test's control.
        Clock.fakeTimeMilliseconds = System.currentTimeMillis()
        startProduction("presse", "Blech P-1")   // 12 s per part, one worker
        Clock.addFakeMinutes(2); idle()
        assertEquals(activity.getString(R.string.actual_production_time, "0h 2min 0s"), text(R.id.cockpit_productive_time))
        // Two minutes at 12 s per part expect 10 parts; none are made, so -10.
        assertEquals("-10", text(R.id.cockpit_difference))
        assertEquals(activity.getString(R.string.tact, "0h 0min 12s"), navText(WORKERS, R.id.cockpit_navigation_item_active_subtext))

        tap(R.id.pause); Clock.addFakeMinutes(1); tap(R.id.pause)
        // A pause held for one fake minute shows as 0h 1min 0s on the pause counter.
        assertEquals("0h 1min 0s", (view(R.id.pause) as RejectPauseButton).counter)
        tap(R.id.reject)
        assertEquals("1", (view(R.id.reject) as RejectPauseButton).counter)

        tapLabel(view(R.id.cockpit_disfunctions_grid), "Maschinenstörung")
        Clock.addFakeMinutes(1); idle()
        tapLabel(view(R.id.cockpit_disfunctions_grid), "Maschinenstörung")
        assertEquals(String.format(activity.getString(R.string.time_sum), activity.getString(R.string.disfunction_time_sum), "0h 1min 0s", 5),
            text(R.id.disfunction_time_sum))
        // Four fake minutes have passed, but the minute of pause and the minute of disfunction are
        // not productive, so it stays at 2 min.
        assertEquals(activity.getString(R.string.actual_production_time, "0h 2min 0s"), text(R.id.cockpit_productive_time))
        assertTrue(text(R.id.cockpit_time).matches(Regex("\\d\\d:\\d\\d")))
        assertTrue(text(R.id.cockpit_date).isNotEmpty())
        tap(R.id.part_produced)
        assertEquals("1", text(R.id.amount))
        assertEquals("-8", text(R.id.cockpit_difference))


        // Every 5 minutes from the start the production is saved and sent, without any change.
        val saved = File(File(activity.filesDir, "cache"), FileHelper.PRODUCTION_FILE_NAME)
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofMinutes(5))
        // After 5 minutes the file exists; it is deleted so the next save can be detected.
        assertTrue(saved.delete())
        looper.idleFor(Duration.ofMinutes(5).minusSeconds(10))
        assertFalse(saved.exists())
        // Absent at 9 min 50 s, present by 10 min 10 s, so the next save falls at the 10-minute
        // mark.
        looper.idleFor(Duration.ofSeconds(20))
        assertTrue(saved.exists())
    }

    @Test
    fun rejectWithoutTypes() {
        val data = ObjectMapper().readTree(File(BackendStub.DEFAULT_DATA_FILE)) as ObjectNode
        (data.path("workplaces")[1] as ObjectNode).putArray("rejectTypes")
        val file = File.createTempFile("data", ".json").apply { deleteOnExit(); writeText(data.toString()) }
        backend.stop()
        // Restarts the stub on that copy and points lpa.baseUrl at the new stub.
        backend = BackendStub.start(0, file.toPath()).also { System.setProperty("lpa.baseUrl", it.baseUrl) }
        startProduction("presse", "Blech P-1")

        tap(R.id.reject)

        // With no types configured, one tap counts one reject directly.
        assertEquals(1, production.rejectCount)
        assertEquals("1", (view(R.id.reject) as RejectPauseButton).counter)
    }

    @Test
    fun presseSwitchesProductWithoutNumber() {
        startProduction("presse", "Blech P-1")
        tapNav(PRODUCT); answerWarning(true)
        tapLabel(view(R.id.workplace_dropdown), "Blech P-2")
        tap(R.id.part_produced)

        // Presse switches product without a number dialog, and the part counts toward the new
        // product's amount.
        assertFalse(hasDialog(InputDialog::class.java))
        assertEquals("Blech P-2", production.currentStatus.product.name)
        assertEquals(activity.getString(R.string.current_product_produced_amount, 1), text(R.id.cockpit_current_product_produced_amount))
    }
}
