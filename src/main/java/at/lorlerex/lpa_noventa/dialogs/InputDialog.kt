/*
 * Shows a dialog with a title, one text field and a confirm button, and hands the entered text
 * back to the hosting activity. The caller builds it through newInstance, which stores every
 * setting in the fragment arguments so the getters can read them back after recreation. onAttach
 * then requires the host to implement the listener interface. Pressing the button or the
 * keyboard's done action both go through finishDialog, which reports the request id with the text
 * and dismisses the dialog.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.views.CockpitButton

/**
 * Bundle keys shared by newInstance, which writes them, and the getters below, which read them.
 */
private const val ARG_TITLE = "ARG_TITLE"
private const val ARG_CONFIRM_BUTTON_TEXT = "ARG_CONFIRM_BUTTON_TEXT"
private const val ARG_HINT_TEXT = "ARG_HINT_TEXT"
private const val ARG_AUTOFOCUS = "ARG_AUTOFOCUS"
private const val ARG_REQUEST_ID = "ARG_REQUEST_ID"

class InputDialog : DialogFragment() {


    /**
     * Read from the arguments on every access rather than cached, so a recreated fragment sees the
     * values newInstance stored; missing arguments give null.
     */
    private val confirmButtonText: String?
        get() = arguments?.getString(ARG_CONFIRM_BUTTON_TEXT, null)

    private val autofocus: Boolean
        get() = arguments?.getBoolean(ARG_AUTOFOCUS, false) ?: false

    private val textInputHint: String?
        get() = arguments?.getString(ARG_HINT_TEXT, null)

    private val title: String?
        get() = arguments?.getString(ARG_TITLE, null)

    /**
     * Echoed back with the input so one host can tell several dialogs apart; defaults to 0 when
     * absent.
     */
    private val requestId: Int
        get() = arguments?.getInt(ARG_REQUEST_ID, 0) ?: 0

    /**
     * Set in onAttach and cleared in onDetach, so the dialog holds the host only while attached.
     */
    private var listener: OnDialogInputInteractionListener? = null

    interface OnDialogInputInteractionListener {
        fun onDialogInput(requestId: Int, input: String)
    }

    /**
     * Reapplies the fixed width from resources each time the dialog resumes, while the height
     * follows the content.
     */
    override fun onResume() {
        super.onResume()
        val width = resources.getDimensionPixelSize(R.dimen.dialog_width)
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog?.window?.setLayout(width, height)
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_input_dialog, container, false)
        val titleTextView: TextView = view.findViewById(R.id.input_dialog_title)
        val button = view.findViewById<CockpitButton>(R.id.input_dialog_confirm_button)
        val textInput = view.findViewById<EditText>(R.id.input_dialog_text)
        // Requests focus and asks the input method to show the keyboard, so the user can type
        // without tapping the field first.
        if (autofocus) {
            focusInput(textInput)
        }
        textInput.setOnEditorActionListener { _, actionId, _ ->
            var handled = false
            // Only the done action is consumed; returning false for other actions leaves them to
            // the default handling.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                finishDialog(textInput)
                handled = true
            }
            handled
        }

        titleTextView.text = title
        textInput.hint = textInputHint
        button.singleLineText = confirmButtonText
        button.setOnClickListener {
            finishDialog(textInput)
        }
        return view
    }

    private fun focusInput(input: EditText) {
        input.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0)
    }

    private fun finishDialog(textInput: EditText) {
        // If no listener is attached the text is dropped, but the dialog is still dismissed.
        listener?.onDialogInput(requestId, textInput.text.toString())
        dismiss()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnDialogInputInteractionListener) {
            listener = context
        } else {
            // A host that does not implement the callback fails here at attach time instead of
            // silently losing input.
            throw ClassCastException("$context must implement OnInputDialogInteractionListener")
        }
    }

    override fun onDetach() {
        // Cleared before super so a detached dialog keeps no reference to the activity.
        listener = null
        super.onDetach()
    }

    companion object {
        const val TAG = "InputDialog"
        fun newInstance(
            requestId: Int,
            title: String?,
            confirmButtonText: String?,
            textInputHint: String?,
            autoFocus: Boolean = false
        ) =
            InputDialog().apply {
                // Capacity 5 matches the five values stored below.
                arguments = Bundle(5).apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_CONFIRM_BUTTON_TEXT, confirmButtonText)
                    putString(ARG_HINT_TEXT, textInputHint)
                    putBoolean(ARG_AUTOFOCUS, autoFocus)
                    putInt(ARG_REQUEST_ID, requestId)
                }
            }
    }
}
