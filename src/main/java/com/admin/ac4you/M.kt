/*
 * Shows one contact's records in a list with a total, and offers a dialog that saves a new amount
 * record, which a built-in calculator can fill. onCreate reads the contact from the launching
 * intent and loads the total and the RecyclerView through DatabaseHelper. reloadData repeats the
 * same queries after a save, after a cancel, or on a local broadcast. plainEntries, driven by the
 * contact's address, email and page fields, picks both the queries and the record type written on
 * save. The calculator keeps its expression in per-opening closure state and recomputes it through
 * calculate after most keys. calculate splits the text into fixed numbered slots and folds
 * multiplication and division before addition and subtraction.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.Cursor
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Activity for one contact: onCreate fills the fields below from the launching intent, and
 * reloadData and the entry dialog reuse them for every later query and save.
 */
class M : AppCompatActivity() {

    var rectFlag:Boolean = true
    /**
     * Shared by calculate and the calculator keys. calculate sets it false once the expression
     * holds a nineteenth operator, and the digit, dot, 00, 000 and operator keys then do nothing.
     * Opening the calculator or pressing backspace sets it back to true.
     */
    var inputEnabled:Boolean = true

    /**
     * Receives the local "MADELAISHA" broadcast registered at the end of onCreate; any such intent
     * reloads the total and list through reloadData, which takes nothing from the intent.
     */
    private var updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val message = intent.getStringExtra("x")

