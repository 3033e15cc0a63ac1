package at.lorlerex.lpa_noventa.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.helper.FileHelper
import com.google.gson.GsonBuilder
import java.io.File

/**
 * Created through newInstance, so the mode travels in arguments and survives fragment recreation,
 * which needs the public no-argument constructor.
 */
class ConfigViewDialog : DialogFragment() {

    /**
     * A missing argument bundle or key falls back to true, so the dialog shows the cached config
     * unless production data was explicitly requested.
     */
    private val showsConfig: Boolean
        get() = arguments?.getBoolean("config", true) ?: true

    override fun onStart() {
        super.onStart()
        if (dialog?.window != null) {
            // MATCH_PARENT for both width and height makes the dialog fill the screen; the window
            // exists only from onStart.
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.logging_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val cacheDirectory =
            File(requireActivity().filesDir, getString(R.string.cache_directory_name))
        // Shows either the cached config or the cached production data
        val appProperties: Any? = if (showsConfig) FileHelper.getConfigFromCache(
            cacheDirectory
        ) else FileHelper.getProductionFromCache(cacheDirectory)
        if (appProperties != null) {
            requireView().findViewById<TextView>(R.id.log_text).text =
                GsonBuilder().setPrettyPrinting().create().toJson(appProperties)
        } else {
            // On a cache miss the text view keeps its layout content.
            Toast.makeText(
                requireContext(),
                "Could not find config for path " + cacheDirectory.absolutePath,
                Toast.LENGTH_LONG
            ).show()
        }
    }

    companion object {
        fun newInstance(config: Boolean): ConfigViewDialog {
            val configViewFragment = ConfigViewDialog()
            val args = Bundle()
            args.putBoolean("config", config)
            configViewFragment.arguments = args
            return configViewFragment
        }
    }
}
