/*
 * Backs a RecyclerView of contact rows loaded from DatabaseHelper. refresh reads every row,
 * fillTotals sums each contact's records into total1 and total2, revenues is recomputed from the
 * page "0" rows, and onBindViewHolder formats the totals, their difference and the share. Two
 * lists are kept: list is what is shown and listFiltered is the full set. They are the same object
 * until a search assigns a filtered copy to list. Tapping a row that is not page "0" opens M_E, a
 * long press opens update and delete choices, and a long press on a page "0" row opens a dialog
 * that inserts a dated amount and then calls refresh.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.util.Calendar
import java.util.Locale

/**
 * Adapter over contact rows that shows two summed totals per row, their difference and total1 as a
 * percentage of revenues, and supports add, update, delete and search.
 */
class ContactAdapter3(list: MutableList<ContactValues>, context: Context, revenues: Double) : RecyclerView.Adapter<ContactAdapter3.Companion.Holders>(), Filterable {

    /**
     * Rows currently displayed, indexed by adapter position; the filter's publishResults replaces
     * it with the search result.
     */
    var list: MutableList<ContactValues>
    /**
     * Full set that the filter searches and that an empty query restores; it starts as the same
     * instance as list, so clearing one clears the other until a search separates them.
     */
    var listFiltered: MutableList<ContactValues>
    /**
     * Context used for every database lookup, inflation, dialog and activity start in this
     * adapter.
     */
    var con: Context
    /**
     * Holds the most recently inflated row; each onCreateViewHolder overwrites it before wrapping
     * it in a new Holders.
     */
    private lateinit var rowView: View
    /**
     * Divisor for each row's share; taken from the constructor and overwritten by every refresh.
     */
    var revenues: Double = revenues
    var context: Context? = null
    var openingAmount: Double = 0.0

    init {
        // Both fields reference the caller's list rather than copies, so refresh and deletions
        // also change the caller's list.
        this.list = list
        this.listFiltered = list
        this.con = context
    }