            reloadData()
        }
    }

    /**
     * contactAddress, contactEmail and pageCode start empty and are copied from the launching
     * ContactValues in onCreate before the first query; plainEntries reads them, so each must be
     * set before it is called.
     */
    var contactAddress = ""
    var contactEmail = ""
    /**
     * pageCode is also turned into typeCode with toInt in onCreate when it is not blank, which
     * throws NumberFormatException for text that is not a whole number.
     */
    var pageCode = ""
    // A contact with no address, e-mail or page keeps type 3 entries, any other type 1 (and 2):
    // the one rule of the save, the total and the list
    private fun plainEntries() = contactAddress.isBlank() && contactEmail.isBlank() && pageCode.isBlank()
    var ownerKey = ""
    var sortKey = ""

    /**
     * Banner loaded once in onCreate with a default AdRequest; nothing else in this activity
     * touches it.
     */
    lateinit var adView: AdView
    /**
     * Id of the shown contact, taken from the intent; the total and list queries and the record
     * saved by the entry dialog all use it.
     */
    private var contactId = 0
    /**
     * Shown in the toolbar title and after the entry dialog's title text; null until onCreate
     * reads it.
     */
    internal var contactName: String? = null
    /**
     * Records returned by getRecordsByCategory or getRecordsByColumnId, as chosen by plainEntries;
     * reloadData points it at a new list each time, and its items are copied into displayList for
     * display.
     */
    private lateinit var contactList: ArrayList<ContactValuesAmeel>
    lateinit var valueList: ArrayList<String>
    /**
     * Replaced by a new MAdapter over displayList on every reload instead of being updated in
     * place.
     */
    lateinit var adapter: MAdapter
    lateinit var recyclerView: RecyclerView
    lateinit var layoutManager: RecyclerView.LayoutManager

    /**
     * The list the adapter shows: contactList's items sorted by id, highest first. It is the same
     * object for the activity's lifetime, and reloadData clears and refills it before building the
     * new adapter.
     */
    private var displayList: MutableList<ContactValuesAmeel> = mutableListOf()

    /**
     * Sets up the banner and the list, reads the contact, shows its total and records, and opens
     * the entry dialog at once unless typeCode is one of the excluded values. The filter fields
     * must be set before any plainEntries call, and the broadcast receiver is registered last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.m)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        // The Mobile Ads SDK is initialized with the app id string before the banner's first ad
        // request is built and loaded.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")
        adView = findViewById<AdView>(R.id.adviewMn2ssm)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        recyclerView = findViewById<RecyclerView>(R.id.RcycAmeel1)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        // setHasFixedSize tells RecyclerView that changes to its items do not change its own size,
        // so item updates do not force it to be measured and laid out again.
        recyclerView.setHasFixedSize(true)

        // The caller must pass a ContactValues under AppConstants.contactKey. Its id and filter keys
        // (address, email and the code in page) choose which queries run here and in reloadData.
        val contact: ContactValues = intent.getParcelableExtra(AppConstants.contactKey)
        contactId = contact.contactId
        contactName = contact.contactName
        // The name goes inside a <Small> tag through Html.fromHtml, so the title renders in a
        // smaller font; supportActionBar is asserted non-null, which holds once
        // setSupportActionBar has run above.
        supportActionBar!!.title = Html.fromHtml("<Small>$contactName</Small>")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        var total = 0.0
        // These three assignments must stay before the first plainEntries call just below, or the
        // query choice would be made on the empty defaults.
        contactAddress = contact.address
        contactEmail = contact.email
        pageCode = contact.page

        var response: Cursor? = null
        // plainEntries picks getRecordsOf or getRecordsOfKind for the total; reloadData repeats
        // the same choice, so both compute the figure the same way.
        if (plainEntries()) {
            response = DatabaseHelper.getInstance(this).getRecordsOf(contactId)
        } else {
            response = DatabaseHelper.getInstance(this).getRecordsOfKind(contactId)
        }
        try {
            // The loop overwrites total with column 0 of each row, so the figure shown is the last
            // row's value; with no rows total stays 0.0.
            if (response!!.count != 0) {
                while (response.moveToNext()) {
                    total = response.getDouble(0)
                }
            }
        } finally {
            // The finally block closes the cursor even if reading throws; response is asserted
            // non-null here and above, so a null cursor from the helper throws
            // NullPointerException.
            if (!response!!.isClosed) {
                response.close()
            }
        }
        // Locale.US with "%,.2f" fixes the separators whatever the device language: 1234.5 shows
        // as "1,234.50" and 0.0 as "0.00".
        val totalText = String.format(Locale.US, "%,.2f", total)
        findViewById<TextView>(R.id.dtl_d1).text = totalText

        // The list query follows the same plainEntries choice as the total and reads with
        // contact.contactId, the same value stored in contactId above.
        contactList = if (plainEntries()) {
            DatabaseHelper.getInstance(this).getRecordsByCategory(contact.contactId)
        } else {
            DatabaseHelper.getInstance(this).getRecordsByColumnId(contact.contactId)
        }

        // typeCode stays 0 for a blank pageCode, and 0 is none of the excluded values, so such
        // contacts get both a working add button and the automatic dialog.
        var typeCode = 0
        if (!pageCode.isBlank()) {
            typeCode = pageCode.toInt()
        }
        // Types 202-204, 505 and 707 do not take new entries
        findViewById<ImageButton>(R.id.masadd).setOnClickListener {
            // typeCode is fixed when onCreate runs and checked on each tap, so for an excluded
            // type the button's taps do nothing.
            if (typeCode !in 202..204 && typeCode != 505 && typeCode != 707) {
                showEntryDialog(contactId)
            }
        }

        // Items are copied into displayList rather than handing contactList to the adapter, so
        // reloadData can replace contactList while the adapter keeps a list this activity
        // controls.
        for (i in contactList){
            displayList.add(i)
        }
        // Sorted by id descending: ids 3, 7 and 5 show as 7, 5, 3. Lists of zero or one item skip
        // the sort, which would leave them unchanged anyway.
        if (displayList.size > 1) {
            displayList.sortWith(compareByDescending { it.id })
        }

        adapter = MAdapter (displayList, this@M, contactId,true)
        recyclerView.adapter = adapter

        // An empty listener makes the water layout clickable, so taps on it are handled and do
        // nothing.
        findViewById<LinearLayout>(R.id.water).setOnClickListener { }

        // Opens the entry dialog as soon as the screen starts, under the same type rule as the add
        // button; showEntryDialog itself shows it 50 ms later.
        if (typeCode !in 202..204 && typeCode != 707 && typeCode != 505) {
            showEntryDialog(contactId)
        }

        // Registered only after contactList, displayList, adapter and recyclerView are set, since
        // reloadData uses all of them and would otherwise hit an uninitialized lateinit property.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, IntentFilter("MADELAISHA"))
    }

    // The receiver goes with the screen, so a closed M is not kept and reloaded by the broadcast.
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
        super.onDestroy()
    }

    /**
     * Runs onCreate's total and list queries again with the current filter fields and swaps in a
     * new MAdapter over the refilled displayList. It is called after each save or cancel in the
     * entry dialog and on every "MADELAISHA" broadcast.
     */
    private fun reloadData() {
        // Empties the old contactList object; the assignment below then points contactList at the
        // list the query returns.
        contactList.clear()

        var response: Cursor? = null
        var total = 0.0

        response =
            if (plainEntries()){
                DatabaseHelper.getInstance(this).getRecordsOf(contactId)
            } else {
                DatabaseHelper.getInstance(this).getRecordsOfKind(contactId)
            }
        try {
            // Same last-row rule as onCreate: total ends as column 0 of the final row, or 0.0 for
            // an empty cursor.
            if (response!!.count != 0) {
                while (response.moveToNext()) {
                    total = response.getDouble(0)
                }
            }
        } finally {
            if (!response!!.isClosed) {
                response.close()
            }
        }
        if (plainEntries()) {
            contactList = DatabaseHelper.getInstance(this).getRecordsByCategory(contactId)
        } else {
            contactList = DatabaseHelper.getInstance(this).getRecordsByColumnId(contactId)
        }
        // displayList is cleared only after both queries have returned, so the adapter on screen
        // keeps its old rows until this point.
        displayList.clear()
        var totalText = String.format(Locale.US, "%,.2f", total)
        findViewById<TextView>(R.id.dtl_d1).text = totalText

        for (i in contactList){
            displayList.add(i)
        }
        // Apply default sorting
        if (displayList.size > 1) {
            displayList.sortWith(compareByDescending { it.id })
        }

        // A fresh MAdapter over the same displayList object replaces the old one;
        // notifyDataSetChanged after setAdapter asks it to bind every row again.
        adapter = MAdapter (displayList, this@M, contactId,true)

        recyclerView.adapter = adapter
        adapter.notifyDataSetChanged()
    }

    /**
     * Builds and shows the new-entry dialog for contact id. It has a date with a picker and
     * weekday, an amount field the calculator can fill, and save and cancel buttons. Saving writes
     * one type 1 record for a contact with an address, email or page. A plain contact instead gets
     * a type 3 record, the notice check, and a paired type 204 record under the account found by
     * code "204". Both save and cancel reload the list before closing.
     */
    @SuppressLint("SimpleDateFormat", "InflateParams")
    private fun showEntryDialog(id: Int) {

        var nowYear = 0
        var nowMonth = 0
        var dayOfMonth = 0
        // One Calendar serves the first date, the picker's starting values and the weekday; each
        // pick writes into it, so reopening the picker starts at the last picked day.
        val calendar = Calendar.getInstance()
        nowYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added for display: a value of 2 there appears as
        // "03".
        nowMonth = calendar.get(Calendar.MONTH)+1
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.mdtar_ms)+"   "+contactName)

        val inflater = LayoutInflater.from(this)
        val dialogView: View = inflater.inflate(R.layout.msrupdate, null)

        dialogBuilder.setView(dialogView)
        var todayWeekday = ""
        var chosenWeekday = ""

        var dayText = "$dayOfMonth"
        var monthText = "$nowMonth"
        // Days and months from 1 to 9 get a leading zero, so the text always has the "dd-MM-yyyy"
        // layout whose fixed character positions the save handler reads.
        if (1 <= dayOfMonth && 9 >= dayOfMonth) {
            dayText = "0$dayOfMonth"
        }

        if (1 <= nowMonth && 9 >= nowMonth) {
            monthText = "0$nowMonth"
        }
        val dateText = "$dayText-$monthText-$nowYear"
        dialogView.findViewById<TextView>(R.id.nd21).text = dateText

        val date = Date()
        // "EEEE" gives the full weekday name in the device's default locale; the save handler
        // stores whatever text the dayofday view holds.
        val simpleDateformat = SimpleDateFormat("EEEE")
        todayWeekday = simpleDateformat.format(calendar.time)
        chosenWeekday = todayWeekday
        dialogView.findViewById<TextView>(R.id.dayofday).text = ""
        dialogView.findViewById<TextView>(R.id.dayofday).text = todayWeekday

        // Updates the date and the day name when a date is picked
        val dateSetListener = DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
            calendar.set(Calendar.YEAR, year)
            // The picker's monthOfYear counts from 0 like Calendar.MONTH, so it goes into the
            // calendar unchanged and only pickedMonth adds 1.
            calendar.set(Calendar.MONTH,monthOfYear)
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
            val pickedYear = calendar.get(Calendar.YEAR)
            val pickedMonth = calendar.get(Calendar.MONTH)+1
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            var dayText = "$dayOfMonth"
            var monthText = "$pickedMonth"
            if (1 <= dayOfMonth && 9 >= dayOfMonth) {
                dayText = "0$dayOfMonth"
            }

            if (1 <= pickedMonth && 9 >= pickedMonth) {
                monthText = "0$pickedMonth"
            }
            if (10 == pickedMonth) {
                monthText = "$pickedMonth"
            }

            // The picked date is formatted exactly like the first one, keeping the "dd-MM-yyyy"
            // layout the save handler depends on.
            val dateText = "$dayText-$monthText-$pickedYear"
            val sdf = SimpleDateFormat("EEEE")
            val pickedWeekday = sdf.format(calendar.time)
            chosenWeekday = pickedWeekday
            dialogView.findViewById<TextView>(R.id.nd21).text = dateText
            dialogView.findViewById<TextView>(R.id.dayofday).text = ""
            dialogView.findViewById<TextView>(R.id.dayofday).text = pickedWeekday
        }

        // Set an onClickListener to open the DatePickerDialog when the TextView is clicked
        dialogView.findViewById<TextView>(R.id.nd21).setOnClickListener {
            DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        // The weekday text opens the same picker, with the same listener and shared calendar, as
        // the date text.
        dialogView.findViewById<TextView>(R.id.dayofday).setOnClickListener {
            DatePickerDialog(this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show()
        }

        // Each tap builds a new calculator dialog. calculatorString, dotAllowed and resetText are
        // locals captured by the key listeners below, so they start fresh with each opening. Only
        // the inputEnabled field is shared with calculate and with earlier openings.
        dialogView.findViewById<ImageButton>(R.id.clcc21).setOnClickListener { view ->

            var calculatorString = ""
            // dotAllowed is true while a dot may still be added to the current number. Operators set it
            // to true, and entering a dot sets it to false.
            var dotAllowed = true
            // resetText lets the first tap on 1-9, 00 or 000 clear the txtx view, once per
            // opening; the 0 key does not take part.
            var resetText = true

            // Set back to true on every opening because calculate may have left it false after an
            // earlier long expression.
            inputEnabled = true

            val calcDialogBuilder = AlertDialog.Builder(this@M)

            val calcDialogView: View = LayoutInflater.from(this@M).inflate(R.layout.hisabatee, null)
            calcDialogBuilder.setView(calcDialogView)

            // Adds a decimal point to the number being typed. It writes "0." instead of "." when
            // the entry is empty or ends in an operator, so calculate never meets a number that
            // begins with a dot.
            calcDialogView.findViewById<Button>(R.id.dott).setOnClickListener { view ->

                if (inputEnabled){
                var shownText = calcDialogView.findViewById<TextView>(R.id.vls).text.toString().trim()

                // A blank entry always allows a dot, whatever dotAllowed was left at by earlier
                // keys.
                if (shownText.isEmpty() || shownText.isBlank()){
                    dotAllowed = true
                }

                if (dotAllowed){
                    var dotText: String
                    var lastChar = ""
                    if (shownText != "") {

                        // After this loop lastChar holds the final character of the vls text; the
                        // operator keys and backspace find the last character the same way.
                        for (i in 0 until calcDialogView.findViewById<TextView>(R.id.vls).length()) {
                            lastChar = calcDialogView.findViewById<TextView>(R.id.vls).text[i].toString()
                        }
                        // Comparing a one-character string against "0".."9" is true only for a
                        // digit: "12" becomes "12.", while "12+" becomes "12+0.".
                        if (lastChar in "0".."9") {
                            shownText = "$shownText."
                            dotText = "."
                        } else {
                            shownText = "${shownText}0."
                            dotText = "0."
                        }
                    } else {
                        shownText = "0."
                        dotText = "0."
                    }
                    // calculatorString receives exactly the text added to vls, keeping the
                    // evaluated expression and the display in step.
                    calculatorString += dotText
                    // The running result is refreshed at once; a trailing dot is accepted because
                    // Double parsing reads "3." as 3.0.
                    var calculateResults = calculate(calculatorString)
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                    calcDialogView.findViewById<TextView>(R.id.vls).text = shownText
                    // A second dot in the same number is now ignored until a blank entry, a
                    // backspace over the dot or over an operator, or the equals key allows one
                    // again.
                    dotAllowed = false
                    }
                }
            }
            calcDialogView.findViewById<Button>(R.id.y0).setOnClickListener { view ->
                if (inputEnabled) {

                    // The 0 key adds nothing to an empty expression, so it never starts one;
                    // unlike the other digit keys it leaves resetText and the txtx view alone.
                    if (calculatorString.isNotEmpty()) {
                        val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "0"
                        calculatorString += "0"
                        val calculateResults = calculate(calculatorString)
                        val resultText =
                            String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                        calcDialogView.findViewById<TextView>(R.id.txtx2).text =
                            resultText

                        calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                    }
                }
            }
            calcDialogView.findViewById<Button>(R.id.y00).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                // Same guard as the 0 key: 00 is ignored on an empty expression, and "5" becomes
                // "500" with a result of 500.00.
                if (calculatorString.isNotEmpty()) {
                    val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "00"
                    calculatorString += "00"
                    val calculateResults = calculate(calculatorString)
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text =
                        resultText

                    calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
                }
            }


            // Each of the keys 1 to 9 appends its digit to vls and calculatorString and refreshes
            // the running result in txtx2: "12+" followed by 1 gives "12+1" and 13.00.
            calcDialogView.findViewById<Button>(R.id.y1).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "1"
                calculatorString += "1"
                val calculateResults = calculate(calculatorString)
                val resultText =
                    String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y2).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "2"
                calculatorString += "2"
                val calculateResults = calculate(calculatorString)
                val resultText =
                    String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y3).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "3"
                calculatorString += "3"
                val calculateResults = calculate(calculatorString)
                val resultText =
                    String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y4).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                    val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "4"
                    calculatorString += "4"
                    val calculateResults = calculate(calculatorString)
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                    calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y5).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                    val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "5"
                    calculatorString += "5"
                    val calculateResults = calculate(calculatorString)
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                    calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y6).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                // Here calculatorString is extended before vls is read; the two updates are
                // independent, so the result matches the other digit keys.
                calculatorString += "6"
                val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "6"
                val calculateResults = calculate(calculatorString)
                val resultText =
                    String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y7).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                calculatorString += "7"
                val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "7"
                val calculateResults = calculate(calculatorString)
                val resultText =
                    String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y8).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "8"
                calculatorString += "8"
                val calculateResults = calculate(calculatorString)
                val resultText =
                    String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            calcDialogView.findViewById<Button>(R.id.y9).setOnClickListener { view ->
                if (inputEnabled){
                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                    val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "9"
                    calculatorString += "9"
                    val calculateResults = calculate(calculatorString)
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text =
                        resultText

                    calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
            }
            // Operator keys act only on a non-blank entry and append to, or swap the end of, both
            // vls and calculatorString. calculate ignores an operator with no number after it, so
            // "5+" shows a running result of 5.00.
            calcDialogView.findViewById<Button>(R.id.ypls).setOnClickListener { view ->
                if (inputEnabled){
                var shownText = calcDialogView.findViewById<TextView>(R.id.vls).text.toString()

                    if (!shownText.isBlank()){
                    var lastChar = ""
                    var calculateResults:String

                    for (i in 0 until calcDialogView.findViewById<TextView>(R.id.vls).length()) {
                        lastChar = calcDialogView.findViewById<TextView>(R.id.vls).text[i].toString()
                    }
                    // A trailing operator is replaced instead of appended
                    if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                        var trimmedText = ""
                        for (i in 0 .. calcDialogView.findViewById<TextView>(R.id.vls).length() - 2
                        ) {
                            trimmedText += calcDialogView.findViewById<TextView>(R.id.vls).text[i]
                        }
                        shownText = "$trimmedText+"
                        // dotAllowed becomes true in both branches, since the number after the new
                        // operator starts without a dot.
                        dotAllowed = true
                        val intermediate = shownText
                        calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                        // From here calculatorString is rebuilt from the vls text, so the
                        // displayed expression is what gets evaluated.
                        calculatorString = intermediate
                        calculateResults = calculate(calculatorString)
                    } else {
                        dotAllowed = true
                        shownText = "$shownText+"
                        calculatorString += "+"
                        calcDialogView.findViewById<TextView>(R.id.vls).text = shownText
                        calculateResults = calculate(calculatorString)
                    }
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText
                }
                }
            }
            calcDialogView.findViewById<Button>(R.id.ymins).setOnClickListener { view ->
                if (inputEnabled){
                // dotAllowed is set before the blank check, so it changes even when the entry is empty.
                dotAllowed = true
                var shownText = calcDialogView.findViewById<TextView>(R.id.vls).text.toString()
                if (!shownText.isBlank()){
                    var lastChar = ""
                    var calculateResults:String

                    for (i in 0 until calcDialogView.findViewById<TextView>(R.id.vls).length()) {
                        lastChar = calcDialogView.findViewById<TextView>(R.id.vls).text[i].toString()
                    }
                    // Swapping the trailing operator means these keys never put two operators side
                    // by side: "5-" followed by minus stays "5-".
                    if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                        var trimmedText = ""
                        for (i in 0 .. calcDialogView.findViewById<TextView>(R.id.vls).length() - 2
                        ) {
                            trimmedText += calcDialogView.findViewById<TextView>(R.id.vls).text[i]
                        }
                        shownText = "$trimmedText-"

                        val intermediate = shownText
                        calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                        calculatorString = intermediate
                        calculateResults = calculate(calculatorString)
                    } else {
                        shownText = "$shownText-"
                        calculatorString += "-"
                        calcDialogView.findViewById<TextView>(R.id.vls).text = shownText
                        calculateResults = calculate(calculatorString)
                    }
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText
                }
                }
            }
            // Multiplication is only recorded here; calculate gives it precedence, so "2+3*4"
            // shows 14.00, not 20.00.
            calcDialogView.findViewById<Button>(R.id.ystar).setOnClickListener { view ->
                if (inputEnabled){
                dotAllowed = true
                var shownText = calcDialogView.findViewById<TextView>(R.id.vls).text.toString()
                if (!shownText.isBlank()){

                    var lastChar = ""
                    var calculateResults:String

                    for (i in 0 until calcDialogView.findViewById<TextView>(R.id.vls).length()) {
                        lastChar = calcDialogView.findViewById<TextView>(R.id.vls).text[i].toString()
                    }
                    if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                        var trimmedText = ""
                        for (i in 0 .. calcDialogView.findViewById<TextView>(R.id.vls).length() - 2
                        ) {
                            trimmedText += calcDialogView.findViewById<TextView>(R.id.vls).text[i]
                        }
                        shownText = "$trimmedText*"

                        val intermediate = shownText
                        calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                        calculatorString = intermediate
                        calculateResults = calculate(calculatorString)
                    } else {
                        shownText = "$shownText*"
                        calculatorString += "*"
                        calcDialogView.findViewById<TextView>(R.id.vls).text = shownText
                        calculateResults = calculate(calculatorString)
                    }
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText
                }
                }
            }
            // Division goes through Double, so "7/2" shows 3.50 and "10/4*2" folds left to right
            // to 5.00.
            calcDialogView.findViewById<Button>(R.id.ydiv).setOnClickListener { view ->
                if (inputEnabled){

                dotAllowed = true
                var shownText: String

                if (!calcDialogView.findViewById<TextView>(R.id.vls).text.toString().isBlank()){
                    var lastChar = ""
                    var calculateResults:String

                    for (i in 0 until calcDialogView.findViewById<TextView>(R.id.vls).length()) {
                        lastChar = calcDialogView.findViewById<TextView>(R.id.vls).text[i].toString()
                    }
                    if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                        var trimmedText = ""
                        for (i in 0 .. calcDialogView.findViewById<TextView>(R.id.vls).length() - 2
                        ) {
                            trimmedText += calcDialogView.findViewById<TextView>(R.id.vls).text[i]
                        }
                        shownText = "$trimmedText/"

                        val intermediate = shownText
                        calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                        calculatorString = intermediate
                        calculateResults = calculate(calculatorString)
                    } else {
                        shownText = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "/"
                        calculatorString += "/"
                        calcDialogView.findViewById<TextView>(R.id.vls).text = shownText
                        calculateResults = calculate(calculatorString)
                    }
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText
                }
                }
            }
            calcDialogView.findViewById<ImageButton>(R.id.btimg)
                .setOnClickListener {
                    // Backspace: drop the last character of the entry
                    var trimmedLabel = ""
                    // The txtx view is shortened by one character on its own, separately from vls;
                    // an empty txtx makes the loop run zero times.
                    for (i in 0 until calcDialogView.findViewById<TextView>(R.id.txtx).length() - 1) {
                        trimmedLabel += calcDialogView.findViewById<TextView>(R.id.txtx).text[i]
                    }
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = trimmedLabel

                    // lastChar starts as '0', so an empty entry changes dotAllowed in neither
                    // branch below.
                    var lastChar = '0'
                    var vlsText:String =
                        calcDialogView.findViewById<TextView>(R.id.vls).text.toString()
                    for (i in 0 until vlsText.length) {
                        lastChar = vlsText[i]
                    }
                    // Removing a dot lets that number take a dot again: "3." back to "3" allows
                    // "3.5" to be retyped.
                    if (lastChar == '.') {
                        dotAllowed = true
                    }
                    // Removing an operator goes back into the number before it, which may hold a dot.
                    if (lastChar in "+-*/") {
                        dotAllowed = !vlsText.dropLast(1).takeLastWhile { it.isDigit() || it == '.' }.contains('.')
                    }
                    // With two or more characters the last is dropped, calculatorString is reset
                    // from what remains, and the result is refreshed: "12+3" becomes "12+" and
                    // shows 12.00. A single character or an empty entry clears the expression and
                    // both texts instead.
                    if (calcDialogView.findViewById<TextView>(R.id.vls).length() - 1 > 0){
                        var trimmedText = ""
                        for (i in 0 .. calcDialogView.findViewById<TextView>(R.id.vls).length() - 2
                        ) {
                            trimmedText += calcDialogView.findViewById<TextView>(R.id.vls).text[i]
                        }
                        calcDialogView.findViewById<TextView>(R.id.vls).text = trimmedText

                        calculatorString = trimmedText

                        val calculateResults = calculate(calculatorString)
                        val resultText =
                            String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                        calcDialogView.findViewById<TextView>(R.id.txtx2).text =
                            resultText
                    }else{
                        calculatorString = ""
                        calcDialogView.findViewById<TextView>(R.id.vls).text = ""
                        calcDialogView.findViewById<TextView>(R.id.txtx2).text = ""

                    }
                    // Set after the recalculation above, so backspace reopens the keys even when
                    // calculate has just turned input off.
                    inputEnabled = true
                }
            // Long press clears the whole expression
            calcDialogView.findViewById<ImageButton>(R.id.btimg).setOnLongClickListener {
                calculatorString = ""
                calcDialogView.findViewById<TextView>(R.id.vls).text = ""
                calcDialogView.findViewById<TextView>(R.id.txtx2).text = ""
                // Returning true marks the long press as handled, so the plain backspace click
                // does not also run.
                true
            }

            // Equals is not gated by inputEnabled, so it still works after calculate has turned
            // input off.
            calcDialogView.findViewById<Button>(R.id.yequal).setOnClickListener {

                if (calculatorString.isNotBlank() || calculatorString.isNotEmpty()) {
                    // calculate returns Double text such as "5.0"; toBigDecimalOrNull,
                    // stripTrailingZeros and toPlainString turn it into "5", and text BigDecimal
                    // cannot parse is kept as returned.
                    val resultText =
                        calculate(calculatorString).let { it.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: it }
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = String.format(Locale.US, "%,.2f", resultText.toDouble())

                    // The result replaces the expression, so further keys continue from it. For
                    // example, "2+3" becomes "5", "2*1.5" becomes "3", and 2500000*4 "10000000".
                    calcDialogView.findViewById<TextView>(R.id.vls).text = resultText
                    calculatorString = resultText
                    // A result with a decimal point takes no further dot
                    for (i in 0 until calculatorString.length) {
                        if (calculatorString[i] == '.') {
                            dotAllowed = false
                            break
                        }
                        dotAllowed = true
                    }
                }
            }
            // The 000 key works like the 00 key: it is ignored on an empty expression, and
            // otherwise "12" becomes "12000" and shows 12,000.00.
            calcDialogView.findViewById<Button>(R.id.yc).setOnClickListener {
                if (inputEnabled){

                if (resetText){
                    calcDialogView.findViewById<TextView>(R.id.txtx).text = ""
                }
                resetText = false
                if (calculatorString.length > 0){
                    val intermediate = calcDialogView.findViewById<TextView>(R.id.vls).text.toString() + "000"
                    calculatorString += "000"
                    val calculateResults = calculate(calculatorString)
                    val resultText =
                        String.format(Locale.US, "%,.2f", calculateResults.toDouble())
                    calcDialogView.findViewById<TextView>(R.id.txtx2).text = resultText

                    calcDialogView.findViewById<TextView>(R.id.vls).text = intermediate
                }
                }
            }
            // Created only after every key listener is attached; the two buttons below capture
            // this instance to close it.
            val calcDialog = calcDialogBuilder.create()

            // yok2 closes the calculator without touching the amount field.
            calcDialogView.findViewById<Button>(R.id.yok2).setOnClickListener { calcDialog.cancel() }

                calcDialogView.findViewById<Button>(R.id.yok).setOnClickListener {
                // OK writes calculate's raw text into the amount field, so "2+3" gives "5.0"
                // rather than the "5" the equals key shows; an empty expression clears the field.
                val result = calculate(calculatorString)
                dialogView.findViewById<EditText>(R.id.nd11).setText(result)
                calcDialog.cancel()
            }

            calcDialog.show()
        }

        val amountField = dialogView.findViewById<EditText>(R.id.nd11)
        amountField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clearing the error on every edit removes the "Required" mark as soon as the amount
            // changes.
            override fun afterTextChanged(s: Editable?) {
                dialogView.findViewById<EditText>(R.id.nd11).error = null
            }
        })

        // Created here so the save and cancel listeners can close it; it is shown by the delayed
        // post at the end of this method.
        val entryDialog = dialogBuilder.create()
        dialogView.findViewById<Button>(R.id.save1).setOnClickListener {
            // enteredDate is the shown date text in "dd-MM-yyyy" form. The character positions below
            // depend on that layout.
            val enteredDate = "${dialogView.findViewById<TextView>(R.id.nd21).text}"
            // Date "dd-MM-yyyy" turned into a comparable yyMMdd number
            val packedDate =
                "${enteredDate[8]}${enteredDate[9]}${enteredDate[3]}${enteredDate[4]}${enteredDate[0]}${enteredDate[1]}".toInt()

            // An empty amount only marks the field "Required"; nothing is saved, and the dialog
            // stays open until the user types or cancels.
            if (dialogView.findViewById<EditText>(R.id.nd11).text.toString().isEmpty()) {
                dialogView.findViewById<EditText>(R.id.nd11).error = "Required"
            } else if (dialogView.findViewById<EditText>(R.id.nd11).text.toString().isEmpty() &&
                dialogView.findViewById<EditText>(R.id.nd11).text.toString().isBlank()) {
                dialogView.findViewById<EditText>(R.id.nd11).error = "Required"
            } else {

                // plainEntries picks what is written: a type 3 record plus a paired type 204
                // record for a contact without address, email or page, otherwise a single type 1
                // record.
                if (plainEntries()){

                    val response = this.let {
                        DatabaseHelper.getInstance(this)
                            .insertRecord(id,dialogView.findViewById<EditText>(R.id.nd11).text.toString().replace(Regex(","),"").toDouble(),
                                0.0,
                                dialogView.findViewById<TextView>(R.id.nd21).text.toString(),
                                dialogView.findViewById<AutoCompleteTextView>(R.id.num41).text.toString(),
                                3, dialogView.findViewById<TextView>(R.id.dayofday).text.toString())


                        // The notice comes right after the first insert. It does not hold up the
                        // rest of the save, since showing a dialog returns at once.
                        showWelcomeDialog(enteredDate, packedDate)


                        // findIdByCode("204") gives the account that receives the paired record.
                        val account204Id = DatabaseHelper.getInstance(this).findIdByCode("204")
                        var lastEntryId = 0
                        val cursor = DatabaseHelper.getInstance(this).getIdsOf(id)
                        try {
                            // The loop keeps the first column of each row in turn. lastEntryId is
                            // therefore the value from the final row that getIdsOf returns, read
                            // after the insert above, or 0 when there are no rows.
                            if (cursor!!.count != 0 && cursor.moveToFirst()) {
                                do {
                                    val entryId = cursor.getInt(0)
                                    lastEntryId = entryId
                                } while (cursor.moveToNext())
                            }
                        } finally {
                            if (!cursor!!.isClosed) {
                                cursor.close()
                            }
                        }

                        // The paired record repeats the amount, date, note and weekday under
                        // account204Id with type 204, and stores lastEntryId as a Double in the
                        // second number.
                        DatabaseHelper.getInstance(this).insertRecord(account204Id,dialogView.findViewById<EditText>(R.id.nd11).text.toString().replace(Regex(","),"").toDouble(),
                            lastEntryId.toDouble(),
                            dialogView.findViewById<TextView>(R.id.nd21).text.toString(),
                            dialogView.findViewById<AutoCompleteTextView>(R.id.num41).text.toString(),204, dialogView.findViewById<TextView>(R.id.dayofday).text.toString())
                    }
                }else{
                    // A contact with an address, email or page gets one type 1 record, with no
                    // paired record and no notice.
                    val response = this.let {
                        DatabaseHelper.getInstance(this)
                            .insertRecord(id,dialogView.findViewById<EditText>(R.id.nd11).text.toString().replace(Regex(","),"").toDouble(),
                                0.0,
                                dialogView.findViewById<TextView>(R.id.nd21).text.toString(),
                                dialogView.findViewById<AutoCompleteTextView>(R.id.num41).text.toString(),1, dialogView.findViewById<TextView>(R.id.dayofday).text.toString())
                    }
                }
                // Reloaded before the dialog closes, so the total and list already include the new
                // record.
                reloadData()
                entryDialog.cancel()
            }
        }

        dialogView.findViewById<Button>(R.id.cancel).setOnClickListener {
            // Cancel reloads too, so the list is refreshed even when nothing was saved.
            reloadData()
            entryDialog.cancel()
        }

        // Showing is posted to the main looper with a 50 ms delay, so it happens after the current
        // callback returns; focus then goes to the amount field.
        Handler(Looper.getMainLooper()).postDelayed({
            entryDialog.show()
            dialogView.findViewById<EditText>(R.id.nd11).requestFocus()
        }, 50)
    }

    /**
     * Adds amount to the account-204 record for holidayDate, or creates one. An existing record's
     * stored amount is read and replaced by the sum, so 40.0 stored plus 10.0 gives 50.0. Without
     * one, a type 2 record is inserted with amount, 0.0, an empty note and weekday "0". reIDX
     * holds the value of whichever branch runs.
     */
    private fun saveAmount(amount: Double, holidayDate: String) {
        val account204Id = DatabaseHelper.getInstance(this).findIdByCode("204")

        val reIDX = if (DatabaseHelper.getInstance(this).hasRecordForDate(account204Id, holidayDate)){
            // Add the amount to the record already stored for this date
            val recordId = DatabaseHelper.getInstance(this).getRecordIdForDate(account204Id, holidayDate)
            val storedAmount = DatabaseHelper.getInstance(this).getAmountById(recordId)
            val addition = storedAmount + amount
            DatabaseHelper.getInstance(this).updateAmountById(recordId, addition)
        }else{
            DatabaseHelper.getInstance(this).insertRecord(account204Id,amount,
                0.0,
                holidayDate,
                "", 2,"0")
        }
    }

    /**
     * The notice appears only when countTableH returns more than packedDate. Otherwise nothing is
     * shown.
     */
    private fun showWelcomeDialog(dateText:String, packedDate:Int){
        // Create an AlertDialog.Builder
        val builder = AlertDialog.Builder(this)

        // Set the title using the string resource
        builder.setTitle(R.string.welcome_title2)

        // The two values are compared as plain Ints. packedDate keeps only the last two year
        // digits, so yyMMdd order matches calendar order only within one century.
        val latestDate = DatabaseHelper.getInstance(this).countTableH()

        if (latestDate > packedDate){
            builder.setMessage(Html.fromHtml(getString(R.string.welcome_message2))) // Use Html.fromHtml to parse the string

            builder.setPositiveButton(R.string.confirm) { dialog, which ->
                dialog.dismiss() // Close the dialog
            }

            // Create and show the dialog
            val dialog = builder.create()
            // Because show returns at once, the save continues and closes the entry dialog while
            // this notice stays open until confirmed.
            dialog.show()
        }
    }

    // Evaluates a flat expression: digits and dots form numbers, any other character is an operator.
    // Multiplication and division are applied first, then addition and subtraction.
    private fun calculate(calculatorString: String): String {
        // calculate has twenty number slots and nineteen operator slots. Taken in expression
        // order, the k-th operator slot sits between the k-th and (k+1)-th number slots, and every
        // fold below depends on that pairing.
        var cast1: String = ""
        var cast2: String = ""
        var cast3: String = ""
        var cast4: String = ""
        var cast5: String = ""
        var cast6: String = ""
        var cast7: String = ""
        var cast8: String = ""
        var cast9: String = ""
        var cast10: String = ""
        var cast11: String = ""
        var cast12: String = ""
        var cast13: String = ""
        var cast14: String = ""
        var cast15: String = ""
        var cast17: String = ""
        var cast18: String = ""
        var cast19: String = ""
        var cast20: String = ""
        var cast21: String = ""
        var cast22: String = ""
        var cast23: String = ""
        var cast24: String = ""
        var cast25: String = ""
        var cast26: String = ""
        var cast27: String = ""
        var cast28: String = ""
        var cast29: String = ""
        var cast30: String = ""
        var cast31: String = ""
        var cast32: String = ""
        var cast33: String = ""
        var cast34: String = ""
        var cast35: String = ""
        var cast36: String = ""
        var cast37: String = ""
        var cast38: String = ""
        var cast39: String = ""
        // A leading minus gets a 0 put in front, so "-5+2" becomes 0-5+2 and gives -3.0, and
        // "-3*2" gives 0-6, that is -6.0. A negative result fed back by the equals key is read the
        // same way.
        var cast40: String = if (calculatorString.startsWith("-")) "0" else ""

        // Split into numbers (cast40, cast35-cast38, cast1-cast15) and operators (cast39, cast17-cast34)
        for (i in 0 until calculatorString.length) {
            // A digit or dot goes into the number slot after the last filled operator slot, found
            // by testing the operator slots in order. For "12+3.5*4" that gives cast40 "12",
            // cast39 "+", cast35 "3.5", cast17 "*" and cast36 "4".
            if (calculatorString[i] in '0'..'9' || calculatorString[i] == '.'){
                if (cast39 == ""){
                    cast40 += calculatorString[i].toString()
                }
                else if (cast17 == ""){
                    cast35 += calculatorString[i].toString()
                }
                else if (cast18 == ""){
                    cast36 += calculatorString[i].toString()
                }
                else if (cast19 == ""){
                    cast37 += calculatorString[i].toString()
                }
                else if (cast20 == ""){
                    cast38 += calculatorString[i].toString()
                }
                else if (cast21 == ""){
                    cast1 += calculatorString[i].toString()
                } else if (cast22 == ""){
                    cast2 += calculatorString[i].toString()
                } else if (cast23 == ""){
                    cast3 += calculatorString[i].toString()
                } else if (cast24 == ""){
                    cast4 += calculatorString[i].toString()
                }else if (cast25 == ""){
                    cast5 += calculatorString[i].toString()
                }else if (cast26 == ""){
                    cast6 += calculatorString[i].toString()
                }else if (cast27 == ""){
                    cast7 += calculatorString[i].toString()
                }else if (cast28 == ""){
                    cast8 += calculatorString[i].toString()
                }else if (cast29 == ""){
                    cast9 += calculatorString[i].toString()
                }else if (cast30 == ""){
                    cast10 += calculatorString[i].toString()
                }else if (cast31 == ""){
                    cast11 += calculatorString[i].toString()
                }else if (cast32 == ""){
                    cast12 += calculatorString[i].toString()
                }else if (cast33 == ""){
                    cast13 += calculatorString[i].toString()
                }else if (cast34 == ""){
                    cast14 += calculatorString[i].toString()
                }else {
                    // Digits after the nineteenth operator all go to cast15, the last number slot.
                    cast15 += calculatorString[i].toString()
                }
            }else{
                // Any other character fills the first empty operator slot; the += in later
                // branches acts like = because that slot is empty.
                if (cast39 == ""){
                    cast39 = calculatorString[i].toString()
                }
                else if (cast17 == ""){
                    cast17 = calculatorString[i].toString()
                }
                else if (cast18 == ""){
                    cast18 = calculatorString[i].toString()
                }
                else if (cast19 == ""){
                    cast19 = calculatorString[i].toString()
                }
                else if (cast20 == ""){
                    cast20 = calculatorString[i].toString()
                }
                else if (cast21 == ""){
                    cast21 = calculatorString[i].toString()
                }
                else if (cast22 == ""){
                    cast22 += calculatorString[i].toString()
                }   else if (cast23 == ""){
                    cast23 += calculatorString[i].toString()
                }   else if (cast24 == ""){
                    cast24 += calculatorString[i].toString()
                }else if (cast25 == ""){
                    cast25 += calculatorString[i].toString()
                }else if (cast26 == ""){
                    cast26 += calculatorString[i].toString()
                }else if (cast27 == ""){
                    cast27 += calculatorString[i].toString()
                }else if (cast28 == ""){
                    cast28 += calculatorString[i].toString()
                }else if (cast29 == ""){
                    cast29 += calculatorString[i].toString()
                }else if (cast30 == ""){
                    cast30 += calculatorString[i].toString()
                }else if (cast31 == ""){
                    cast31 += calculatorString[i].toString()
                }else if (cast32 == ""){
                    cast32 += calculatorString[i].toString()
                }
                else if (cast33 == ""){
                    cast33 += calculatorString[i].toString()
                }else if (cast34 == ""){
                    // Once the nineteenth operator is stored every operator slot is full, and
                    // later operator characters match no branch and are not stored.
                    cast34 += calculatorString[i].toString()
                    // No room for more operators
                    inputEnabled = false
                }
            }
        }

        // Multiplication and division, operator by operator; each step folds the right operand in and shifts the rest left
        if (cast39 == "*" || cast39 == "/"){
            // The loop runs length+1 times, more than there can be operators. A chain such as
            // "2*3*4" therefore keeps folding while the shifted operator in cast39 is still * or
            // /, giving 6.0 and then 24.0. Once that operator is +, - or empty, the when matches
            // nothing and the remaining passes do no work.
            for (i in 0..calculatorString.length)
                when(cast39){
                    "*" -> {
                        // An empty right operand, as in "5*", skips the product and leaves cast40
                        // as typed; the shift still runs and consumes the operator, so "5*"
                        // evaluates to "5".
                        if (cast35.isNotEmpty() || cast35.isNotBlank()){
                            cast40 = "${cast40.toDouble() * cast35.toDouble()}"
                        }
                        cast35 = cast36
                        cast36 = cast37
                        cast37 = cast38
                        cast39 = cast17
                        cast38 = cast1
                        cast1 = cast2
                        cast17 = cast18
                        cast18 = cast19
                        cast19 = cast20
                        cast20 = cast21
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        // Among * and / the order is left to right: "8/2/2" gives 4.0 and then
                        // 2.0.
                        if (cast35.isNotEmpty() || cast35.isNotBlank()){
                            cast40 = "${cast40.toDouble() / cast35.toDouble()}"
                        }
                        cast35 = cast36
                        cast36 = cast37
                        cast37 = cast38
                        cast39 = cast17
                        cast38 = cast1
                        cast1 = cast2
                        cast17 = cast18
                        cast18 = cast19
                        cast19 = cast20
                        cast20 = cast21
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }

        // By now cast39 holds +, - or nothing, so cast17 is the first operator that can still be *
        // or /, and it folds cast36 into cast35. In "1+2*3*4+5" cast35 becomes 6.0 and then 24.0,
        // leaving 1+24+5, which the last pass sums to 30.0.
        if (cast17 == "*" || cast17 == "/"){
            for (i in 0..calculatorString.length)
                when(cast17){
                    "*" -> {
                        if (cast36.isNotEmpty() || cast36.isNotBlank()){
                            cast35 = "${cast35.toDouble() * cast36.toDouble()}"
                        }
                        cast36 = cast37
                        cast37 = cast38
                        cast38 = cast1
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast17 = cast18
                        cast18 = cast19
                        cast19 = cast20
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast36.isNotEmpty() || cast36.isNotBlank()){
                            cast35 = "${cast35.toDouble() / cast36.toDouble()}"
                        }
                        cast36 = cast37
                        cast37 = cast38
                        cast38 = cast1
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast17 = cast18
                        cast18 = cast19
                        cast19 = cast20
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }

        // One place further right: while cast18 is * or /, cast37 folds into cast36. In "1+2-3*4"
        // cast36 becomes 12.0, and the final pass gives 3.0 and then -9.0.
        if (cast18 == "*" || cast18 == "/"){
            for (i in 0..calculatorString.length)
                when(cast18){
                    "*" -> {
                        if (cast37.isNotEmpty() || cast37.isNotBlank()){
                            cast36 = "${cast36.toDouble() * cast37.toDouble()}"
                        }
                        cast37 = cast38
                        cast38 = cast1
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast18 = cast19
                        cast19 = cast20
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast37.isNotEmpty() || cast37.isNotBlank()){
                            cast36 = "${cast36.toDouble() / cast37.toDouble()}"
                        }
                        cast37 = cast38
                        cast38 = cast1
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast18 = cast19
                        cast19 = cast20
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // While cast19, the fourth operator, is * or /, cast38 folds into cast37, and every later
        // number and operator moves one slot left.
        if (cast19 == "*" || cast19 == "/"){
            for (i in 0..calculatorString.length)
                when(cast19){
                    "*" -> {
                        if (cast38.isNotEmpty()  || cast38.isNotBlank()){
                            cast37 = "${cast37.toDouble() * cast38.toDouble()}"
                        }
                        cast38 = cast1
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast19 = cast20
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast38.isNotEmpty()  || cast38.isNotBlank()){
                            cast37 = "${cast37.toDouble() / cast38.toDouble()}"
                        }
                        cast38 = cast1
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast19 = cast20
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // The fifth operator crosses from the named run into the cast1 to cast15 run: while cast20
        // is * or /, cast1 folds into cast38.
        if (cast20 == "*" || cast20 == "/"){
            for (i in 0..calculatorString.length)
                when(cast20){
                    "*" -> {
                        if (cast1.isNotEmpty()  || cast1.isNotBlank()){
                            cast38 = "${cast38.toDouble() * cast1.toDouble()}"
                        }
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast1.isNotEmpty()  || cast1.isNotBlank()){
                            cast38 = "${cast38.toDouble() / cast1.toDouble()}"
                        }
                        cast1 = cast2
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast20 = cast21
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // From here each block pairs operator castN, for N from 21 to 34, with numbers cast(N-20)
        // and cast(N-19): while cast21 is * or /, cast2 folds into cast1.
        if (cast21 == "*" || cast21 == "/"){
            for (i in 0..calculatorString.length)
                when(cast21){
                    "*" -> {
                        if (cast2.isNotEmpty()  || cast2.isNotBlank()){
                            cast1 = "${cast1.toDouble() * cast2.toDouble()}"
                        }
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast2.isNotEmpty()  || cast2.isNotBlank()){
                            cast1 = "${cast1.toDouble() / cast2.toDouble()}"
                        }
                        cast2 = cast3
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast21 = cast22
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Seventh operator, cast22: cast3 folds into cast2. In "1+1+1+1+1+1+2*3" this is where 2*3
        // becomes 6.0.
        if (cast22 == "*" || cast22 == "/"){
            for (i in 0..calculatorString.length)
                when(cast22){
                    "*" -> {
                        if (cast3.isNotEmpty()  || cast3.isNotBlank()){
                            cast2 = "${cast2.toDouble() * cast3.toDouble()}"
                        }
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast3.isNotEmpty()  || cast3.isNotBlank()){
                            cast2 = "${cast2.toDouble() / cast3.toDouble()}"
                        }
                        cast3 = cast4
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast22 = cast23
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Eighth operator, cast23: cast4 folds into cast3. Like every block, it runs only when its
        // slot holds * or /, so shorter expressions pass straight through.
        if (cast23 == "*" || cast23 == "/"){
            for (i in 0..calculatorString.length)
                when(cast23){
                    "*" -> {
                        if (cast4.isNotEmpty()  || cast4.isNotBlank()){
                            cast3 = "${cast3.toDouble() * cast4.toDouble()}"
                        }
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast4.isNotEmpty()  || cast4.isNotBlank()){
                            cast3 = "${cast3.toDouble() / cast4.toDouble()}"
                        }
                        cast4 = cast5
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast23 = cast24
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Ninth operator, cast24: cast5 folds into cast4, and the slots to its right move one
        // place left.
        if (cast24 == "*" || cast24 == "/"){
            for (i in 0..calculatorString.length)
                when(cast24){
                    "*" -> {
                        if (cast5.isNotEmpty()  || cast5.isNotBlank()){
                            cast4 = "${cast4.toDouble() * cast5.toDouble()}"
                        }
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast5.isNotEmpty()  || cast5.isNotBlank()){
                            cast4 = "${cast4.toDouble() / cast5.toDouble()}"
                        }
                        cast5 = cast6
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast24 = cast25
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Tenth operator, cast25: cast6 folds into cast5.
        if (cast25 == "*" || cast25 == "/"){
            for (i in 0..calculatorString.length)
                when(cast25){
                    "*" -> {
                        if (cast6.isNotEmpty()  || cast6.isNotBlank()){
                            cast5 = "${cast5.toDouble() * cast6.toDouble()}"
                        }
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast6.isNotEmpty()  || cast6.isNotBlank()){
                            cast5 = "${cast5.toDouble() / cast6.toDouble()}"
                        }
                        cast6 = cast7
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast25 = cast26
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Eleventh operator, cast26: cast7 folds into cast6; each later block has a shorter shift
        // list because fewer slots lie to the right.
        if (cast26 == "*" || cast26 == "/"){
            for (i in 0..calculatorString.length)
                when(cast26){
                    "*" -> {
                        if (cast7.isNotEmpty()  || cast7.isNotBlank()){
                            cast6 = "${cast6.toDouble() * cast7.toDouble()}"
                        }
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast7.isNotEmpty()  || cast7.isNotBlank()){
                            cast6 = "${cast6.toDouble() / cast7.toDouble()}"
                        }
                        cast7 = cast8
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast26 = cast27
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Twelfth operator, cast27: cast8 folds into cast7.
        if (cast27 == "*" || cast27 == "/"){
            for (i in 0..calculatorString.length)
                when(cast27){
                    "*" -> {
                        if (cast8.isNotEmpty()  || cast8.isNotBlank()){
                            cast7 = "${cast7.toDouble() * cast8.toDouble()}"
                        }
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast8.isNotEmpty()  || cast8.isNotBlank()){
                            cast7 = "${cast7.toDouble() / cast8.toDouble()}"
                        }
                        cast8 = cast9
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast27 = cast28
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Thirteenth operator, cast28: cast9 folds into cast8.
        if (cast28 == "*" || cast28 == "/"){
            for (i in 0..calculatorString.length)
                when(cast28){
                    "*" -> {
                        if (cast9.isNotEmpty()  || cast9.isNotBlank()){
                            cast8 = "${cast8.toDouble() * cast9.toDouble()}"
                        }
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast9.isNotEmpty()  || cast9.isNotBlank()){
                            cast8 = "${cast8.toDouble() / cast9.toDouble()}"
                        }
                        cast9 = cast10
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast28 = cast29
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Fourteenth operator, cast29: cast10 folds into cast9.
        if (cast29 == "*" || cast29 == "/"){
            for (i in 0..calculatorString.length)
                when(cast29){
                    "*" -> {
                        if (cast10.isNotEmpty()  || cast10.isNotBlank()){
                            cast9 = "${cast9.toDouble() * cast10.toDouble()}"
                        }
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast10.isNotEmpty()  || cast10.isNotBlank()){
                            cast9 = "${cast9.toDouble() / cast10.toDouble()}"
                        }
                        cast10 = cast11
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast29 = cast30
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Fifteenth operator, cast30: cast11 folds into cast10.
        if (cast30 == "*" || cast30 == "/"){
            for (i in 0..calculatorString.length)
                when(cast30){
                    "*" -> {
                        if (cast11.isNotEmpty()  || cast11.isNotBlank()){
                            cast10 = "${cast10.toDouble() * cast11.toDouble()}"
                        }
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast11.isNotEmpty()  || cast11.isNotBlank()){
                            cast10 = "${cast10.toDouble() / cast11.toDouble()}"
                        }
                        cast11 = cast12
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast30 = cast31
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Sixteenth operator, cast31: cast12 folds into cast11.
        if (cast31 == "*" || cast31 == "/"){
            for (i in 0..calculatorString.length)
                when(cast31){
                    "*" -> {
                        if (cast12.isNotEmpty()  || cast12.isNotBlank()){
                            cast11 = "${cast11.toDouble() * cast12.toDouble()}"
                        }
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast12.isNotEmpty()  || cast12.isNotBlank()){
                            cast11 = "${cast11.toDouble() / cast12.toDouble()}"
                        }
                        cast12 = cast13
                        cast13 = cast14
                        cast14 = cast15
                        cast31 = cast32
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Seventeenth operator, cast32: cast13 folds into cast12, and only cast14, cast15, cast33
        // and cast34 move left.
        if (cast32 == "*" || cast32 == "/"){
            for (i in 0..calculatorString.length)
                when(cast32){
                    "*" -> {
                        if (cast13.isNotEmpty()  || cast13.isNotBlank()){
                            cast12 = "${cast12.toDouble() * cast13.toDouble()}"
                        }
                        cast13 = cast14
                        cast14 = cast15
                        cast32 = cast33
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast13.isNotEmpty()  || cast13.isNotBlank()){
                            cast12 = "${cast12.toDouble() / cast13.toDouble()}"
                        }
                        cast13 = cast14
                        cast14 = cast15
                        cast32 = cast33
                        cast33 = cast34
                    }
                }
        }
        // Eighteenth operator, cast33: cast14 folds into cast13, and only cast15 and cast34 remain
        // to move.
        if (cast33 == "*" || cast33 == "/"){
            for (i in 0..calculatorString.length)
                when(cast33){
                    "*" -> {
                        if (cast14.isNotEmpty()  || cast14.isNotBlank()){
                            cast13 = "${cast13.toDouble() * cast14.toDouble()}"
                        }
                        cast14 = cast15
                        cast33 = cast34
                    }
                    "/" -> {
                        if (cast14.isNotEmpty()  || cast14.isNotBlank()){
                            cast13 = "${cast13.toDouble() / cast14.toDouble()}"
                        }
                        cast14 = cast15
                        cast33 = cast34
                    }
                }
        }
        // cast34 has no slot to its right, so instead of shifting, this block empties cast34 and
        // turns inputEnabled off after folding a non-empty cast15 into cast14.
        if (cast34 == "*" || cast34 == "/"){
            for (i in 0..calculatorString.length)
                when(cast34){
                    "*" -> {
                        if (cast15.isNotEmpty()  || cast15.isNotBlank()){
                            cast14 = "${cast14.toDouble() * cast15.toDouble()}"
                        }
                        inputEnabled = false
                        cast34 = ""
                    }
                    "/" -> {
                        if (cast15.isNotEmpty()  || cast15.isNotBlank()){
                            cast14 = "${cast14.toDouble() / cast15.toDouble()}"
                        }
                        inputEnabled = false
                        cast34 = ""
                    }
                }
        }

        // Addition and subtraction, left to right
        for (i in 0..calculatorString.length){
            // With the keys entering only + - * /, the operators left after the folding passes are
            // + or -. Each pass adds or subtracts cast35 into cast40 and shifts everything left,
            // so "10-4+1" gives 6.0 and then 7.0.
            when(cast39){
                "+" -> {
                    // An empty cast35, left by a trailing operator, leaves cast40 unchanged, so
                    // "7+" evaluates to "7" as typed.
                    if (cast39 != "" && cast35 != ""){
                        cast40 = "${cast40.toDouble() + cast35.toDouble()}"
                    }
                    cast35 = cast36
                    cast36 = cast37
                    cast37 = cast38
                    cast39 = cast17
                    cast38 = cast1
                    cast1 = cast2
                    cast17 = cast18
                    cast18 = cast19
                    cast19 = cast20
                    cast20 = cast21
                    cast2 = cast3
                    cast3 = cast4
                    cast4 = cast5
                    cast5 = cast6
                    cast6 = cast7
                    cast7 = cast8
                    cast8 = cast9
                    cast9 = cast10
                    cast10 = cast11
                    cast11 = cast12
                    cast12 = cast13
                    cast13 = cast14
                    cast14 = cast15
                    cast21 = cast22
                    cast22 = cast23
                    cast23 = cast24
                    cast24 = cast25
                    cast25 = cast26
                    cast26 = cast27
                    cast27 = cast28
                    cast28 = cast29
                    cast29 = cast30
                    cast30 = cast31
                    cast31 = cast32
                    cast32 = cast33
                    cast33 = cast34
                }
                "-" -> {
                    // A leading minus reaches this branch as 0 minus the first typed number,
                    // because of the 0 put in cast40 at the start.
                    if (cast39 != "" && cast35 != ""){
                        cast40 = "${cast40.toDouble() - cast35.toDouble()}"
                    }

                    cast35 = cast36
                    cast36 = cast37
                    cast37 = cast38
                    cast39 = cast17
                    cast38 = cast1
                    cast1 = cast2
                    cast17 = cast18
                    cast18 = cast19
                    cast19 = cast20
                    cast20 = cast21
                    cast2 = cast3
                    cast3 = cast4
                    cast4 = cast5
                    cast5 = cast6
                    cast6 = cast7
                    cast7 = cast8
                    cast8 = cast9
                    cast9 = cast10
                    cast10 = cast11
                    cast11 = cast12
                    cast12 = cast13
                    cast13 = cast14
                    cast14 = cast15
                    cast21 = cast22
                    cast22 = cast23
                    cast23 = cast24
                    cast24 = cast25
                    cast25 = cast26
                    cast26 = cast27
                    cast27 = cast28
                    cast28 = cast29
                    cast29 = cast30
                    cast30 = cast31
                    cast31 = cast32
                    cast32 = cast33
                    cast33 = cast34
                }
            }
        }

        // cast40 holds the whole result as text: Double's toString form, such as "14.0" or
        // "1.0E7", after any arithmetic step; the typed text unchanged for a lone number such as
        // "12"; or an empty string for an empty expression.
        return cast40
    }

}
