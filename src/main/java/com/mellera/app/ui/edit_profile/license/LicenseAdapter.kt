/*
 * Binds licences to RecyclerView rows and passes a tapped row's licence to one optional listener.
 * Each row's holder caches its two text views. The list is kept as given, not copied, so whoever
 * changes it must also notify the adapter.
 */
package com.mellera.app.ui.edit_profile.license

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R
import com.mellera.app.data.model.api.License

/** Licence rows: the type and the expiry date; a tap hands the licence to the listener. */
class LicenseAdapter(private val context: Context, private val licences: MutableList<License>) :
        RecyclerView.Adapter<LicenseAdapter.LicenceHolder>() {

    /**
     * Null until setOnItemClickListener is called, so taps before then do nothing.
     */
    private var listener: ((License) -> Unit)? = null

    fun setOnItemClickListener(listener: (License) -> Unit) {
        this.listener = listener
    }

    override fun getItemCount() = licences.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            LicenceHolder(LayoutInflater.from(context).inflate(R.layout.item_licence, parent, false))

    override fun onBindViewHolder(holder: LicenceHolder, position: Int) {
        val licence = licences[position]
        holder.type.text = licence.licenseTypeName
        holder.expiry.text = licence.expirationDate
        // The lambda captures the licence bound now, so a tap reports this row's licence until the
        // holder is bound again.
        holder.itemView.setOnClickListener { listener?.invoke(licence) }
    }

    class LicenceHolder(view: View) : RecyclerView.ViewHolder(view) {
        val type: TextView = view.findViewById(R.id.licenceTypeName)
        val expiry: TextView = view.findViewById(R.id.licenceExpiryDate)
    }
}
