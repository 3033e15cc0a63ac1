/*
 * Runs the production cockpit screen. It checks for a stored auth token, loads the workplace
 * configuration through a loader, and recovers a production from saved state or the cache file.
 * The operator then picks a product and a worker count, starts and ends a production, counts good
 * and rejected parts, and can pause or run a daily closing. A Production object holds the counts
 * and interruption state. While a production exists, the screen redraws from it every 100 ms and
 * sends an update every five minutes. Dropdowns, warning dialogs and input dialogs report back
 * through callbacks keyed by resource ids, and setupMode leads the operator from product to
 * workers to start.
 */
package at.lorlerex.lpa_noventa

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.Menu
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.loader.app.LoaderManager
import androidx.loader.content.Loader
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import at.lorlerex.lpa_noventa.adapters.MemberListAdapter
import at.lorlerex.lpa_noventa.adapters.ProductListAdapter
import at.lorlerex.lpa_noventa.dialogs.ExportConfigDialog
import at.lorlerex.lpa_noventa.dialogs.InputDialog
import at.lorlerex.lpa_noventa.dialogs.PartsAmountInputDialog
import at.lorlerex.lpa_noventa.dialogs.ShiftSelectionDialog
import at.lorlerex.lpa_noventa.dialogs.SummaryFragment
import at.lorlerex.lpa_noventa.dialogs.WarningDialog
import at.lorlerex.lpa_noventa.helper.AuthenticationHelper
import at.lorlerex.lpa_noventa.helper.BunchUpdateHandler
import at.lorlerex.lpa_noventa.helper.CacheUpdateHandler
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.helper.Formatter
import at.lorlerex.lpa_noventa.helper.LocaleHelper
import at.lorlerex.lpa_noventa.helper.NetworkHelper
import at.lorlerex.lpa_noventa.helper.ProductionUpdateHandler
import at.lorlerex.lpa_noventa.loaders.ConfigLoader
import at.lorlerex.lpa_noventa.loaders.ProductionLoader
import at.lorlerex.lpa_noventa.models.Config
import at.lorlerex.lpa_noventa.models.Product
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.models.Shift
import at.lorlerex.lpa_noventa.models.Workplace
import at.lorlerex.lpa_noventa.views.CockpitNavigation.CockpitNavigationView
import at.lorlerex.lpa_noventa.views.CockpitNavigation.NavigationItemId
import at.lorlerex.lpa_noventa.views.DisfunctionsGridLayout
import at.lorlerex.lpa_noventa.views.OnProductionRequestListener
import at.lorlerex.lpa_noventa.views.OverflowRejectView
import at.lorlerex.lpa_noventa.views.RejectPauseButton

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.GsonBuilder

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlin.concurrent.thread
import kotlin.math.floor

import timber.log.Timber

/**
 * Delay between automatic production updates in milliseconds: 5 * 60 * 1000 = 300000, which is
 * five minutes.
 */
private const val AUTO_UPDATE_INTERVAL = 5 * 60 * 1000
/**
 * Bundle keys shared by onSaveInstanceState and handleSaveInstanceState. Both sides must use the
 * same key for a value to come back after recreation.
 */
private const val ARG_PRODUCTION = "ARG_PRODUCTION"
private const val ARG_NEXT_PRODUCT = "ARG_NEXT_PRODUCT"
private const val ARG_CORRUPT_FILE = "ARG_CORRUPT_FILE"
private const val LORLEREX_MAIL = "info@vendor.example"
private const val MAILTO_SCHEME = "mailto"
/**
 * A worker count maps to an adapter position as count - 1. The range 1..20 therefore gives
 * positions 0..19, and generateWorkList builds exactly twenty labels.
 */
private const val DEFAULT_WORKER_COUNT = 1
private const val MIN_WORKER_COUNT = 1
private const val MAX_WORKER_COUNT = 20

/**
 * Nullable receiver, so callers can test the field without a null check. A null production and an
 * ended production both count as not running.
 */
internal val Production?.isRunning get() = this != null && !hasEnded()
/**
 * Ends the current disfunction only when it interrupts production. Callers run this before
 * counting a part or a reject, so the interruption closes before the count is added.
 */
internal fun Production.endInterruptedDisfunction() {
    if (isInterruptedByDisfunction) endDisfunction()
}

/**
 * Implements the listener interfaces so that the update handler, dialogs, loaders and views call
 * straight back into this activity. Five of them are the handler interfaces, and
 * setupComponentsWhoNeedContext passes `this` for each.
 */
