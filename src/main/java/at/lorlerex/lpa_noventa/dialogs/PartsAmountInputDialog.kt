/*
 * Asks for a whole number of parts and sends it back through the fragment result API when the
 * dialog closes. Once the view is laid out, the input gets focus and the keyboard opens. Closing
 * the dialog runs onDismiss, which reads the input and publishes it under REQUEST_KEY.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.databinding.DialogFragmentPartsAmountInputBinding
import at.lorlerex.lpa_noventa.extensions.showKeyboard

class PartsAmountInputDialog : DialogFragment() {

    companion object {
        const val TAG = "PartsAmountInputDialog"
        /**
         * Callers listen on REQUEST_KEY and read the Int stored under RESULT_KEY.
         */
        const val REQUEST_KEY = "partsAmountInputRequest"
        const val RESULT_KEY = "partsAmountInputResult"

        fun newInstance(): PartsAmountInputDialog {
            return PartsAmountInputDialog()
        }
    }

    private lateinit var binding: DialogFragmentPartsAmountInputBinding

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogFragmentPartsAmountInputBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting waits until the input is attached, so the focus and keyboard requests act on a
        // view that is already in the dialog window.
        binding.input.post {
            binding.input.requestFocus()
            binding.input.showKeyboard(dialog?.window)
        }

        binding.confirmButton.setOnClickListener {
            dismiss()
        }

        // Back press and outside touches no longer close the dialog, so the confirm button is the
        // normal way out.
        isCancelable = false
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Any parse failure yields 0. For example, "12" gives 12, while "", "abc" or "3000000000"
        // (beyond Int range) all give 0.
        val number = try {
            binding.input.text.toString().toInt()
        } catch (e: Throwable) {
            0
        }

        // This is sent on every dismissal, so a result arrives even when the input was left empty.
        setFragmentResult(REQUEST_KEY, bundleOf(RESULT_KEY to number))
    }

    override fun onResume() {
        super.onResume()
        val width = resources.getDimensionPixelSize(R.dimen.dialog_width)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
