/*
 * Binds contact rows into a RecyclerView, formats each contact's two totals, their difference and
 * its share of a grand total, and routes taps to other screens. Two list references are kept. list
 * holds the rows shown now and drives getItemCount and binding. listFiltered starts as the same
 * list and is what every search scans, so a cleared search brings back all rows. Long presses lead
 * to showDeleteDialog, whose delete button calls deleteContact, which checks the database balance
 * and then either asks for confirmation or falls through to showNoDeleteDialog. All dialogs and
 * activity starts use con.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import java.util.Locale

/**
 * Shows one card per contact with two totals, their difference and total1 as a percentage of total1Sum.
 * getFilter narrows the shown rows; a long press offers edit or delete.
 */
class ContactAdapter(var list: MutableList<ContactValues>,
                     var con: Context,
                     var total1Sum: Double ) :
    RecyclerView.Adapter<ContactAdapter.Companion.Holders>(), Filterable {
     private lateinit var rowView: View

    /**
     * Starts as the very same list object as list; publishResults later points list at a new
     * result list, leaving this one as the unfiltered source.
     */
    var listFiltered: MutableList<ContactValues> = list
    /**
     * Overwritten on every bind, so it holds the id of whichever row was bound last, not a
     * selected one.
     */
    var boundContactId = 0
    var context: Context? = null
    var stp = true
    override fun getItemCount() = list.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holders {
        // attachToRoot is false because RecyclerView attaches the row itself; rowView keeps only
        // the most recently inflated row.
        rowView = LayoutInflater.from(parent!!.context).inflate(R.layout.erms, parent, false)
        return Holders(rowView)
    }
    override fun onBindViewHolder(holder: Holders, @SuppressLint("RecyclerView") position: Int) {
        holder!!.nameView.text = list[position].contactName
        boundContactId = list[position].contactId
        holder.pageButton.text = list[position].page
        val total1 = list[position].total1
        // Locale.US with "%,.2f" gives comma grouping and a dot decimal whatever the device
        // locale, e.g. 1234567.891 becomes "1,234,567.89".
        val total1Text = String.format(Locale.US, "%,.2f", total1)
        holder.firstValueView.text = total1Text
        val total2 = list[position].total2
        val total2Text = String.format(Locale.US, "%,.2f", total2)
        holder.secondValueView.text = total2Text
        // The difference is shown as balance, e.g. total1 1500.0 and total2 400.0 give "1,100.00";
        // it goes negative when total2 is larger.
        val balance = total1 - total2
        val balanceText = String.format(Locale.US, "%,.2f", balance)
        holder.balanceView.text = balanceText
        // Share of total1 in total1Sum, e.g. 250.0 of 1000.0 gives 25.00. A total1Sum of zero makes this
        // Infinity or NaN, not an exception.
        val percent = (total1 / total1Sum) * 100
        val percentText = String.format(Locale.US, "%,.2f", percent)
        holder.shareView.text = "$percentText%"

        // The bracketed form repeats the share only when both totals are nonzero, e.g. "( 25.00
        // )"; if either is 0.0 it shows the fixed text "(0.0)".
        val bracketedPercent = if (total2 != 0.0 && total1 != 0.0) {
               val formattedPercent = String.format(Locale.US, "%,.2f", percent)
              "( $formattedPercent )"
        }else{"(0.0)"}
        holder.percentView.text =  "       % $bracketedPercent "

        // Setting the selected state lets a TextView run marquee scrolling when its layout asks
        // for it, so long numbers can scroll instead of staying cut off.
        holder.balanceView.isSelected = true
        holder.firstValueView.isSelected = true
        holder.secondValueView.isSelected = true

        // The listener captures this bind's position and reads list[position] only when tapped, so
        // it sees whatever list holds at that moment.
        holder.layoutView.setOnClickListener{
        val intent = Intent(con, M::class.java)
        intent.putExtra(AppConstants.contactKey, list[position])
        con.startActivity(intent)
        }
        holder.layoutView.setOnLongClickListener {
            showDeleteDialog(position)
        }
        holder.cardView.setOnLongClickListener {
            showDeleteDialog(position)
            true
        }
        // This replaces the listener set on layoutView a few lines above, so only this one takes
        // effect.
        holder.layoutView.setOnLongClickListener {
            showDeleteDialog(position)
            true
        }
        // The popup's only handled item opens D in update mode with this contact, the same screen
        // the edit button in showDeleteDialog opens; the listener returns true for every item.
        holder.pageButton.setOnClickListener {
          val popupMenu = PopupMenu(con,holder.cardView)
              popupMenu.menuInflater.inflate(R.menu.menu_pop,popupMenu.menu)
              popupMenu.setOnMenuItemClickListener {
              when (it.itemId) {
                   R.id.frm_cam -> {
                 val intent = Intent(con, D::class.java)
                 intent.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
                intent.putExtra(AppConstants.contactKey, list[position])
                 con.startActivity(intent)
               }
              }
                      true
           }
            popupMenu.show()
        }
        holder.pageButton.setOnLongClickListener {
            showDeleteDialog(position)
            true
        }
        // showDeleteDialog always returns true, so this long press is reported as consumed.
        holder.shareView.setOnLongClickListener {
            showDeleteDialog(position)
        }
    }
    companion object {
         var debit = 0.0
         var credit = 0.0

         /**
          * Looks up every child view once per inflated row, so binding does no further searches;
          * property initializers and the init block run in declaration order, all against the same
          * itemView.
          */
         class Holders(rowView : View): RecyclerView.ViewHolder(rowView) {
             var nameView       : TextView        = itemView.findViewById(R.id.txtnm)
             var firstValueView         : TextView        = itemView.findViewById(R.id.txt1)
             var secondValueView         : TextView        = itemView.findViewById(R.id.txt2)
             var balanceView          : TextView        = itemView.findViewById(R.id.txt)
             var percentView          : TextView        = itemView.findViewById(R.id.tv1)
             var cardView        : CardView        = itemView.findViewById(R.id.crdmaqtab)
             lateinit var layoutView : LinearLayout
             init {
                 layoutView = itemView.findViewById(R.id.maqtab)
             }
             var shareView       : TextView        = itemView.findViewById(R.id.imgDcll)
             var pageButton           : Button          = itemView.findViewById(R.id.a_pg)
         }
    }
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the main thread; it only reads listFiltered and builds a new list, leaving
             * list untouched until publishResults.
             */
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val charSearch = charSequence.toString()
                // Built here, on the filter's worker thread; list takes it in publishResults.
                val found = if (charSearch.isEmpty()) {
                    // An empty query hands back the full source list itself, which restores every
                    // row.
                    listFiltered
                } else {
                    val resultList = ArrayList<ContactValues>()
                    for (row in listFiltered) {

                        // each matching row is added once, even if several fields match
                        if (row.contactName.lowercase()
                                .contains(charSearch.lowercase())){
                            resultList.add(row)
                        }
                        else if (row.telephone
                                .contains(charSearch)){
                            resultList.add(row)
                        }
                        else if (row.page
                                .contains(charSearch)){
                            resultList.add(row)
                        }
                        else if (row.address
                                .contains(charSearch)){
                            resultList.add(row)
                        }
                        else if (row.email
                                .contains(charSearch)){
                            resultList.add(row)
                        }
                        else if (row.total2.toString()
                                .contains(charSearch)){
                            resultList.add(row)
                        }
                        else if (row.total1.toString()
                                .contains(charSearch)){
                            resultList.add(row)
                        }
                    }

                    resultList
                }
                val filterResults = FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults?) {
                // Swaps which list the adapter shows, then redraws every row, since positions may
                // all have shifted.
                list = filterResults!!.values as MutableList<ContactValues>
                notifyDataSetChanged()
            }
        }

    }
    /**
     * Returns true so long-click listeners can return its result as their consumed flag. The edit
     * button opens D in update mode with the row's contact; the delete button hands off to
     * deleteContact before closing.
     */
    fun showDeleteDialog(position: Int): Boolean {
        val contactName = list[position].contactName
        val builder = AlertDialog.Builder(con)
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.deleteupdate,null)
        builder.setTitle(contactName)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialogView.findViewById<Button>(R.id.upd2).setOnClickListener {
            dialog.dismiss()
        }
        dialogView.findViewById<Button>(R.id.upd1).setOnClickListener {
            val intent = Intent(con, D::class.java)
            intent.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
            intent.putExtra(AppConstants.contactKey, list[position])
            con.startActivity(intent)
            dialog.cancel()
        }
        dialogView.findViewById<Button>(R.id.upd3).setOnClickListener {
            deleteContact(position)
            dialog.cancel()
        }
        dialog.show()
        return true
    }
    fun deleteContact(position: Int): Boolean {
        val contactId = list[position].contactId
        // a contact can only be deleted while its balance is zero
        when {
            // Only a balance equal to 0.0 leads to the confirmation dialog; any other balance
            // shows showNoDeleteDialog instead.
            DatabaseHelper.getInstance(con).getBalance(contactId)
                .equals(0.0) -> {
                val contactName = list[position].contactName
                val builder = AlertDialog.Builder(con)
                val inflater = LayoutInflater.from(con)
                val dialogView = inflater.inflate(R.layout.todeletes, null)
                builder.setView(dialogView)
                val dialog = builder.create()
                // Appends the contact's name, two spaces apart, to the text the layout already
                // puts in that view.
                val prompt = dialogView.findViewById<TextView>(R.id.rqdee).text.toString() + "  " + contactName
                dialogView.findViewById<TextView>(R.id.rqdee).text =prompt
                dialogView.findViewById<Button>(R.id.gedoo).setOnClickListener {
                    // The contact's entries are removed from the database before the contact
                    // itself. Both calls read list[position] before removeAt below, since after
                    // removal that index would point at a different row.
                    DatabaseHelper.getInstance(con).deleteContactEntries(list[position].contactId)
                    notifyDataSetChanged()
                    DatabaseHelper.getInstance(con).deleteContact(list[position].contactId)
                    // During a search the row also leaves listFiltered, the full list a cleared
                    // search restores.
                    listFiltered.remove(list.removeAt(position))
                    notifyDataSetChanged()
                    Toast.makeText(con,"successfully delete :)",Toast.LENGTH_LONG).show()
                    dialog.cancel()
                }
                dialogView.findViewById<Button>(R.id.gedattoo).setOnClickListener {
                    dialog.cancel()
                }
                dialog.show()
            }
            else -> {
                showNoDeleteDialog(position)
            }
        }
        return true
    }

    /**
     * Shown instead of the confirmation when the balance is nonzero; its one button just closes
     * it, and it returns true like showDeleteDialog.
     */
    fun showNoDeleteDialog(position: Int): Boolean {
        val contactName = list[position].contactName
        val builder = AlertDialog.Builder(con)
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.nodelete, null)
        builder.setTitle(contactName)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialogView.findViewById<Button>(R.id.nodelete).setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
        return true
    }

}