    /**
     * Mutates each element in place and returns the same list instance. For every contact it
     * queries its records by id, adding column 2 into total1 and column 3 into total2. A contact
     * with no records gets 0.0 for both. For example, records with (100, 40) and (50, 10) in those
     * columns give total1 150 and total2 50.
     */
    private fun fillTotals(list: ArrayList<ContactValues>): ArrayList<ContactValues> {
        for (i in list.indices) {
            val contactId = list[i].contactId
            val contactDatabase = DatabaseHelper.getInstance(con)
            val cursor: Cursor = contactDatabase.getRecordsById(contactId) //get records for a contact
            var total1Sum:Double = 0.0
            var total2Sum:Double = 0.0
            try {
                // The count check skips the loop for an empty result; moveToNext would also return
                // false on an empty cursor.
                if (cursor.count > 0) {
                    while (cursor.moveToNext()){
                        total1Sum += cursor.getDouble(2)
                        total2Sum += cursor.getDouble(3)
                    }
                }
            } finally {
                // The finally closes the cursor even when a getDouble call throws, in which case
                // no totals are written back for that contact.
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
            // for each item in the recycler view
            list[i].total1 = total1Sum
            list[i].total2 = total2Sum
        }
        // returning the list with the totals filled in
        return list
    }

    /**
     * Holders is nested in this companion, which is why the adapter's type parameter is
     * ContactAdapter3.Companion.Holders.
     */
    companion object Companion {
        public var credit: Double = 0.0
        public var debit: Double = 0.0

        /**
         * Looks up every row view once when the holder is created, so binding only sets text and
         * listeners.
         */
        class Holders(rowView: View) : RecyclerView.ViewHolder(rowView) {
            var tvname: TextView = rowView.findViewById(R.id.txtnm)
            var txt1: TextView = rowView.findViewById(R.id.txt1)
            var txt2: TextView = rowView.findViewById(R.id.txt2)
            var txt: TextView = rowView.findViewById(R.id.txt)
            var tv1:TextView = rowView.findViewById(R.id.tv1)
            var cardView:CardView = rowView.findViewById(R.id.ear44)
            var maqtab:LinearLayout = rowView.findViewById(R.id.maqtab)
            var imgDlt:TextView = rowView.findViewById(R.id.imgDcll)
            var pg:Button = rowView.findViewById(R.id.a_pg)
        }
    }

    /**
     * Builds a non-cancellable entry dialog prefilled with today's date as day-month-year. It lets
     * the user pick another date, validates the amount, inserts it through insertEntry and then
     * refreshes the list. It is reached only from a long press on a page "0" row.
     */
    private fun showAddDialog() {
         val calendar = Calendar.getInstance()
        val nowYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, hence the +1 so January shows as 01.
        val nowMonth = calendar.get(Calendar.MONTH) + 1
        val nowDay = calendar.get(Calendar.DAY_OF_MONTH)
        val mDialogBuilder = android.support.v7.app.AlertDialog.Builder(con) // Dialog Box for filling data about contacts
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.erarr, null)
        mDialogBuilder.setView(dialogView)
        mDialogBuilder.setCancelable(false)
        //set today's date
        var dayText: String
        var monthText: String
        dayText = nowDay.toString()
        monthText = nowMonth.toString()
        // Single-digit values are zero-padded, so day 5 and month 3 become "05" and "03", giving
        // text like 05-03-YYYY.
        if(nowDay in 1..9) dayText = "0${nowDay}"
        if(nowMonth in 1..9) monthText = "0${nowMonth}"
        if(nowMonth == 10) monthText = nowMonth.toString()

        val dateField: TextView = dialogView.findViewById(R.id.nd21)
        dateField.text = "$dayText-$monthText-$nowYear"

        // walk through the stored records
        val periodsCursor = DataBaseHelper1.getInstance(con).getPeriods("")
        if (periodsCursor.count != 0) {
            while (periodsCursor.moveToNext()) {
                periodsCursor.getString(1).toString()
            }
            periodsCursor.close()
        }
        periodsCursor.close()

//// BUTTON DATE to be filled with date of trans.
        val dateButton: TextView = dialogView.findViewById(R.id.nd21)
        // The picker starts from calendar. Because the listener writes the chosen date back into calendar,
        // reopening the picker shows the last picked date.
        dateButton.setOnClickListener {
            // calender date
            val dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
                calendar.set(Calendar.YEAR, year)
                calendar.set(Calendar.MONTH, month)
                calendar.set(Calendar.DAY_OF_MONTH, day)
                val pickedYear = calendar.get(Calendar.YEAR)
                val pickedMonth = calendar.get(Calendar.MONTH)
                val pickedDay = calendar.get(Calendar.DAY_OF_MONTH)
                var pickedDayText: String
                var pickedMonthText: String
                pickedDayText = pickedDay.toString()
                // The picker also reports a zero-based month, so 1 is added before padding.
                pickedMonthText = (pickedMonth + 1).toString()
                if (pickedDay in 1..9) pickedDayText = "0${pickedDay}"
                // Pads the already-computed pickedMonthText string, so month index 2 becomes "03".
                if (pickedMonth + 1 in 1..9) pickedMonthText = "0${pickedMonthText}"
                if (pickedMonth + 1 == 10) pickedMonthText = (pickedMonth + 1).toString()
                val pickedDateField: TextView = dialogView.findViewById(R.id.nd21)
                pickedDateField.text = "$pickedDayText-$pickedMonthText-$pickedYear"
            }
            // show the date picker dialog
            val dialog = DatePickerDialog(con, dateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
            dialog.show()
        }

        // clear error when editing entry inputs to allow the user to proceed
        val amountInput  = dialogView.findViewById<EditText>(R.id.nd11)
        amountInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                dialogView.findViewById<EditText>(R.id.nd11).error = null
            }
        })

        // Created before the save listener is attached, so that listener can cancel this dialog
        // after a successful insert.
        val alertDialog = mDialogBuilder.create()

        // store the entered amount and date in the database
        val saveButton:Button = dialogView.findViewById(R.id.save1)

        saveButton.setOnClickListener {
            val input = dialogView.findViewById<EditText>(R.id.nd11)
            // Empty, whitespace-only or unparsable input (a lone ".") is rejected and nothing is
            // written.
            if (input.text.toString().trim().isEmpty() || input.text.toString().trim().isBlank()
                || input.text.toString().replace(",", "").toDoubleOrNull() == null) {
                val input = dialogView.findViewById<EditText>(R.id.nd11)
                input?.error = "Required"
            }else {
                val db = DatabaseHelper.getInstance(con)
                val amountText  = dialogView.findViewById<EditText>(R.id.nd11)?.text
                val dateView = dialogView.findViewById<TextView>(R.id.nd21)
                val date = dateView.text

                // Commas are stripped before parsing, so "1,250.50" is stored as 1250.5. The date
                // is the date field's trimmed text, either today's or the picked one.
                db.insertEntry(amountText.toString().replace(","  , "").toDouble(), date.toString().trim())
                alertDialog.cancel()
                // Reloads rows and totals so the new entry shows up in every row's totals and in
                // revenues.
                refresh()
            }
        }

        val btnCancel: Button = dialogView.findViewById(R.id.cancel)
        btnCancel.setOnClickListener { alertDialog.dismiss() }
        // Showing is posted to the main looper with a 100 ms delay, so it runs after the current
        // long-press callback has returned.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ alertDialog.show() }, 100)
    }

    //  fill the recycler view with updated list of categories
    fun refresh() {
        val db = DatabaseHelper.getInstance(con)
        val allRows = db.getAllTableG()
        // fillTotals takes an ArrayList, so getAllTableG's result is passed straight in and filled
        // in place.
        val filled = (fillTotals(allRows))
        // The revenues, the total of the page "0" rows, that each row's share is of
        revenues = filled.filter { it.page == "0" }.sumOf { it.total1 }
        // During a search list is a filtered copy, so listFiltered, which a cleared search
        // restores, is refilled too.
        if (list !== listFiltered) { listFiltered.clear(); listFiltered.addAll(filled) }
        // list is cleared and refilled rather than replaced, so when list and listFiltered are the
        // same instance, with no search active, this single pass updates both.
        list.clear()
        for (i in filled) {  list.add(i) }
        notifyDataSetChanged()
    }
    override fun getItemCount(): Int { return list.size }

    override fun onCreateViewHolder(parent:ViewGroup, viewType: Int):Holders  {
        // Each call inflates era4 without attaching it to parent, because RecyclerView attaches
        // the returned view itself.
        rowView = LayoutInflater.from(parent!!.context).inflate(R.layout.era4, parent, false) // deliver rowView to the adapter
        return Holders(rowView)
    }

    override fun onBindViewHolder(holder: Holders, position: Int) {
        holder.tvname.text = list[position].contactName
        holder.pg.text = list[position].page

        val total1 = list[position].total1
        // Locale.US fixes the grouping and decimal separators, so 1234.5 shows as 1,234.50
        // whatever the device locale.
        val total1Text = "%,.2f".format(Locale.US,total1)
        holder.txt1.text = total1Text
        val total2= list[position].total2
        val total2Text = "%,.2f".format(Locale.US,total2)
        holder.txt2.text = total2Text
        // Balance is total1 minus total2. For 150 and 50 it shows 50.00, and it goes negative when
        // total2 exceeds total1.
        val balance = total1 - total2
        val balanceText = "%,.2f".format(Locale.US,balance)
        holder.txt.text = balanceText

        // Percentage of total1 against revenues; for example, 250 / 1000 * 100 = 25.00. This is
        // Double division, so revenues of 0.0 yield Infinity or NaN instead of throwing.
        val share = (total1 / revenues)*100
        var shareText = "0"
        // Page "0" rows show "0%" because their total1 values are what revenues is summed from.
        if (list[position].page != "0") shareText = "%,.2f".format(Locale.US,share)
        holder.imgDlt.text = "$shareText%"

        val formattedShare = "%,.2f".format(Locale.US,share)
        // Shows (0.0) when either total is zero; otherwise it shows the same share in parentheses,
        // for example "( 25.00 )".
        val shareLabel = "       % " + (if (total2 == 0.0 || total1 == 0.0) "(0.0)" else "( $formattedShare )") + " "
        holder.tv1.text = shareLabel

        holder.txt.isSelected = true
        holder.txt1.isSelected = true
        holder.txt2.isSelected = true

        // The listeners capture the position from bind time; a tap on a page "0" row does nothing.
        holder.maqtab.setOnClickListener {
            if (list[position].page != "0") {
                val intent = Intent(con, M_E::class.java)
                // The whole row object is put as an extra, which the Intent API allows only for
                // Serializable or Parcelable values.
                intent.putExtra(AppConstants.contactKey, list[position])
                con.startActivity(intent)
            }
        }
        // Always consumes the long press: other rows get the update and delete dialog, and page
        // "0" rows get the new-entry dialog.
        holder.maqtab.setOnLongClickListener {
            if (list[position].page != "0") {  showDeleteDialog(position);return@setOnLongClickListener true }
            showAddDialog()
            return@setOnLongClickListener true
        }
    }

    /**
     * Offers update and delete for the row at position. dialog is lateinit because the button
     * listeners refer to it before create runs; they can only fire after show, by which point it
     * has been assigned.
     */
    fun showDeleteDialog(position: Int): Boolean {
        lateinit var dialog : AlertDialog
        val contactName = list[position].contactName
        val builder = AlertDialog.Builder(con)
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.deleteupdate,null)
        builder.setTitle(contactName)
        builder.setView(dialogView)

        val dialogCancelButton: Button = dialogView.findViewById(R.id.upd2)
        dialogCancelButton.setOnClickListener { dialog.dismiss() }

        val btnUpdate : Button = dialogView.findViewById(R.id.upd1)
        btnUpdate.setOnClickListener {

            // update
            val intent= Intent(con, Era3::class.java)
            // Era3 is started with updateLabel under whatLabel and the row under contactKey.
            intent.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
            intent.putExtra(AppConstants.contactKey, list[position])
            con.startActivity(intent)
            dialog.cancel()
        }
        val btnDel : Button = dialogView.findViewById(R.id.upd3)
        btnDel.setOnClickListener {
            // delete record
            deleteItem(position)
            dialog.cancel()
        }
        dialog = builder.create()
        dialog.show()
        return true
    }

    @SuppressLint("InflateParams")
    fun deleteItem(position: Int): Boolean {
        // delete record
        val contactId = list[position].contactId
        val contactDb = DatabaseHelper.getInstance(con)
        val amount = contactDb.getAmountById(contactId)
        if (amount.equals(0.0)){
            lateinit var alertDialog: AlertDialog
            val contactName = list[position].contactName
            val builder = AlertDialog.Builder(con)
            val inflater = LayoutInflater.from(con)
            val dialogView = inflater.inflate(R.layout.todeletes, null)
            builder.setView(dialogView)
            alertDialog = builder.create()

            val promptView: TextView = dialogView.findViewById(R.id.rqdee)
            // Appends the contact name to the prompt text that comes from the layout.
            val prompt = promptView.text.toString() + "  $contactName"
            promptView.text = prompt
            val btnDel: Button = dialogView.findViewById(R.id.gedoo)
            btnDel.setOnClickListener {

                // Rows keyed by the same contactId are removed from TableH2 first and then from
                // TableG.
                DatabaseHelper.getInstance(con).deleteFromTableH2(list[position].contactId)

                val db = DatabaseHelper.getInstance(con) // delete
                db.deleteFromTableG(list[position].contactId)

                // Removes the item at the position captured when the dialog was built, and during a
                // search from listFiltered too, the full list a cleared search restores.
                listFiltered.remove(list.removeAt(position))
                notifyDataSetChanged()
                Toast.makeText(con, "successfully delete :)", Toast.LENGTH_LONG).show()
                alertDialog.cancel()
            }
            val btnCancel: Button = dialogView.findViewById(R.id.gedattoo)
            btnCancel.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()
        } else { showNoDeleteDialog(position) }


        return true
    }

    // retreiving searched data
    override fun getFilter(): Filter {
        // Following Filter's contract, performFiltering runs on a worker thread and publishResults
        // runs on the UI thread.
        return object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val charString = constraint.toString()
                // An empty query returns listFiltered itself, so publishing it makes list and
                // listFiltered the same instance again.
                val filtered = if (charString.isEmpty()) {
                    listFiltered
                } else {
                    val filteredList = ArrayList<ContactValues>()
                    for (row in listFiltered) {
                        // Only the name is compared without regard to case. Telephone, page,
                        // address, email and the totals' toString forms are matched
                        // case-sensitively as substrings, so "150" matches a total1 of 150.0.
                        if (
                            row.contactName.lowercase().contains(charString.lowercase())
                            || row.telephone.contains(charString) || row.page.contains(charString)
                            || row.address.contains(charString) || row.email.contains(charString)
                            || row.total2.toString().contains(charString) || row.total1.toString().contains(charString)
                        ) {
                            filteredList.add(row)
                        }
                    }
                    filteredList
                }
                val filterResults = FilterResults()
                filterResults.values = filtered
                return filterResults
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                // Assigns the result to list, which getItemCount and onBindViewHolder then read.
                list= results!!.values as MutableList<ContactValues>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Shown by deleteItem when the contact's amount is not 0.0. The dialog, titled with the
     * contact name, has a single button that dismisses it, and the method returns true.
     */
    fun showNoDeleteDialog(position: Int): Boolean {
        lateinit var alertDialog: AlertDialog
        val contactName = list[position].contactName
        val builder = AlertDialog.Builder(con)
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.nodelete, null)
        builder.setTitle(contactName)
        builder.setView(dialogView)
        alertDialog = builder.create()
        val btnDone: Button = dialogView.findViewById(R.id.nodelete)
        btnDone.setOnClickListener { alertDialog.dismiss() }
        alertDialog.show()

        return true
    }

}
