/*
 * Shows a summary table for one Production, with a title, an optional info text and a single
 * button. newInstance packs the production, texts and request id into the arguments, and onCreate
 * unpacks them into fields. onCreateView then builds the table: a sum row first, then one row per
 * status entry, adding up the totals as each product row is filled. The sum row is filled last and
 * recoloured. A button click only passes the request id to the listener lambda.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.helper.Formatter
import at.lorlerex.lpa_noventa.models.Production
import at.lorlerex.lpa_noventa.views.CockpitButton
import java.text.NumberFormat

private const val ARG_PRODUCTION = "ARG_PRODUCTION"
private const val ARG_TITLE = "ARG_TITLE"
private const val ARG_INFO_TEXT = "ARG_INFO_TEXT"
private const val ARG_BUTTON_TEXT = "ARG_BUTTON_TEXT"
private const val ARG_REQUEST_ID = "ARG_REQUEST_ID"

class SummaryFragment : Fragment() {
	/**
	 * These lateinit fields are set only from the arguments, so the fragment must be created
	 * through newInstance. Without arguments they stay unset and onCreateView fails on first
	 * access.
	 */
	private lateinit var production: Production
	private lateinit var title: String
	private var infoText: String? = null
	private lateinit var buttonText: String
	private var requestId: Int = 0

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		arguments?.let {
			// The !! calls throw if a key is absent. infoText is the only argument allowed to be
			// null.
			production = it.getParcelable(ARG_PRODUCTION)!!
			title = it.getString(ARG_TITLE)!!
			infoText = it.getString(ARG_INFO_TEXT)
			buttonText = it.getString(ARG_BUTTON_TEXT)!!
			requestId = it.getInt(ARG_REQUEST_ID)
		}
	}

	/**
	 * Defaults to a no-op, so a click before assignment does nothing. It is held only in this
	 * field, not in the arguments, so a recreated fragment starts with the no-op again.
	 */
	var listener: ((requestId: Int) -> Unit) = {_ -> Unit}

	@SuppressLint("SetTextI18n")
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_summary_dialog, container, false)

		val table = view.findViewById<TableLayout>(R.id.summary_table)
		val infoTextView = view.findViewById<TextView>(R.id.summary_button_info)
		val buttonView = view.findViewById<CockpitButton>(R.id.summary_button)
		val titleView = view.findViewById<TextView>(R.id.summary_title)
		titleView.text = title
		// When infoText is null, the text view keeps whatever the layout gives it.
		infoText?.let {
			infoTextView.text = it
		}
		buttonView.singleLineText = buttonText
		buttonView.setOnClickListener {
			listener(requestId)
		}

		// The first row holds the sums; it is filled after all product rows have been added.
		inflater.inflate(R.layout.item_summary_row, table)
		// inflate with a root attaches the row and returns the root, so the new row is found as
		// the table's last child. Because it is added before the loop, the sum row stays at the
		// top.
		val sumRow = table.getChildAt(table.childCount - 1)

		var estimatedCount = 0
		var producedCount = 0
		var difference = 0

		var rejectedCount = 0
		var rejectedSum = 0L
		var workplaceDisfunctionTime = 0L
		var lostThroughDisfunctionCount = 0.0

		var pauseTime = 0L
		var productionTime = 0L
		var productiveTime = 0L

		for (i in 0 until production.statusList.size) {
			inflater.inflate(R.layout.item_summary_row, table)
			val productRow = table.getChildAt(table.childCount - 1)
			// Marks product rows 0, 2, 4… as selected, so alternate rows differ in state.
			productRow.isSelected = (i % 2 == 0)

			val productStatus = production.statusList[i]
			estimatedCount += productStatus.estimatedCount
			producedCount += productStatus.producedCount
			difference += productStatus.difference

			rejectedCount += productStatus.rejectCount
			rejectedSum += productStatus.rejectCreditSum
			workplaceDisfunctionTime += productStatus.workplaceDisfunctionTime
			lostThroughDisfunctionCount += productStatus.lostThroughDisfunctionCount

			pauseTime += productStatus.pauseTime
			// A row's production time is rawTime minus dailyClosingTime. For example, 3600 minus
			// 600 gives 3000, and the sum row shows the total of these differences rather than of
			// rawTime.
			val rowProductionTime = productStatus.rawTime - productStatus.dailyClosingTime
			productionTime += rowProductionTime
			productiveTime += productStatus.time

			val product = productStatus.product
			fillSummaryTableRow(
					productRow, product.name, productStatus.estimatedCount, productStatus.producedCount, productStatus.difference,
					productStatus.rejectCount, productStatus.rejectCreditSum,
					productStatus.workplaceDisfunctionTime, productStatus.lostThroughDisfunctionCount,
					productStatus.pauseTime, rowProductionTime, productStatus.time
			)
		}
		// Uses the totals gathered in the loop. With no status entries, every total is zero. The
		// title falls back to an empty string when no context is attached.
		fillSummaryTableRow(
				sumRow, context?.getString(R.string.summary_heading_sum) ?: "", estimatedCount, producedCount, difference,
				rejectedCount, rejectedSum, workplaceDisfunctionTime, lostThroughDisfunctionCount,
				pauseTime, productionTime, productiveTime
		)
		// Recolouring needs a context and is skipped without one. The cast assumes that every
		// child of the row is a TextView.
		context?.let { ctx ->
			sumRow.setBackgroundColor(ContextCompat.getColor(ctx, R.color.colorPrimaryDark))
			val sumRowGroup = sumRow as ViewGroup
			for (i in 0 until sumRowGroup.childCount) {
				(sumRowGroup.getChildAt(i) as TextView).setTextColor(ContextCompat.getColor(ctx, R.color.textWhite))
			}
		}
		return view
	}

	/**
	 * Writes one row's values into its named text views. The rejected column joins the count with
	 * the credit sum formatted as a time. The disfunction column joins the time with the lost
	 * piece count, which the default-locale NumberFormat renders (2.5 becomes "2.5" or "2,5").
	 * getString requires the fragment to be attached.
	 */
	@SuppressLint("SetTextI18n")
	private fun fillSummaryTableRow(row: View, title: String, estimatedCount: Int, producedCount: Int, difference: Int,
									rejectedCount: Int, rejectedSum: Long, workplaceDisfunctionTime: Long, lostThroughDisfunctionCount: Double,
									pauseTime: Long, productionTime: Long, productiveTime: Long) {
		val titleView = row.findViewById<TextView>(R.id.summary_product)
		titleView.text = title

		val estimatedCountView = row.findViewById<TextView>(R.id.summary_estimated_count)
		estimatedCountView.text = "$estimatedCount"

		val producedCountView = row.findViewById<TextView>(R.id.summary_produced_count)
		producedCountView.text = "$producedCount"

		val differenceView = row.findViewById<TextView>(R.id.summary_difference)
		differenceView.text = "$difference"

		val rejectedCountView = row.findViewById<TextView>(R.id.summary_rejected_count)
		rejectedCountView.text = "$rejectedCount, ${Formatter.formatTimeWithTextUnits(rejectedSum)}"

		val workplaceDisfunctionTimeView = row.findViewById<TextView>(R.id.summary_workplace_disfunction_time)
		workplaceDisfunctionTimeView.text = "${Formatter.formatTimeWithTextUnits(workplaceDisfunctionTime)}, ${NumberFormat.getInstance().format(lostThroughDisfunctionCount)} ${getString(R.string.summary_pieces)}"

		val pauseTimeView = row.findViewById<TextView>(R.id.summary_pause_time)
		pauseTimeView.text = Formatter.formatTimeWithTextUnits(pauseTime)

		val productionTimeView = row.findViewById<TextView>(R.id.summary_production_time)
		productionTimeView.text = Formatter.formatTimeWithTextUnits(productionTime)

		val productiveTimeView = row.findViewById<TextView>(R.id.summary_productive_time)
		productiveTimeView.text = Formatter.formatTimeWithTextUnits(productiveTime)
	}

	companion object {
		const val TAG = "SummaryFragment"

		/**
		 * Bundles all five values as arguments so the fragment can restore them after recreation.
		 */
		fun newInstance(production: Production, title: String, infoText: String?, buttonText: String, requestId: Int) =
				SummaryFragment().apply {
					arguments = Bundle(5).apply {
						putParcelable(ARG_PRODUCTION, production)
						putString(ARG_TITLE, title)
						putString(ARG_INFO_TEXT, infoText)
						putString(ARG_BUTTON_TEXT, buttonText)
						putInt(ARG_REQUEST_ID, requestId)
					}
				}
	}
}
