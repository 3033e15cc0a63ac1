/*
 * Shows a dialog with a title, a text, a positive button and an optional negative button, and
 * reports the answer together with a request id. The hosting context must implement
 * OnWarningDialogInteractionListener: onAttach enforces this and stores it, and onDetach clears
 * it. Supplying a negative button text both shows that button and makes the dialog non-cancelable.
 * Clicks only notify the listener and never dismiss the dialog themselves.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.views.CockpitButton

private const val ARG_TITLE = "ARG_TITLE"
private const val ARG_INFO_TEXT = "ARG_INFO_TEXT"
private const val ARG_POSITIVE_BUTTON_TEXT = "ARG_POSITIVE_BUTTON_TEXT"
private const val ARG_NEGATIVE_BUTTON_TEXT = "ARG_BUTTON_TEXT"
private const val ARG_REQUEST_ID = "ARG_REQUEST_ID"

class WarningDialog : DialogFragment() {
	private var title: String? = null
	private var infoText: String? = null
	private var positiveButtonText: String? = null
	private var negativeButtonText: String? = null
	private var requestId: Int = 0

	private var listener: OnWarningDialogInteractionListener? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			title = it.getString(ARG_TITLE)
			infoText = it.getString(ARG_INFO_TEXT)
			positiveButtonText = it.getString(ARG_POSITIVE_BUTTON_TEXT)
			negativeButtonText = it.getString(ARG_NEGATIVE_BUTTON_TEXT)
			requestId = it.getInt(ARG_REQUEST_ID)
		}
	}

	/**
	 * The width is set here because the dialog's window exists by now. The width comes from a
	 * dimension resource, and the height wraps the content.
	 */
	override fun onResume() {
		super.onResume()
		val width = resources.getDimensionPixelSize(R.dimen.dialog_width)
		dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
	}

	@SuppressLint("SetTextI18n")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_warning_dialog, container, false)

		val titleView = view.findViewById<TextView>(R.id.warning_info_title)
		val infoTextView = view.findViewById<TextView>(R.id.warning_info_text)
		val positiveButtonView = view.findViewById<CockpitButton>(R.id.warning_positive_button)
		val negativeButtonView = view.findViewById<CockpitButton>(R.id.warning_negative_button)

		titleView.text = title
		infoTextView.text = infoText

		positiveButtonView.singleLineText = positiveButtonText
		positiveButtonView.setOnClickListener {
			// After onDetach the listener is null, so a click is silently ignored.
			listener?.onInteraction(requestId, true)
		}

		// The negative button is wired up and shown only when its text is non-null. Otherwise the
		// layout's own visibility is kept.
		negativeButtonText?.let {
			negativeButtonView.singleLineText = it
			negativeButtonView.setOnClickListener {
				listener?.onInteraction(requestId, false)
			}
			negativeButtonView.visibility = View.VISIBLE

			// With two choices, back and outside touches cannot dismiss the dialog, so the user
			// has to answer.
			isCancelable = false
		}

		dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
		dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
		return view
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The attaching context is normally the hosting activity. If it lacks the interface,
		// attaching fails at once instead of losing clicks later.
		if (context is OnWarningDialogInteractionListener) {
			listener = context
		} else {
			throw ClassCastException(context.toString()
					+ " must implement OnWarningDialogInteractionListener")
		}
	}

	override fun onDetach() {
		listener = null
		super.onDetach()
	}

	interface OnWarningDialogInteractionListener {
		fun onInteraction(requestId: Int, hasAnsweredPositive: Boolean)
	}

	companion object {
		const val TAG = "WarningDialog"

		/**
		 * Every text may be null. A null negativeButtonText gives a single-button dialog that can
		 * still be cancelled.
		 */
		fun newInstance(requestId: Int, title: String?, infoText: String?, positiveButtonText: String?, negativeButtonText: String?) =
				WarningDialog().apply {
					arguments = Bundle(5).apply {
						putString(ARG_TITLE, title)
						putString(ARG_INFO_TEXT, infoText)
						putString(ARG_POSITIVE_BUTTON_TEXT, positiveButtonText)
						putString(ARG_NEGATIVE_BUTTON_TEXT, negativeButtonText)
						putInt(ARG_REQUEST_ID, requestId)
					}
				}
	}
}
