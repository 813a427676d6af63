/*
 * Shows one contact's ledger entries in a RecyclerView and lets the user search, edit and delete
 * them. Each row shows debit, credit, running balance, date, number, note and a serial. A long
 * press opens an edit dialog, or a separate dialog for type 7 rows. The edit dialog checks the
 * date against the stored period and the number against other rows. It then writes through
 * DataBaseHelper1, may rewrite a linked 202, 203 or 707 record through DatabaseHelper, and
 * broadcasts "GGAD". getItemCount sets serialBase, which rows and dialogs read for their serials;
 * the edit dialog sets editedNumber, which checkEntry reads.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.squareup.picasso.Picasso
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

/**
 * Adapter over ContactValuesAmeel rows. list keeps the full set, and listFiltered is what is
 * displayed and indexed by position, so every position passed to a handler refers to listFiltered.
 */
@Suppress("NAME_SHADOWING", "DEPRECATION")
class  GGAdapter (list : MutableList<ContactValuesAmeel>, context:Context, contactId : Int) : RecyclerView.Adapter<GGAdapter.Companion.HolderMored>(), Filterable {
    companion object {

        var lastBoundContactId = 0

        /**
         * Looks up each row view once, when the row is created, so onBindViewHolder sets text and
         * sizes without searching the row again.
         */
        class HolderMored : RecyclerView.ViewHolder {
            constructor(rv:View):super(rv){
                 ggAdapter = rv.findViewById(com.admin.ac4you.R.id.ggAdapter)
                 debitView =rv.findViewById(com.admin.ac4you.R.id.m) as TextView
                 creditView =rv.findViewById(com.admin.ac4you.R.id.d) as TextView
                 balanceView =rv.findViewById(com.admin.ac4you.R.id.d2) as TextView
                 dateView =rv.findViewById(com.admin.ac4you.R.id.dt) as TextView
                 numberView =rv.findViewById(com.admin.ac4you.R.id.showdate_mstnd_no) as TextView
                 noteView =rv.findViewById(com.admin.ac4you.R.id.nt) as TextView
                 serialView =rv.findViewById(com.admin.ac4you.R.id.id1) as TextView
                 photoView= rv.findViewById(com.admin.ac4you.R.id.vimggg) as ImageView
                zlag = rv.findViewById<LinearLayout>(com.admin.ac4you.R.id.zallag)
                ohoh = rv.findViewById<LinearLayout>(com.admin.ac4you.R.id.ohohoh)
                zlag = rv.findViewById(com.admin.ac4you.R.id.zallag)

            }
            var ggAdapter : LinearLayout
            var serialView : TextView
            var debitView : TextView
            var creditView : TextView
            var balanceView : TextView
            var noteView : TextView
            var dateView : TextView
            var numberView : TextView
            var photoView:ImageView
            var zlag : LinearLayout
            var ohoh : LinearLayout


            /**
             * Only the photo is handled here; text fields are set in onBindViewHolder. Rows of
             * type 7 and rows with an empty imagePath skip loading. Picasso loads entry.imageFile
             * rather than imagePath, showing the launcher placeholder while loading and a fallback
             * drawable if loading fails.
             */
            fun bindItems(entry : ContactValuesAmeel){

                val typ = entry.type
                val imagePath = entry.imagePath
                if(typ != 7 && imagePath != ""){
                    val view = itemView.findViewById<ImageView>(R.id.vimggg)
                    Picasso.with(itemView.context)
                            .load(entry.imageFile)
                            .placeholder(R.mipmap.ic_launcherdd)
                            .error(R.drawable.came2)
                            .into(view)
                }


            }

        }


    }


   /**
    * listFiltered and list start as the same MutableList object. Until a non-empty search
    * publishes a new ArrayList, removing a row from listFiltered also removes it from list.
    */
   private var listFiltered = list
   private var list = list
   private var con = context
   /**
    * Used to look up the contact's name, which becomes the note of linked records written from the
    * edit dialog.
    */
   private var contactId:Int? = contactId


    /**
     * Number of the entry open in the edit dialog, so checkEntry does not count that entry as its
     * own duplicate.
     */
    var editedNumber = ""
    private var context: Context? = null
    internal lateinit var emp :ContactValuesAmeel
    lateinit var dd :ContactValuesAmeel
    /**
     * Equals listFiltered.size after the last getItemCount call; serials count down from it.
     */
    var serialBase = 0
    var tab5 = false
    private lateinit var rv:View
    lateinit var A1:TextView
    private lateinit var helper: DataBaseHelper1

