/*
 * Shows the given shifts in a two-column grid under an optional title and passes the picked one to
 * the host. Shifts and title travel in the arguments. onCreate loads the shifts into the adapter,
 * onCreateView binds the title and grid, and onResume fixes the width. The host context must
 * implement OnShiftSelectedListener, held only between onAttach and onDetach. Closing the dialog
 * without a choice reports nothing to the host.
 */
package at.lorlerex.lpa_noventa.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager.LayoutParams
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.adapters.ShiftsAdapter
import at.lorlerex.lpa_noventa.models.Shift

class ShiftSelectionDialog : DialogFragment(),
    ShiftsAdapter.OnShiftSelectedListener
{

    companion object {
        const val TAG = "ShiftSelectionDialog"

        /**
         * Bundle(2) is sized for the two entries. A null title is stored as is and later shows as
         * an empty header.
         */
        fun newInstance(
            shifts: List<Shift>,
            title: String?
        ): ShiftSelectionDialog = ShiftSelectionDialog().apply {
            this.arguments = Bundle(2).apply {
                putParcelableArrayList(ARG_SHIFTS, shifts as ArrayList<out Parcelable?>)
                putString(ARG_TITLE, title)
            }
        }
    }

    private var listener: OnShiftSelectedListener? = null

    // Read from the arguments on each access, so it is null when no title was passed.
    private val title: String? get() = arguments?.getString(ARG_TITLE, null)

    private lateinit var shifts: List<Shift>
    // The adapter is built with the object and filled in onCreate. Shifts are ordered by name,
    // ignoring case.
    private var adapter: ShiftsAdapter = ShiftsAdapter(
        comparator = alphabeticalComparator,
        listener = this
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The shift list must be in the arguments, or the non-null assertion throws.
            this.shifts = it.getParcelableArrayList(ARG_SHIFTS)!!
            this.adapter.add(shifts)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the width stays at dialog_width while the height follows
        // the content.
        val width = resources.getDimensionPixelSize(R.dimen.dialog_width)
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_shift_selection, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.shift_recycler_view)
        val titleView = view.findViewById<TextView>(R.id.shift_selection_title)
        titleView.text = title
        // Shifts fill rows of two, left to right. For example, five shifts take three rows, with
        // the last row half full.
        recyclerView.layoutManager = GridLayoutManager(context, 2)
        recyclerView.adapter = adapter
        dialog?.window?.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return view
    }

    // This fails at once with a clear message when the host context does not implement the
    // listener interface.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = try {
            context as OnShiftSelectedListener
        } catch (e: ClassCastException) {
            throw ClassCastException(
                "$context must implement OnShiftSelectedListener")
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    // Closes the dialog before passing the choice to the host.
    override fun onShiftSelected(shift: Shift) {
        this.dismiss()
        listener?.onShiftSelected(shift)
    }


    interface OnShiftSelectedListener {
        fun onShiftSelected(shift: Shift)
    }
}

private const val ARG_SHIFTS = "ARG_SHIFTS"
private const val ARG_TITLE = "ARG_TITLE"
/**
 * "early" sorts before "Late" because case is ignored. The comparator is file-private, like the
 * argument keys above it.
 */
private val alphabeticalComparator = Comparator<Shift> { o1, o2 ->
    o1.name.compareTo(o2.name, ignoreCase = true)
}
