/*
 * A dialog for sharing the stored config, production and log files, opening child dialogs that
 * show config content or recent logs, clearing the log database and switching two logging
 * preferences. Each share action resolves a file under filesDir and the cache directory name,
 * turns it into a content URI through FileProvider and starts an ACTION_SEND intent. The fragment
 * is its own coroutine scope, cancelled in onDestroy, and database reads and writes are moved to
 * IO. A flow observer started with the view keeps the clear-logs label in step with the log count
 * and is cancelled in onDestroyView.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import at.lorlerex.lpa_noventa.BaseApplication
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.helper.FileHelper
import at.lorlerex.lpa_noventa.logging.Log
import at.lorlerex.lpa_noventa.logging.ERROR_LOGGING_ENABLED
import at.lorlerex.lpa_noventa.logging.LOGGING_ENABLED
import at.lorlerex.lpa_noventa.logging.LogDatabase
import at.lorlerex.lpa_noventa.views.CockpitButton
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import timber.log.Timber

class ExportConfigDialog : DialogFragment(), CoroutineScope {

    companion object {
        private const val LOG_TAG = "ExportDialog"
    }

    /**
     * Plain launch calls run on the main thread, and the SupervisorJob keeps one failing child,
     * such as an export, from cancelling the log observer or the other children.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.export_config_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<CockpitButton>(R.id.exportConfigFileButton)
            .setOnClickListener { exportConfigFile() }

        requireView().findViewById<CockpitButton>(R.id.exportConfigTextButton)
            .setOnClickListener { showConfigFileContent() }

        requireView().findViewById<CockpitButton>(R.id.exportProductionButton)
            .setOnClickListener { exportProductionFile() }

        requireView().findViewById<CockpitButton>(R.id.exportProductionTextButton)
            .setOnClickListener { showProductionFileContent() }

        requireView().findViewById<CockpitButton>(R.id.exportLogFileButton)
            .setOnClickListener { exportLogFile() }

        requireView().findViewById<CockpitButton>(R.id.clear_logs_button)
            .setOnClickListener { clearLogs() }

        requireView().findViewById<CockpitButton>(R.id.viewLatestLogs)
            .setOnClickListener { openLatestLogsDialog() }

        // Both calls run after the view exists because they use requireView().
        observeLogs()
        setupToggle()
    }

    private fun clearLogs() {
        // The clear-logs label is not updated here; only the observer in observeLogs changes it,
        // when the flow emits again.
        launch(Dispatchers.IO) {
            logDatabase.logDao().clear()
        }
    }

    private fun openLatestLogsDialog() {
        LogsDialog().show(childFragmentManager, null)
    }

    private fun setupToggle() {
        // The initial state is set before the listener is attached, so restoring a saved value
        // writes nothing back.
        requireView().findViewById<SwitchCompat>(R.id.loggingToggle).isChecked =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LOGGING_ENABLED, false)
        requireView().findViewById<SwitchCompat>(R.id.loggingToggle)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(LOGGING_ENABLED, isChecked)
                    .commit()

                // Full logging implies error logging
                if (isChecked) {
                    requireView().findViewById<SwitchCompat>(R.id.errorLoggingToggle).isChecked = true
                }
            }


        requireView().findViewById<SwitchCompat>(R.id.errorLoggingToggle).isChecked =
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ERROR_LOGGING_ENABLED, false)
        requireView().findViewById<SwitchCompat>(R.id.errorLoggingToggle)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                PreferenceManager.getDefaultSharedPreferences(context)
                    .edit()
                    .putBoolean(ERROR_LOGGING_ENABLED, isChecked)
                    .commit()

                // Without error logging, full logging is switched off as well
                if (!isChecked) {
                    // Unchecking fires the logging listener, which saves false and does nothing
                    // more, so the two listeners cannot loop. For example, with both on, turning
                    // error logging off saves both keys as false.
                    requireView().findViewById<SwitchCompat>(R.id.loggingToggle).isChecked = false
                }
            }
    }

    private fun showProductionFileContent() {
        // The production action passes false and the config action passes true.
        ConfigViewDialog.newInstance(false).show(childFragmentManager, null)
    }

    private fun showConfigFileContent() {
        ConfigViewDialog.newInstance(true).show(childFragmentManager, null)
    }

    private fun exportProductionFile() {
        val file = File(
            requireActivity().filesDir,
            getString(R.string.cache_directory_name) + "/" + FileHelper.PRODUCTION_FILE_NAME
        )
        // A null URI means the failure was already logged, and the click then has no visible
        // effect.
        val uri = getUriForFile(file)

        if (uri != null) {
            startActivity(
                createFileShareIntent(uri)
            )
        }
    }

    private fun exportConfigFile() {
        val file = File(
            requireActivity().filesDir,
            getString(R.string.cache_directory_name) + "/" + FileHelper.CONFIG_FILE_NAME
        )
        val uri = getUriForFile(file)

        if (uri != null) {
            startActivity(
                createFileShareIntent(uri)
            )
        }
    }

    /**
     * Holds the latest list emitted by the observer; the export reads the database again instead.
     */
    private var currentLogs: List<Log> = listOf()
    private fun exportLogFile() {
        launch {
            val logs = withContext(Dispatchers.IO) {
                logDatabase.logDao().getAllLogs()

            }
            val file = File(
                requireActivity().filesDir,
                getString(R.string.cache_directory_name) + "/" + FileHelper.LOG_FILE_NAME
            )

            // Creates the cache directory if it is missing, so the write below has a parent to
            // write into.
            file.parentFile?.mkdirs()
            // Each log becomes one entry through print(), in the order getAllLogs returns.
            FileHelper.saveStringListToFile(file, logs.map { it.print() })

            val uri = getUriForFile(file)

            if (uri != null) {
                startActivity(
                    createFileShareIntent(uri)
                )
            }
        }
    }

    private var logJob: Job? = null
    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the collector, which calls requireView() and would throw once the view is gone.
        logJob?.cancel()
    }

    private fun observeLogs() {
        // Cancels any earlier observer, so a recreated view never has two collectors writing to
        // the label.
        logJob?.cancel()

        logJob = launch(Dispatchers.Main) {
            logDatabase.logDao().getAllLogsLive()
                .flowOn(Dispatchers.IO)
                .collect { result ->
                    currentLogs = result

                    requireView().findViewById<CockpitButton>(R.id.clear_logs_button)
                        .singleLineText = "${result.size} Logs löschen"
                }
        }
    }

    private fun getUriForFile(file: File): Uri? {
        return try {
            // The authority must match a FileProvider declared by the app, and a file outside its
            // configured paths makes this call throw. That exception is caught below.
            FileProvider.getUriForFile(
                requireContext(),
                "at.lorlerex.lpa_noventa.fileprovider",
                file
            )
        } catch (e: Exception) {
            Timber.tag(LOG_TAG).e(e, "Cant share file")
            null
        }
    }

    private fun createFileShareIntent(uri: Uri): Intent {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI without holding storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // The MIME type is whatever the content resolver reports for this URI.
        shareIntent.setDataAndType(uri, requireActivity().contentResolver.getType(uri))
        return shareIntent
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope's job, which ends any export still in progress together with the
        // observer.
        cancel()
    }

    /**
     * Resolved on each access, so it throws if the fragment is not attached to an activity.
     */
    private val logDatabase: LogDatabase get() = (requireActivity().application as BaseApplication).logDatabase
}