    /**
     * Packs a dd-MM-yyyy text into yyMMdd by taking characters 8–9, 3–4 and 0–1. For example, day
     * 07, month 11 and a year ending in 24 give "241107", so integer order follows date order
     * within one century. Text shorter than 10 characters throws.
     */
    private fun toSortableDate(date: String): String {
        return  "${date[8]}${date[9]}${date[3]}${date[4]}${date[0]}${date[1]}"
    }
    /**
     * Packs both dates the same way as toSortableDate and compares them as integers. When dateA is
     * earlier than dateB, the record rowId gets dateA as its date. A later or equal dateA leaves
     * everything unchanged.
     */
    private fun validateDate(dateA: String, dateB: String,rowId : Int) {
        // Year, month and day of dateA
        val yearA = "${dateA[8]}${dateA[9]}"
        val monthA = "${dateA[3]}${dateA[4]}"
        val dayA = "${dateA[0]}${dateA[1]}"

        // Year, month and day of dateB
        val yearB = "${dateB[8]}${dateB[9]}"
        val monthB = "${dateB[3]}${dateB[4]}"
        val dayB = "${dateB[0]}${dateB[1]}"

        val sortableA = "$yearA$monthA$dayA"
        val sortableB = "$yearB$monthB$dayB"
        val dateNumberA = sortableA.toInt()
        val dateNumberB = sortableB.toInt()
        if (dateNumberA < dateNumberB) {
            DataBaseHelper1.getInstance(con).updateRecordDate(rowId.toString(),dateA)
        }
    }

   /**
    * Returns whether the given number may be saved for an entry of type entryType. Types 3 and 6,
    * which carry no number, are always accepted. Other types are rejected when the number is
    * blank, or when another row of the same type already holds it. The row being edited is
    * excluded through editedNumber. When sideCode is 1, an empty number is accepted again even after
    * these checks.
    */
   private fun  checkEntry(entryType:Int,number : String?, sideCode:Int):Boolean{
       var accepted: Boolean
       if(entryType != 3 && entryType != 6){
           // a number already used by another entry of the same type is rejected
           accepted = true
           // The scan runs over list, not listFiltered, so numbers hidden by the current search
           // still count as taken.
           for(i in 0 until list.size){

               // Comparing against editedNumber lets an entry keep its own number during an edit
               // without being counted as a duplicate of itself.
               if(list[i].totno == number && list[i].type == entryType && editedNumber != number){
                   accepted = false
                   break
               }
           }

           // A null number counts as blank here, so types other than 3 and 6 reject it unless
           // sideCode 1 accepts it below.
           if (number.isNullOrBlank() || number.isNullOrEmpty()){
               accepted = false}
       }else{
           accepted = true
       }

       if(entryType == 4){
           "$number".isBlank()
       }

       // Runs after the blank check, so for sideCode == 1 an empty number overrides the earlier
       // rejection. A non-empty duplicate stays rejected.
       if(sideCode == 1 ){
           if(number.isNullOrEmpty()){
               accepted = true
           }
       }
       return accepted
    }

    /**
     * Builds the edit dialog for a non-type-7 entry. It prefills the amount, side, type, date,
     * note and number, and wires listeners that keep the local debit, credit and entryType
     * variables in step with the user's choices. The update button then runs the checks in order:
     * period range, non-empty amount, non-zero amount, then number. Only when all pass does it
     * save, rewrite the linked record and broadcast.
     */
    @SuppressLint("InflateParams", "SimpleDateFormat")
    @RequiresApi(api = 21)
    private fun showUpdateDialog(entry:ContactValuesAmeel,position:Int){
        val mYear: Int
        val mMonth: Int
        val mDay: Int
        // Shared with the date picker below, so after the first pick the picker reopens at the
        // last picked date instead of today.
        val myCalendar = Calendar.getInstance()
        mYear = myCalendar.get(Calendar.YEAR)
        mMonth = myCalendar.get(Calendar.MONTH)
        mDay = myCalendar.get(Calendar.DAY_OF_MONTH)
        val builder = AlertDialog.Builder(con)
        // serialBase holds the item count set in getItemCount, so the serial shown counts down from the
        // list size. Position 0 of 10 shows 10.
        val serial = serialBase - position
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.allupdate, null)
        builder.setView(dialogView)
        var dayName = ""
        val dialog = builder.create()
        var debit = entry.m
        var credit = entry.d
        // Looked up once when the dialog opens and reused as the note of any linked record
        // inserted on save.
        val contactName =DatabaseHelper.getInstance(con).getNameById(contactId.toString())
        hasPendingSync()
        hasPendingUpdates()
        val largerAmount = if( debit > credit) debit else credit
        val cashLabel=con.getString(R.string.chng)
        val otherLabel=con.getString(R.string.athrsss)
        var side = 0

