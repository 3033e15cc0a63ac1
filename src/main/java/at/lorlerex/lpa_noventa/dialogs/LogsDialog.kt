/*
 * Shows the stored log entries full screen and keeps the text updated while the user stays at the
 * top of the list. A coroutine reads a live flow from the application's log database, formats each
 * entry on the IO dispatcher and writes the joined lines into a text view on the main thread.
 * Scrolling starts and stops that coroutine through resumeLogs and stopLogs, and destroying the
 * view stops it.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import at.lorlerex.lpa_noventa.BaseApplication
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.logging.LogDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class LogsDialog : DialogFragment(), CoroutineScope {

    /**
     * SupervisorJob keeps a cancelled or failed log job from cancelling the scope, so resumeLogs
     * can launch again later.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    val logDatabase: LogDatabase
        get() = (requireActivity().application as BaseApplication).logDatabase

    private var logJob: Job? = null
    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.logging_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        resumeLogs()
        // Live updates pause while scrolled away from the top and resume on returning to it
        requireView().findViewById<NestedScrollView>(R.id.scrollView).setOnScrollChangeListener(
            NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                if(scrollY!=0) {
                    stopLogs()
                } else if (scrollY == 0 && oldScrollY != 0) {
                    resumeLogs()
                }
            }
        )
    }

    /**
     * Cancels any earlier collector first so only one job writes the text, then scrolls back to
     * the top where updates are shown.
     */
    private fun resumeLogs() {
        logJob?.cancel()
        val scrollView =
            requireView().findViewById<NestedScrollView>(R.id.scrollView)
        scrollView.smoothScrollTo(0,0)
        logJob = launch(Dispatchers.Main) {
            // The flow emits a new list on each change, and each emission replaces the whole text
            // rather than appending to it.
            logDatabase.logDao().getAllLogsLive(200).map {
                it.map { log -> log.print() }
            }.flowOn(Dispatchers.IO).collect {
                requireView().findViewById<TextView>(R.id.log_text)
                    .text = it.joinToString("\n")
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here keeps the collector from calling requireView after the view is gone,
        // which would throw.
        stopLogs()
    }

    private fun stopLogs() {
        logJob?.cancel()
    }
}
