/*
 * Shows contact rows in a RecyclerView by inflating one layout per row and filling its text views
 * from the current list. The two totals are formatted to two decimals with US grouping. Searching
 * runs through the Filter from getFilter, which matches rows of listFiltered (the list given at
 * construction). publishResults then replaces list with the matches and redraws. Because list
 * drives both the item count and binding, every visible change goes through that replacement.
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
import java.util.Locale

class ContactAdapter4(var list: MutableList<ContactValues>, var context: Context, yemn: Int): RecyclerView.Adapter<ContactAdapter4.AdapterCompanion.ContactViewHolder>(), Filterable {
    private lateinit var rowView: View
    /**
     * Holds the full set of rows from construction; filtering always searches this, so a narrower
     * query still sees every contact.
     */
    var listFiltered: MutableList<ContactValues>
    var con: Context? = null
    var yemn: Int? = yemn

    override fun getItemCount(): Int {
        return list.size
    }

    companion object AdapterCompanion {
        class ContactViewHolder(rowView: View) : RecyclerView.ViewHolder(rowView) {
            var nameView: TextView = rowView.findViewById(R.id.txtnm)
            var firstValueView: TextView = rowView.findViewById(R.id.txt1)
            var secondValueView: TextView = rowView.findViewById(R.id.txt2)
            var addressView: TextView = rowView.findViewById(R.id.txt)
            var numberView: TextView = rowView.findViewById(R.id.tv1)

        }
    }
    init {
        // Both names now refer to the same list object, so before any filter they hold the same
        // rows.
        listFiltered=list
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself; the field is
        // overwritten on each call.
        rowView= LayoutInflater.from(parent!!.context).inflate(R.layout.wood,parent,false)
        return ContactViewHolder(rowView)
    }

    // binds the data with the view
    @SuppressLint("ResourceAsColor")
    override fun onBindViewHolder(holder: ContactViewHolder, position: Int) {
        holder!!.nameView.text = list.get(position).contactName
        var total1: Double = list.get(position).total1
        // Locale.US gives comma grouping and a dot decimal, so 1234.5 shows as "1,234.50".
        holder.firstValueView.text = String.format(Locale.US, "%,.2f", total1)
        var total2: Double = list.get(position).total2
        holder.secondValueView.text = String.format(Locale.US, "%,.2f", total2)
        holder.addressView.text = list.get(position).address
        val contactNumber = list.get(position).contactNumber
        holder.numberView.text = contactNumber

        // A TextView with marquee ellipsizing only scrolls its text while selected.
        holder.addressView.isSelected=true
        holder.firstValueView.isSelected=true
        holder.secondValueView.isSelected=true

    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" here, not an empty query.
                val query = constraint.toString()
                val result: MutableList<ContactValues>
                // An empty query hands back the whole unfiltered list.
                if (query.isEmpty()) {

                    result = listFiltered

                } else {
                    val filteredList = mutableListOf<ContactValues>()

                    for (row in listFiltered) {
                        // Only the name test ignores case; the other fields compare
                        // case-sensitively. The else-if chain adds a row at most once.
                        if (row.contactName.lowercase().contains(query.lowercase())) {
                            filteredList.add(row)
                        } else if (row.telephone.contains(query)) {
                            filteredList.add(row)
                        } else if (row.page.contains(query)) {
                            filteredList.add(row)
                        } else if (row.address.contains(query)) {
                            filteredList.add(row)
                        } else if (row.email.contains(query)) {
                            filteredList.add(row)
                        } else if (row.total2.toString().contains(query)) {
                            filteredList.add(row)
                        } else if (row.total1.toString().contains(query)) {
                            filteredList.add(row)
                        }
                    }

                    result = filteredList
                }

                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults

            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Assigns list on the UI thread, from the result performFiltering built.
                list = results!!.values as MutableList<ContactValues>
                // Redraws every row, since the new list can differ in size and order.
                notifyDataSetChanged()
            }

        }
    }

}
