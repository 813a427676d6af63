/*
 * Displays a list of ContactValuesAmeel records in a RecyclerView, numbered from the list size
 * down, and lets a long press open dialogs that edit or delete type 1 and type 3 records through
 * DatabaseHelper. fullList holds the loaded rows and filteredList the rows on screen. They are one
 * list object until a non-empty search publishes a separate filtered list. An edit runs checkRange
 * against the last period row from DataBaseHelper1, then a type-specific write, then reloadList,
 * which refills filteredList from the database, sorts it by descending id and sends a local
 * broadcast. The list constructor must be used for display, because only it sets the lists,
 * context and categoryId that binding and reloading read.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.content.LocalBroadcastManager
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
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@SuppressLint("ParcelCreator")
class MAdapter() : RecyclerView.Adapter<MAdapter.Companion.HolderAmeel1>(), Parcelable,Filterable{

     var gf = M()
    lateinit var cs: AppSettings
    lateinit var dd: ContactValuesAmeel
    var serialBase = 0
    /**
     * Set to the edited record's totno each time the edit dialog opens, and saved by
     * writeToParcel; it keeps that value after the dialog closes.
     */
    var originalTotno = ""
    val vb = "adel"
    /**
     * Set by the list constructor or the Parcel. reloadList unwraps it with !!, so it must be
     * non-null before any edit or delete completes.
     */
    private var categoryId: Int? = null
    var blg = false
    /**
     * Rows on screen, indexed by adapter position; it starts as the same object as fullList and is
     * replaced whenever a filter result is published.
     */
    private lateinit var filteredList: MutableList<ContactValuesAmeel>
    /**
     * Source list the filter searches. reloadList refills it only while it is still the same
     * object as filteredList.
     */
    private lateinit var fullList: MutableList<ContactValuesAmeel>
    private lateinit var context: Context
    private var fallbackContext: Context? = null
    private lateinit var helper: DataBaseHelper1

    /**
     * Both lists are assigned the caller's list itself, so a change through either one changes the
     * other, and the caller's list, until a search result replaces filteredList.
     */
    constructor(list:MutableList<ContactValuesAmeel>,context: Context,ownerId:Int,blm:Boolean) : this() {
        filteredList = list
        fullList = list
        this.context= context
        categoryId = ownerId
        blg = blm
    }

    /**
     * Reads in the same order writeToParcel writes. The lists and context are not in the Parcel,
     * so an adapter rebuilt this way has them unset.
     */
    constructor(parcel: Parcel) : this() {
        serialBase = parcel.readInt()
        dd = parcel.readParcelable(ContactValuesAmeel::class.java.classLoader)
        categoryId =parcel.readValue(Int::class.java.classLoader) as? Int
        blg = parcel.readByte() != 0.toByte()
        originalTotno = parcel.readString()
    }

    companion object {
        /**
         * Looks up the row's seven views once per inflated row, so each bind only sets text, sizes
         * and listeners.
         */
        class HolderAmeel1(rv: View) : RecyclerView.ViewHolder(rv) {
            var rowLayout :LinearLayout = rv.findViewById<LinearLayout>(R.id.gadaptr1)
            var amountView :TextView = rv.findViewById<TextView>(R.id.d1)
            var balanceView :TextView = rv.findViewById<TextView>(R.id.d21)
            var noteView :TextView = rv.findViewById<TextView>(R.id.nt1)
            var dateView :TextView = rv.findViewById<TextView>(R.id.dt1)
            var weekdayView :TextView = rv.findViewById<TextView>(R.id.showdate_mstnd_no1)
            var numberView :TextView = rv.findViewById<TextView>(R.id.id11)
        }

        var All = 0

    }

    @SuppressLint("InflateParams")
    private fun showEditDialog(item: ContactValuesAmeel, position : Int) {
        val dialogBuilder = android.support.v7.app.AlertDialog.Builder(context)
        // The record number counts down from the list size; with serialBase = 10, position 0 is shown as
        // record 10. serialBase is refreshed in getItemCount.
        val recordNumber = (serialBase - position)
        val inflater = LayoutInflater.from(context)
        val updateDialog: View = inflater.inflate(R.layout.allupdatems, null)
        dialogBuilder.setView(updateDialog)

        val debit = item.m

        val credit = item.d
        // The field shows whichever of m and d is larger; with m = 0 and d = 250 it shows 250.00.
        val shownAmount = if (debit > credit) {
            debit
        } else {
            credit
        }

        // Grouped with two decimals in US form, so 1234.5 becomes 1,234.50; the update handler
        // strips the commas again before parsing.
        val amountText = String.format(Locale.US,"%,.2f", shownAmount)
        val alertDialog = dialogBuilder.create()

        // day of the week: the record's own until a date is picked in the date dialog
        var weekday = item.totno

        updateDialog.findViewById<EditText>(R.id.all1_ms).setText(amountText)

        // Kept in a field rather than a local, so it survives the dialog and goes into the Parcel.
        originalTotno = item.totno

     updateDialog.findViewById<TextView>(R.id.all3_ms).text = item.date

             updateDialog.findViewById<TextView>(R.id.all3_ms3).text = item.totno

        updateDialog.findViewById<EditText>(R.id.all4_ms).setText(item.note)
        // Appends a space and the record number to whatever text the layout already gives tizy_ms.
        updateDialog.findViewById<TextView>(R.id.tizy_ms).text =  "".plus(updateDialog.findViewById<TextView>(R.id.tizy_ms).text).plus(" ").plus(recordNumber)

        val rowType = item.type

        // The watcher regroups thousands while typing, which is why the saved amount must have its
        // commas removed.
        updateDialog.findViewById<EditText>(R.id.all1_ms).addTextChangedListener(AmountTextWatcher(updateDialog))

        updateDialog.findViewById<TextView>(R.id.all3_ms).setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // The picker opens on today's date, not on the record's stored date.
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)
                val dpd = DatePickerDialog(context, DatePickerDialog.OnDateSetListener { view, year1, monthOfYear, dayOfMonth ->


                    calendar.set(Calendar.YEAR, year1)
                    calendar.set(Calendar.MONTH, monthOfYear)
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                    val year: Int = calendar.get(Calendar.YEAR)
                    var month: Int = calendar.get(Calendar.MONTH)
                    val day: Int = calendar.get(Calendar.DAY_OF_MONTH)
                    // Calendar months are zero-based, so picking March gives monthOfYear 2, shown
                    // as 03.
                    month += 1
                    var day1 = day.toString()
                    var month1 = month.toString()

                    // Padding keeps the date exactly ten characters in dd-mm-yyyy form, for
                    // example 05-03-2024, which the update handler reads by character index.
                    if (day in 1..9) {
                       day1 = "0".plus(day)
                    }

                    if (month in 1..9) {
                        month1 = "0".plus(month)
                    }
                    if (month == 10) {
                        month1 = month.toString()
                    }

                    val dateText = day1 + "-" + month1 + "-" + year
                    // EEEE gives the full day name in the device's default locale.
                    val weekdayFormat = SimpleDateFormat("EEEE") // full name of the day of the week
                    val dayOfTheWeek: String =
                        weekdayFormat.format(calendar.time)
                    updateDialog.findViewById<TextView>(R.id.all3_ms3).text = ""
                    updateDialog.findViewById<TextView>(R.id.all3_ms).text =
                        dateText
                    // Both the weekday variable and the all3_ms3 label get the new day name. The
                    // type 3 write reads the label, while the type 204 and type 1 writes read the
                    // variable.
                    weekday = dayOfTheWeek
                    updateDialog.findViewById<TextView>(R.id.all3_ms3).text = dayOfTheWeek

                }, year, month, day)
                dpd.show()

            } })

        updateDialog.findViewById<Button>(R.id.G_updt_ms).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                // The indexing below needs at least ten characters in dd-mm-yyyy form, which is
                // the form the date picker writes.
                val enteredDate = updateDialog.findViewById<TextView>(R.id.all3_ms).text.toString().trim()
                // dd-mm-yyyy read as yymmdd
                val packedText = "".plus(enteredDate[8]).plus(enteredDate[9]).plus(enteredDate[3]).plus(enteredDate[4]).plus(enteredDate[0]).plus(enteredDate[1])
                // For 05-03-2024, characters 8 and 9 give 24, 3 and 4 give 03, and 0 and 1 give
                // 05, so the number is 240305.
                val packedDate = packedText.toInt()

                // A date outside the last period saves nothing and leaves the dialog open with no
                // message.
                if (checkRange(packedDate)) {
                    // An empty amount also leaves the dialog open without saving.
                    if (updateDialog.findViewById<EditText>(R.id.all1_ms).text.toString().isEmpty() && updateDialog.findViewById<EditText>(R.id.all1_ms).text.toString().isBlank()) {
                        return
                    }

                        // Text of only spaces passes the check above and is saved as 0.0.
                        val amount = if ((updateDialog.findViewById<EditText>(R.id.all1_ms).text.toString().isNotBlank())) {
                            updateDialog.findViewById<EditText>(R.id.all1_ms).text.toString().replace(Regex(","), "").toDouble()}else{0.0}

                            val dateText =
                                updateDialog.findViewById<TextView>(R.id.all3_ms).text.toString().trim()



                 // Type 3 rows are also mirrored into the type "204" records, located through
                 // findLinkedRowByTypes on this item's id. Type 1 rows update only their own record.
                 if (rowType == 3) {

                     // The type 3 row keeps its original d value as credit, and takes the new
                     // amount, date, note and the day name shown in all3_ms3.
                     DatabaseHelper.getInstance(context).updateEntry(item.id, amount,  credit , dateText, updateDialog.findViewById<EditText>(R.id.all4_ms).text.toString().trim(), rowType.toString(), updateDialog.findViewById<TextView>(R.id.all3_ms3).text.toString().trim())

                        // The warning appears after the row is already saved, so it informs the
                        // user and does not block the save.
                        showDateWarning(enteredDate,packedDate)
                     val account204Id = DatabaseHelper.getInstance(context).findIdByCode("204")
                     // The item id is passed as a Double, both to find the linked row and as the
                     // third argument of that row's update.
                     val entryId = item.id.toDouble()
                     val linkedRowId = DatabaseHelper.getInstance(context).findLinkedRowByTypes(entryId,204,204)
                     DatabaseHelper.getInstance(context).updateRecord(linkedRowId, amount,entryId , dateText, updateDialog.findViewById<EditText>(R.id.all4_ms).text.toString().trim(), "204", weekday,account204Id)

                 }  else if (rowType == 1) {
                     // Type 1 rows pass 0.0 in the third slot and keep their own ownerId as the
                     // last argument.
                     DatabaseHelper.getInstance(context).updateRecord(item.id, amount, 0.0, dateText, updateDialog.findViewById<EditText>(R.id.all4_ms).text.toString().trim(), "1", weekday,item.ownerId)


                            }
                              // A row of any other type arrives here with no write, and is still
                              // reloaded and closed.
                              notifyDataSetChanged()
                              reloadList(item.type)

                              alertDialog.cancel()
                                return
                       }

                 }
    })

        // Cancel closes the dialog without writing anything.
        updateDialog.findViewById<Button>(R.id.G_cncl_ms).setOnClickListener(CancelClickListener(alertDialog))

        updateDialog.findViewById<Button>(R.id.G_dlt_ms).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The delete dialog is numbered from the same position, and then this edit dialog
                // is closed.
                showDeleteDialog(item,position)
                alertDialog.cancel()
            }
        })
        // With no window background, only what the layout itself draws is visible.
        alertDialog.window.setBackgroundDrawable(null)
                alertDialog.show() }


                private fun showDateWarning(date: String,packedDate: Int) {
                    val latestDate = DatabaseHelper.getInstance(context).countTableH()
                    // The warning appears only when countTableH, the latest type 3 date, exceeds
                    // the packed yymmdd date, e.g. 240306 above 240305.
                    if (latestDate > packedDate) {
                        val dialogBuilder = AlertDialog.Builder(context)
                        val inflater = LayoutInflater.from(context)
                        val warningView = inflater.inflate(R.layout.efttaheedate, null)

                        // OkClickListener only dismisses the warning.
                        dialogBuilder.setView(warningView).setPositiveButton(R.string.confirm, OkClickListener).create().show()
                    } }


                private fun isDateFree(rowType : Int, gdt: String?) :Boolean {
                    if (rowType == 3) {return true}
                    var isFree = true
                    var i = 0
                    val size = filteredList.size

                    while (i < size) {
                        if (filteredList[i].totno == gdt) {
                            if (filteredList[i].type == rowType) {
                              if (!(originalTotno == gdt)) {
                               isFree = false
                               break
                        }      }
                         }

                        i++
                                }

                if (!gdt.isNullOrBlank() && !gdt.isNullOrEmpty()) {

                return isFree

                    }  else {return false}}

                private fun weekdayName(at: String?): String {
                    var day: String? = null
                    when (at) {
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


                private fun showDeleteDialog(item: ContactValuesAmeel, position: Int) {
                  // The title number uses serialBase - position, the same number the row shows.
                  val dialogBuilder = android.support.v7.app.AlertDialog.Builder(context).setTitle(" Record N.O :".plus(serialBase-position))

                    val inflater = LayoutInflater.from(context)
                    val deleteView = inflater.inflate(R.layout.todeletes, null)
                    dialogBuilder.setView(deleteView)
                    val alertDialog = dialogBuilder.create()
                      deleteView.findViewById<Button>(R.id.gedoo).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {

                            val rowType = item.type

                           // For type 3, the linked "204" record is deleted first, if one was
                           // found (linkedRowId != 0), and then the row itself.
                           if (rowType == 3) {
                                    val account204Id = DatabaseHelper.getInstance(context).findIdByCode("204")

                                    val entryId = item.id.toDouble()
                                    val linkedRowId = DatabaseHelper.getInstance(context).findLinkedRowByTypes(entryId, 204, 204)

                                    if (linkedRowId != 0) {
                                        DatabaseHelper.getInstance(context).deleteEntry(linkedRowId)
                                    }

                                    DatabaseHelper.getInstance(context).deleteEntry(item.id)
                                    // The row is removed by position, so position must still match
                                    // this item; during a search it leaves fullList too, the list a
                                    // cleared search restores. reloadList rebuilds the list right after.
                                    fullList.remove(filteredList.removeAt(position))
                                    notifyDataSetChanged()

                                 }  else if (rowType == 1) {

                               // Type 1 deletes only its own record. Other types delete nothing
                               // but are still reloaded below.
                               DatabaseHelper.getInstance(context).deleteEntry(item.id)
                               fullList.remove(filteredList.removeAt(position))
                               notifyDataSetChanged()
                      }

                            // reloadList chooses its query by the deleted row's type, as after an
                            // edit.
                            reloadList(item.type)

                            alertDialog.cancel()
            } })

        // The cancel button only dismisses the dialog and leaves the database unchanged.
        deleteView.findViewById<Button>(R.id.gedattoo).setOnClickListener(DeleteCancelClickListener(alertDialog))

        alertDialog.show()
                }

    private fun checkRange(packedDate : Int) :Boolean{
        var startDate = ""
        var endDate = ""
        val db = DataBaseHelper1.getInstance(context)

        val cursor = db.getPeriods("")

        // With no periods stored, every date passes.
        if (cursor.count == 0){
            cursor.close()
            return true }

        // Each row overwrites the two values, so only the last row's start in column 1 and end in
        // column 5 are used.
        while (cursor.moveToNext()) {

            startDate = cursor.getString(1).toString()

            endDate = cursor.getString(5).toString()

        }
        cursor.close()

        // dd-mm-yyyy read as yymmdd
        val sortableStart = "".plus(startDate[8]).plus(startDate[9]).plus(startDate[3]).plus(startDate[4]).plus(startDate[0]).plus(startDate[1])
        val sortableEnd = "".plus(endDate[8]).plus(endDate[9]).plus(endDate[3]).plus(endDate[4]).plus(endDate[0]).plus(endDate[1])

        val startNumber = sortableStart.toInt()
        val endNumber = sortableEnd.toInt()

        // Both ends are inclusive. With 240101 to 241231, 240305 passes and 250101 fails. Packed
        // numbers order like the dates only while both dates fall in the same century.
        if (startNumber <= packedDate && endNumber >= packedDate) {
            return true } else return false
    }


    private fun reloadList(typ:Int) {
        val newList = ArrayList<ContactValuesAmeel>()
        val db = DatabaseHelper.getInstance(context)
        db.getRecordsByCategory(categoryId!!).clear()

        val rows: ArrayList<ContactValuesAmeel>
        // Type 3 reloads through getRecordsByCategory and every other type through
        // getRecordsByColumnId, both keyed by categoryId.
        rows = if (typ == 3) {
            DatabaseHelper.getInstance(context).getRecordsByCategory(categoryId!!)
        } else {
            DatabaseHelper.getInstance(context).getRecordsByColumnId(categoryId!!)
        }


        for (row in rows) {
            newList.add(row)
        }
        // Clearing in place also empties fullList while the two are one object, so both are
        // refilled. During a search, only the shown list changes.
        filteredList.clear()

        for (row in rows) {
            filteredList.add(row)
        }

        if (filteredList.size > 1) {
            // Puts the highest id first. Lists of zero or one row are already in order.
            filteredList.sortWith(NameComparator())
        }
        // A LocalBroadcastManager broadcast reaches only receivers registered with it inside this
        // app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("MADELAISHA"))
    }


    override fun getItemCount(): Int {
        // serialBase is updated as a side effect here, and the bound record numbers read it.
        serialBase = filteredList.size
        return filteredList.size
    }



         /**
          * Holds the row view inflated last; each onCreateViewHolder call overwrites it.
          */
         private lateinit var rootView : View


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderAmeel1 {

        // Passing attachToRoot false lets the RecyclerView attach the row itself.
        rootView = LayoutInflater.from(parent!!.context).inflate(R.layout.msr, parent, false)

        return HolderAmeel1(rootView)}

    override fun onBindViewHolder(holder: HolderAmeel1, position: Int) {

        val id = filteredList[position].ownerId
        // All is shared by every instance and ends up holding the ownerId of the last row bound.
        All = id

        // The row shows m only, grouped, for example 1,234.50. The edit dialog instead shows the
        // larger of m and d.
        val amount = filteredList[position].m  ; if (holder != null) {holder.amountView.text = "%,.2f".format(Locale.US, amount) }
        val date = filteredList[position].date  ; if (holder != null) {holder.dateView.text = date}
        val weekday = filteredList[position].totno  ; if (holder != null) {holder.weekdayView.text = weekday.toString()}
        // With 10 rows, positions 0 to 9 are numbered 10 down to 1.
        val recordNumber = (serialBase - position).toString()
        if (holder != null) {holder.numberView.text = recordNumber}
        val balance = filteredList[position].balance  ; if (holder != null) {holder.balanceView.text = "%,.2f".format(Locale.US, balance) }
        holder!!.noteView.text = filteredList[position].note.toString()

        // Selection lets a TextView with marquee ellipsizing scroll long text.
        holder.amountView.isSelected = true
        holder.balanceView.isSelected = true
        holder.noteView.isSelected = true
        holder.weekdayView.isSelected = true

        // Size depends on text length: 999.99 (6 characters) gets 18, 12,345.00 (9 characters)
        // gets 14, and 0.00 is shortened to 0 at size 14.
        if (holder.amountView.text.length <=5) { holder.amountView.textSize = 20F
            if (holder.amountView.text == "0.00") { holder.amountView.text = "0";  holder.amountView.textSize = 14F } }
        else {  if (holder.amountView.text.length in 6..8) { holder.amountView.textSize = 18F } else {holder.amountView.textSize = 14F} }

        if (holder.balanceView.text.length  <=5) { holder.balanceView.textSize = 20F}
        else {  if (holder.balanceView.text.length in 6..8) { holder.balanceView.textSize = 18F } else {holder.balanceView.textSize = 14F} }

        val item = filteredList[position]

        holder.balanceView.isSelected = true

        holder.rowLayout.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // Types 202 to 204, 505 and 707 never open the editor. Returning true consumes the
                // long press in every case.
                val rowType = filteredList[position].type
                if (rowType in 202..204 ||rowType == 505 || rowType == 707) {} else {
                showEditDialog(item,position)
                    }
                return true } })

    }


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the Parcel constructor: serialBase, dd, categoryId, blg, then
     * originalTotno.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(serialBase)
        parcel.writeParcelable(dd, flags)
        parcel.writeValue(categoryId)
        parcel.writeByte(if (blg) 1 else 0)
        parcel.writeString(originalTotno)
    }

    /**
     * Each search starts again from fullList, so narrowing a query rescans every row.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * Filter runs this method on a worker thread and publishResults on the UI thread.
             */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val charString = charSequence.toString()
                // An empty query returns fullList itself, so after publishing, filteredList is the
                // same object as fullList again.
                val found = if (charString.isEmpty()) {
                    fullList
                } else {
                    val filtering: MutableList<ContactValuesAmeel> = ArrayList()
                    for (row in fullList) {

                        // A row is added once when any of its fields matches.
                        if (row.m.toString().contains(charString) || row.d.toString().contains(charString)
                            || row.note.contains(charString) || row.totno.contains(charString)) {
                            filtering.add(row)
                        }

                    }
                    filtering
                }

                val filterResults = FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, results: FilterResults?) {
                // Replaces the shown list instead of copying into it, which is what separates
                // filteredList from fullList during a search.
                filteredList = results!!.values as MutableList<ContactValuesAmeel>
                notifyDataSetChanged()
            }
        }
    }


}