        // The larger of the two amounts decides the initial side. Ties, including both zero, fall
        // to the credit branch.
        if( debit > credit){
            dialogView.findViewById<RadioButton>(R.id.all_r1).isChecked =true
            dialogView.findViewById<EditText>(R.id.all1).setText(debit.toString())
            dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.VISIBLE
            dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.GONE
            // side is 2 for the debit side and 1 for the credit side. It is kept in step with
            // the side radio group below.
            side=2
            dialogView.findViewById<RadioButton>(R.id.allr3).text= cashLabel
        }else{
            dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.GONE
            dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.VISIBLE
            dialogView.findViewById<EditText>(R.id.all1).setText(credit.toString())
            dialogView.findViewById<RadioButton>(R.id.allr3).text= otherLabel
            dialogView.findViewById<RadioButton>(R.id.all_r2).isChecked =true
            side = 1
        }
        // The amount field holds a Double's toString at this point, so parsing succeeds. 1500.0 is
        // shown as "1,500.00". It is set before the watcher is attached, so this first formatting
        // is not reformatted.
        val value = dialogView.findViewById<EditText>(R.id.all1).text.toString().toDouble()
        val formattedAmount = String.format(Locale.US, "%,.2f", value)
        dialogView.findViewById<EditText>(R.id.all1).setText(formattedAmount)
        // Regroups the whole-number amount with US thousands separators as the user types.
        dialogView.findViewById<EditText>(R.id.all1).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
               // Detached while it rewrites the text; otherwise its own setText would call
               // afterTextChanged again without end.
               dialogView.findViewById<EditText>(R.id.all1).removeTextChangedListener(this)
                try {
                    var originalString = p0.toString()
                    if (originalString.contains(",")) {
                        val separatorPattern= con.getString(R.string.smecol)
                        val regex = Regex(separatorPattern)
                        originalString = originalString.replace(regex, "")
                    }
                    // Separators are stripped first, so typing "15000" becomes "15,000". Text with
                    // a decimal point, such as the prefilled "1,500.00", or empty text throws
                    // here. The exception is caught and the text stays as typed.
                    val wholeAmount: Long = originalString.toLong()
                    val formatter: DecimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
                    formatter.applyPattern("#,###,###,###")
                    val formattedString:String = formatter.format(wholeAmount)
                    //setting text after format to EditText
                    dialogView.findViewById<EditText>(R.id.all1).setText(formattedString)
                    // Moves the cursor to the end, because setText resets the selection.
                    dialogView.findViewById<EditText>(R.id.all1).setSelection(dialogView.findViewById<EditText>(R.id.all1).text.length)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                dialogView.findViewById<EditText>(R.id.all1).addTextChangedListener(this)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        editedNumber = entry.totno
        dialogView.findViewById<TextView>(R.id.all3).text = entry.date
        dialogView.findViewById<EditText>(R.id.all4).setText( entry.note)
        dialogView.findViewById<EditText>(R.id.allmosnt_no).setText(entry.totno)
        var titleView = dialogView.findViewById<TextView>(R.id.tizy)
        var title = titleView.text.toString() + " "+serial.toString()
        titleView.text = title
        var entryType = entry.type
        // openedType records the type the dialog opened with. Changing type clears the number field only
        // when the new type differs from it, so returning to the original type keeps the typed
        // number.
        var openedType = 1
        // Types 1 and 4 share the allr1 button; the side chosen at save time decides which of the
        // two is stored. Any type other than 1, 2, 4 or 6 is shown as type 3.
        if(entry.type == 1 || entry.type == 4){

            dialogView.findViewById<RadioButton>(R.id.allr1).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.VISIBLE
            openedType = 1
        }else if(entry.type == 2){

            dialogView.findViewById<RadioButton>(R.id.allr2).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).setVisibility(View.VISIBLE)
            openedType = 2
        }else if(entry.type == 6){
            dialogView.findViewById<RadioButton>(R.id.allr4).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
            openedType = 6
        }else{
            dialogView.findViewById<RadioButton>(R.id.allr3).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
            openedType = 3
        }
        builder.setView(dialogView)
        // Opens a date picker; the chosen date replaces the date text, which the update button
        // later reads and validates.
        dialogView.findViewById<TextView>(R.id.all3).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val dateSetListener = object :DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(p0: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        myCalendar.set(java.util.Calendar.YEAR, year)
                        myCalendar.set(java.util.Calendar.MONTH, monthOfYear)
                        myCalendar.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth)

                        val pickedYear = myCalendar.get(Calendar.YEAR)
                        val pickedMonthIndex = myCalendar.get(Calendar.MONTH)
                        val pickedDay = myCalendar.get(Calendar.DAY_OF_MONTH)
                        val month = pickedMonthIndex+ 1
                        val d = pickedDay.toString()
                        val m = month.toString()
                        // Pads single-digit days and months with a leading zero so the text keeps
                        // the fixed character positions that the date packing reads.
                        var dayText = if (1 <=pickedDay && 9 >= pickedDay) "0"+pickedDay.toString()  else d
                        var monthText = if (1 <=month && 9 >= month) "0"+month.toString()  else m

                        // Month 10 is already two digits; this branch returns the same text as
                        // monthText.
                        var monthPart = if (month  == 10 ) month.toString()  else monthText

                        // Day 5 with month index 2 gives "05-03-" followed by the four-digit year.
                        var dateSel = dayText + "-"+ monthPart+"-"+pickedYear


