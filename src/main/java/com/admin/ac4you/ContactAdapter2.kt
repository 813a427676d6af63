/*
 * Binds a list of ContactValues to RecyclerView cards, each showing a contact's two totals, their
 * difference and the first as a percent of the second. From a card the user can search, open,
 * edit, dial or delete a contact. The adapter keeps two list references: allContacts holds the
 * full set and visibleContacts holds what is shown, and every position handled here indexes
 * visibleContacts. Taps open GG, long taps open the update dialog, and every delete path goes
 * through deleteContact, which confirms only when the row's balance is exactly zero.
 */
package com.admin.ac4you

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.util.Locale

/**
 * Both list fields start as the very list object passed in, so until a search runs they are one
 * list, not a copy.
 */
class ContactAdapter2(allContactList: MutableList<ContactValues>, context: Context):RecyclerView.Adapter<ContactAdapter2.Companion.Holder>(),Filterable{

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactAdapter2.Companion.Holder {
        // Each holder gets its own inflated row of R.layout.alraee, and rowView keeps only the
        // most recent one.
        rowView = LayoutInflater.from(parent!!.context).inflate(R.layout.alraee, parent, false)
        return  Holder(rowView)
    }

    override fun onBindViewHolder(holder: ContactAdapter2.Companion.Holder, position: Int) {

        // The row is read from visibleContacts, so after a search the position refers to the
        // filtered list.
        holder!!.nameView.setText(visibleContacts[position].contactName)
        holder.pageButton.text = visibleContacts[position].page

        val first = visibleContacts[position].total1
        // Totals print with US grouping and two decimals whatever the device locale, e.g. 1234.5
        // becomes 1,234.50.
        holder.firstValueView.setText(String.format(Locale.US , "%,.2f",first))
        val second = visibleContacts[position].total2
        holder.secondValueView.setText(String.format(Locale.US , "%,.2f",second))

        // Balance is the second total minus the first: with total1 250 and total2 1000 it shows
        // 750.00. The same value later decides whether this row may be deleted.
        var balance = second - first
        holder.balanceView.text = String.format(Locale.US , "%,.2f",balance)

        // share of the first total in the second one, in percent
        var  share = first / second * 100
        var shareText = String.format(Locale.US,"%,.2f",share)
        // When either total is zero the label falls back to (0.0), so the NaN or Infinity that
        // dividing by a zero second total gives is never shown. For 250 of 1000 the label reads "
        // % (25.00 ) ".
        var  shareLabel = " % " + (if (second != 0.0 && first != 0.0) "(" + shareText + " )" else "(0.0)") + " "

        holder.percentView.text =  shareLabel
        holder.firstValueView.isSelected = true
        holder.secondValueView.isSelected = true
        holder.balanceView.isSelected = true


        // The card and its inner layout both open GG, passing the bound contact under
        // AppConstants.contactKey.
        holder.cardView.setOnClickListener(){
            var intent = Intent(context,GG::class.java)
            intent.putExtra(AppConstants.contactKey,visibleContacts[position])
            context.startActivity(intent)
        }
        holder.layoutView.setOnClickListener(){
            var intent = Intent(context,GG::class.java)
            intent.putExtra(AppConstants.contactKey,visibleContacts[position])
            context.startActivity(intent)
        }
        // Returning true consumes the long press, so no ordinary click fires after it.
        holder.cardView.setOnLongClickListener(){
            showUpdateDialog(position, balance)
            true
        }
        holder.layoutView.setOnLongClickListener(){
            showUpdateDialog(position, balance)
            true
        }
        // deleteContact returns true in every case, and that value serves directly as the
        // long-click result.
        holder.pageButton.setOnLongClickListener(){
            deleteContact(position, balance)
        }
        holder.deleteImage.setOnLongClickListener() {
            deleteContact(position, balance)
        }
        // A plain tap on the delete image dials the contact's number. Only a long tap on it
        // deletes.
        holder.deleteImage.setOnClickListener(){
            val callIntent = Intent(Intent.ACTION_DIAL)
            callIntent.data = Uri.parse("tel:" + visibleContacts[position].contactNumber)
            context.startActivity(callIntent)
        }

    }

    override fun getItemCount(): Int {
       return visibleContacts.size
    }

    var allContacts : MutableList<ContactValues> = allContactList
    var visibleContacts : MutableList<ContactValues> = allContactList

    var context : Context = context
    var attachedContext : Context? = null

