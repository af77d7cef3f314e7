/*
 * Renders MainPage entries as drawer rows, each showing the page's title, and calls the
 * constructor's listener with the tapped page. setItems replaces the whole list and redraws every
 * row.
 */
package com.mellera.app.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mellera.app.R

/** The drawer's entries; a tap hands the entry's page to the listener. */
class MenuAdapter(private var items: List<MainPage>, private val listener: (MainPage) -> Unit) :
        RecyclerView.Adapter<MenuAdapter.ItemHolder>() {

    fun setItems(items: List<MainPage>) {
        // Copied, so the caller's list can change without touching the rows. The list passed to
        // the constructor is kept as given.
        this.items = items.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_menu, parent, false))

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        val page = items[position]
        // page.title is a string resource id, so setText looks up the text rather than showing the
        // number.
        holder.title.setText(page.title)
        // Captures the page bound now. A rebound holder gets a new listener.
        holder.itemView.setOnClickListener { listener(page) }
    }

    class ItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.menuItemTitle)
    }
}
