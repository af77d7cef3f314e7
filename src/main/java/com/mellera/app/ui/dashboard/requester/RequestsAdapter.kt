/*
 * Renders RequestListItem values as two row kinds, a job row and a footer row for
 * RequestListItem.FooterItem, each inflated from its own layout into a plain anonymous holder.
 * Binding looks up the text views by id on every bind and fills only job rows; a tapped job goes
 * to the callback given at construction.
 */
package com.mellera.app.ui.dashboard.requester

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.core.extensions.formatPrice
import com.mellera.app.data.model.api.Job
import com.mellera.app.ui.common.items.RequestListItem
import com.mellera.app.util.DateUtils

/** The rows of a requests tab: address, price, photo count and date per job; the footer last. */
class RequestsAdapter(private val onJobClicked: (Job) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every assignment redraws all rows through notifyDataSetChanged, with no diffing, so a new
     * list has to be assigned for a change to show.
     */
    var items: List<RequestListItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position] is RequestListItem.FooterItem) FOOTER else JOB

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == FOOTER) R.layout.item_request_footer else R.layout.item_request
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footer rows, and any item that is not a JobItem, keep their layout as inflated, with no
        // data and no click.
        val job = (items[position] as? RequestListItem.JobItem)?.job ?: return
        val view = holder.itemView
        val photos = job.tasks.size()
        view.findViewById<TextView>(R.id.requestAddress).text = job.address
        // A missing jobCost shows as the formatted price of 0.
        view.findViewById<TextView>(R.id.requestPrice).text = formatPrice(job.jobCost ?: 0)
        // Exactly 1 picks the singular string, any other count the plural; e.g. 2 photos gives the
        // plural format with 2, then " · " and the formatted creation date.
        view.findViewById<TextView>(R.id.requestSummary).text = view.context.getString(
                if (photos == 1) R.string.photos_singular_format else R.string.photos_plural_format, photos) +
                " · " + DateUtils.format(job.createdAt)
        view.setOnClickListener { onJobClicked(job) }
    }

    private companion object {
        const val JOB = 0
        const val FOOTER = 1
    }
}
