/*
 * Shows contacts in a RecyclerView and filters them by a search string. The constructor keeps the
 * full set in listFiltered, while list holds the rows on screen and drives getItemCount and
 * onBindViewHolder. The filter scans listFiltered, and publishResults swaps its result into list.
 * The full set is therefore kept, and an empty query brings it back.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import java.util.ArrayList
import java.util.Locale

class ContactReportAdapter(
    var list: MutableList<ContactValues>,
    context: Context,
    yemn: Int
) :
    RecyclerView.Adapter<ContactReportAdapter.Companion.ReportViewHolder>(), Filterable {
    var listFiltered: MutableList<ContactValues>
    private lateinit var rowView: View
    var context: Context? = null
    var con: Context
    var yemn: Int?
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * attachToRoot is false because RecyclerView attaches each row to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReportViewHolder {
        rowView = LayoutInflater.from(parent.context)
            .inflate(R.layout.eereportadapter, parent, false)
        return ReportViewHolder(rowView)
    }

    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ReportViewHolder, position: Int) {
        holder.nameView.text = list[position].contactName
        // Totals use grouping and two decimals in US style whatever the device locale, so 1234.5
        // shows as "1,234.50".
        holder.firstValueView.text = String.format(Locale.US, "%,.2f", list[position].total1)
        holder.secondValueView.text = String.format(Locale.US, "%,.2f", list[position].total2)
        holder.addressView.setText(list[position].address)
        holder.numberView.setText("${list[position].contactNumber}")
        // A TextView marquee only scrolls while selected or focused, so selecting these views lets
        // any marquee set in the row layout run.
        holder.addressView.setSelected(true)
        holder.firstValueView.setSelected(true)
        holder.secondValueView.setSelected(true)
    }

    companion object {
        class ReportViewHolder(v: View) : RecyclerView.ViewHolder(v) {
            var nameView: TextView
            var firstValueView: TextView
            var secondValueView: TextView
            var addressView: TextView
            var numberView: TextView

            init {
                nameView = v.findViewById(R.id.txtnm)
                firstValueView = v.findViewById(R.id.txt1)
                secondValueView = v.findViewById(R.id.txt2)
                addressView = v.findViewById(R.id.txt)
                numberView = v.findViewById(R.id.tv1)
            }
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                // Built here on the worker thread; only publishResults, on the UI thread, sets list.
                val result: MutableList<ContactValues>
                // An empty query returns the full list itself, not a copy, so list and
                // listFiltered then refer to the same object.
                if (charString.isEmpty()) {
                    result = listFiltered
                } else {
                    val filteredList: MutableList<ContactValues> = ArrayList()
                    // Only the name is matched without regard to case; the other fields use plain
                    // substring tests. The else-if chain adds each contact at most once, even when
                    // several fields match.
                    for (model in listFiltered) {
                        if (model.contactName.lowercase(Locale.getDefault())
                                .contains(charString.lowercase(Locale.getDefault()))
                        ) {
                            filteredList.add(model)
                        } else if (model.telephone.contains(charString)) {
                            filteredList.add(model)
                        } else if (model.page.contains(charString)) {
                            filteredList.add(model)
                        } else if (model.address.contains(charString)) {
                            filteredList.add(model)
                        } else if (model.email.contains(charString)) {
                            filteredList.add(model)
                        } else if (model.total2.toString().contains(charString)) {
                            filteredList.add(model)
                        } else if (model.total1.toString().contains(charString)) {
                            filteredList.add(model)
                        }
                    }
                    result = filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Only list is replaced, so the full set stays in listFiltered for the next query.
                // A full refresh follows because rows can appear or vanish.
                list = results!!.values as MutableList<ContactValues>
                notifyDataSetChanged()
            }
        }
    }

    init {
        // listFiltered shares the caller's list object, so changes to it show in both until a
        // filter result replaces list.
        listFiltered = list
        con = context
        this.yemn = yemn
    }
}