                        // Weekday name in the default locale. It is kept in dayName and passed
                        // with any linked record inserted on save.
                        val sdf = SimpleDateFormat("EEEE")
                        val dayOfTheWeek = sdf.format(myCalendar.time)
                        dayName = dayOfTheWeek
                        dialogView.findViewById<TextView>(R.id.all3).text=""
                        dialogView.findViewById<TextView>(R.id.all3).text=dateSel

                    }
                }
                DatePickerDialog(con,dateSetListener,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        })
        // all_r1 is the debit side and all_r2 the credit side. Switching sides shows allr2 only
        // for debit and allr4 only for credit, and relabels allr3.
        val sideGroup = dialogView.findViewById<View>(R.id.all_al_la) as RadioGroup

        sideGroup.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.all_r1 -> {
                    dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.VISIBLE
                    dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.GONE
                    dialogView.findViewById<RadioButton>(R.id.allr3).text= cashLabel
                    side = 2
                }
                R.id.all_r2 -> {
                    dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.GONE
                    dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.VISIBLE
                    dialogView.findViewById<RadioButton>(R.id.allr3).text= otherLabel
                    side = 1
                }
            }
        }

        val typeGroup = dialogView.findViewById<View>(R.id.allgr) as RadioGroup

        // Maps the type buttons to entry types allr1→1, allr2→2, allr3→3 and allr4→6. The number
        // field is shown only for types 1 and 2.
        typeGroup.setOnCheckedChangeListener { group, checkedId ->
            val numberInput = dialogView.findViewById<EditText>(R.id.allmosnt_no)
            when(checkedId) {
                R.id.allr1 -> {
                    if(openedType != 1){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.VISIBLE
                    entryType = 1
                }
                R.id.allr2 -> {
                    if(openedType != 2){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.VISIBLE
                    entryType = 2
                }
                R.id.allr3 -> {
                    if(openedType != 3){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.GONE
                    entryType = 3
                }
                R.id.allr4 -> {
                    if(openedType != 6){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.GONE
                    entryType = 6
                }
            }
        }

        val updatedMessage = dialogView.findViewById<TextView>(R.id.shanta1).text.toString()
        val numberRejectedMessage = dialogView.findViewById<TextView>(R.id.shnta2).text.toString()
        val outOfRangeMessage = dialogView.findViewById<TextView>(R.id.tofal).text.toString()
        // Any failed check shows a toast or does nothing and leaves the dialog open, so the user
        // can correct the input and press again.
        dialogView.findViewById<Button>(R.id.G_updt).setOnClickListener {

            val entryDate = dialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
            // The trimmed date is packed to yyMMdd, as in toSortableDate, before the period check.
            // A date text shorter than 10 characters throws here.
            val sortableDate =    entryDate[8].toString() + entryDate[9].toString()+ entryDate[3].toString() +entryDate[4].toString()+ entryDate[0].toString() + entryDate[1].toString()
                if(isInRange(sortableDate.toInt())){

                    // An empty amount field does nothing and shows no message.
                    if(dialogView.findViewById<EditText>(R.id.all1).text.toString().length <= 0 && dialogView.findViewById<EditText>(R.id.all1).text.toString().isBlank()){

                    }else{
                        val amountText = dialogView.findViewById<EditText>(R.id.all1).text.toString()
                        val regex = Regex(",")
                        val plainAmount = amountText.replace(regex, "")
                        // Separators are removed before parsing, so "1,500" becomes 1500.0.
                        // Unparseable text becomes 0.0 and is then ignored like a zero amount.
                        val amount =  plainAmount.toDoubleOrNull() ?: 0.0

                        // A zero amount, or text that is no number (spaces, a lone "."), is ignored.
                        // The string check is always true, since Double.toString never returns an
                        // empty string.
                        if(amount == 0.0 && amount.toString() != ""){

                        }else{

                            // sideCode is 1 for debit and 2 for credit. checkEntry uses it to
                            // accept an empty number on the debit side only.
                            var sideCode = 1

                            if(dialogView.findViewById<RadioButton>(R.id.all_r1).isChecked){
                                 debit = amount
                                  credit = 0.0
                                sideCode = 1

                                // Type 1 is stored only on the debit side and type 4 only on the
                                // credit side. A debit save of a type 4 entry stores 1, and a
                                // credit save of type 1 stores 4.
                                if(entryType  == 4){
                                    entryType = 1
                                }
                            }else{
                                  debit = 0.0
                                  credit = amount
                                  sideCode = 2

                                if(entryType  == 1){
                                    entryType = 4
                                }
                            }

                            // Types 3 and 6 carry no number, so the field is cleared before it is
                            // checked and saved.
                            if(entryType == 3 || entryType == 6){
                                dialogView.findViewById<EditText>(R.id.allmosnt_no).setText("")
                            }
                            var linkedNote = ""
                            val numberField= dialogView.findViewById<EditText>(R.id.allmosnt_no)
                            // The number is checked against every row of list, excluding this
                            // entry's own number through editedNumber.
                            if(checkEntry(entryType,numberField.text.toString(),sideCode)){


                                // Writes id, debit, credit, trimmed date, trimmed note, type and
                                // trimmed number. Exactly one of debit and credit is non-zero, per
                                // the side chosen.
                                val updated = DataBaseHelper1.getInstance(con).updateEntry(entry.id.toString(),debit,credit,dialogView.findViewById<TextView>(R.id.all3).text.toString().trim(),dialogView.findViewById<EditText>(R.id.all4).text.toString().trim(),entryType.toString(),dialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString().trim())
                                // When the check passes, any linked record for this entry is
                                // deleted and, depending on the side and type, recreated with the
                                // new amount, date and day name.
                                if(hasPendingSync()){
                                    val linkedAmountText = dialogView.findViewById<EditText>(R.id.all1).text.toString()
                                    val regex = Regex(",")
                                    val linkedPlainAmount = linkedAmountText.replace(regex, "")
                                    // This branch runs only after the earlier parse gave a
                                    // non-zero number from the same text, so this parse succeeds.
                                    val linkedAmount = linkedPlainAmount.toDouble()
                                    val entryId = entry.id.toDouble()

                                    // Finds the record linked to this entry id among codes 202,
                                    // 203 and 707.
                                    val linkedRowId = DatabaseHelper.getInstance(this@GGAdapter.con).findLinkedRow(entryId, "202", "203", "707")

                                    // When no date was picked in this dialog, the old linked
                                    // record's weekday name is kept for the new one.
                                    if(dayName == ""){
                                        dayName = DatabaseHelper.getInstance(this@GGAdapter.con).getDayName(linkedRowId)
                                    }

                                    // The old linked record is removed before any new one is
                                    // inserted. A combination below that inserts nothing leaves
                                    // the entry with no linked record.
                                    DatabaseHelper.getInstance(this@GGAdapter.con).deleteEntry(linkedRowId)

                                    val creditRadio = dialogView.findViewById<View>(R.id.all_r2) as RadioButton

                                    // On the credit side, only type 6 (allr4) gets a new linked
                                    // record, coded 707, whose note is the contact name plus the
                                    // allr3 cash label.
                                    if(creditRadio.isChecked){

                                        val transferRadio = dialogView.findViewById<View>(R.id.allr4) as RadioButton

                                        if(transferRadio.isChecked){
                                            linkedNote = contactName + "   "+cashLabel

                                            val accountId = DatabaseHelper.getInstance(this@GGAdapter.con).findIdByCode("707")
                                            // Arguments: account id found by code, amount, this
                                            // entry's id, entry date, note, record code and
                                            // weekday name.
                                            DatabaseHelper.getInstance(this@GGAdapter.con).insertRecord(accountId,linkedAmount,entryId,entryDate,linkedNote,707,dayName)


                                        }
                                    }else{
                                        // On the debit side, type 2 (allr2) gets a 202 record and
                                        // type 3 (allr3) a 203 record, both noted with the contact
                                        // name. Type 1 gets none.
                                        val debitRadio = dialogView.findViewById<View>(R.id.all_r1) as RadioButton
                                        if(debitRadio.isChecked){
                                            DatabaseHelper.getInstance(this@GGAdapter.con).deleteEntry(linkedRowId)
                                            val chequeRadio = dialogView.findViewById<View>(R.id.allr2) as RadioButton
                                            if(chequeRadio.isChecked){
                                                linkedNote = contactName
                                                val accountId = DatabaseHelper.getInstance(this@GGAdapter.con).findIdByCode("202")
                                                DatabaseHelper.getInstance(this@GGAdapter.con).insertRecord(accountId,linkedAmount,entryId,entryDate,linkedNote,202,dayName)

                                            }else{
                                                val cashRadio = dialogView.findViewById<View>(R.id.allr3) as RadioButton
                                                if(cashRadio.isChecked){
                                                    linkedNote = contactName
                                                    val accountId = DatabaseHelper.getInstance(this@GGAdapter.con).findIdByCode("203")
                                                    DatabaseHelper.getInstance(this@GGAdapter.con).insertRecord(accountId,linkedAmount,entryId,entryDate,linkedNote,203,dayName)

                                                }
                                            }
                                        }
                                    }

                                }
                                // The rows held in memory are not changed by the database update,
                                // so this redraw shows the old values. Receivers of the "GGAD"
                                // broadcast are told about the change.
                                notifyDataSetChanged()

                                if(updated){

                                    val editedDate = dialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
                                    // The first type 7 row of the whole list, even one a search
                                    // hides, gives the reference date; without one no row moves.
                                     var referenceRowId =  0
                                    var referenceDate =  ""
                                    for (i in list ){

                                        if(i.type == 7){

                                            referenceRowId = i.id
                                            referenceDate  = i.date
                                            break
                                        }
                                    }
                                    // When the edited date is earlier than the first type 7 row's
                                    // date, that row is moved to the edited date.
                                    if (referenceDate != "") this@GGAdapter.validateDate(editedDate, referenceDate ,referenceRowId)
                                    notifyDataSetChanged()
                                    // Sent through LocalBroadcastManager, so only receivers in
                                    // this app registered for action "GGAD" get it.
                                    val intent = Intent("GGAD")
                                    intent.putExtra("x", "ggad")
                                    LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                                    Toast.makeText(con, updatedMessage, Toast.LENGTH_LONG).show()

                                    // Only a successful save closes the dialog; a failed update
                                    // shows a toast and keeps it open.
                                    dialog.cancel()
                                }else{
                                    Toast.makeText(con, "failed update :(", Toast.LENGTH_LONG).show()
                                }

                            }else{
                                Toast.makeText(con,numberRejectedMessage, Toast.LENGTH_LONG).show()

                            }

                        }
                    }

                }else{

                    Toast.makeText(con,outOfRangeMessage, Toast.LENGTH_LONG).show()
                }
            }
        // delete only opens its own confirmation dialog, so this broadcast goes out and the edit
        // dialog closes before the user confirms. The confirm handler sends its own broadcast
        // after deleting.
        dialogView.findViewById<Button>(R.id.G_dlt).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                delete(entry,position)
                val intent = Intent("GGAD")
                intent.putExtra("x", "ggad")
                LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                dialog.cancel()
            }
        })
        dialogView.findViewById<Button>(R.id.G_cncl).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.cancel()

            }
        })


        dialog.show()

    }

    /**
     * Edit dialog for type 7 rows. Only the credit amount and date are editable. On save, debit is
     * kept, the note is replaced by a text from the layout, the type stays 7 and the number is set
     * empty.
     */
    private fun showPaidDialog(entry:ContactValuesAmeel, position:Int){
            val builder = AlertDialog.Builder(con)
            val inflater = LayoutInflater.from(con)
            val dialogView = inflater.inflate(R.layout.allupdate_prv_rs, null)

            val debit = entry.m
            var credit = entry.d

            builder.setView(dialogView)

            val dialog = builder.create()


            // The date view is disabled while it also carries a click listener.
            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).isEnabled = false
            val value1 = entry.d

            // Prefills the credit with two decimals and US separators; 2500.5 shows as "2,500.50".
            val formattedCredit = String.format(Locale.US, "%,.2f", value1)

            dialogView.findViewById<EditText>(R.id.pr_rs_up).setText(formattedCredit)
            // Same regrouping as in the edit dialog, but only plain commas are stripped. Decimal
            // text makes toLong throw; the exception is caught and the text is left as typed.
            dialogView.findViewById<EditText>(R.id.pr_rs_up).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    val priceInput = dialogView.findViewById<EditText>(R.id.pr_rs_up)
                    priceInput.removeTextChangedListener(this)
                    try {
                        var originalString = p0.toString()
                        if (originalString.contains(",")) {
                            originalString = originalString.replace(",".toRegex(), "")
                        }
                        val wholeAmount: Long = originalString.toLong()
                        val formatter: DecimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
                        formatter.applyPattern("#,###,###,###")
                        priceInput.setText(formatter.format(wholeAmount))
                        priceInput.setSelection(priceInput.text.length)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    priceInput.addTextChangedListener(this)
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })
            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = entry.date
            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View?) {

                    val calendar = Calendar.getInstance()
                    val mYear = calendar.get(Calendar.YEAR)
                    val mMonth = calendar.get(Calendar.MONTH)
                    val mDay = calendar.get(Calendar.DAY_OF_MONTH)


                    // Unlike the edit dialog, this picker always opens at today's date and uses
                    // the platform Material light alert theme.
                    val pickerDialog= DatePickerDialog(con,android.R.style.Theme_Material_Light_Dialog_Alert, object : DatePickerDialog.OnDateSetListener {

                        override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                            val month = monthOfYear + 1
                            val d = dayOfMonth.toString()
                            val m = month.toString()

                            var dayText = if (1 <= dayOfMonth && 9 >= dayOfMonth) "0"+d  else d
                            var monthText = if (1 <= month && 9 >= month) "0"+m  else m
                            var monthPart = if (month  == 10 ) m  else monthText


                            // The trailing space added here is removed by trim() when the date is
                            // saved.
                            val date = dayText + "-" + monthPart + "-" + year.toString()+" "


                            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).setText("")
                            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = date
                        }
                    }, mYear, mMonth, mDay)
                    pickerDialog.getDatePicker().setBackgroundColor(Color.LTGRAY);
                    pickerDialog.show()
                }
            })
            // The note saved for the row is this fixed text from the dialog layout, not anything
            // the user typed.
            val previousBalanceNote = dialogView.findViewById<TextView>(R.id.zobyy1).text.toString()
            val updatedMessage = dialogView.findViewById<TextView>(R.id.milaf).text.toString()
            dialogView.findViewById<Button>(R.id.G_updt_pr).setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {

                    // The length check and isBlank both pass only for empty text; an empty field
                    // shows a toast and closes the dialog without saving.
                    if(dialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().length <= 0 && dialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().isBlank()){

                        Toast.makeText(con," NO Update \n N.O Document is Null or Repeated", Toast.LENGTH_LONG).show()
                        dialog.cancel()

                    }else{

                        // Thousands separators are stripped before parsing; "1,500" becomes
                        // 1500.0. Text that is no number (a lone ".") saves nothing.
                        credit = dialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().replace(",".toRegex(),"").toDoubleOrNull() ?: return
                    // Writes the unchanged debit, the new credit, the trimmed date, the layout
                    // note, type 7 and an empty number. There is no period or number check here.
                    val updated = DataBaseHelper1.getInstance(con).updateEntry(entry.id.toString(),debit,credit,
                            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text.toString().trim(), previousBalanceNote,
                            7.toString(),"")
                    notifyDataSetChanged()


                    if(updated){
                        val intent = Intent("GGAD")
                        intent.putExtra("x", "ggad")
                        LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                        Toast.makeText(con, updatedMessage, Toast.LENGTH_LONG).show()

                    }

                    // The dialog closes whether or not the update succeeded; a failed update shows
                    // no message.
                    dialog.cancel()


                }
                }
            })
            dialogView.findViewById<Button>(R.id.G_cncl_pr).setOnClickListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    dialog.cancel()
                }
            })

            dialog.show()


    }

    /**
     * The dialog opens only when the "r1w" integer in the "ss" preferences equals 77; any other
     * value makes a tap do nothing.
     */
    @SuppressLint("InflateParams")
    private fun showImageDialog(employee: ContactValuesAmeel, position:Int) {
        var jf = con.getSharedPreferences("ss", Context.MODE_PRIVATE).getInt("r1w", 0)
        if(jf == 77){
            val builder = AlertDialog.Builder(con)
            val inflater = LayoutInflater.from(con)
            val dialogView = inflater.inflate(R.layout.dissimpl, null)
            builder.setView(dialogView)
            val dialog = builder.create()
            val imagePath = employee.imagePath
            if(imagePath != ""){
                val imageFile = File(imagePath)
                // imageFile is replaced only when the stored path exists; otherwise any earlier imageFile
                // value is loaded.
                if(imageFile.exists()){

                    employee.imageFile = imageFile
                }


                Picasso.with(con)
                        .load(employee.imageFile)
                        .placeholder(R.mipmap.ic_launcherdd)
                        .error(R.drawable.showdata1)
                        .into(dialogView.findViewById<ImageView>(R.id.shophoh))


            }
            dialogView.findViewById<Button>(R.id.ytopp).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.cancel()
                }
            })
            dialog.show()
        }

    }

    /**
     * Inflates the row with parent for layout params but without attaching it, since RecyclerView
     * attaches it itself. rv keeps only the last row inflated.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderMored {
        rv = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.ggr, parent, false)
        return HolderMored(rv)
    }

    /**
     * Fills one row from listFiltered[position]. Amounts are formatted with US separators and two
     * decimals, and the text size is chosen from the formatted length. The long-press and tap
     * handlers capture this position and entry.
     */
    @RequiresApi(api = 21)
    override fun onBindViewHolder(holder: HolderMored, position: Int) {
        // lastBoundContactId is shared across every instance through the companion object and ends up holding the
        // ownerId of the last row bound.
        lastBoundContactId = listFiltered[position].ownerId
        var  debit = listFiltered[position].m
        holder!!.debitView.text = String.format(Locale.US, "%,.2f", debit)
        var  credit= listFiltered[position].d
        holder.creditView.text =String.format(Locale.US, "%,.2f", credit)
        holder.dateView.text = listFiltered[position].date
        holder.numberView.text = listFiltered[position].totno
        // Serials count down: with 10 rows, position 0 shows 10 and position 9 shows 1.
        val serial = serialBase - position
        holder.serialView.text =  serial.toString()
        var balance = listFiltered[position].balance
        holder.balanceView.text = String.format(Locale.US, "%,.2f", balance)
        holder.noteView.text =  listFiltered[position].note
        holder.bindItems(listFiltered[position])
        holder.creditView.setSelected(true);
        holder.debitView.setSelected(true);
        holder.balanceView.setSelected(true);
        holder.noteView.setSelected(true);
        holder.numberView.setSelected(true);
        // Text size follows the formatted length: "12.50" (5 chars) gets 20sp, "1,250.00" (8
        // chars) 18sp, and "12,500.00" (9 chars) 14sp.
        if(holder.debitView.text.length <= 5){

            holder.debitView.textSize = 20F
            // A zero amount formats as "0.00", which fits the short case, so it is replaced by "0"
            // at the smallest size.
            if(holder.debitView.text == "0.00"){
                holder.debitView.text = "0"
                holder.debitView.textSize = 14F

            }
        }else if(6 <= holder.debitView.text.length &&  8 >= holder.debitView.text.length){
            holder.debitView.textSize = 18F
        }else{
            holder.debitView.textSize = 14F
        }

        if(holder.creditView.text.length <= 5){

            holder.creditView.textSize = 20F
            if(holder.creditView.text == "0.00"){

                holder.creditView.text = "0"
                holder.creditView.textSize = 14F

            }
        }else if(6 <= holder.creditView.text.length &&  8 >= holder.creditView.text.length){
            holder.creditView.textSize = 18F
        }else{
            holder.creditView.textSize = 14F
        }

        if(holder.balanceView.text.length <= 5){

            holder.balanceView.textSize = 20F
        }else if(6 <= holder.balanceView.text.length &&  8 >= holder.balanceView.text.length){
            holder.balanceView.textSize = 18F
        }else{
            holder.balanceView.textSize = 14F
        }

        val entry = listFiltered[position]
        holder.balanceView.setSelected(true);

        val entryType = listFiltered[position].type
        // Type 7 rows open the paid dialog; every other type opens the full edit dialog. Returning
        // true consumes the long press, so no click follows it.
        holder.ggAdapter.setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(p0: View?): Boolean {


                if(entryType != 7){
                    showUpdateDialog(entry,position)
                }else if( entryType == 7){

                  showPaidDialog(entry,position)
                }

                return  true

            }
        })
        // Reads listFiltered at tap time using the position bound to this row. The image dialog
        // opens only when hasPendingUpdates is true and the row has an image path.
        holder.zlag.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                if(hasPendingUpdates() && listFiltered.get(position).imagePath != ""){
                    showImageDialog(listFiltered.get(position),position)
                }
            }
        })

    }



    /**
     * True when the first column of any row from getTableCountMaster is greater than 4. An empty
     * cursor gives false. The finally block closes the cursor, including on the early return.
     */
    private fun hasPendingSync(): Boolean {
        val cursor = DatabaseHelper.getInstance(con).getTableCountMaster()

        try {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 4) {
                        return true
                    }
                }
            }

            return false
        } finally {
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
    }
    /**
     * Same scan as hasPendingSync over DataBaseHelper1.queryStatus, but the threshold is 7 or
     * more.
     */
    private fun hasPendingUpdates(): Boolean {
        val cursor = DataBaseHelper1.getInstance(con).queryStatus()

        try {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) >= 7) {
                        return true
                    }
                }
            }

            return false
        } finally {
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
    }

    /**
     * Checks the packed yyMMdd value against the stored period. For example, a start packing to
     * 230401 and an end packing to 240331 accept 230715 and reject 240401.
     */
    @SuppressLint("LogNotTimber")
    private fun isInRange(packedDate:Int): Boolean {
        var periodStart = ""
        var periodEnd = ""
        val cursor = DataBaseHelper1.getInstance(con).getPeriods("")

        try {
            if (cursor.count != 0) {

                while (cursor.moveToNext()) {
                    // Each row overwrites the previous one, so the last row of the cursor supplies
                    // the period. Start is column 1 and end is column 5.
                    val rowStart = cursor.getString(1).toString()
                    val rowEnd = cursor.getString(5).toString()
                    periodStart = rowStart
                    periodEnd = rowEnd
                }

            }
        } catch (ex: Exception) {
            // If reading fails, the period keeps whatever was read so far, and with nothing read
            // every date is accepted.
            Log.d(ContentValues.TAG, "Error while trying to get posts from database")
        } finally {
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
        // without a stored period every date is accepted
        var inRange = true
        // Both bounds are inclusive, and both must be present for any check to happen.
        if( periodStart != "" && periodEnd != ""){
            val sortableStart = toSortableDate(periodStart)
            val sortableEnd = toSortableDate(periodEnd)
            val startNumber = sortableStart.toInt()
            val endNumber = sortableEnd.toInt()
            inRange =  startNumber <= packedDate  && endNumber >= packedDate
        }
        return  inRange

    }


    /**
     * Asks for confirmation, then removes any linked 202, 203 or 707 record, the entry itself and its
     * row at index position of the filtered list.
     */
    fun delete(entry: ContactValuesAmeel, position : Int){
        val builder = AlertDialog.Builder(con)

        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.todeletes, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialogView.findViewById<Button>(R.id.gedoo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                // The linked record is removed only when hasPendingSync is true and findLinkedRow
                // returns a non-zero id.
                if(hasPendingSync()){
                    val entryId = entry.id.toDouble()
                    val linkedRowId = DatabaseHelper.getInstance(con).findLinkedRow(entryId, "202", "203", "707")
                    if(linkedRowId != 0){
                        DatabaseHelper.getInstance(con).deleteEntry(linkedRowId)
                    }
                }
                DataBaseHelper1.getInstance(con).deleteEntry(entry.id.toString())
                // The row is removed by index from listFiltered only. After a search, list is a
                // separate list and still holds the deleted row until it is rebuilt.
                listFiltered.removeAt(position)
                notifyDataSetChanged()
                val intent = Intent("GGAD")
                intent.putExtra("x", "ggad")
                LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                dialog.cancel()

            }
        })
        dialogView.findViewById<Button>(R.id.gedattoo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.cancel()

            }
        })
        dialog.show()

    }


    override fun getItemCount(): Int {
        // serialBase is refreshed every time the count is queried, and the serial numbers shown in rows
        // depend on it.
        serialBase = listFiltered.size
        return listFiltered.size
    }
    /**
     * Filters list by a search text and swaps the result into listFiltered. An empty text restores
     * list itself, so the two share one object again.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val charString = charSequence.toString()

                // Built here, on Filter's worker thread; listFiltered takes it only in
                // publishResults, on the UI thread.
                val found = if (charString.isEmpty()) {

                    list
                } else {

                    val filteredList = ArrayList<ContactValuesAmeel>()
                    // Amounts are matched through Double.toString, so 1500.0 matches "1500" or
                    // "500.0" but not "1,500". All matches are case-sensitive, and a row is added
                    // once even if several fields match.
                    for (row in list) {

                        // a row matches on its debit, credit, note or number
                        if (row.m.toString().contains(charString)) {
                            filteredList.add(row)
                        } else if (row.d.toString().contains(charString)) {
                            filteredList.add(row)
                        } else if (row.note.contains(charString)) {
                            filteredList.add(row)
                        } else if (row.totno.contains(charString)) {
                            filteredList.add(row)

                        }
                    }
                    filteredList
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults?) {

                // Replaces the displayed list and redraws; the next getItemCount then resets
                // serialBase to the new size, so serials renumber from the filtered count.
                listFiltered = filterResults!!.values as MutableList<ContactValuesAmeel>
                notifyDataSetChanged()
            }
        }
    }




}
