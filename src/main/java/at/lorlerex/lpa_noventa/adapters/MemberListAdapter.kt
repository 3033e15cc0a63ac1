/*
 * Shows a list of member labels as a grid of cells in a RecyclerView, highlighting one selected
 * position and drawing cell borders from the column count. A click stores the position in
 * selectedMembersIndex, whose setter rebinds every row, and then reports the position through
 * memberSelectedListener. Left and bottom borders are switched on or off per position from columns
 * and the list size.
 */
package at.lorlerex.lpa_noventa.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.lorlerex.lpa_noventa.R

class MemberListAdapter(
    val context: Context,
    private val data: List<String>,
    private val columns: Int = 4
) : RecyclerView.Adapter<MemberListAdapter.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Called with the clicked position after the selection has already been updated; by default it
     * does nothing.
     */
    var memberSelectedListener: (Int) -> Unit = {}

    /**
     * Starts at 0, so the first member is highlighted before any click. Setting it rebinds all
     * rows, which clears the old highlight and draws the new one in the same pass.
     */
    var selectedMembersIndex = 0
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.member_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val member = data[position]
        holder.memberText.text = member
        // The click first moves the highlight and only then notifies the listener.
        holder.memberText.rootView.setOnClickListener {
            selectedMembersIndex = position
            memberSelectedListener(position)
        }

        if (position == selectedMembersIndex) {
            holder.memberText.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            holder.memberText.setTextColor(ContextCompat.getColor(context, R.color.textWhite))
        } else {
            holder.memberText.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.textWhite))
            holder.memberText.setTextColor(ContextCompat.getColor(context, R.color.textBlack))
        }

        // With columns = 4, positions 0, 4 and 8 show a left border and all others hide it.
        if (position % columns == 0) {
            holder.leftBorder.visibility = View.VISIBLE
        } else {
            holder.leftBorder.visibility = View.GONE
        }

        // With 10 items and 4 columns the threshold is 6, so positions 0 through 5 hide the bottom
        // border and positions 6 through 9 show it.
        if (position < data.size - columns) {
            holder.bottomBorder.visibility = View.GONE
        } else {
            holder.bottomBorder.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var memberText: TextView = itemView.findViewById(R.id.member_count)
        var leftBorder: View = itemView.findViewById(R.id.member_left_border)
        var rightBorder: View = itemView.findViewById(R.id.member_right_border)
        var topBorder: View = itemView.findViewById(R.id.member_top_border)
        var bottomBorder: View = itemView.findViewById(R.id.member_bottom_border)
    }
}
