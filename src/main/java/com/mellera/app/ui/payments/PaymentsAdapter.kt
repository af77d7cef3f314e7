package com.mellera.app.ui.payments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R

/** What a payments row shows. */
data class PaymentRow(val title: String, val date: String, val price: String)

/**
 * The rows of a payments list: [row] tells a payment's texts, or null for the footer of a list that
 * may go on; a payment row taps through to [onClick], the footer asks [onFooterShown] for more once
 * it is shown.
 */
class PaymentsAdapter<T>(private val row: (T) -> PaymentRow?,
                         private val onClick: (T) -> Unit,
                         private val onFooterShown: () -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var items: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (row(items[position]) == null) FOOTER else PAYMENT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == FOOTER) R.layout.item_payment_footer else R.layout.item_payment
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val payment = row(item) ?: return run { holder.itemView.post(onFooterShown) }
        with(holder.itemView) {
            findViewById<TextView>(R.id.paymentTitle).text = payment.title
            findViewById<TextView>(R.id.paymentDate).text = payment.date
            findViewById<TextView>(R.id.paymentPrice).text = payment.price
            setOnClickListener { onClick(item) }
        }
    }

    /** Hides or shows [empty] as the list holds rows or not. */
    fun showEmpty(empty: View, show: Boolean) {
        empty.visibility = if (show && items.isEmpty()) View.VISIBLE else View.GONE
    }

    private companion object {
        const val PAYMENT = 0
        const val FOOTER = 1
    }
}
