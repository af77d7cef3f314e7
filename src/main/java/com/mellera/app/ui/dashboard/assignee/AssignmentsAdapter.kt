/*
 * Draws one dashboard tab's rows from a mixed list. Job and assignment rows share the request
 * layout, and either footer item uses the footer layout. Binding a footer reports its position to
 * onFooterShown, which asks for the next page; a row click reports the item itself. A row's
 * summary joins the photo count with a job's distance, once a location is known, or with an
 * assignment's date.
 */
package com.mellera.app.ui.dashboard.assignee

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.core.extensions.formatPrice
import com.mellera.app.core.model.location.Location
import com.mellera.app.data.model.api.Job
import com.mellera.app.extensions.views.inflateInto
import com.mellera.app.ui.adapter.item.AssignmentListItem
import com.mellera.app.ui.adapter.item.JobListItem
import com.mellera.app.util.DateUtils
import com.mellera.app.utils.DistanceFormatter

/**
 * The rows of one dashboard tab: jobs or assignments (address, price, photo count and, for a job,
 * its distance from the phone), then the footer that loads the next page.
 */
class AssignmentsAdapter(private val onItemClicked: (Any) -> Unit, private val onFooterShown: (rowsAbove: Int) -> Unit)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Typed Any because one list mixes JobListItem and AssignmentListItem rows. Each new list
     * redraws all rows.
     */
    var items: List<Any> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** The phone's last position, for the jobs' distances (shown when the jobs are next set). */
    var location: Location? = null

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (isFooter(items[position])) FOOTER else ROW

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(inflateInto(parent, if (viewType == FOOTER) R.layout.item_assignments_footer else R.layout.item_request)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (isFooter(item)) {
            // The position equals the number of rows above the footer, e.g. 20 for a footer after
            // 20 rows; the fragment uses it so one page isn't asked for twice.
            onFooterShown(position)
            return
        }
        val view = holder.itemView
        // For an assignment, the job is resolved from its job reference within its document
        // context. The date prefers completedAt and falls back to createdAt. Item types of any
        // other kind stay unbound.
        val (job, summary) = when (item) {
            is JobListItem.JobItem -> item.job to location?.let { DistanceFormatter.format(it, Location(item.job.latitude, item.job.longitude)) }
            is AssignmentListItem.AssignmentItem -> item.assignment.job!!.get(item.assignment.context) to
                    DateUtils.format(item.assignment.completedAt ?: item.assignment.createdAt)
            else -> return
        }
        view.findViewById<TextView>(R.id.requestAddress).text = job.address
        view.findViewById<TextView>(R.id.requestPrice).text = formatPrice(job.assignmentPrice)
        // listOfNotNull drops a missing distance, so a job bound before any location shows only
        // its photo count, with no separator.
        view.findViewById<TextView>(R.id.requestSummary).text = listOfNotNull(photos(view, job), summary).joinToString("  ·  ")
        view.setOnClickListener { onItemClicked(item) }
    }

    /**
     * The count is the number of the job's tasks: exactly 1 picks the singular format, while 0 or
     * 2 and more pick the plural one.
     */
    private fun photos(view: View, job: Job) = job.tasks.size().let {
        view.context.getString(if (it == 1) R.string.photos_singular_format else R.string.photos_plural_format, it)
    }

    companion object {
        private const val ROW = 0
        private const val FOOTER = 1

        /**
         * Either footer kind matches, so one filter strips the footer from any tab's rows.
         */
        fun isFooter(item: Any) = item == JobListItem.FooterItem || item == AssignmentListItem.AssignmentFooterItem
    }
}
