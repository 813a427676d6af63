/*
 * Backs a RecyclerView list of ContactValuesAmeel rows: each row shows amounts, dates, notes and a
 * countdown serial number, and a long press opens an edit dialog. From the edit dialog the user
 * can save a new entry through DatabaseHelper or open a delete confirmation. Each save or delete
 * broadcasts an "M_E" intent through LocalBroadcastManager. A Filter narrows the shown rows by
 * substring match against the full list. Some scalar fields are written to and read from a Parcel,
 * but the lists and the context are not.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.LinearLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@SuppressLint("ParcelCreator")
class RecordAdapter() : RecyclerView.Adapter<RecordAdapter.Companion.RecordViewHolder>(), Parcelable, Filterable {

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two methods must change
     * together. The !! on record and employee throws if the parcel holds null for them, and
     * filteredList, fullList and context stay uninitialized here.
     */
    constructor(parcel: Parcel) : this() {
        totalCount = parcel.readInt()
        record = parcel.readParcelable(ContactValuesAmeel::class.java.classLoader)!!
        employee = parcel.readParcelable(ContactValuesAmeel::class.java.classLoader)!!
        idValue = parcel.readValue(Int::class.java.classLoader) as? Int
        enabled = parcel.readByte() != 0.toByte()
        editedKey = parcel.readString()
    }

    /**
     * filteredList and fullList start as the same list instance. Until a filter publishes a new
     * list, a removeAt on filteredList also removes the row from fullList.
     */
    constructor(list: MutableList<ContactValuesAmeel>, context: Context, categoryId: Int, enabled: Boolean) : this() {
        this.filteredList = list
        this.fullList = list
        this.context = context
        this.idValue = categoryId
        this.enabled = enabled
    }

    private var cachedContext: Context? = null
    private lateinit var rootView: View
    private var idValue: Int? = null
    val actionName:String = "adel"
    /**
     * Holds the totno of the record open in the update dialog. isSlotAvailable uses it so that a
     * row's own key does not count as taken.
     */
    var editedKey = ""
    var enabled = false
    /**
     * Refreshed on every getItemCount call and used to number rows downward: with 10 rows,
     * position 0 shows 10 and position 9 shows 1.
     */
    var totalCount = 0
    lateinit var record : ContactValuesAmeel
    lateinit var settings : AppSettings
    internal lateinit var employee : ContactValuesAmeel


    companion object {
        /**
         * Lives in the companion, so every adapter instance shares it and the last bind from any
         * of them wins.
         */
        var lastBoundCategoryId = 0

        /**
         * Looks up all row views once per inflated row so that binding does not search the view
         * tree again.
         */
        class RecordViewHolder(rv: View) : RecyclerView.ViewHolder(rv) {
            var amountView : TextView = rv.findViewById(R.id.d1)
            var rowLayout: LinearLayout = rv.findViewById(R.id.gadaptr1)
            var dateView: TextView = rv.findViewById(R.id.dt1)
            var weekdayView: TextView = rv.findViewById(R.id.showdate_mstnd_no1)
            var noteView: TextView = rv.findViewById(R.id.nt1)
            var balanceView: TextView = rv.findViewById(R.id.d21)
            var numberView: TextView = rv.findViewById(R.id.id11)
        }
    }
    /**
     * Type 3 is always available. For other types the key is refused when the filtered list has a
     * row with the same totno and type and that key is not editedKey, or when the key is blank.
     * Example: with editedKey "A7", the key "A7" passes even though its own row exists, while "B2"
     * held by another row of the same type fails.
     */
    private fun isSlotAvailable(type: Int, key: String): Boolean {
        return if (type != 3) {
            var available = true
            for (x in filteredList.indices) {
                if (filteredList[x].totno == key) {
                    if (filteredList[x].type == type) {
                        if (editedKey != key) {
                            available = false
                            break
                        }
                    }
                }
            }
            // isNullOrBlank already covers the empty case, so a key of only spaces is also
            // refused.
            if (key.isNullOrBlank() || key.isNullOrEmpty()) {
                available = false
            }
            available
        } else {
            true
        }
    }
    @SuppressLint("InflateParams")
    private fun showDeleteDialog(id: Int, position: Int, record: ContactValuesAmeel) {
        val builder = android.support.v7.app.AlertDialog.Builder(context)
        builder.setTitle(" Record N.O :" + (totalCount - position))
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.todeletes, null)
        builder.setView(dialogView)
        val dialog = builder.create()

        val deleteButton = dialogView.findViewById<Button>(R.id.gedoo)
        deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Type 3 rows are deleted through deleteFromTableH with the id passed in, other
                // types with the record's own id.
                if (record.type == 3)
                {
                    DatabaseHelper.getInstance(context).deleteFromTableH(id)
                    notifyDataSetChanged()
                    // Removes by the position captured when the row was bound. Later rows shift
                    // down one index, while their long-press listeners keep the positions from
                    // their own bind.
                    filteredList.removeAt(position)
                    // Listeners registered for the "M_E" action with LocalBroadcastManager receive
                    // this after the database delete.
                    val intent = Intent("M_E")
                    intent.putExtra("x", "m_e")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }else{
                    val recordId = record.id
                    DatabaseHelper.getInstance(context).deleteFromTableH(recordId)
                    notifyDataSetChanged()
                    filteredList.removeAt(position)
                    val intent = Intent("M_E")
                    intent.putExtra("x", "m_e")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                }
                // Closes only the confirmation dialog, since the update dialog was already
                // cancelled when this one opened.
                dialog.cancel()
            }
        })

        val cancelButton = dialogView.findViewById<Button>(R.id.gedattoo)
        cancelButton.setOnClickListener { dialog.dismiss() }

        dialog.show()
    }

    @SuppressLint("InflateParams", "SimpleDateFormat")
    private fun showUpdateDialog(record: ContactValuesAmeel, position: Int) {
        val builder = android.support.v7.app.AlertDialog.Builder(context)
        val serial = (totalCount - position)
        val credit = record.d
        val debit = record.m

        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.allupdatems, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        // The amount field starts with the larger of debit and credit.
        val max = if (debit > credit) debit else credit
        var startAmount = max
        val startAmountText = startAmount.toString()
        dialogView.findViewById<EditText>(R.id.all1_ms).setText(startAmountText)
        // Set before any save, so slot checks made while this dialog is open ignore the record's
        // own key.
        editedKey = record.totno
        dialogView.findViewById<TextView>(R.id.all3_ms).setText(record.date)
        dialogView.findViewById<TextView>(R.id.all3_ms3).setText(record.totno)
        dialogView.findViewById<EditText>(R.id.all4_ms).setText(record.note)
        // Appends the serial to the title text the layout already holds, for example "Edit"
        // becomes "Edit 7".
        var title = dialogView.findViewById<TextView>(R.id.tizy_ms).text.toString() + " " + serial
        dialogView.findViewById<TextView>(R.id.tizy_ms).text= title
        val type = record.type
        dialogView.findViewById<TextView>(R.id.all3_ms).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val calendar = Calendar.getInstance()
                // Builds the date as dd-MM-yyyy with zero padding, e.g. 5 March 2024 becomes
                // "05-03-2024". The weekday from the "EEEE" pattern, a full day name in the
                // default locale, replaces the totno shown in all3_ms3.
                val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, monthOfYear)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    val pickedYear = calendar.get(Calendar.YEAR)
                    val pickedMonthIndex = calendar.get(Calendar.MONTH)
                    val pickedDay = calendar.get(Calendar.DAY_OF_MONTH)
                    val month = pickedMonthIndex + 1

                    val dayText = pickedDay.toString()
                    val monthText = month.toString()
                    val paddedDay = if (pickedDay in 1..9) "0$pickedDay" else dayText
                    var paddedMonth = if (month in 1..9) "0$month" else monthText
                    paddedMonth = if (month == 10) month.toString() else paddedMonth
                    val date = "$paddedDay-$paddedMonth-$pickedYear"

                    val dateFormat = SimpleDateFormat("EEEE")
                    val day: String = dateFormat.format(calendar.time)

                    dialogView.findViewById<TextView>(R.id.all3_ms3).text = ""
                    dialogView.findViewById<TextView>(R.id.all3_ms).text = date
                    dialogView.findViewById<TextView>(R.id.all3_ms3).text = day
                }
                // The picker always opens on today's date, not on the record's stored date.
                DatePickerDialog(context, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
            }

        })

        dialogView.findViewById<Button>(R.id.G_updt_ms).setOnClickListener(object : View.OnClickListener {
             override fun onClick(v: View?) {
                 // The text must have at least 10 characters in dd-MM-yyyy layout. A shorter date
                 // throws on the index reads, and non-digits make parseInt throw.
                 val newDate = dialogView.findViewById<TextView>(R.id.all3_ms).text.toString()
                 var trimmedDate = newDate.trim()
                 // dd-MM-yyyy -> yyMMdd as a comparable number
                 val  sortableDate = trimmedDate[8].toString() +trimmedDate[9]+ trimmedDate[3]+ trimmedDate[4]+
                         trimmedDate[0]+trimmedDate[1]
                 // Example: "05-03-2024" takes characters 8,9 then 3,4 then 0,1, giving "240305",
                 // which parses to 240305.
                 val packedDate       = Integer.parseInt(sortableDate)
            // A date outside the period makes the click do nothing, and the dialog stays open.
            if (isWithinRange(packedDate)) {
                val amountText = dialogView.findViewById<EditText>(R.id.all1_ms).text.toString()

                // Go on only when an amount was entered
                if (amountText.isNotEmpty() || amountText.isNotBlank()) {
                    // Text that is not a number (a lone ".") counts as a zero amount, which saves
                    // nothing.
                    val amount = amountText.toDoubleOrNull() ?: 0.0
                    // Only a nonzero parsed amount leads to a save.
                    if (amount != 0.0 || amount.equals("")) {


                var date = dialogView.findViewById<TextView>(R.id.all3_ms).text.toString()
                date = date.trim()
                // Every type keeps its own; type 3 may show the confirmation dialog.
                if (record.type == 3) {
                    // Passes the record's id, the amount re-parsed from the field, the original
                    // credit d unchanged, the trimmed date and note, the type as text, and
                    // whatever all3_ms3 shows: the old totno, or the weekday if a date was picked.
                    DatabaseHelper.getInstance(context).insertEntry(record.id, dialogView.findViewById<EditText>(R.id.all1_ms).text.toString().trim().toDouble(), credit, date, dialogView.findViewById<EditText>(R.id.all4_ms).text.toString().trim(), type.toString(), dialogView.findViewById<TextView>(R.id.all3_ms3).text.toString().trim())
                    // Runs only for type 3 and only after the insert, so the check compares
                    // against data that already includes the new entry.
                    showConfirmDialog(date, packedDate)
                    notifyDataSetChanged()
                    val intent = Intent("M_E")
                    intent.putExtra("x", "m_e")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    dialog.cancel()

                } else {
                    DatabaseHelper.getInstance(context).insertEntry(record.id, dialogView.findViewById<EditText>(R.id.all1_ms).text.toString().trim().toDouble(), credit, date, dialogView.findViewById<EditText>(R.id.all4_ms).text.toString().trim(), type.toString(), dialogView.findViewById<TextView>(R.id.all3_ms3).text.toString().trim())
                    notifyDataSetChanged()
                    val intent = Intent("M_E")
                    intent.putExtra("x", "m_e")
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                    dialog.cancel()
                }
            }
        }
            }}

})
dialogView.findViewById<Button>(R.id.G_cncl_ms).setOnClickListener { dialog.cancel() }
// Opens the delete confirmation for this record and closes the edit dialog straight away, leaving
// just one dialog visible.
dialogView.findViewById<Button>(R.id.G_dlt_ms).setOnClickListener(object : View.OnClickListener {
    override fun onClick(v: View?) {
        val id = record.id
        showDeleteDialog(id, position,record)
        dialog.cancel()
    }
})


