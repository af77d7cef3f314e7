/*
 * Shows address results in single-line rows and passes a tapped result to the listener. The list
 * is copied with toList on construction and in setAddresses, so later changes to the caller's list
 * reach the rows only through another setAddresses; clear is setAddresses with an empty list.
 */
package com.mellera.app.ui.dashboard.requester.request.shared.request_address_details

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.data.model.api.google.GoogleLocationResult

/** The addresses found, one row each; a tapped one goes to the listener. */
class AddressSuggestionsAdapter(addresses: List<GoogleLocationResult>,
                                private val listener: (GoogleLocationResult) -> Unit) :
        RecyclerView.Adapter<AddressSuggestionsAdapter.AddressHolder>() {

    private var addresses = addresses.toList()

    class AddressHolder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun clear() = setAddresses(emptyList())

    fun setAddresses(addresses: List<GoogleLocationResult>) {
        this.addresses = addresses.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = addresses.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AddressHolder(
            LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false) as TextView)

    override fun onBindViewHolder(holder: AddressHolder, position: Int) {
        val address = addresses[position]
        holder.text.text = address.formattedAddress
        holder.text.setOnClickListener { listener(address) }
    }
}