    companion object {
        var firstValue: Double = 0.0
        var secondValue: Double = 0.0

        /**
         * Each child view is looked up once when the holder is created, so binding does not repeat
         * findViewById.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            var nameView: TextView = view.findViewById(R.id.txtnm)
            var firstValueView: TextView = view.findViewById(R.id.txt1)
            var secondValueView: TextView = view.findViewById(R.id.txt2)
            var balanceView: TextView = view.findViewById(R.id.txt)
            var percentView: TextView = view.findViewById(R.id.tv1)

            var cardView: CardView = view.findViewById(R.id.crdAlraee)
            var layoutView: LinearLayout = view.findViewById(R.id.layAlraee)
            var deleteImage: ImageView = view.findViewById(R.id.imgDcll)
            var pageButton: Button = view.findViewById(R.id.a_pg)
        }
    }
    private lateinit var rowView: View

    /**
     * Offers update, cancel and delete for one row. Update opens D with updateLabel under
     * whatLabel and the contact under contactKey. Delete passes the balance on, so the
     * zero-balance rule still applies.
     */
    fun showUpdateDialog(position: Int, balance: Double): Boolean {
            var contactName = visibleContacts[position].contactName

            val mBuilder = AlertDialog.Builder(context)
            val mInflater = LayoutInflater.from(context)
            val mView = mInflater.inflate(R.layout.deleteupdate, null)

            val mUpdate = mView.findViewById<Button>(R.id.upd1)

            val mCancel = mView.findViewById<Button>(R.id.upd2)

            val mDelete = mView.findViewById<Button>(R.id.upd3)

            mBuilder.setTitle(contactName)
            mBuilder.setView(mView)
            val dialog = mBuilder.create()

            mDelete.setOnClickListener { view ->
                deleteContact(position, balance)
                dialog.cancel()
            }
            mCancel.setOnClickListener { view ->
                dialog.cancel()
            }
            mUpdate.setOnClickListener { view ->
                val intent = Intent(context, D::class.java)
                intent.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
                intent.putExtra(AppConstants.contactKey, visibleContacts[position])
                context.startActivity(intent)
                dialog.cancel()
            }
            dialog.show()
            return true
        }
        /**
         * Returns true in both branches so it can be used as a long-click result. A balance of
         * exactly 0.0 opens the confirmation dialog, and anything else opens the refusal dialog.
         */
        fun deleteContact(position: Int, balance: Double): Boolean {
            // a contact can only be removed once its balance is zero
            if (balance.equals(0.0)) {
                val contactName = visibleContacts[position].contactName
                val mBuilder = AlertDialog.Builder(context)
                val mInflater = LayoutInflater.from(context)
                val mView = mInflater.inflate(R.layout.todeletes, null)
                mBuilder.setView(mView)
                val dialog = mBuilder.create()
                val mYes = mView.findViewById<Button>(R.id.gedoo)
                val mNo = mView.findViewById<Button>(R.id.gedattoo)
                var layoutPromptView = mView.findViewById<TextView>(R.id.rqdee)
                // The layout's own prompt text is kept, and the contact name is appended after two
                // spaces.
                var prompt = layoutPromptView.text.toString() + "  " + contactName
                var promptView = mView.findViewById<TextView>(R.id.rqdee)
                promptView.text = prompt
                mYes.setOnClickListener { view ->
                    (DataBaseHelper1.getInstance(context)).deleteContactEntries(visibleContacts[position].contactId.toString())
                    DatabaseHelper.getInstance(context).deleteContact(visibleContacts[position].contactId)
                    // During a search the row also leaves allContacts, the full list a cleared
                    // search restores.
                    allContacts.remove(visibleContacts.removeAt(position))
                    // The list change is announced with a full refresh, so every row is rebound
                    // against the shortened list.
                    notifyDataSetChanged()
                    Toast.makeText(context, "successfully delete :)", Toast.LENGTH_LONG).show()
                    dialog.cancel()
                }
                mNo.setOnClickListener { view ->
                    dialog.cancel()
                }
                dialog.show()
            } else {
                // A non-zero balance such as 750.00 only shows an informational dialog with a
                // single dismiss button.
                showNoDeleteDialog(position)

            }
            return true
        }
        /**
         * Shows the contact's name as the title with one button that dismisses the dialog, and
         * returns true for use as a listener result.
         */
        fun showNoDeleteDialog(position: Int): Boolean {
            var contactName = visibleContacts[position].contactName
            val mBuilder = AlertDialog.Builder(context)
            val mInflater = LayoutInflater.from(context)
            val mView = mInflater.inflate(R.layout.nodelete, null)
            val mDone = mView.findViewById<Button>(R.id.nodelete)
            mBuilder.setTitle(contactName)
            mBuilder.setView(mView)
            val dialog = mBuilder.create()
            mDone.setOnClickListener { view ->
                dialog.dismiss()
            }
            dialog.show()
            return true
        }

        /**
         * Android's Filter runs performFiltering off the main thread and publishResults on it.
         * Matches are recomputed from allContacts each time, so a narrower search never depends on
         * the previous result.
         */
        override fun getFilter(): Filter {
            return object : Filter(){
                override fun performFiltering(charSeq: CharSequence?): FilterResults {
                    // A null constraint becomes the text "null" here and is searched as that text,
                    // not treated as empty.
                    val search = charSeq.toString()
                    // An empty search restores the full list object itself, not a copy. Built
                    // here, on the filter's worker thread; visibleContacts takes it in
                    // publishResults.
                    val found = if (search.isEmpty()){
                        allContacts
                    }else{
                        val matches = mutableListOf<ContactValues>()
                        for (row in allContacts){
                            // Only the name is matched case-insensitively. The other fields are
                            // matched as typed. Totals are matched on Double.toString, so 1500.0
                            // matches "1500.0" and "500" but not the displayed "1,500.00".
                            if (row.contactName.lowercase().contains(search.lowercase()) || row.telephone.contains(search)
                                || row.page.contains(search) || row.address.contains(search) || row.email.contains(search)
                                || row.total2.toString().contains(search) || row.total1.toString().contains(search))matches.add(row)
                        }
                        matches
                    }
                    val filterResults = FilterResults()
                    filterResults.values = found
                    return filterResults
                }

                override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                    // The cast relies on values being the list built in performFiltering, and the
                    // adapter then points straight at that list.
                    visibleContacts = results!!.values as MutableList<ContactValues>
                    notifyDataSetChanged()
                }
            }
        }
}