class CockpitActivity : AppCompatActivity(),
    OnProductionRequestListener,
    ProductionUpdateHandler.ConnectivityChangeHandler,
    ProductionUpdateHandler.CorruptFileHandler,
    ProductionUpdateHandler.TooLongOfflineHandler,
    WarningDialog.OnWarningDialogInteractionListener,
    LoaderManager.LoaderCallbacks<Config>,
    ProductionUpdateHandler.InvalidLoginHandler,
    ProductionUpdateHandler.LicenseExpiredHandler,
    InputDialog.OnDialogInputInteractionListener,
    ShiftSelectionDialog.OnShiftSelectedListener {

    private val TAG = "ProductionUpdateHandler"
    /**
     * A Handler created without a looper uses the looper of the creating thread. Activities are
     * constructed on the main thread, so the redraw runnable posted here runs on the UI thread.
     */
    private val handler = Handler()
    @JvmField
    var production: Production? = null
    private var config: Config? = null
    /**
     * A config that arrived while a production was running. updateToLatestConfig moves it into
     * config only when that production ends, so a running production keeps the settings it started
     * with.
     */
    private var nextConfig: Config? = null
    /**
     * Set by onCorruptFile and kept across recreation through the bundle. It is cleared once the
     * file has been offered for mailing.
     */
    private var corruptFile: File? = null
    private val disposable = CompositeDisposable()
    private var productionUpdateHandler: ProductionUpdateHandler? = null
    private lateinit var bunchUpdateHandler: BunchUpdateHandler
    private lateinit var cacheUpdateHandler: CacheUpdateHandler
    private lateinit var cacheDirectory: File
    /**
     * Current step of the guided setup: PRODUCT, then WORKERS, then START_PRODUCTION. Null means
     * no step is highlighted, and updateUi forces null whenever a production exists.
     */
    private var setupMode: SetupMode? =
        SetupMode.PRODUCT
    /**
     * Set when the operator presses start before choosing a product, so the next product pick
     * starts the production at once. Closing the product dropdown without a pick clears it again.
     */
    private var shouldStartProductionAfterProductSelection = false
    private var nextProduct: Product? = null
    /**
     * True while a summary dropdown is shown. Back presses and backdrop taps then leave it open
     * until the summary itself closes.
     */
    private var dropdownLocked = false
    /**
     * Which dropdown is open, or null. navigationItemClicked compares against it so a second tap
     * on the same item closes the dropdown.
     */
    private var currentlyOpenDropdownId:
            NavigationItemId? = null
    /**
     * Stops the redraw runnable from posting itself again. Ending a production and preparing a
     * logout set it; startProduction clears it.
     */
    private var stopHandler = false
    /**
     * Becomes true once the operator picks a worker count, even before a production exists. The
     * worker button can then show the count, and the WORKERS step can skip ahead. resetUi clears
     * it.
     */
    private var unstartedButWorkerChosen = false

    private lateinit var workerAdapter: MemberListAdapter
    private lateinit var productAdapter: ProductListAdapter

    /**
     * Redraws ten times a second by posting itself again every 100 ms. startProduction removes any
     * pending copy before posting, so only one chain runs. onPause and onDestroy remove it.
     */
    private val runnable: Runnable = object : Runnable {
        override fun run() {
            if (stopHandler) return
            updateUi()
            handler.postDelayed(this, 100)
        }
    }

    /**
     * Receives the results of the saved-production loader that checkForSavedProduction starts.
     */
    private val productionLoaderCallbacks = ProductionLoaderCallbacks(this)

    /**
     * Registered through onRegisterChangeListener when the update handler needs to know that the
     * network is back. On the first broadcast that finds a connection, it unregisters itself and
     * asks the handler to resend its queue.
     */
    private val connectivityChangeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (NetworkHelper.isConnected(this@CockpitActivity)) {
                unregisterConnectivityChangeReceiver()
                productionUpdateHandler?.trySendingQueueAfterConnectivityChange()
            }
        }
    }

    private val autoUpdateHandler = Handler()
    /**
     * Sends the production's update on each run. startAutoUpdate schedules the first run one full
     * interval after the start.
     */
    private val autoUpdateRunnable: Runnable = object : Runnable {
        override fun run() {
            if (production == null) {
                return
            }

            production!!.sendUpdate()
            // The update is sent every AUTO_UPDATE_INTERVAL. The chain stops on its own once
            // production is null, and stopAutoUpdate ends it explicitly.
            autoUpdateHandler.postDelayed(this, AUTO_UPDATE_INTERVAL.toLong())
        }
    }

    /**
     * Used only to log each loaded config as JSON.
     */
    private val gson = GsonBuilder().create()
    /**
     * Production number entered before the shift dialog opened. onShiftSelected passes it back
     * into startNewProduction together with the chosen shift.
     */
    private var chosenProductionNumber: String? = null

    /**
     * Order matters here. cacheDirectory must exist before the handlers and the cache recovery use
     * it, and the views must exist before saved state writes subtexts into them. The config loader
     * starts last, so its callback finds all of this ready. Without a token,
     * validateAuthentication has already started the login screen and the setup is skipped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocaleHelper.onCreate(this)
        setContentView(R.layout.activity_cockpit)
        cacheDirectory = File(filesDir, getString(R.string.cache_directory_name))

        val authToken = validateAuthentication()
        if (authToken != null) {
            AuthenticationHelper.getUsername(this)?.let { username ->
                FirebaseCrashlytics.getInstance().setUserId(
                    username
                )
            }
            setupComponentsWhoNeedContext(authToken)
            setupViews()
            setLoadingMessage(getString(R.string.update_config))

            // The bundle is read first, so recoverProductionFromFile only falls back to the cache
            // file when recreation supplied no production.
            handleSaveInstanceState(savedInstanceState)
            recoverProductionFromFile()

            supportLoaderManager.initLoader(R.id.loader_config, null, this)
        }

        // Installs a global RxJava error handler that prints the error in debug builds and does
        // nothing otherwise.
        RxJavaPlugins.setErrorHandler {
            if (BuildConfig.DEBUG) {
                it.printStackTrace()
            }
        }
    }

    /**
     * An open dropdown takes the back press: it closes when unlocked and is left as it is when
     * locked. When the pause overlay is visible, back leaves the pause instead. Only in the
     * remaining cases does the activity go back.
     */
    override fun onBackPressed() {
        if (currentlyOpenDropdownId != null) {
            if (!dropdownLocked) {
                closeDropDowns()
            }
            return
        }

        val pauseIndicatorLayout = findViewById<ConstraintLayout>(R.id.pause_indicator)
        if (pauseIndicatorLayout.visibility == View.VISIBLE) {
            if (production.isRunning) {
                production?.togglePause()
            }
            return
        }

        super.onBackPressed()
    }

    /**
     * Starts the redraw and update loops again for a restored production, because onPause removed
     * the redraw runnable.
     */
    override fun onResume() {
        super.onResume()
        restartProduction()
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(runnable)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.cockpit, menu)
        return true
    }

    /**
     * A running production needs a decision before logout. When online, the operator may save or
     * end it. When offline, the dialog offers only ending. onPositiveInteraction routes both
     * choices.
     */
    private fun onLogoutClick() {
        if (production.isRunning) {
            if (NetworkHelper.isConnected(this@CockpitActivity)) {
                showLogoutSaveOrEndProductionWarning()
            } else {
                showLogoutOfflineWarning()
            }
            return
        }

        showLogoutWarning()
    }

    /**
     * Builds the update chain. ProductionUpdateHandler gets the token, the production directory
     * and the external cache directory, and reports back through the five listener arguments.
     * BunchUpdateHandler wraps it, and CacheUpdateHandler wraps that together with cacheDirectory.
     * Productions are always given the outermost cacheUpdateHandler.
     */
    private fun setupComponentsWhoNeedContext(authToken: String) {
        val updateHandler = ProductionUpdateHandler(
            this,
            authToken,
            File(filesDir, getString(R.string.production_directory_name)),
            externalCacheDir,
            this,
            this,
            this,
            this,
            this
        )
        productionUpdateHandler = updateHandler
        bunchUpdateHandler = BunchUpdateHandler(updateHandler)
        cacheUpdateHandler =
            CacheUpdateHandler(
                cacheDirectory,
                bunchUpdateHandler
            )
    }

    /**
     * Unregisters the receiver, tolerating one that was never registered. It then stops the update
     * handler, cancels both handler chains and disposes pending Rx work before the activity goes
     * away.
     */
    override fun onDestroy() {
        unregisterConnectivityChangeReceiver()
        productionUpdateHandler?.onStop()
        handler.removeCallbacks(runnable)
        stopAutoUpdate()
        disposable.dispose()
        super.onDestroy()
    }

    /**
     * The production and nextProduct are stored as Parcelables and the corrupt file as a
     * Serializable. handleSaveInstanceState reads them back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(
            ARG_PRODUCTION,
            production
        )
        outState.putParcelable(
            ARG_NEXT_PRODUCT,
            nextProduct
        )
        outState.putSerializable(ARG_CORRUPT_FILE, corruptFile)
        super.onSaveInstanceState(outState)
    }

    /**
     * Fills production from the cache directory only when no saved instance state supplied one.
     */
    private fun recoverProductionFromFile() {
        if (production == null) {
            production =
                FileHelper.getProductionFromCache(
                    cacheDirectory
                )
        }
    }

    /**
     * Resumes an existing production. It restores the worker selector from the production's
     * current status, reopens the day dropdown if a daily closing is running, and restarts both
     * loops. A null or ended production returns early, so a finished production is never resumed.
     * It is called from onResume and after every config load.
     */
    fun restartProduction() {
        if (production == null || production!!.hasEnded()) {
            return
        }

        val currentStatus = production!!.currentStatus
        setWorkerCountUi(currentStatus.currentWorkerCount)

        if (production!!.isInterruptedByDailyClosing) {
            showNavigationDropdown(NavigationItemId.DAY)
        }

        startProduction(production)
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException. Both
     * onDestroy and the receiver itself call this, so the second call is expected to throw.
     */
    private fun unregisterConnectivityChangeReceiver() {
        try {
            unregisterReceiver(connectivityChangeReceiver)
        } catch (e: IllegalArgumentException) {
            // Produces "receiver not registered" error
            // => do nothing (already unregistered)
        }
    }

    /**
     * On a first launch the bundle is null and nothing is restored. A restored nextProduct also
     * has its name written back into the product item, so the choice stays visible after rotation.
     */
    private fun handleSaveInstanceState(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            return
        }

        production = savedInstanceState.getParcelable(ARG_PRODUCTION)
        nextProduct =
            savedInstanceState.getParcelable(
                ARG_NEXT_PRODUCT
            )
        nextProduct?.let {
            val navigation = findViewById<CockpitNavigationView>(R.id.cockpit_navigation)
            navigation.setActiveSubtext(NavigationItemId.PRODUCT, it.name)
        }
        corruptFile =
            savedInstanceState.getSerializable(ARG_CORRUPT_FILE) as? File
    }

    /**
     * Builds the labels "1" to "20" in order, so each label's position is its count minus one. The
     * selection listener relies on this when it adds one to the index.
     */
    private fun generateWorkList(): ArrayList<String> {
        val workList = ArrayList<String>(MAX_WORKER_COUNT)
        for (i in MIN_WORKER_COUNT..MAX_WORKER_COUNT) {
            workList.add(i.toString())
        }

        return workList
    }

    /**
     * Wires every view to its handler. The production buttons start disabled here, and
     * enableProductionFunctionsAccordingToProductionStatus turns them on once a production is
     * running.
     */
    private fun setupViews() {
        val cockpitNavigation = findViewById<CockpitNavigationView>(R.id.cockpit_navigation)
        cockpitNavigation.navigationListener = { id -> navigationItemClicked(id) }

        val memberRecyclerView = findViewById<RecyclerView>(R.id.member_dropdown_recyclerview)
        memberRecyclerView.layoutManager = GridLayoutManager(this, 4)
        workerAdapter =
            MemberListAdapter(
                this,
                generateWorkList()
            )
        // Picking a count advances the guide from WORKERS to START_PRODUCTION. Adding one turns
        // the position into a count, so position 2 becomes 3 workers.
        workerAdapter.memberSelectedListener = { index ->
            if (setupMode == SetupMode.WORKERS) {
                setSetupMode(
                    SetupMode.START_PRODUCTION)
            }
            closeDropDowns(withResult = true)
            handleWorkerCountChange(index + 1)
        }
        findViewById<RecyclerView>(R.id.member_dropdown_recyclerview).adapter = workerAdapter
        setWorkerCountUi(DEFAULT_WORKER_COUNT)

        val workplaceRecyclerView = findViewById<RecyclerView>(R.id.workplace_dropdown_recyclerview)
        workplaceRecyclerView.layoutManager = GridLayoutManager(this, 3)
        productAdapter =
            ProductListAdapter(this, ArrayList<Product>())
        // Picking a product clears the search and moves the guide past the PRODUCT step. The
        // product then becomes nextProduct when no production is running, starting one if start
        // was pressed first. A different product switches the running production. The product
        // already running opens a reset dialog.
        productAdapter.productSelectedListener = { product ->
            findViewById<EditText>(R.id.workplace_dropdown_searchbar).setText("")

            if (setupMode == SetupMode.PRODUCT) {
                config?.let {
                    updateWorkplaceAccordingServerConfiguration(it.workplace)
                }
                setSetupMode(SetupMode.WORKERS)
            }

            closeDropDowns(withResult = true)

            val currentProduction = production
            if (currentProduction == null || currentProduction.hasEnded()) {
                nextProduct = product
                if (shouldStartProductionAfterProductSelection) {
                    startNewProduction()
                    shouldStartProductionAfterProductSelection = false
                }
            } else if (currentProduction.currentStatus.product != product) {
                startProductOrAskForOrderNumber(product)
            } else {
                nextProduct = product
                showResetProductDialog()
            }

            val cockpitNavigation = findViewById<CockpitNavigationView>(R.id.cockpit_navigation)
            cockpitNavigation.setActiveSubtext(NavigationItemId.PRODUCT, product.name)
        }
        findViewById<RecyclerView>(R.id.workplace_dropdown_recyclerview).adapter = productAdapter

        // Filters the product grid with the full search text after every edit.
        findViewById<EditText>(R.id.workplace_dropdown_searchbar).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                productAdapter.filter(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        })

        // Tapping the area outside an open dropdown clears the search and closes it. lockDropdown
        // swaps this listener out while a summary is locked.
        findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop).setOnClickListener {
            findViewById<EditText>(R.id.workplace_dropdown_searchbar).setText("")
            closeDropDowns()
        }

        // Pause toggles only while running. updateUi is called at once so the button changes
        // without waiting for the next 100 ms tick.
        findViewById<RejectPauseButton>(R.id.pause).setOnClickListener {
            if (production.isRunning) {
                production?.togglePause()
            }
            updateUi()
        }

        findViewById<ConstraintLayout>(R.id.pause_indicator)
            .setOnClickListener {
                if (production.isRunning) {
                    production?.togglePause()
                }
                updateUi()
            }

        // A long press on the toolbar logo opens the export configuration dialog.
        findViewById<ImageView>(R.id.cockpit_toolbar_logo)
            .setOnLongClickListener {
                ExportConfigDialog().show(supportFragmentManager, null)
                return@setOnLongClickListener false
            }

        findViewById<FrameLayout>(R.id.part_produced)
            .setOnClickListener {
                tryProducePart()
            }

        // Counting a reject first ends an interrupting disfunction. With no reject types it counts
        // an untyped reject, and with exactly one type it counts that type directly. With more
        // types it shows them in a dialog; the list view also gets the activity, and its
        // rejectClickedListener only dismisses the dialog.
        findViewById<RejectPauseButton>(R.id.reject)
            .setOnClickListener {
                if (production == null) {
                    return@setOnClickListener
                }

                production!!.endInterruptedDisfunction()

                // A null config also makes this chain null and isNullOrEmpty true, so a reject is
                // still counted, just without a type.
                if (config?.rejectTypeList.isNullOrEmpty()) {
                    // no reject types available
                    production!!.rejectPart(null)
                    return@setOnClickListener
                }

                if (config?.rejectTypeList?.size == 1) {
                    // only one reject type available
                    val rejectType = config?.rejectTypeList?.get(0)
                    production!!.rejectPart(rejectType)
                    return@setOnClickListener
                }

                config?.let {
                    val rejectList = OverflowRejectView(
                        this@CockpitActivity,
                        it.rejectTypeList,
                        this@CockpitActivity
                    )

                    val dialog = AlertDialog.Builder(this@CockpitActivity)
                        .setView(rejectList)
                        .show()

                    rejectList.rejectClickedListener = {
                        dialog.dismiss()
                    }
                }
            }

        findViewById<ImageButton>(R.id.logout_button).setOnClickListener { onLogoutClick() }
        // Fills the bottom bar text with the app's version name.
        findViewById<TextView>(R.id.cockpit_bottombar_text).text = resources.getString(R.string.bottom_bar_text, BuildConfig.VERSION_NAME)

        findViewById<RejectPauseButton>(R.id.reject).isEnabled = false
        findViewById<FrameLayout>(R.id.part_produced).isEnabled = false
        findViewById<RejectPauseButton>(R.id.pause).isEnabled = false

        // Draws the first setup step, which is PRODUCT.
        updateAccordingToSetupStep()
    }

    /**
     * Switches the running production to the product. When the workplace requires a production
     * number, it stores the product in nextProduct and opens the input dialog instead.
     * onDialogInput then starts the product with the entered number.
     */
    private fun startProductOrAskForOrderNumber(product: Product) {
        production?.let {
            if (it.workplace.requestProductionNumber) {
                nextProduct = product
                showProductionNumberDialog(R.id.dialog_input_change_production_number)
            } else {
                it.startProduct(product)
            }
        }
    }

    /**
     * Records that a count was chosen, even with no production. With a running production,
     * choosing one worker while a non-interrupting disfunction runs is refused: the selector snaps
     * back to the production's count and a warning appears. Any other count goes to the
     * production.
     */
    private fun handleWorkerCountChange(workerCount: Int) {
        unstartedButWorkerChosen = true
        val currentProduction = production
        if (currentProduction != null && !currentProduction.hasEnded()) {
            // prevent zero workers
            if (workerCount == 1 && currentProduction.currentStatus.notInterruptingDisfunctionIsRunning()) {
                setWorkerCountUi(currentProduction.currentStatus.currentWorkerCount)
                showNotEnoughAreWorkingWarning()
            } else {
                currentProduction.changeWorker(workerCount)
            }
        }

        updateWorkerCountButtonAccordingToSelected()
    }

    /**
     * Counts one part at once when there is no config or workplace, or when the workplace finishes
     * single parts. Otherwise it asks for an amount. Nothing happens unless a production is
     * running.
     */
    private fun tryProducePart() {
        if (!production.isRunning) {
            return
        }

        if (config == null ||
            config!!.workplace == null ||
            config!!.workplace.isSinglePartDone) {
            producePart(1)
            return
        }

        PartsAmountInputDialog.newInstance().show(
            this@CockpitActivity.supportFragmentManager, null)
        // FragmentManager keeps one result listener per request key. This one and the one in
        // endProduction share PartsAmountInputDialog.REQUEST_KEY, so whichever was registered last
        // handles the next dialog result. If no amount is returned, one part is counted.
        this.supportFragmentManager.setFragmentResultListener(PartsAmountInputDialog.REQUEST_KEY, this) { _, bundle ->
            this.producePart(bundle.getInt(PartsAmountInputDialog.RESULT_KEY, 1))
        }
    }

    /**
     * Counting parts also ends an interrupting disfunction and leaves a pause, then redraws and
     * plays a sound. Example: a press during a pause with amount 3 ends the pause and adds 3
     * parts.
     */
    private fun producePart(amount: Int) {
        if (!production.isRunning) {
            return
        }

        production?.let {
            it.endInterruptedDisfunction()
            if (it.isInterruptedByPause) {
                it.togglePause()
            }

            it.producePart(amount)
            updateUi()
            playCharm()
        }
    }

    /**
     * Removes the cached config, the cached production and the stored token. Afterwards
     * validateAuthentication returns null.
     */
    private fun clearAuthDetails() {
        FileHelper.removeConfigFromCache(cacheDirectory)
        FileHelper.removeProductionFromCache(cacheDirectory)
        AuthenticationHelper.removeAuthToken(this)
    }

    private fun logout(logoutCause: String? = null) {
        clearAuthDetails()
        showLogin(logoutCause)
    }

    /**
     * NEW_TASK together with CLEAR_TASK empties the current task, so back cannot return to the
     * cockpit. NO_HISTORY keeps the login screen out of the back stack once the user leaves it.
     * The cause is passed to the login screen as an extra.
     */
    private fun showLogin(logoutCause: String?) {
        val loginIntent = Intent(this, LoginActivity::class.java)
        loginIntent.putExtra(LoginActivity.ARG_LOGOUT_CAUSE, logoutCause)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        finish()
        startActivity(loginIntent)
    }

    private fun endClicked() {
        showEndProductionWarning()
    }

    /**
     * Without a chosen product, opens the product dropdown and remembers to start the production
     * as soon as a product is picked.
     */
    private fun startClicked() {
        if (nextProduct != null) {
            startNewProduction()
        } else {
            shouldStartProductionAfterProductSelection = true
            showNavigationDropdown(NavigationItemId.PRODUCT)
        }
    }

    /**
     * Second pass into startNewProduction, now with a shift, so checkShouldSelectShift returns
     * false and the production is created.
     */
    override fun onShiftSelected(shift: Shift) {
        startNewProduction(chosenProductionNumber, shift)
    }

    /**
     * May take up to three passes. Without a required number it asks for one, and onDialogInput
     * calls back here with it. Without a required shift it asks for one, and onShiftSelected calls
     * back with both values. The last pass builds the Production from config, nextProduct and the
     * selected count (index + 1). While config is null, nothing happens.
     */
    private fun startNewProduction(productionNumber: String? = null, shift: Shift? = null) {
        config?.let {
            if (it.workplace.requestProductionNumber) {
                if (productionNumber == null) {
                    showProductionNumberDialog(R.id.dialog_input_new_production_number)
                    return
                }
            }

            if (checkShouldSelectShift(it.workplace, shift, it)) {
                chosenProductionNumber = productionNumber
                return
            }

            // Leaving the START_PRODUCTION step clears the guide. For an enum, identity and
            // equality compare the same way.
            if (setupMode === SetupMode.START_PRODUCTION) {
                setSetupMode(null)
            }
            val newProduction = Production(
                cacheUpdateHandler,
                it.workplace,
                nextProduct,
                workerAdapter.selectedMembersIndex + 1,
                it.rejectTypeList,
                productionNumber,
                shift
            )
            startProduction(newProduction)
        }
    }

    /**
     * Returns true when it opened the shift dialog, which tells the caller to stop and wait for
     * onShiftSelected. That happens only when the workplace asks for a shift, none is given yet
     * and the config has a shift list.
     */
    private fun checkShouldSelectShift(workplace: Workplace, shift: Shift?, config: Config): Boolean {
        val shiftList = config.shifts

        if (workplace.shouldRequestShift() && shift == null && shiftList != null) {
            // only show the first ten shifts
            if (shiftList.size > 10) {
                // Clearing the subList removes the entries from config.shifts itself. A list of 14
                // shifts keeps its first 10, for this dialog and for any later one.
                shiftList.subList(10, shiftList.size).clear()
            }

            val shiftSelectionDialog = ShiftSelectionDialog.newInstance(shiftList, getString(R.string.dialog_request_selection_shift))
            shiftSelectionDialog.show(supportFragmentManager, ShiftSelectionDialog.TAG)
            return true
        }

        return false
    }

    /**
     * An empty input shows a warning. For a product change it also drops nextProduct, so that
     * switch is abandoned. A non-empty input continues the flow that requestId names.
     */
    override fun onDialogInput(requestId: Int, input: String) {
        when (input.isEmpty()) {
            true -> {
                showWarningDialog(R.id.dialog_warning_production_number_needed, getString(R.string.error_field_required), getString(R.string.summery_action_close), null)

                if (requestId == R.id.dialog_input_change_production_number) {
                    nextProduct = null
                }
            }

            else -> {
                when (requestId) {
                    R.id.dialog_input_change_production_number -> {
                        production?.startProduct(nextProduct, input)
                    }
                    R.id.dialog_input_new_production_number -> {
                        startNewProduction(input)
                    }
                }
            }
        }
    }

    private fun showResetProductDialog() {
        showWarningDialog(
            R.id.dialog_reset_current_product,
            getString(R.string.reset_current_product_dialog_title),
            getString(R.string.reset_current_product_dialog_positive),
            getString(R.string.reset_current_product_dialog_negative)
        )
    }

    /**
     * The dialog returns the id as requestId, which tells onDialogInput whether the number is for
     * a product change or for a new production.
     */
    private fun showProductionNumberDialog(id: Int) {
        InputDialog.newInstance(
            id,
            getString(R.string.dialog_request_productionnumber),
            getString(R.string.dialog_info_confirm),
            getString(R.string.dialog_request_productionnumber_input_hint),
            true
        ).show(supportFragmentManager, InputDialog.TAG)
    }

    private fun showDailyClosingWarning() {
        showWarningDialog(
            R.id.dialog_warning_daily_closing,
            getString(R.string.warning_daily_closing),
            getString(R.string.warning_daily_closing_positive),
            getString(R.string.warning_daily_closing_negative)
        )
    }

    private fun showEndProductionWarning() {
        showWarningDialog(
            R.id.dialog_warning_end_production,
            getString(R.string.warning_end_production),
            getString(R.string.warning_end_production_positive),
            getString(R.string.warning_end_production_negative)
        )
    }

    private fun showWorkerCountChangeWarning() {
        showWarningDialog(
            R.id.dialog_warning_worker_count_change,
            getString(R.string.warning_worker_count_change),
            getString(R.string.warning_worker_count_change_positive),
            getString(R.string.warning_worker_count_change_negative)
        )
    }

    private fun showLogoutWarning() {
        showWarningDialog(
            R.id.dialog_warning_logout,
            getString(R.string.warning_logout),
            getString(R.string.warning_logout_positive),
            getString(R.string.warning_logout_negative)
        )
    }

    private fun showLogoutOfflineWarning() {
        showWarningDialog(
            R.id.dialog_warning_logout_offline,
            getString(R.string.warning_logout_offline),
            getString(R.string.warning_logout_end_production_positive),
            getString(R.string.warning_logout_negative)
        )
    }

    private fun showLogoutSaveOrEndProductionWarning() {
        showWarningDialog(
            R.id.dialog_warning_logout_save_or_end_production,
            getString(R.string.warning_logout_save_or_end_production),
            getString(R.string.warning_logout_save_or_end_production_positive),
            getString(R.string.warning_logout_save_or_end_production_negative)
        )
    }

    private fun showLogoutSaveProductionWarning() {
        showWarningDialog(
            R.id.dialog_warning_logout_save_production,
            getString(R.string.warning_logout),
            getString(R.string.warning_logout_save_production_positive),
            getString(R.string.warning_logout_negative)
        )
    }

    private fun showLogoutEndProductionWarning() {
        showWarningDialog(
            R.id.dialog_warning_logout_end_production,
            getString(R.string.warning_logout),
            getString(R.string.warning_logout_end_production_positive),
            getString(R.string.warning_logout_negative)
        )
    }

    private fun showProductSwitchWarning() {
        showWarningDialog(
            R.id.dialog_warning_product_change,
            getString(R.string.warning_product_change),
            getString(R.string.warning_product_change_positive),
            getString(R.string.warning_product_change_negative)
        )
    }

    private fun showNotEnoughAreWorkingWarning() {
        showWarningDialog(
            R.id.dialog_warning_not_enough_are_working,
            getString(R.string.warning_not_enough_are_working),
            getString(R.string.warning_not_enough_are_working_positive),
            null
        )
    }

    /**
     * Every warning uses the same title and the WarningDialog.TAG fragment tag. The id comes back
     * in onInteraction to choose the action, and closeWarningDialog finds the dialog by that tag.
     */
    private fun showWarningDialog(
        id: Int,
        message: String,
        positiveText: String,
        negativeText: String?) {

        WarningDialog.newInstance(
            id,
            getString(R.string.warning_title),
            message,
            positiveText,
            negativeText
        ).show(supportFragmentManager, WarningDialog.TAG)
    }

    /**
     * Plays the default notification sound after each counted part. A missing ringtone or a
     * playback failure is only logged.
     */
    private fun playCharm() {
        try {
            val ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            val ringtone = RingtoneManager.getRingtone(applicationContext, ringtoneUri)
            ringtone.play()
        } catch (e: Exception) {
            Timber.tag(TAG).e(e)
        }
    }

    /**
     * Does nothing when the production has ended or is already in a daily closing. Otherwise it
     * enters the daily closing and opens the day summary, whose close listener in
     * showSummaryDropdown leaves it again.
     */
    private fun startDailyClosing() {
        production?.let {
            if (it.hasEnded() ||
                it.isInterruptedByDailyClosing) {
                return
            }

            it.toggleDailyClosing()
            showNavigationDropdown(NavigationItemId.DAY)
        }
    }

    /**
     * Runs in two passes when the workplace counts several parts at once or wants a manual
     * correction at the end. The first pass asks for the amount. Its listener adds that amount, or
     * 0 when none is returned, and calls again with skip set. The second pass ends the production
     * and resets the screen.
     */
    private fun endProduction(skipAmountInputDialog: Boolean = false) {
        val needsParts = config?.workplace != null && !config!!.workplace.isSinglePartDone
        val needsManualCorrection = config?.workplace != null && config!!.workplace.isManualCorrectionOnEnd
        if (!skipAmountInputDialog && (needsParts || needsManualCorrection)) {
            PartsAmountInputDialog.newInstance().show(this.supportFragmentManager, null)
            this.supportFragmentManager.setFragmentResultListener(PartsAmountInputDialog.REQUEST_KEY, this) { _, bundle ->
                this.producePart(bundle.getInt(PartsAmountInputDialog.RESULT_KEY, 0))
                this.endProduction(skipAmountInputDialog = true)
            }
            return
        }

        production?.end()
        stopAutoUpdate()
        stopHandler = true
        nextProduct = null
        // The pending config is applied only now, so the ended production ran on the config it
        // started with.
        updateToLatestConfig()
        resetUi()
        showEndProductionSummaryDialog()
        setWorkerCountUi(DEFAULT_WORKER_COUNT)
        // Loads the config again for the next production. handleLoadedConfig then finds nothing
        // running and applies it at once.
        reloadConfig()
    }

    /**
     * The end summary is shown in the PRODUCTION dropdown.
     */
    private fun showEndProductionSummaryDialog() {
        showNavigationDropdown(NavigationItemId.PRODUCTION)
    }

    /**
     * Removes any pending run before scheduling, so repeated calls from onResume and config loads
     * keep a single chain. The first update goes out one full interval later.
     */
    private fun startAutoUpdate() {
        if (!production.isRunning) {
            return
        }

        autoUpdateHandler.removeCallbacks(autoUpdateRunnable)
        autoUpdateHandler.postDelayed(autoUpdateRunnable, AUTO_UPDATE_INTERVAL.toLong())
    }

    private fun stopAutoUpdate() {
        autoUpdateHandler.removeCallbacks(autoUpdateRunnable)
    }

    /**
     * Keeps the current config when nothing is pending.
     */
    private fun updateToLatestConfig() {
        Timber.tag(LOG_TAG).d("Updating to latest config: $nextConfig")
        if (nextConfig != null) {
            config = nextConfig
            nextConfig = null
        }
    }

    /**
     * Returns the stored token, or null after starting the login screen. Callers must stop
     * whatever they do when null comes back.
     */
    private fun validateAuthentication(): String? {
        val authToken = AuthenticationHelper.getToken(this)
        if (authToken == null) {
            logout()
        }

        return authToken
    }

    /**
     * Applies the config to the logo, the workplace texts, the product subtext, the button
     * availability and the disfunction grid, with the loading overlay shown meanwhile. Without a
     * config it does nothing. The logo loads on another thread, so the overlay can hide before the
     * logo appears.
     */
    fun updateUiFunctionalityAccordingServerConfiguration() {
        config?.let {
            setLoading(true)
            setLoadingMessage(getString(R.string.update_ui_functionality_according_config))
            updateCompanyLogoAccordingServerConfiguration(it.companyLogo)
            updateWorkplaceAccordingServerConfiguration(it.workplace)
            updateProductAccordingServerConfiguration(it.products)
            updateButtonFunctionalityAccordingServerConfiguration(it.workplace)
            val disfunctionGrid = findViewById<DisfunctionsGridLayout>(R.id.cockpit_disfunctions_grid)
            disfunctionGrid.setDisfunctionTypes(it.disfunctionTypeList, this@CockpitActivity)
            setLoading(false)
        }
    }

    /**
     * Android forbids network access on the main thread, so the logo is downloaded on a background
     * thread in 8192-byte chunks. The bytes are Base64-encoded there, then decoded and turned into
     * a bitmap on the UI thread. A null URL returns at once, and errors show a message only in
     * debug builds.
     */
    private fun updateCompanyLogoAccordingServerConfiguration(companyLogoUrl: String?) {
        companyLogoUrl ?: return

        thread {
            try {
                val url = URL(companyLogoUrl)
                val input = BufferedInputStream(url.openStream(), 8192)

                // read input stream to get byte array
                val byteArrayOut = ByteArrayOutputStream()
                val buf = ByteArray(8192)
                var n: Int
                input.use {
                    // read returns -1 at the end of the stream. The also block stores the count
                    // read into n for the write.
                    while (input.read(buf).also { n = it } != -1) {
                        byteArrayOut.write(buf, 0, n)
                    }
                }
                val encodedImage = Base64.encodeToString(byteArrayOut.toByteArray(), Base64.DEFAULT)

                runOnUiThread {
                    val companyLogo = findViewById<ImageView>(R.id.company_logo)

                    // convert byte array back to bitmap
                    val imageBytes = Base64.decode(encodedImage, Base64.DEFAULT)
                    val bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)

                    companyLogo.setImageBitmap(bitmap)
                }
            } catch (e: Exception) {
                if (BuildConfig.DEBUG) {
                    e.printStackTrace()
                    runOnUiThread {
                        Toast.makeText(
                            this@CockpitActivity,
                            "Bild konnte nicht geladen werden: ${e.message}",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Replaces nextProduct with the first equal product from the new list, so the stored object
     * and the shown name come from the current config. If no product matches, the old one is kept.
     */
    private fun updateProductAccordingServerConfiguration(products: List<Product>) {
        if (nextProduct == null) {
            return
        }

        for (product in products) {
            if (nextProduct == product) {
                nextProduct = product

                val cockpitNavigation = findViewById<CockpitNavigationView>(R.id.cockpit_navigation)
                cockpitNavigation.setActiveSubtext(NavigationItemId.PRODUCT, product.name)
                break
            }
        }
    }

    /**
     * Enables the day item only when the workplace has a daily closing button, and disables the
     * reject button for good when the workplace has no reject button.
     */
    private fun updateButtonFunctionalityAccordingServerConfiguration(workplace: Workplace) {
        val cockpitNavigation = findViewById<CockpitNavigationView>(R.id.cockpit_navigation)
        cockpitNavigation.toggleEnabled(NavigationItemId.DAY, workplace.hasDailyClosingButton())
        findViewById<RejectPauseButton>(R.id.reject).permanentlyDisabled = (
            !workplace.hasRejectButton()
        )
    }

    private fun setLoading(isLoading: Boolean) {
        findViewById<ConstraintLayout>(R.id.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * When the workplace hides the difference, swaps the difference fields for the clock and date.
     * Otherwise the visibility stays as the layout or earlier calls left it. It also writes the
     * workplace name into the product item and the toolbar, then redraws the setup step.
     */
    private fun updateWorkplaceAccordingServerConfiguration(workplace: Workplace) {
        if (!workplace.shouldShowDifference()) {
            findViewById<TextView>(R.id.cockpit_difference_title).visibility = View.GONE
            findViewById<TextView>(R.id.cockpit_difference).visibility = View.GONE

            findViewById<TextView>(R.id.cockpit_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.cockpit_date).visibility = View.VISIBLE
        }

        val cockpitNavigation = findViewById<CockpitNavigationView>(R.id.cockpit_navigation)
        cockpitNavigation.setActiveText(NavigationItemId.PRODUCT, workplace.name)

        val toolbarTitle = findViewById<TextView>(R.id.cockpit_toolbar_title)
        toolbarTitle.text = workplace.name

        updateAccordingToSetupStep()
    }

    private fun setLoadingMessage(message: String) {
        findViewById<TextView>(R.id.loading_message).text = message
    }

    /**
     * Makes the given production current, attaches cacheUpdateHandler to it, and starts both
     * loops. With null, startAutoUpdate returns early and the redraw loop only refreshes the clock
     * and date.
     */
    private fun startProduction(productionToStart: Production?) {
        production = productionToStart
        production?.setProductionUpdateHandler(
            cacheUpdateHandler
        )

        startAutoUpdate()
        stopHandler = false
        handler.removeCallbacks(runnable)
        handler.post(runnable)

        updateWorkerCountButtonAccordingToSelected()
    }

    /**
     * Refreshes the clock and date on every tick, and everything else only when a production
     * exists. Any production clears the setup guide. Time, difference, pause, counts, the
     * disfunction sum and the grid are all read fresh from the production each time.
     */
    private fun updateUi() {
        val currentTime = GregorianCalendar.getInstance()
        val date = Date()
        currentTime.time = date

        // Pads the hour and minute to two digits, so 9:05 shows as "09:05".
        findViewById<TextView>(R.id.cockpit_time).text = "${String.format("%02d", currentTime.get(Calendar.HOUR_OF_DAY))}:${String.format("%02d", currentTime.get(Calendar.MINUTE))}"
        // Full weekday and month names in the device locale.
        findViewById<TextView>(R.id.cockpit_date).text = SimpleDateFormat("EEEE, dd. MMMM yyyy", Locale.getDefault()).format(date)

        production?.let { production ->
            if (setupMode != null) {
                setSetupMode(null)
            }

            val inProduction = !production.hasEnded()

            enableProductionFunctionsAccordingToProductionStatus(
                    inProduction,
                    production.isInterruptedByDisfunction,
                    production.isInterruptedByPause,
                    production.isInterruptedByDailyClosing)

            // Any of the three interruptions marks the productive time through setMarked.
            val disabled = production.isInterruptedByDisfunction ||
                    production.isInterruptedByPause ||
                    production.isInterruptedByDailyClosing

            if (production.hasEnded()) {
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
                    NavigationItemId.PRODUCTION,
                    getString(R.string.start_production))
            } else {
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
                    NavigationItemId.PRODUCTION,
                    getString(R.string.finish_production))
                findViewById<TextView>(R.id.cockpit_productive_time).text =
                    getString(
                        R.string.actual_production_time,
                        Formatter.formatTime(
                            production.time
                        )
                    )
                with(Formatter) { findViewById<TextView>(R.id.cockpit_productive_time).setMarked(disabled) }
            }

            // The current product's count is hidden when the production has ended or reports no
            // count.
            val currentProductProducedCount = if (production.hasEnded()) null else production.currentProductProducedCount

            if (production.hasEnded() || currentProductProducedCount == null) {
                findViewById<TextView>(R.id.cockpit_current_product_produced_amount).visibility = View.GONE
                findViewById<TextView>(R.id.cockpit_time_amount_divider).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.cockpit_current_product_produced_amount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cockpit_time_amount_divider).visibility = View.VISIBLE
                findViewById<TextView>(R.id.cockpit_current_product_produced_amount).text = getString(R.string.current_product_produced_amount, currentProductProducedCount)
            }

            if (production.hasEnded()) {
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
                    NavigationItemId.PRODUCT,
                    getString(R.string.no_product))
            } else {
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setActiveSubtext(
                    NavigationItemId.PRODUCT,
                    production.currentStatus.product.name
                )
            }

            // The reject button takes the name of the reject type only when exactly one non-null
            // type exists. The title is assigned only when it differs, so the 100 ms loop does not
            // reassign it every tick.
            var rejectText: String? = null
            if (config?.rejectTypeList != null && config?.rejectTypeList?.size == 1 && config?.rejectTypeList?.get(0) != null) {
                rejectText = config?.rejectTypeList?.get(0)?.name
            }
            if (rejectText != null && findViewById<RejectPauseButton>(R.id.reject).title != rejectText) {
                findViewById<RejectPauseButton>(R.id.reject).title = rejectText
            }

            updateWorkerCountButtonAccordingToSelected()
            updateDifference(production.difference)
            findViewById<RejectPauseButton>(R.id.pause).counter = (Formatter.formatTime(
                production.pauseTime
            ))
            findViewById<RejectPauseButton>(R.id.pause).isSelected = production.isInterruptedByPause
            findViewById<ConstraintLayout>(R.id.pause_indicator).visibility = if (production.isInterruptedByPause) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.pause_indicator_text).text = getString(
                R.string.actual_pause_time,
                Formatter.formatTime(
                    production.pauseTime
                )
            )
            findViewById<TextView>(R.id.amount).text = "${production.producedCount}"
            findViewById<RejectPauseButton>(R.id.reject).counter = (
                "${production.rejectCount}")
            findViewById<TextView>(R.id.disfunction_time_sum).text = Formatter.formatDisfunctionTimeSum(
                this,
                production.workplaceDisfunctionTime,
                production.lostThroughDisfunctionCount
            )

            // The grid gets the last disfunction and the pause, closing and running states to
            // redraw its buttons.
            findViewById<DisfunctionsGridLayout>(R.id.cockpit_disfunctions_grid).update(
                production.currentStatus.lastDisfunction,
                production.isInterruptedByPause,
                production.isInterruptedByDailyClosing,
                inProduction)
        }
    }

    /**
     * Returns the screen to its no-production state: PRODUCT step, production buttons off, default
     * texts and one worker. The config is then applied again. It runs after a production ends and
     * before a logout.
     */
    private fun resetUi() {
        setSetupMode(SetupMode.PRODUCT)
        enableProductionFunctionsAccordingToProductionStatus(
            false,
            false,
            false,
            false
        )

        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
            NavigationItemId.PRODUCTION,
            getString(R.string.start_production))
        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
            NavigationItemId.PRODUCT,
            getString(R.string.no_product))

        setWorkerCountUi(DEFAULT_WORKER_COUNT)

        findViewById<TextView>(R.id.cockpit_productive_time).text =
            getString(R.string.actual_production_time, getString(R.string.default_time))
        with(Formatter) { findViewById<TextView>(R.id.cockpit_productive_time).setMarked(false) }

        updateDifference(0)
        findViewById<RejectPauseButton>(R.id.pause).isSelected = false
        findViewById<RejectPauseButton>(R.id.pause).counter = (
            getString(R.string.default_time))
        findViewById<RejectPauseButton>(R.id.reject).counter = "0"
        findViewById<ConstraintLayout>(R.id.pause_indicator).visibility = View.GONE
        findViewById<TextView>(R.id.amount).text = "0"
        findViewById<TextView>(R.id.disfunction_time_sum).text =
            getString(R.string.default_disfunction_time)

        updateUiFunctionalityAccordingServerConfiguration()

        // Cleared last, so later worker button updates show the choose prompt again.
        unstartedButWorkerChosen = false
    }

    /**
     * Converts a count to a position, so 3 workers select position 2, and updates the worker item
     * to match.
     */
    private fun setWorkerCountUi(workerCount: Int) {
        val workerCountIndex = workerCount - 1
        workerAdapter.selectedMembersIndex = workerCountIndex
        updateWorkerCountButtonAccordingToSelected()
    }

    /**
     * Single-part workplaces show the item finished label. Other workplaces show the title of the
     * parts amount dialog.
     */
    private fun setItemFinishedButtonText(workplace: Workplace) {
        findViewById<TextView>(R.id.cockpit_product_finished_text).text = if (workplace.isSinglePartDone)
            getString(R.string.item_finished)
        else
            getString(R.string.produced_parts_amount_dialog_title)
    }

    /**
     * No production (or an ended one) and no chosen count shows the choose prompt. No production
     * with a chosen count shows the count with an empty subtext, as does an ended production with
     * a chosen count. A running production shows the count plus the estimated tact, floored so
     * 12.7 becomes 12, marked while a non-interrupting disfunction runs.
     */
    private fun updateWorkerCountButtonAccordingToSelected() {
        val workerText = "${workerAdapter.selectedMembersIndex + 1}"
        val production = this.production

        if ((production == null || production.hasEnded()) && !unstartedButWorkerChosen) {
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
                NavigationItemId.WORKERS,
                getString(R.string.choose_worker_count)
            )
            return
        }

        if (production == null && unstartedButWorkerChosen) {
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setActiveText(
                NavigationItemId.WORKERS,
                getString(R.string.workers, workerText)
            )
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setActiveSubtext(
                NavigationItemId.WORKERS, ""
            )
            return
        }

        if (production == null) {
            return
        }

        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setActiveText(
            NavigationItemId.WORKERS,
            getString(R.string.workers, workerText)
        )

        if (production.hasEnded()) {
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setActiveSubtext(
                NavigationItemId.WORKERS,
                ""
            )
        } else {
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setActiveSubtext(
                NavigationItemId.WORKERS,
                getString(
                    R.string.tact,
                    Formatter.formatTime(
                        floor(
                            production.currentStatus.estimatedTact
                        ).toLong()
                    )
                )
            )
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).markActiveSubtext(
                NavigationItemId.WORKERS,
                production.currentStatus.notInterruptingDisfunctionIsRunning()
            )
        }
    }

    /**
     * A daily closing disables all four navigation items and the pause button. The day item also
     * needs a running production and a workplace with a closing button. Part and reject buttons
     * need a running production with no pause and no closing. The disfunction flag is not read
     * here; producePart ends an interrupting disfunction when a part is counted.
     */
    private fun enableProductionFunctionsAccordingToProductionStatus(inProduction: Boolean,
                                                                     interruptedByDisfunction: Boolean,
                                                                     interruptedByPause: Boolean,
                                                                     interruptedByDailyClosing: Boolean) {
        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).toggleEnabled(
            NavigationItemId.PRODUCTION,
            !interruptedByDailyClosing)
        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).toggleEnabled(
            NavigationItemId.DAY,
            inProduction && !interruptedByDailyClosing && config?.workplace?.hasDailyClosingButton() == true)
        findViewById<RejectPauseButton>(R.id.pause).isEnabled =
            inProduction && !interruptedByDailyClosing
        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).toggleEnabled(
            NavigationItemId.PRODUCT,
            !interruptedByDailyClosing)
        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).toggleEnabled(
            NavigationItemId.WORKERS,
            !interruptedByDailyClosing)

        if (inProduction && !interruptedByPause && !interruptedByDailyClosing) {
            findViewById<FrameLayout>(R.id.part_produced).isEnabled = true
            findViewById<FrameLayout>(R.id.part_produced).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.colorPrimaryDark))
            findViewById<ImageView>(R.id.cockpit_product_finished_icon).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.textWhite))
            findViewById<TextView>(R.id.cockpit_product_finished_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.textWhite))
            findViewById<RejectPauseButton>(R.id.reject).isEnabled = true
        } else {
            findViewById<FrameLayout>(R.id.part_produced).isEnabled = false
            findViewById<FrameLayout>(R.id.part_produced).setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.disabledGray))
            findViewById<ImageView>(R.id.cockpit_product_finished_icon).setColorFilter(
                ContextCompat.getColor(
                    this,
                    R.color.textDisabled))
            findViewById<TextView>(R.id.cockpit_product_finished_text).setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.textDisabled))
            findViewById<RejectPauseButton>(R.id.reject).isEnabled = false
        }
    }

    /**
     * Zero or more counts as in time and shows green, below zero shows red. For example, -3 is
     * shown in red.
     */
    private fun updateDifference(difference: Int) {
        val inTime = difference >= 0
        findViewById<TextView>(R.id.cockpit_difference).text = Formatter.formatDifferenceText(
            this,
            difference,
            inTime
        )
        findViewById<TextView>(R.id.cockpit_difference).setTextColor(ContextCompat.getColor(
            this,
            if (inTime) R.color.cockpitGreen else R.color.cockpitRed
        ))
    }

    /**
     * Views read the current production through this callback.
     */
    override fun onProductionRequested(): Production? {
        return production
    }

    override fun onShowNotEnoughAreWorkingWarning() {
        showNotEnoughAreWorkingWarning()
    }

    override fun onCreateLoader(id: Int, args: Bundle?): ConfigLoader {
        return ConfigLoader(this, cacheDirectory)
    }

    /**
     * Starts the saved-production loader for this workplace id. initLoader reuses an existing
     * loader with the same id instead of making a new one.
     */
    private fun checkForSavedProduction(config: Config) {
        setLoadingMessage(getString(R.string.check_for_saved_production))
        val args = Bundle(1)
        args.putLong(ProductionLoader.KEY_WORKPLACE, config.workplace.id)
        supportLoaderManager.initLoader(R.id.loader_production, args, productionLoaderCallbacks)
    }

    /**
     * The first config is always applied. Later configs wait in nextConfig while a production
     * runs. A first config with nothing running checks for a saved production instead of
     * refreshing the UI, and every other case refreshes it. restartProduction then resumes any
     * restored production, and the finished button label follows the new workplace even when the
     * config itself was deferred.
     */
    private fun handleLoadedConfig(newConfig: Config) {
        Timber.tag(LOG_TAG).d("Config loaded: ${gson.toJson(newConfig)}")

        val isFirstConfigLoaded = config == null
        if (!isFirstConfigLoaded && production.isRunning) {
            nextConfig = newConfig
        } else {
            config = newConfig
            if (production.isRunning) {
                updateUiFunctionalityAccordingServerConfiguration()
            } else if (isFirstConfigLoaded) {
                checkForSavedProduction(newConfig)
            } else {
                updateUiFunctionalityAccordingServerConfiguration()
            }
        }

        restartProduction()
        setItemFinishedButtonText(newConfig.workplace)
    }

    /**
     * Handling is posted to the main thread's queue rather than run inside the loader callback. A
     * null config means loading failed, and the loader's errorStatus chooses the response.
     */
    override fun onLoadFinished(loader: Loader<Config>, config: Config?) {
        Handler(Looper.getMainLooper()).post {
            if (config == null) {
                handleConfigLoaderError((loader as ConfigLoader).errorStatus)
                return@post
            }

            handleLoadedConfig(config)
        }
    }

    override fun onLoaderReset(loader: Loader<Config>) {
        return
    }

    /**
     * An expired license or a missing workplace logs out with a reason. Any other error shows a
     * dialog whose positive answer reloads and whose negative answer logs out.
     */
    private fun handleConfigLoaderError(error: Int) {
        when (error) {
            ConfigLoader.STATUS_CODE_LICENSE_EXPIRED ->
                logout(
                    getString(
                        R.string.error_license_expired))
            ConfigLoader.STATUS_CODE_NO_WORKPLACE_CONNECTED ->
                logout(
                    getString(R.string.error_no_workplace_connected))
            else -> {
                showNoConfigurationWarning()
            }
        }
    }

    private fun showNoConfigurationWarning() {
        showWarningDialog(
            R.id.dialog_warning_no_config,
            getString(R.string.warning_no_config),
            getString(R.string.warning_no_config_positive),
            getString(R.string.warning_no_config_negative)
        )
    }

    /**
     * Called by the update handler. The receiver unregisters itself once a connection is found.
     */
    override fun onRegisterChangeListener() {
        val connectivityChangeFilter = IntentFilter()
        connectivityChangeFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(connectivityChangeReceiver, connectivityChangeFilter)
    }

    /**
     * Stops both loops, clears the stored login and shows the summary. Closing that summary logs
     * out, because validateAuthentication then finds no token.
     */
    private fun prepareForLogout() {
        stopAutoUpdate()
        stopHandler = true
        clearAuthDetails()
        resetUi()
        showEndProductionSummaryDialog()
    }

    /**
     * Runs the action for each dialog id. The save-or-end logout question leads to a second
     * confirmation for the chosen path.
     */
    private fun onPositiveInteraction(id: Int) {
        when (id) {
            R.id.dialog_reset_current_product -> {
                nextProduct?.let { startProductOrAskForOrderNumber(it) }
            }
            R.id.dialog_warning_corrupt_file -> {
                sendCorruptFileViaMail(corruptFile)
                corruptFile = null
            }
            R.id.dialog_warning_daily_closing -> startDailyClosing()
            R.id.dialog_warning_end_production -> endProduction()
            R.id.dialog_warning_logout -> logout()
            // Both confirmations end the production before the logout is prepared.
            R.id.dialog_warning_logout_end_production, R.id.dialog_warning_logout_offline -> {
                production?.end()
                prepareForLogout()
            }
            R.id.dialog_warning_logout_save_or_end_production -> showLogoutSaveProductionWarning()
            R.id.dialog_warning_logout_save_production -> {
                production?.sendUpdate()
                prepareForLogout()
            }
            R.id.dialog_warning_no_config -> {
                reloadConfig()
            }
            R.id.dialog_warning_worker_count_change -> showNavigationDropdown(NavigationItemId.WORKERS)
            R.id.dialog_warning_product_change -> showNavigationDropdown(NavigationItemId.PRODUCT)
        }
    }

    /**
     * Only two dialogs act on a negative answer. The others just close.
     */
    private fun onNegativeInteraction(id: Int) {
        when (id) {
            R.id.dialog_warning_logout_save_or_end_production -> showLogoutEndProductionWarning()
            R.id.dialog_warning_no_config -> logout()
        }
    }

    /**
     * Every answer closes the warning dialog after its action has run.
     */
    override fun onInteraction(requestId: Int, hasAnsweredPositive: Boolean) {
        if (hasAnsweredPositive) {
            onPositiveInteraction(requestId)
        } else {
            onNegativeInteraction(requestId)
        }

        closeWarningDialog()
    }

    /**
     * restartLoader drops the existing config loader and loads again, unlike the initLoader call
     * in onCreate.
     */
    private fun reloadConfig(): Loader<Config> {
        return supportLoaderManager.restartLoader(R.id.loader_config, null, this)
    }

    private fun closeWarningDialog() {
        val dialog = supportFragmentManager.findFragmentByTag(WarningDialog.TAG) as DialogFragment?
        dialog?.dismiss()
    }

    /**
     * The file name must parse as a Long, which Formatter.formatDate turns into the date shown. A
     * name that is not a number throws NumberFormatException.
     */
    override fun onCorruptFile(file: File) {
        corruptFile = file
        showWarningDialog(
            R.id.dialog_warning_corrupt_file,
            String.format(getString(R.string.warning_corrupt_file), Formatter.formatDate(file.name.toLong())),
            getString(R.string.warning_corrupt_file_positive),
            null
        )
    }

    /**
     * Needs a non-null file, or the `!!` throws. ACTION_SENDTO with a mailto URI offers only mail
     * apps. The content URI goes in both EXTRA_STREAM and ClipData, so the read grant flag covers
     * the attachment.
     */
    private fun sendCorruptFileViaMail(file: File?) {
        val mailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts(MAILTO_SCHEME, "info@company.example", null)
        )
        mailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.mail_subject_corrupt_production)
        )
        mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("info@company.example"))
        // Another app reads the private copy only through the FileProvider, with a read grant.
        val uri = FileProvider.getUriForFile(this, "at.lorlerex.lpa_noventa.fileprovider", file!!)
        mailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        mailIntent.clipData = ClipData.newRawUri(null, uri)
        mailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(
            Intent.createChooser(
                mailIntent,
                getString(R.string.intent_chooser_title_corrupt_production_mail)
            )
        )
    }

    /**
     * These three handler callbacks log out and pass a reason to the login screen.
     */
    override fun onInvalidLogin() {
        logout(getString(R.string.error_invalid_login))
    }

    override fun onLicenseExpired() {
        logout(getString(R.string.error_license_expired))
    }

    override fun onTooLongOffline() {
        logout(getString(R.string.error_too_long_offline))
    }

    /**
     * Closing the product dropdown without a pick cancels a pending start. It hides the keyboard,
     * the backdrop and the open panel, clears the chosen item and redraws the setup step.
     * PRODUCTION and DAY share one panel.
     */
    private fun closeDropDowns(withResult: Boolean = false) {
        if (currentlyOpenDropdownId == NavigationItemId.PRODUCT && !withResult) {
            shouldStartProductionAfterProductSelection = false
        }

        if (currentFocus != null) {
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
        }

        findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop).visibility =
            View.GONE

        currentlyOpenDropdownId?.let {
            when (it) {
                NavigationItemId.PRODUCT ->
                    findViewById<ConstraintLayout>(R.id.workplace_dropdown).visibility =
                        View.GONE
                NavigationItemId.WORKERS ->
                    findViewById<FrameLayout>(R.id.member_dropdown).visibility =
                        View.GONE
                NavigationItemId.PRODUCTION,
                NavigationItemId.DAY -> findViewById<FrameLayout>(R.id.daily_dropdown).visibility =
                    View.GONE
            }
        }

        currentlyOpenDropdownId = null
        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).chooseItem()
        updateAccordingToSetupStep()
    }

    /**
     * A tap on the open item closes it. While a production runs, the worker and product items
     * first ask for confirmation, and a positive answer opens the dropdown. DAY is ignored without
     * a running production. PRODUCTION ends a running production or starts a new one.
     */
    private fun navigationItemClicked(id: NavigationItemId) {
        if (currentlyOpenDropdownId === id) {
            closeDropDowns()
            return
        }

        return when (id) {
            NavigationItemId.WORKERS -> {
                if (production.isRunning) {
                    showWorkerCountChangeWarning()
                } else {
                    showNavigationDropdown(id)
                }
            }
            NavigationItemId.PRODUCT -> {
                if (production.isRunning) {
                    showProductSwitchWarning()
                } else {
                    showNavigationDropdown(id)
                }
            }
            NavigationItemId.DAY -> {
                val currentProduction = production
                if (currentProduction == null || currentProduction.hasEnded()) {
                    return
                }
                showDailyClosingWarning()
            }
            NavigationItemId.PRODUCTION -> {
                if (production.isRunning) {
                    endClicked()
                } else {
                    startClicked()
                }
            }
        }
    }

    /**
     * When locked, backdrop taps do nothing and every navigation item except enabledId is
     * disabled. Unlocking restores the closing listener and enables all items.
     */
    private fun lockDropdown(locked: Boolean, enabledId: NavigationItemId? = null) {
        dropdownLocked = locked
        if (locked) {
            // clicks on the backdrop are ignored while the dropdown is locked
            findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop)
                .setOnClickListener { }
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).disableAll(enabledId)
        } else {
            findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop)
                .setOnClickListener { closeDropDowns() }
            findViewById<CockpitNavigationView>(R.id.cockpit_navigation).enableAll()
        }
    }

    /**
     * Always closes the open dropdown first, so only one panel shows at a time. The product panel
     * opens only once a config has loaded, and it refreshes the product list each time. PRODUCTION
     * disables the navigation, shows the end summary, and goes back to the PRODUCT step when the
     * summary closes.
     */
    private fun showNavigationDropdown(currentlyOpenDropdownId: NavigationItemId) {
        closeDropDowns()
        findViewById<CockpitNavigationView>(R.id.cockpit_navigation).chooseItem(
            currentlyOpenDropdownId
        )
        this.currentlyOpenDropdownId = currentlyOpenDropdownId
        when (currentlyOpenDropdownId) {
            NavigationItemId.WORKERS -> {
                findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop).visibility =
                    View.VISIBLE
                findViewById<FrameLayout>(R.id.member_dropdown).visibility = View.VISIBLE
            }
            NavigationItemId.PRODUCT -> {
                val currentConfig = config
                if (currentConfig != null) {
                    val productList = currentConfig.products
                    productAdapter.replaceData(productList)
                    findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop).visibility =
                        View.VISIBLE
                    findViewById<ConstraintLayout>(R.id.workplace_dropdown).visibility =
                        View.VISIBLE
                }
            }
            NavigationItemId.PRODUCTION -> {
                setSetupMode(null)
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).disableAll()
                showSummaryDropdown(
                    getString(R.string.summary_title_ended),
                    null,
                    getString(R.string.summery_action_close),
                    R.id.dialog_summary_production_ended,
                    NavigationItemId.PRODUCTION) {
                    setSetupMode(SetupMode.PRODUCT)
                }
            }
            NavigationItemId.DAY -> {
                showSummaryDropdown(
                    getString(R.string.summary_title_daily_closing),
                    getString(R.string.summary_action_continue_production_info),
                    getString(R.string.summery_action_continue_production),
                    R.id.dialog_summary_daily_closing,
                    NavigationItemId.DAY
                )
            }
        }
    }

    /**
     * Without a production, shows the panel without building a new summary. Otherwise it locks the
     * navigation to clickedId and puts a SummaryFragment into the panel. Closing the summary
     * unlocks, runs finishedCb and, while still logged in, leaves a running daily closing. With
     * the token gone, validateAuthentication starts the logout.
     */
    private fun showSummaryDropdown(
        title: String,
        info: String?,
        nextText: String,
        id: Int,
        clickedId: NavigationItemId,
        finishedCb: () -> Unit = {}
    ) {
        val currentProduction = production
        if (currentProduction == null) {
            findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop).visibility =
                View.VISIBLE
            findViewById<FrameLayout>(R.id.daily_dropdown).visibility = View.VISIBLE
            return
        }

        lockDropdown(true, clickedId)
        val summaryFragment = SummaryFragment.newInstance(currentProduction, title, info, nextText, id)
        summaryFragment.listener = {
            closeDropDowns()
            lockDropdown(false)
            finishedCb()
            if (validateAuthentication() != null) {
                val listenerProduction = production
                if (listenerProduction != null
                    && !listenerProduction.hasEnded()
                    && listenerProduction.isInterruptedByDailyClosing) {
                    listenerProduction.toggleDailyClosing()
                }
            }
        }
        supportFragmentManager.beginTransaction().replace(R.id.daily_dropdown, summaryFragment, SummaryFragment.TAG).commit()
        // Runs the transaction now, so the fragment is attached before the panel becomes visible.
        supportFragmentManager.executePendingTransactions()

        findViewById<FrameLayout>(R.id.cockpit_navigation_backdrop).visibility =
            View.VISIBLE
        findViewById<FrameLayout>(R.id.daily_dropdown).visibility = View.VISIBLE
    }

    /**
     * Draws the navigation for the current step. Null resets everything. PRODUCT disables the day
     * item and marks the product item. WORKERS marks the worker item, unless a count was already
     * chosen; it then jumps to START_PRODUCTION, and that call redraws. START_PRODUCTION marks the
     * production item.
     */
    private fun updateAccordingToSetupStep() {
        when (setupMode) {
            null -> findViewById<CockpitNavigationView>(R.id.cockpit_navigation).resetAll()
            SetupMode.PRODUCT -> {
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).toggleEnabled(
                    NavigationItemId.DAY, false)
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).markItem(
                    NavigationItemId.PRODUCT, false)
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
                    NavigationItemId.PRODUCT, getString(R.string.no_product))
            }
            SetupMode.WORKERS -> {
                if (unstartedButWorkerChosen) {
                    setSetupMode(SetupMode.START_PRODUCTION)
                    return
                }
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).markItem(
                    NavigationItemId.WORKERS, false)
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).setText(
                    NavigationItemId.WORKERS, getString(R.string.choose_worker_count))
            }
            SetupMode.START_PRODUCTION -> {
                findViewById<CockpitNavigationView>(R.id.cockpit_navigation).markItem(
                    NavigationItemId.PRODUCTION, false)
            }
        }
    }

    /**
     * Every change of step redraws the navigation at once.
     */
    private fun setSetupMode(value: SetupMode?) {
        setupMode = value
        updateAccordingToSetupStep()
    }

    companion object {
        /**
         * Tag for config logging, separate from the TAG field.
         */
        private const val LOG_TAG = "CockpitActivity"
    }
}
