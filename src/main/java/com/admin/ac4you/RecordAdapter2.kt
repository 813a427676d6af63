/*
 * A RecyclerView adapter that lists ContactValuesAmeel rows (m, d, balance, date, number, note)
 * and opens dialogs to edit, delete or view a receipt for each row. A long press opens
 * showUpdateDialog for rows whose type is not 7 and showPreviewDialog for type-7 rows. Both save
 * through DataBaseHelper1.updateEntry. When hasHighRecords is true, showUpdateDialog also deletes
 * the row in DatabaseHelper linked to the entry and may insert a new one under code 5, 6 or 505.
 * After each change the adapter calls notifyDataSetChanged and sends a local "GAD" broadcast.
 * records is what is shown and filteredRecords is the constructor's list; getFilter searches the
 * latter and replaces the former.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.admin.ac4you.RecordAdapter2.Companion.RecordViewHolder
import com.squareup.picasso.Picasso
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RecordAdapter2(itemList: MutableList<ContactValuesAmeel>, context: Context, aid: Int, f: Boolean) : RecyclerView.Adapter<RecordViewHolder>(),
    Filterable {
    /**
     * Holds the number (totno) of the entry open in the update dialog, so isValidValue does not
     * count that entry's own number as a duplicate when the entry is saved unchanged.
     */
    var editedNumber = ""

    /**
     * The list that is displayed and bound. publishResults swaps it for a filter result, and
     * showDeleteDialog removes from it by position.
     */
    private var records: MutableList<ContactValuesAmeel> = mutableListOf()

    private lateinit var recordView: View
    lateinit var record: ContactValuesAmeel

    /**
     * Used for every dialog, database helper, toast and broadcast in this adapter.
     */
    private var context: Context
    /**
     * Mirrors records.size, refreshed in getItemCount. Rows and dialog titles are numbered count -
     * position, so the first row gets the highest number.
     */
    var count = 0

    /**
     * When true, tapping the date in the preview dialog does nothing, so type-7 dates cannot be
     * changed while filtering.
     */
    var filtering = false
    var tab5 = false
    /**
     * Keeps the constructor's full list. Searching, duplicate-number checks and the type-7 lookup
     * after an update all run on it, not on the possibly narrowed records.
     */
    private var filteredRecords: MutableList<ContactValuesAmeel> = mutableListOf()
    /**
     * The account whose name is looked up through DatabaseHelper.getNameById for notes on linked
     * rows.
     */
    private var accountId: Int? = null

    /**
     * records and filteredRecords start as the same list object as itemList. Until a filter
     * publishes a new list, removing from records also removes from filteredRecords and from the
     * caller's list.
     */
    init {
        records = itemList
        filteredRecords = itemList
        this.context = context
        accountId = aid
        filtering = f
    }

    /**
     * Builds the edit dialog for a non-type-7 row. A row with m greater than d opens on the all_r1
     * side, and any other row, ties such as 0 and 0 included, opens on the all_r2 side. Saving
     * runs these steps in order: date range, non-zero amount, side and type, number rules,
     * updateEntry, linked-row rewrite, type-7 date check, broadcast. Any failed step leaves the
     * dialog open.
     */
    @SuppressLint("InflateParams", "SimpleDateFormat")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun showUpdateDialog(entry: ContactValuesAmeel, position: Int) {
        val dialogBuilder = AlertDialog.Builder(context)
        // Same numbering as the list: with count 10, the entry at position 0 gets serial 10.
        val serial = count - position
        val inflater = LayoutInflater.from(context)
        val updateDialogView = inflater.inflate(R.layout.allupdate, null)
        dialogBuilder.setView(updateDialogView)
        val alertDialog = dialogBuilder.create()

        var debit = entry.m
        var credit = entry.d
        val amount: Double
        var radioc = 0
        var radip = 0
        val contactName = DatabaseHelper.getInstance(context)
            .getNameById(
                accountId.toString())

        hasHighRecords()
        // Read once when the dialog opens, and used only at the end to decide whether the receipt
        // area is shown.
        val receiptEnabled = hasPendingRecords()

        // Example: m 500.0 and d 0.0 give amount 500.0, check all_r1, hide allr2, show allr4 and
        // set radioc and radip to 1. m 0.0 and d 250.0 take the else branch with amount 250.0.
        if (debit > credit) {
            amount = debit
            updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked = true
            updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.GONE
            updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.VISIBLE
            radioc = 1
            radip = 1
        } else {
            amount = credit
            updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.VISIBLE
            updateDialogView.findViewById<RadioButton>(R.id.all_r2).isChecked = true
            updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.GONE
            radip = 2
            radioc = 2
        }
        // Locale.US grouping and two decimals, e.g. 1234.5 becomes "1,234.50". The amount watcher
        // is attached later, so this pre-filled text keeps its decimals.
        val formattedAmount = String.format(Locale.US, "%,.2f", amount)
        updateDialogView.findViewById<EditText>(R.id.all1).setText(formattedAmount)
        editedNumber = entry.totno
        val dateView = updateDialogView.findViewById<TextView>(R.id.all3)
        dateView.apply {
            text = entry.date
        }
        updateDialogView.findViewById<EditText>(R.id.all4).setText(entry.note)
        updateDialogView.findViewById<EditText>(R.id.allmosnt_no).setText(entry.totno)
        val cashLabel = context.getString(R.string.chng)
        val otherLabel = context.getString(R.string.athrsss)
        // Reads the title text the layout supplies. Called once, so the serial is appended once,
        // e.g. layout text T with serial 10 becomes "T 10".
        fun baseTitle(): String {
            return updateDialogView.findViewById<TextView>(R.id.tizy).text.toString()
        }
        val title = baseTitle() + " " + serial
        updateDialogView.findViewById<TextView>(R.id.tizy).text = title
        // Day name picked in the date dialog; empty until a date is chosen
        var currentDay = ""
        // Starts as the stored type. The allgr listener replaces it when a kind is tapped, and the
        // save handler swaps 1 and 4 to match the side.
        var typ = entry.type
        // Types 1 and 4 both check allr1, type 2 checks allr2 and type 6 checks allr4. Any other
        // type checks allr3, labelled by the side chosen above, so this must run after the side
        // block. The number field shows only for 1, 2 and 4. The allgr listener is set later, so
        // checking a radio here leaves typ at the stored type.
        fun selectTypeRadio() {
            when (entry.type) {
                1, 4 -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr1).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
                2 -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr2).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
                6 -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr4).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
                }
                else -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).text = if (updateDialogView.findViewById<RadioButton>(R.id.all_r2).isChecked) cashLabel else otherLabel
                }
            }
        }
        selectTypeRadio()

        // The picker opens on today's date, not on the entry's date.
        updateDialogView.findViewById<TextView>(R.id.all3).setOnClickListener {
            val calendar = Calendar.getInstance()
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(context, { _, ye, mont, dayOfMonth ->
                calendar.set(Calendar.YEAR, ye)
                calendar.set(Calendar.MONTH, mont)
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val pickedYear = calendar.get(Calendar.YEAR)
                val pickedMonthIndex = calendar.get(Calendar.MONTH)
                val pickedDay = calendar.get(Calendar.DAY_OF_MONTH)
                val sdf = SimpleDateFormat("EEEE")
                // Full weekday name in the device's default locale. It is passed to insertRecord
                // for the linked row. If no date is picked, the save handler takes the old linked
                // row's day instead.
                currentDay = sdf.format(calendar.time)
                // Calendar months are zero-based, so index 2 becomes month 3.
                val pickedMonth = pickedMonthIndex + 1
                val monthText = pickedMonth.toString()
                val dayText = pickedDay.toString()
                // Pads to two digits, e.g. day 5 and month 3 give "05-03-" followed by the year,
                // matching the dd-MM-yyyy layout the save handler slices.
                val paddedDay = if (1 <= pickedDay && 9 >= pickedDay) "0" + pickedDay else dayText
                val paddedMonth = if (1 <= pickedMonth && 9 >= pickedMonth) "0" + pickedMonth else monthText
                val monthPart = if (1 <= pickedMonthIndex + 1 && 9 >= pickedMonth) "0" + pickedMonth.toString() else paddedMonth
                val pickedDate = "$paddedDay-$monthPart-$pickedYear"
                updateDialogView.findViewById<TextView>(R.id.all3).text = ""
                updateDialogView.findViewById<TextView>(R.id.all3).text = pickedDate
            }, year, month, day)
            datePickerDialog.show()
        }
        // Regroups whole numbers with commas while the user types. The save handler strips the
        // commas before parsing.
        updateDialogView.findViewById<EditText>(R.id.all1).addTextChangedListener(AmountTextWatcher(updateDialogView))

        // Each side shows its own kinds, as when the dialog opened: allr4 and allr3 labelled
        // otherLabel on the m side, allr2 and allr3 labelled cashLabel on the d side.
        updateDialogView.findViewById<RadioGroup>(R.id.all_al_la).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                // Switching side overwrites whatever was typed. Until a save attempt changes debit
                // or credit, both branches put back the amount the dialog opened with.
                R.id.all_r1 -> {
                    updateDialogView.findViewById<EditText>(R.id.all1).setText(
                        String.format(Locale.US, "%,.2f", if (radioc == 1) debit else amount))
                    updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.GONE
                    updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.VISIBLE
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).text = otherLabel
                }
                R.id.all_r2 -> {
                    updateDialogView.findViewById<EditText>(R.id.all1).setText(
                        String.format(Locale.US, "%,.2f", if (radip == 2 && credit > 0.0) credit else amount))
                    updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.VISIBLE
                    updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.GONE
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).text = cashLabel
                }
            }
        }

        // Maps each kind to typ: allr1 to 1, allr2 to 2, allr3 to 3 and allr4 to 6. Picking allr1
        // on the all_r2 side still sets 1, and the save handler turns that into 4.
        updateDialogView.findViewById<RadioGroup>(R.id.allgr).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.allr1 -> {
                    typ = 1
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
                R.id.allr3 -> {
                    typ = 3
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.GONE
                }
                R.id.allr4 -> {
                    typ = 6
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.GONE
                }
                R.id.allr2 -> {
                    typ = 2
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
            }
        }
        // The toast texts come from TextViews in the dialog's own layout and are read once, before
        // the save handler is attached.
        val updatedMessage = updateDialogView.findViewById<TextView>(R.id.shanta1).text.toString()
        val numberRejectedMessage = updateDialogView.findViewById<TextView>(R.id.shnta2).text.toString()
        val outOfRangeMessage = updateDialogView.findViewById<TextView>(R.id.tofal).text.toString()

        updateDialogView.findViewById<Button>(R.id.G_updt).setOnClickListener {
            // Must be exactly dd-MM-yyyy. Characters 0-1, 3-4 and 8-9 are sliced, so a shorter
            // text throws.
            val dateText = updateDialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
            // dd-MM-yyyy -> yyMMdd so dates compare as numbers
            val sortableDate = dateText[8].toString() + dateText[9].toString() + dateText[3].toString() + dateText[4].toString() + dateText[0].toString() + dateText[1].toString()
            // Example: day 07, month 11 and a year ending in 24 give 241107, which is checked
            // inclusively against the last stored period.
            if (isInRange(sortableDate.toInt())) {
                // An empty amount ends the save with no message and leaves the dialog open.
                if (updateDialogView.findViewById<EditText>(R.id.all1).text.toString().isEmpty() && updateDialogView.findViewById<EditText>(R.id.all1).text.toString().isBlank()) {
                    return@setOnClickListener
                }
                val enteredText = updateDialogView.findViewById<EditText>(R.id.all1).text.toString()
                // Commas from the watcher's grouping are stripped before parsing. Text that is no
                // number (a lone ".") reads as zero.
                val enteredAmount = enteredText.replace(",", "").toDoubleOrNull() ?: 0.0
                // The equals test compares a Double with a String and so always yields false,
                // leaving only the zero test. Zero, or text that does not parse, ends the save
                // with no message.
                if (enteredAmount == 0.0 && !enteredAmount.equals("")) {
                    return@setOnClickListener
                }
                // The all_r1 side stores the amount as m with d 0.0 and turns type 4 into 1. The
                // other side stores it as d with m 0.0 and turns 1 into 4. Example: a type-4 entry
                // switched to all_r1 saves as type 1.
                if (updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked) {
                    debit = enteredAmount
                    credit = 0.0
                    if (typ == 4) {
                        typ = 1
                    }
                } else {
                    debit = 0.0
                    credit = enteredAmount
                    if (typ == 1) {
                        typ = 4
                    }
                }

                // Kinds 3 and 6 have no number, so the field is cleared and an empty number is
                // both checked and saved.
                if (typ == 3 || typ == 6) {
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).setText("")
                }
                val entryDate = updateDialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
                // On the all_r1 side with allr1 chosen, an empty number ends the save with no
                // message.
                if (updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked && updateDialogView.findViewById<RadioButton>(R.id.allr1).isChecked) {
                    if (updateDialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString().isEmpty()) {
                        return@setOnClickListener
                    }
                }

                // updateEntry takes the id, m, d, date, trimmed note, type as text and trimmed
                // number. Its Boolean result decides the success toast below.
                if (isValidValue(typ, updateDialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString())) {
                    val updated = DataBaseHelper1.getInstance(context).updateEntry(entry.id.toString(), debit, credit, entryDate, updateDialogView.findViewById<EditText>(R.id.all4).text.toString().trim(), typ.toString(), updateDialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString().trim())
                    if (hasHighRecords()) {

                        val linkedAmountText = updateDialogView.findViewById<EditText>(R.id.all1).text.toString()

                        // The earlier zero check already returned for text that does not parse, so
                        // this parse yields the same non-zero amount.
                        val linkedAmount = linkedAmountText.replace(",", "").toDouble()
                        val entryId = entry.id.toDouble()
                        // Finds the DatabaseHelper row tied to this entry's id among codes "5",
                        // "6" and "505". Its stored day is read before it is deleted, because
                        // afterwards it is gone.
                        val linkedRowId = DatabaseHelper.getInstance(context).findLinkedRow(entryId, "5", "6", "505")
                        if (currentDay == "") {
                            currentDay = DatabaseHelper.getInstance(context).getDayName(linkedRowId)
                        }

                        DatabaseHelper.getInstance(context).deleteEntry(linkedRowId)

                        // Which linked row is rebuilt: all_r1 with allr4 inserts code 505 with the
                        // note contactName + "   " + cashLabel; all_r2 with allr2 inserts code 5;
                        // all_r2 with allr3 inserts code 6. Any other combination leaves the entry
                        // with no linked row.
                        if (updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked && updateDialogView.findViewById<RadioButton>(R.id.allr4).isChecked) {
                            val linkedAccountId = DatabaseHelper.getInstance(context).findIdByCode("505")
                            DatabaseHelper.getInstance(context).insertRecord(
                                linkedAccountId,
                                linkedAmount, entryId,
                                entryDate, contactName + "   " + cashLabel, 505, currentDay
                            )

                        } else if (updateDialogView.findViewById<RadioButton>(R.id.all_r2).isChecked) {
                            DatabaseHelper.getInstance(context).deleteEntry(linkedRowId)
                            if (updateDialogView.findViewById<RadioButton>(R.id.allr2).isChecked) {
                                val linkedAccountId = DatabaseHelper.getInstance(context).findIdByCode("5")
                                DatabaseHelper.getInstance(context).insertRecord(
                                    linkedAccountId,
                                    linkedAmount, entryId,
                                    entryDate, contactName, 5, currentDay
                                )
                            } else if (updateDialogView.findViewById<RadioButton>(R.id.allr3).isChecked) {

                                val linkedAccountId = DatabaseHelper.getInstance(context).findIdByCode("6")
                                DatabaseHelper.getInstance(context).insertRecord(
                                    linkedAccountId,
                                    linkedAmount, entryId,
                                    entryDate, contactName, 6, currentDay
                                )
                            }
                        }

                    }
                    // Runs whether or not updateEntry succeeded. It redraws the rows already in
                    // records and does not change their field values.
                    notifyDataSetChanged()

                    if (updated) {
                        // The first type-7 record of the whole list, even one a search hides,
                        // supplies the date that saveIfExpired compares against; without one no
                        // record moves.
                        var referenceRowId = 0
                        var referenceDate = ""
                        for (i in filteredRecords) {
                            if (i.type == 7) {
                                referenceRowId = i.id
                                referenceDate = i.date
                                break
                            }
                        }

                        // Only when a type-7 row was found. An edited date earlier than that row's
                        // date moves the type-7 row to the edited date.
                        if (referenceDate != "") saveIfExpired(entryDate, referenceDate, referenceRowId)
                        Toast.makeText(context, updatedMessage, Toast.LENGTH_LONG).show()
                        val intent = Intent("GAD")
                        intent.putExtra("x", "gad")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        // The dialog closes only on a successful update. On every other path it
                        // stays open for correction.
                        alertDialog.cancel()
                        return@setOnClickListener
                    } else {
                        // The update failed, so the dialog stays open with the typed values.
                        Toast.makeText(context, "False Update", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, numberRejectedMessage, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context, outOfRangeMessage, Toast.LENGTH_LONG).show()
            }

        }

        updateDialogView.findViewById<Button>(R.id.G_cncl).setOnClickListener {
            alertDialog.cancel()
        }
        // The broadcast and the closing of this dialog happen right away, before the user answers
        // the delete dialog. The delete itself runs only from that dialog's confirm button.
        updateDialogView.findViewById<Button>(R.id.G_dlt).setOnClickListener {
            showDeleteDialog(entry, position)
            notifyDataSetChanged()
            val intent = Intent("GAD")
            intent.putExtra("x", "gad")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            alertDialog.cancel()
        }
        // The receipt area stays hidden unless hasPendingRecords was true when the dialog opened.
        // The image loads only if the file exists, and tapping the area opens the receipt dialog.
        if (receiptEnabled) {
            val receiptArea = updateDialogView.findViewById<LinearLayout>(R.id.upupto)
            receiptArea.visibility = View.VISIBLE
            val imagePath = entry.imagePath

            val imageFile = File(imagePath)
            if (imageFile.exists())
                Picasso.with(context).load(imageFile).into(updateDialogView.findViewById<ImageView>(R.id.vimgggup1))
            updateDialogView.findViewById<LinearLayout>(R.id.upupto).setOnClickListener {
                showReceiptDialog(entry, position)
            }

        }

        // Removes the window background so only the inflated layout's own background shows.
        alertDialog.window?.setBackgroundDrawable(null)

        alertDialog.show()
    }

    /**
     * Shows nothing unless the int stored under "r1w" in the "ss" preferences equals 77. A missing
     * key reads as 0, so no dialog appears. When the image file is missing, the layout's own image
     * stays. Otherwise Picasso shows a placeholder while loading and the error drawable if loading
     * fails.
     */
    @SuppressLint("InflateParams")
    private fun showReceiptDialog(entry: ContactValuesAmeel, position: Int) {
        val shPref = context.getSharedPreferences("ss", Context.MODE_PRIVATE)
        val shaedpref = shPref.getInt("r1w", 0)
        if (shaedpref == 77) {

            val dialogBuilder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val receiptView = inflater.inflate(R.layout.dissimpl, null)
            dialogBuilder.setView(receiptView)
            val alertDialog = dialogBuilder.create()
            val imagePath = entry.imagePath
            val imageFile = File(imagePath)
            if (imageFile.exists())
                Picasso.with(context).load(imageFile).placeholder(R.mipmap.ic_launcherdd).error(R.drawable.showdata1).into(receiptView.findViewById<ImageView>(R.id.shophoh))

            receiptView.findViewById<Button>(R.id.ytopp).setOnClickListener {
                alertDialog.cancel()
            }
            alertDialog.show()
        }
    }

    /**
     * Edit dialog for type-7 rows. The amount field starts from m, and only the amount and the
     * date (unless filtering) can change. Saving writes the amount as m, d 0.0, the layout's
     * zobyy1 text as note, type "7" and an empty number, then closes the dialog whether or not the
     * update succeeded.
     */
    private fun showPreviewDialog(entry: ContactValuesAmeel, position: Int) {
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val updateDialogView = inflater.inflate(R.layout.allupdate_prv_rs, null)
        // Replaced by the parsed field text before it is saved, so its starting value is never
        // written.
        var amount = entry.d
        dialogBuilder.setView(updateDialogView)
        val alertDialog = dialogBuilder.create()
        val formattedAmount = String.format(Locale.US, "%,.2f", entry.m)
        updateDialogView.findViewById<EditText>(R.id.pr_rs_up).setText(formattedAmount)
        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = entry.date
        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).setOnClickListener {
            if (!filtering) {
                val calendar = Calendar.getInstance()
                val year = calendar.get(Calendar.YEAR)
                val month = calendar.get(Calendar.MONTH)
                val day = calendar.get(Calendar.DAY_OF_MONTH)

                val datePickerDialog = DatePickerDialog(
                    context,
                    android.R.style.Theme_Material_Light_Dialog_Alert,
                    { _, pickedYear, pickedMonthIndex, dayOfMonth ->

                        val pickedMonth = pickedMonthIndex + 1
                        val monthText = pickedMonth.toString()
                        val dayText = dayOfMonth.toString()
                        val paddedDay = if (1 <= dayOfMonth && 9 >= dayOfMonth) "0" + dayOfMonth else dayText
                        val paddedMonth = if (1 <= pickedMonth && 9 >= pickedMonth) "0" + pickedMonth else monthText
                        val monthPart =
                            if (1 <= pickedMonthIndex + 1 && 9 >= pickedMonth) "0" + pickedMonth.toString() else paddedMonth
                        // Unlike the update dialog, a trailing space follows the year. The save
                        // handler trims it off.
                        val pickedDate = "$paddedDay-$monthPart-$pickedYear "
                        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = ""
                        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = pickedDate
                    },
                    year, month, day
                )
                // Light grey behind the picker, drawn on top of the alert theme passed above.
                datePickerDialog.datePicker.setBackgroundColor(Color.LTGRAY)
                datePickerDialog.show()

            }
        }
        val previousBalanceNote = updateDialogView.findViewById<TextView>(R.id.zobyy1).text.toString()
        val updatedMessage = updateDialogView.findViewById<TextView>(R.id.milaf).text.toString()
        updateDialogView.findViewById<EditText>(R.id.pr_rs_up).addTextChangedListener(PrRsTextWatcher(updateDialogView))
        updateDialogView.findViewById<Button>(R.id.G_updt_pr).setOnClickListener {

            // An empty amount shows the fixed message and closes the dialog without saving.
            if (updateDialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().isEmpty() && updateDialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().isBlank()) {
                val noUpdateMessage = " NO Update \n N.O Document is Null or Repeated"
                Toast.makeText(context, noUpdateMessage, Toast.LENGTH_LONG).show()
                alertDialog.cancel()
                return@setOnClickListener
            }
            val amountText = updateDialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString()
            // The entered value is saved as m with d set to 0.0 and type "7"; text that is no
            // number (a lone ".") saves nothing.
            amount = amountText.replace(",", "").toDoubleOrNull() ?: return@setOnClickListener
            val updated =
                DataBaseHelper1
                    .getInstance(context)
                    .updateEntry(
                        entry.id.toString(),
                        amount,
                        0.0,
                        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text.toString()
                            .trim(),
                        previousBalanceNote,
                        "7", ""
                    )
            notifyDataSetChanged()
            // The broadcast and the success toast go out only when updateEntry reports success.
            if (updated) {

                notifyDataSetChanged()
                val intent = Intent("GAD")
                intent.putExtra("x", "gad")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Toast.makeText(context, updatedMessage, Toast.LENGTH_LONG).show()
            }
            alertDialog.cancel()

        }
        updateDialogView.findViewById<Button>(R.id.G_cncl_pr).setOnClickListener {
            alertDialog.cancel()
        }
        alertDialog.show()

    }

    /**
     * Confirmation dialog titled with the same serial as the row. Confirming deletes the linked
     * DatabaseHelper row first when hasHighRecords is true, because it is found by this entry's
     * id. Then it deletes the DataBaseHelper1 row and removes the entry from records.
     */
    @SuppressLint("InflateParams")
    private fun showDeleteDialog(entry: ContactValuesAmeel, position: Int) {
        val dialogBuilder = AlertDialog.Builder(context)
        val serial = count - position
        val title = " Record N.O :$serial"
        dialogBuilder.setTitle(title)
        val inflater = LayoutInflater.from(context)
        val deleteDialogView = inflater.inflate(R.layout.todeletes, null)
        dialogBuilder.setView(deleteDialogView)
        val alertDialog = dialogBuilder.create()
        deleteDialogView.findViewById<Button>(R.id.gedoo).setOnClickListener {
            if (hasHighRecords()) {
                val linkedRowId = DatabaseHelper.getInstance(context).findLinkedRow(entry.id.toDouble(), "5", "6", "505")
                DatabaseHelper.getInstance(context).deleteEntry(linkedRowId)
            }
            DataBaseHelper1.getInstance(context).deleteEntry(entry.id.toString())

            // position is the one captured when the row was bound. Removal is from the displayed
            // list. When no filter has run, that list is the caller's list and filteredRecords
            // too.
            records.removeAt(position)
            notifyDataSetChanged()
            val intent = Intent("GAD")
            intent.putExtra("x", "gad")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            alertDialog.cancel()
        }
        deleteDialogView.findViewById<Button>(R.id.gedattoo).setOnClickListener {
            alertDialog.cancel()
        }
        alertDialog.show()
    }

    /**
     * Refreshes count as a side effect. Serial numbers read count, so they depend on this having
     * run after the last change to records.
     */
    override fun getItemCount(): Int {
        count = records.size
        return records.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        // Inflated with attachToRoot false, so RecyclerView attaches the row itself.
        recordView = LayoutInflater.from(parent.context).inflate(R.layout.showdatess, parent, false)
        return RecordViewHolder(recordView)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        // A companion field shared by every adapter instance, so it ends up with the owner of
        // whichever row was bound most recently.
        lastBoundContactId = records[position].ownerId
        val debit = records[position].m
        holder.debitText.text = String.format(Locale.US, "%,.2f", debit)
        holder.debitText.text = String.format(Locale.US, "%,.2f", debit)
        val credit = records[position].d
        holder.creditText.text = String.format(Locale.US, "%,.2f", credit)
        holder.dateText.text = records[position].date
        holder.numberText.text = records[position].totno
        // With 10 rows, position 0 shows 10 and position 9 shows 1.
        holder.positionText.text = (count - position).toString()
        val balance = records[position].balance
        holder.balanceText.text = String.format(Locale.US, "%,.2f", balance)
        holder.noteText.text = records[position].note
        holder.creditText.isSelected = true
        holder.debitText.isSelected = true
        holder.balanceText.isSelected = true
        holder.noteText.isSelected = true
        holder.numberText.isSelected = true

        // Text size follows the formatted length. "12.50" (5 chars) is 20sp, "1,234.50" (8) is
        // 18sp and "12,345.00" (9) is 14sp. An exact "0.00" is shown as "0" at 14sp.
        if (holder.debitText.text.length <= 5) {
            holder.debitText.textSize = 20.0F
            if (holder.debitText.text == "0.00") {
                holder.debitText.text = "0"
                holder.debitText.textSize = 14.0F
            }
        } else {
            if (6 <= holder.debitText.text.length && 8 >= holder.debitText.text.length) {
                holder.debitText.textSize = 18.0F
            } else {
                holder.debitText.textSize = 14.0F
            }
        }

        if (holder.creditText.text.length <= 5) {
            holder.creditText.textSize = 20.0F
            if (holder.creditText.text == "0.00") {
                holder.creditText.text = "0"
                holder.creditText.textSize = 14.0F
            }
        } else {
            if (6 <= holder.creditText.text.length && 8 >= holder.creditText.text.length) {
                holder.creditText.textSize = 18.0F
            } else {
                holder.creditText.textSize = 14.0F
            }
        }
        // Balance uses the same length bands as m and d, but a zero balance still shows "0.00".
        if (holder.balanceText.text.length <= 5) {
            holder.balanceText.textSize = 20.0F
        } else {
            if (6 <= holder.balanceText.text.length && 8 >= holder.balanceText.text.length) {
                holder.balanceText.textSize = 18.0F
            } else {
                holder.balanceText.textSize = 14.0F
            }
        }

        val entry = records[position]
        holder.balanceText.isSelected = true
        // Type-7 rows open the preview dialog and all others open the update dialog. Returning
        // true consumes the long press.
        holder.itemLayout.setOnLongClickListener {
            if (records[position].type != 7) {
                showUpdateDialog(entry, position)
            } else {
                showPreviewDialog(entry, position)
            }
            true
        }

        // Opens the receipt only when hasPendingRecords is true and the row has an image path.
        // showReceiptDialog then applies its own preference check.
        holder.actionLayout.setOnClickListener {
            if (hasPendingRecords()) {
                if (records[position].imagePath != "") {
                    showReceiptDialog(records[position], position)
                }
            }
        }
    }

    /**
     * Walks every row of getPeriods("") and keeps columns 1 and 5 of the last one as the period
     * bounds. With no rows, or empty bounds, every date is accepted. Bounds are inclusive: with
     * start 240101 and end 241231, both 240101 and 241231 pass.
     */
    @SuppressLint("LogNotTimber")
    private fun isInRange(sortableDate: Int): Boolean {
        var periodStart = ""
        var periodEnd = ""
        val cursor = DataBaseHelper1.getInstance(context).getPeriods("")
        try {
            if (cursor.count != 0) {

                while (cursor.moveToNext()) {
                    periodStart = cursor.getString(1).toString()
                    periodEnd = cursor.getString(5).toString()
                }
            }
        } catch (e: Exception) {
            // A failure while reading is only logged. The bounds read before it, or empty strings,
            // are then used.
            Log.d(ContentValues.TAG, "Error while trying to get posts from database")
        } finally {
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
        if (periodStart == "" || periodEnd == "") {
            return true
        }
        val sortableStart = toSortableDate(periodStart)
        val sortableEnd = toSortableDate(periodEnd)

        if (sortableStart.toInt() <= sortableDate && sortableEnd.toInt() >= sortableDate) {
            return true
        }
        return false
    }

    // dd-MM-yyyy -> yyMMdd
    private fun toSortableDate(date: String): String {
        // Example: day 07, month 11 and a year ending in 24 give "241107".
        return date[8].toString() + date[9].toString() + date[3].toString() + date[4].toString() + date[0].toString() + date[1].toString()
    }

    /**
     * Type 3 always passes, and type 6 passes at the end whatever came before. Other types fail on
     * a blank number or on another row in filteredRecords with the same number and type. The
     * exception is a number equal to editedNumber, which skips the duplicate check. Type 4 is
     * reset to valid when blank, so for type 4 only a duplicate fails. Example: type 1, number
     * "12", another type-1 row has "12", and this entry was "9" gives false.
     */
    private fun isValidValue(typ: Int, number: String): Boolean {
        var valid = true

        if (typ != 3) {
            for (item in filteredRecords) {
                if (item.totno == number && item.type == typ && editedNumber != number) {
                    valid = false
                    break
                }
            }
            if (number.isBlank())
                valid = false
        } else {
            valid = true
        }

        if (typ == 4) {
            if (number.isBlank())
                valid = false
        }

        if (typ == 4) {
            if (number.isBlank())
                valid = true
        }
        if (typ == 6) {
            valid = true
        }
        return valid
    }

    /**
     * Both dates are read as dd-MM-yyyy and turned into yyMMdd numbers. Example: edited 230105
     * against reference 230110 rewrites row rowId's date to the edited date. An equal or later
     * date changes nothing.
     */
    private fun saveIfExpired(editedDate: String, referenceDate: String, rowId: Int) {

        val editedSortable = editedDate[8].toString() + editedDate[9].toString() + editedDate[3].toString() + editedDate[4].toString() + editedDate[0].toString() + editedDate[1].toString()
        val referenceSortable = referenceDate[8].toString() + referenceDate[9].toString() + referenceDate[3].toString() + referenceDate[4].toString() + referenceDate[0].toString() + referenceDate[1].toString()
        if (editedSortable.toInt() < referenceSortable.toInt()) {
            DataBaseHelper1.getInstance(context).updateRecordDate(rowId.toString(), editedDate)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // An empty query restores the full list. Otherwise a row is added once when any
                // field matches. Built here, on the filter's worker thread; records takes it in
                // publishResults.
                val found = if (charSequence.toString().isEmpty()) {
                    filteredRecords as MutableList<ContactValuesAmeel>
                } else {
                    val resultList = mutableListOf<ContactValuesAmeel>()
                    for (row in filteredRecords) {
                        // Matches substrings of Double.toString, so m 1500.0 matches "1500" or
                        // "500.0" but not the displayed "1,500". Note and number matches are
                        // case-sensitive.
                        if (row.m.toString().contains(charSequence.toString()) || row.d.toString().contains(charSequence.toString())
                            || row.note.contains(charSequence.toString()) || row.totno.contains(charSequence.toString())) {
                            resultList.add(row)
                        }
                    }
                    resultList
                }

                val filterResults = FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Once records is replaced, getItemCount and the serials count only the rows
                // found.
                records = filterResults!!.values as MutableList<ContactValuesAmeel>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * True as soon as any queryStatus row has column 0 at 7 or more. The cursor is closed even if
     * reading throws.
     */
    private fun hasPendingRecords(): Boolean {
        var persistent = false
        val c = DataBaseHelper1.getInstance(context).queryStatus()
        try {
            if (c.count > 0) {
                while (c.moveToNext()) {
                    if (c.getInt(
                            0) >= 7) {
                        persistent = true
                        break
                    }
                }
            }
        } finally {
            if (!c.isClosed) {
                c.close()
            }
        }
        return persistent
    }

    /**
     * Same pattern on DatabaseHelper.getTableCountMaster, but strictly above 7, so a value of
     * exactly 7 counts here as false while hasPendingRecords counts it as true.
     */
    private fun hasHighRecords(): Boolean {
        var persistent = false
        val c = DatabaseHelper.getInstance(context).getTableCountMaster()
        try {
            if (c.count > 0) {
                while (c.moveToNext()) {
                    if (c.getInt(
                            0) > 7) {
                        persistent = true
                        break
                    }
                }
            }
        } finally {
            if (!c.isClosed) {
                c.close()
            }
        }
        return persistent
    }

    companion object {
        /**
         * Written in onBindViewHolder. Being in the companion, one value is shared by all
         * instances.
         */
        var lastBoundContactId = 0

        /**
         * Looks up each row view once per holder, so binding only sets text and sizes. itemLayout
         * takes the long press and actionLayout the tap.
         */
        class RecordViewHolder(rv: View) : RecyclerView.ViewHolder(rv) {

            lateinit var itemLayout: LinearLayout
            lateinit var debitText: TextView
            lateinit var creditText: TextView
            lateinit var balanceText: TextView
            lateinit var dateText: TextView
            lateinit var numberText: TextView
            lateinit var noteText: TextView
            lateinit var positionText: TextView
            lateinit var photo: ImageView
            lateinit var actionLayout: LinearLayout
            lateinit var clickableLayout: LinearLayout

            init {
                itemLayout = rv.findViewById<View>(R.id.gadaptr) as LinearLayout
                debitText = rv.findViewById<View>(R.id.m) as TextView
                creditText = rv.findViewById<View>(R.id.d) as TextView
                balanceText = rv.findViewById<View>(R.id.d2) as TextView
                dateText = rv.findViewById<View>(R.id.dt) as TextView
                numberText = rv.findViewById<View>(R.id.showdate_mstnd_no) as TextView
                noteText = rv.findViewById<View>(R.id.nt) as TextView
                positionText = rv.findViewById<View>(R.id.id1) as TextView
                photo = rv.findViewById<View>(R.id.vimggg) as ImageView
                actionLayout = rv.findViewById<View>(R.id.zallag) as LinearLayout
                clickableLayout = rv.findViewById<View>(R.id.ohohoh) as LinearLayout

                actionLayout = rv.findViewById<View>(R.id.zallag) as LinearLayout

            }

            /**
             * Loads entry.imageFile into vimggg, with a placeholder while loading and an error
             * drawable if loading fails.
             */
            fun loadPhoto(entry: ContactValuesAmeel) {
                val image = itemView.findViewById<ImageView>(R.id.vimggg)
                Picasso.with(itemView.context).load(entry.imageFile).placeholder(R.mipmap.ic_launcherdd).error(R.drawable.showdata1).into(image)
            }
        }

        /**
         * Regroups the update dialog's amount while typing. The listener removes itself before its
         * own setText calls so they do not re-enter afterTextChanged, then adds itself back.
         */
        private class AmountTextWatcher(private val allView: View) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that is no whole number (empty, or with a "." being typed) is left as it is.
                if (s.toString().replace(",", "").toLongOrNull() == null) return
                allView.findViewById<EditText>(R.id.all1).removeTextChangedListener(this)
                val formatter = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US))
                val value = s.toString()
                val amount = value.replace(",", "").toDouble()
                // First gives "1,234.00"; the next step strips the commas and regroups with
                // "#,###", leaving "1,234". Putting the cursor at the end keeps further typing at
                // the tail.
                val formatted = String.format(Locale.US, "%,.2f", amount)
                allView.findViewById<EditText>(R.id.all1).setText(formatted)
                val digits = allView.findViewById<EditText>(R.id.all1).text.toString().replace(",", "")
                // Grouped in Locale.US whatever the device's locale, e.g. 1234 shows as "1,234",
                // so stripping commas gives the number back.
                allView.findViewById<EditText>(R.id.all1).setText(formatter.format(digits.toDouble()))
                allView.findViewById<EditText>(R.id.all1).setSelection(allView.findViewById<EditText>(R.id.all1).text.length)
                allView.findViewById<EditText>(R.id.all1).addTextChangedListener(this)
            }
        }

        /**
         * The same regrouping for the preview dialog's pr_rs_up field. It removes itself while it
         * rewrites the text and moves the cursor to the end.
         */
        private class PrRsTextWatcher(private val allView: View) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty text, or a value with a decimal point while it is being typed, is left
                // untouched, just as in AmountTextWatcher.
                if (s.toString().replace(",", "").toLongOrNull() == null) return
                allView.findViewById<EditText>(R.id.pr_rs_up).removeTextChangedListener(this)
                val value = s.toString()
                val amount = value.replace(",", "").toDouble()
                val formatted = String.format(Locale.US, "%,.2f", amount)
                allView.findViewById<EditText>(R.id.pr_rs_up).setText(formatted)
                val digits = allView.findViewById<EditText>(R.id.pr_rs_up).text.toString().replace(",", "")
                val formatter = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US))
                allView.findViewById<EditText>(R.id.pr_rs_up).setText(formatter.format(digits.toDouble()))
                allView.findViewById<EditText>(R.id.pr_rs_up).setSelection(allView.findViewById<EditText>(R.id.pr_rs_up).text.length)
                allView.findViewById<EditText>(R.id.pr_rs_up).addTextChangedListener(this)
            }
        }
    }
}
