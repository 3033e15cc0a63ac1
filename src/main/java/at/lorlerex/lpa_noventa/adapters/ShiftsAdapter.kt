/*
 * Keeps shifts sorted by the given comparator in a SortedList and passes every structural change
 * to the RecyclerView as range notifications. add, remove and replaceAll edit the SortedList,
 * which computes the positions, and the callback object turns them into notify calls. A tap in
 * ShiftViewHolder arrives as a position and is passed on as the Shift through
 * OnShiftSelectedListener.
 */
package at.lorlerex.lpa_noventa.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import at.lorlerex.lpa_noventa.R
import at.lorlerex.lpa_noventa.holders.ShiftViewHolder
import at.lorlerex.lpa_noventa.models.Shift

class ShiftsAdapter(private val comparator: Comparator<Shift>, private val listener: OnShiftSelectedListener) : RecyclerView.Adapter<ShiftViewHolder>(), ShiftViewHolder.OnShiftClickedListener {
    /**
     * The comparator also drives the binary search SortedList uses to find shifts on remove, so it
     * has to order them consistently.
     */
    private val sortedShifts: SortedList<Shift> = SortedList<Shift>(Shift::class.java, object : SortedList.Callback<Shift>() {
        override fun compare(a: Shift, b: Shift): Int {
            return comparator.compare(a, b)
        }

        override fun onInserted(position: Int, count: Int) {
            notifyItemRangeInserted(position, count)
        }

        override fun onRemoved(position: Int, count: Int) {
            notifyItemRangeRemoved(position, count)
        }

        override fun onMoved(fromPosition: Int, toPosition: Int) {
            notifyItemMoved(fromPosition, toPosition)
        }

        override fun onChanged(position: Int, count: Int) {
            notifyItemRangeChanged(position, count)
        }

        // Equal shifts need no rebind, while a differing shift with the same id triggers
        // onChanged.
        override fun areContentsTheSame(oldItem: Shift, newItem: Shift): Boolean {
            return oldItem == newItem
        }

        // Identity is the id, so a shift added again with a known id replaces the existing entry.
        override fun areItemsTheSame(item1: Shift, item2: Shift): Boolean {
            return item1.id == item2.id
        }
    })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShiftViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_shift, parent, false)
        return ShiftViewHolder(view)
    }

    override fun getItemCount(): Int {
        return sortedShifts.size()
    }

    override fun onBindViewHolder(holder: ShiftViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, this)
    }

    private fun getItem(position: Int): Shift {
        return sortedShifts[position]
    }

    fun add(shift: Shift) {
        sortedShifts.add(shift)
    }

    fun remove(shift: Shift) {
        sortedShifts.remove(shift)
    }

    fun add(shifts: List<Shift>) {
        sortedShifts.addAll(shifts)
    }

    /**
     * Example: showing A, B, C and given B, D, the loop visits C, B, A from the back and removes C
     * and A, then addAll keeps B and inserts D, all reported as one batch.
     */
    fun replaceAll(shifts: List<Shift>) {
        sortedShifts.beginBatchedUpdates()
        for (i in sortedShifts.size() - 1 downTo 0) {
            val shift = sortedShifts[i]
            if (!shifts.contains(shift)) {
                sortedShifts.remove(shift)
            }
        }
        sortedShifts.addAll(shifts)
        sortedShifts.endBatchedUpdates()
    }

    /**
     * Batching groups the removals into as few notifications as possible.
     */
    fun remove(shifts: List<Shift>) {
        sortedShifts.beginBatchedUpdates()
        for (shift in shifts) {
            sortedShifts.remove(shift)
        }
        sortedShifts.endBatchedUpdates()
    }

    /**
     * Turns the clicked position into the shift stored there before calling the listener.
     */
    override fun onShiftClicked(position: Int) {
        val item = getItem(position)
        listener.onShiftSelected(item)
    }

    interface OnShiftSelectedListener {
        fun onShiftSelected(shift: Shift)
    }
}