// A null background drawable removes the window's default frame, so only the inflated layout's own
// background shows.
dialog.window.setBackgroundDrawable(null)
dialog.show()

    }
    @SuppressLint("InflateParams")
    private fun showConfirmDialog( newDate: String,packedDate:Int){
        val latestDate = DatabaseHelper.getInstance(context).countTableH()
        if (latestDate > packedDate ) {
        val dialogBuilder = AlertDialog.Builder(context)
        val layoutInflater = LayoutInflater.from(context)
        val dialogLayout = layoutInflater.inflate(R.layout.efttaheedate, null)
        dialogBuilder.setView(dialogLayout)
             .setPositiveButton(R.string.confirm) { dialogInterface, _ -> dialogInterface.dismiss() }
            .create()
            .show()

        }
        }

    /**
     * The when takes the first branch whose letter matches. If no branch matches, day stays null
     * and the !! throws NullPointerException.
     */
    private fun translateDay(letter: String): String {
        var day: String? = null

        when (letter) {
            "S" -> day = "SATURDAY"
            "M" -> day = "MONDAY"
            "T" -> day = "TUESDAY"
            "W" -> day = "WEDNESDAY"
            "T" -> day = "THURSDAY"
            "F" -> day = "FRIDAY"
            "S" -> day = "SUNDAY"
            "\u0633" -> day = "\u0627\u0644\u0633\u0628\u062a"
            "\u062d" -> day = "\u0627\u0644\u0623\u062d\u0640\u062f"
            "\u0646" -> day = "\u0627\u0644\u0625\u062b\u0646\u064a\u0640\u0646"
            "\u062b" -> day = "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621"
            "\u0631" -> day = "\u0627\u0644\u0623\u0631\u0628\u0639\u0627\u0621"
            "\u062e" -> day = "\u0627\u0644\u062e\u0645\u064a\u0640\u0633"
            "\u062c" -> day = "\u0627\u0644\u062c\u0645\u0639\u0640\u0647"
        }

        return day!!
    }

    /**
     * Reads every row from getPeriods("") but keeps only the last row's columns 1 and 5 as the
     * period bounds. With no rows it returns true, so any date passes. Both bounds go through the
     * same dd-MM-yyyy to yyMMdd packing as the edited date, and the check includes both ends.
     * Example: "01-01-2024" to "31-12-2024" gives 240101..241231, so 240305 passes.
     */
    private fun isWithinRange(packedDate: Int): Boolean {

        var periodStart = ""
        var periodEnd =""
        val cursor= DataBaseHelper1.
        getInstance(context)
            .getPeriods("")
        if (cursor.count == 0){
            cursor.close()
            return  true
        }else{
            while (cursor.moveToNext()) {
                periodStart = cursor.getString(1).toString()
                periodEnd = cursor.getString(5).toString()
            }
            cursor.close()
        }
        val sortableStart = periodStart[8].toString() + periodStart[9] + periodStart[3] + periodStart[4] +
                periodStart[0] + periodStart[1]
        val sortableEnd = periodEnd[8].toString() + periodEnd[9] + periodEnd[3] + periodEnd[4] +
                periodEnd[0] + periodEnd[1]
        val startNumber    = Integer.parseInt(sortableStart)
        val endNumber        = Integer.parseInt(sortableEnd)
        return startNumber <= packedDate && endNumber >= packedDate



    }



    /**
     * Keeping totalCount in step here is what lets onBindViewHolder and the dialogs compute
     * serials, since the adapter calls this before binding.
     */
    override fun getItemCount(): Int {
        totalCount = filteredList.size
        return filteredList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // rootView keeps only the most recently inflated row view.
        rootView = LayoutInflater.from(parent.context).inflate(R.layout.esr,parent,false)
        return RecordViewHolder(rootView)
    }

    private lateinit var filteredList: MutableList<ContactValuesAmeel>
    private lateinit var fullList: MutableList<ContactValuesAmeel>
    private lateinit var context: Context

    /**
     * Fills one row from filteredList and attaches a long-press handler that captures this row's
     * record and position.
     */
    override fun onBindViewHolder( holder: RecordViewHolder, position: Int) {




        val categoryId = filteredList[position].ownerId
        // Holds the ownerId of the most recently bound row, which is not necessarily a visible or
        // selected one.
        lastBoundCategoryId = categoryId
        val amount = filteredList[position].m
        // Uses the US locale so the grouping and decimal marks are fixed: 1234.5 shows as
        // "1,234.50".
        holder?.amountView?.text = String.format(Locale.US,"%,.2f",amount)
        holder?.dateView?.text = filteredList[position].date;
        holder?.weekdayView?.text = filteredList[position].totno
        val serial = (totalCount - position)
        holder?.numberView?.text = serial.toString()
        val balance = filteredList[position].balance
        holder?.balanceView?.text = String.format(Locale.US,"%,.2f",balance)
        holder!!.noteView.text = filteredList[position].note

        holder!!.amountView.isSelected = true
        holder!!.balanceView.isSelected = true
        holder!!.noteView.isSelected = true
        holder!!.weekdayView.isSelected = true

        // Text size in sp follows the formatted length: up to 5 characters gives 20, 6 to 8 gives
        // 18, longer gives 14. For example, "12.50" gets 20 and "1,234.50" gets 18. A zero amount
        // shows "0" at 14 instead of "0.00".
        if (holder!!.amountView.text.length <= 5) {
            holder!!.amountView.textSize = 20f
            if (holder!!.amountView.text == "0.00") {
                holder!!.amountView.text = "0"
                holder!!.amountView.textSize = 14f
            }
        }
        else {
            holder!!.amountView.textSize = if (holder!!.amountView.text.length >= 6 &&
                holder!!.amountView.text.length <= 8) 18f else 14f
        }
        // The balance uses the same length bands as the amount but has no special case for zero.
        holder!!.balanceView.textSize = if (holder!!.balanceView.text.length <= 5) 20f
        else if (holder!!.balanceView.text.length >= 6 && holder!!.balanceView.text.length <= 8) 18f
        else 14f
        val entry = filteredList[position]

        (holder!!.balanceView).isSelected = true
        // Returning true consumes the long press. Rows of type 5, 6, 8, 707 or 505 get no edit
        // dialog.
        holder!!.rowLayout.setOnLongClickListener(object  :View.OnLongClickListener{

            override fun onLongClick(v: View?): Boolean {

                // Reads the type at the position captured when the row was bound. After a removal
                // or a new filter, that index can point at a different row than entry.
                val type =filteredList[position].type
                if (!(type == 5 ||type == 6||type == 8||type == 707||type == 505))
                {
                    showUpdateDialog(entry, position)
                }
                return true
            }})



    }

    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Runs off the UI thread and builds its result in a local list. An empty query returns
             * fullList itself.
             */
            override fun performFiltering(p0: CharSequence?): FilterResults {
                val search = p0.toString()
                // An empty query restores the full list itself rather than a copy.
                // Built in a local; filteredList is assigned only in publishResults, on the UI thread.
                val result = if (search.isEmpty()) {
                    fullList
                } else {
                    val matches = mutableListOf<ContactValuesAmeel>()
                    for (contact in fullList) {
                        // A row matches when the query appears in m, d, note or totno; each row is
                        // added at most once.
                        if (contact.m.toString().contains(search)) {
                            matches.add(contact)
                        } else if (contact.d.toString().contains(search)) {
                            matches.add(contact)
                        } else if (contact.note.contains(search)) {
                            matches.add(contact)
                        } else if (contact.totno.contains(search)) {
                            matches.add(contact)
                        }
                    }
                    matches
                }
                val results = FilterResults()
                results.values = result
                return results
            }

            /**
             * Runs on the UI thread. It swaps in the published list and redraws every row. The !!
             * throws if the results object is null.
             */
            override fun publishResults(
                p0: CharSequence?,
                p1: FilterResults?
            ) {
                @Suppress("UNCHECKED_CAST")
                filteredList = p1!!.values as MutableList<ContactValuesAmeel>
                notifyDataSetChanged()
            }

        }
    }


    /**
     * Writes only the scalar fields, record and employee, in the order the parcel constructor
     * reads them back. The lists, the context and settings are not written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(totalCount)
        parcel.writeParcelable(record, flags)
        parcel.writeParcelable(employee, flags)
        parcel.writeValue(idValue) // store idValue as a value
        parcel.writeByte(if (enabled) 1 else 0)
        parcel.writeString(editedKey)

    }

    override fun describeContents(): Int {
        return 0
    }
}