// Regroups the thousands of the amount (all1_ms) as it is typed, keeping the decimals typed.
class AmountTextWatcher(private val view: View) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Commas are removed, the whole part is regrouped and everything from the dot on is kept,
        // so 12345.6 becomes 12,345.6.
        val raw = s.toString().replace(",", "")
        // Text whose whole part is not a number, such as an empty field or a leading dot, is left
        // as typed.
        val whole = raw.substringBefore('.').toLongOrNull() ?: return
        val text = String.format(Locale.US, "%,d", whole) + raw.substring(raw.substringBefore('.').length)
        // Stops once the text is already grouped, so the setText below does not cause endless
        // rewriting.
        if (text == s.toString()) return
        val field = view.findViewById<EditText>(R.id.all1_ms)
        // Detaching the watcher during setText keeps it from running on its own change.
        field.removeTextChangedListener(this)
        field.setText(text)
        // The cursor moves to the end, because grouping shifts character positions.
        field.setSelection(text.length)
        field.addTextChangedListener(this)
    }
}

class CancelClickListener(private val dialog: android.support.v7.app.AlertDialog) : View.OnClickListener {
    /**
     * cancel also fires any cancel listener on the dialog, unlike the dismiss used below.
     */
    override fun onClick(v: View?) { dialog.cancel() }
}

class DeleteCancelClickListener(private val dialog: android.support.v7.app.AlertDialog) : View.OnClickListener {
    override fun onClick(v: View?) { dialog.dismiss() }
}

object OkClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) { dialog.dismiss() }
}

// M's order: the newest entry (highest id) first
class NameComparator : Comparator<ContactValuesAmeel> {
    /**
     * Compares b to a, so the order is descending by id: ids 3, 7, 5 sort as 7, 5, 3.
     */
    override fun compare(a: ContactValuesAmeel, b: ContactValuesAmeel) = b.id.compareTo(a.id)
}
