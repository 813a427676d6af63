package com.admin.ac4you

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class EE_REP : AppCompatActivity() {
    private lateinit var adapter: ContactReportAdapter
    private lateinit var searchView : SearchView
    private lateinit var recyclerView : RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var toolbar : Toolbar
    private var diffTotal = 0.0
    private var adjustTotal = 0.0
    private var secondaryTotal = 0.0
    private var grandTotal = 0.0
    private var periodDiff = 0.0
    internal lateinit var srcMord : EditText
    private var mode : Int = 1
    private var adView : AdView? = null
    private var interstitialAd : InterstitialAd? = null
    private var totalIn = 0.0
    private var totalOut = 0.0
    private var netTotal = 0.0
    private val dbHelper: DataBaseHelper1 by lazy { DataBaseHelper1.getInstance(this) }
    private val displayList: MutableList<ContactValues> = ArrayList()
    // Read in onCreate: the database helpers need the activity's context, which a constructor lacks.
    private lateinit var rows : ArrayList<ContactValues>

    @SuppressLint("SetTextI18n")
    private fun calculateMonthTotals(list: ArrayList<ContactValues>): ArrayList<ContactValues> {
        // Only diffTotal is reset here. totalIn, totalOut, netTotal and adjustTotal keep adding to
        // whatever they already hold.
        diffTotal = 0.0
        val  count = list.count()
        for (i  in 0 until count){
            val entryTitle = list[i].contactName
            // entryTitle is read as "MM-yyyy": chars 3..6 give the four year digits (held in yearText)
            // and chars 0..1 give the month (held in monthText).
            val yearText = entryTitle[3].toString() + entryTitle[4] + entryTitle[5] + entryTitle[6]
            val monthText = entryTitle[0].toString() + entryTitle[1]

            val processReportYear = Integer.parseInt(yearText)
            val processReportMonth = Integer.parseInt(monthText)

            var type7Debit = 0.0
            var type7Credit = 0.0
            var monthDebit = 0.0
            var monthCredit = 0.0

            val cursor = dbHelper.getAllData()
            try {
                if ((cursor.count != 0)) {
                    while (cursor.moveToNext()) {
                        val rowDebit = cursor.getDouble(2)
                        val rowCredit = cursor.getDouble(3)
                        val rowDate = cursor.getString(4)
                        val rowType = cursor.getInt(6)
                        // rowDate is read as "dd-MM-yyyy": chars 6..9 are the year (held in
                        // rowYearText) and chars 3..4 are the month (held in rowMonthText). So the test
                        // below compares year with year and month with month.
                        val rowYearText = rowDate[6].toString() + rowDate[7] + rowDate[8] + rowDate[9]
                        val rowMonthText = rowDate[3].toString() + rowDate[4]

                        val rowYear = Integer.parseInt(rowYearText)
                        val rowMonth = Integer.parseInt(rowMonthText)


                        if (rowYear == processReportYear && rowMonth == processReportMonth) {
                            // Type 7 rows are kept apart from ordinary in/out movements. Within
                            // the month they feed type7Debit/type7Credit and the report-wide diffTotal instead
                            // of monthDebit/monthCredit.
                            if (rowType == 7) {
                                type7Debit += rowDebit
                                type7Credit += rowCredit
                                this.diffTotal += (rowCredit - rowDebit)
                            } else {
                                monthDebit += rowDebit
                                monthCredit += rowCredit
                            }
                        }
                    }
                }
            }finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            list[i]. total1 = monthDebit
            list[i]. total2 = monthCredit

            totalIn += monthDebit
            totalOut += monthCredit
            var openingBalance = type7Credit -type7Debit
            adjustTotal += openingBalance

            netTotal += (monthCredit - monthDebit)

            // Prefixing "01-" turns "MM-yyyy" into a "dd-MM-yyyy" date for the first of the month,
            // so the same character offsets as the database dates apply.
            val processReportMonthString = "01-$entryTitle"

            val cutoffYearText = processReportMonthString[6].toString() + processReportMonthString[7] + processReportMonthString[8] + processReportMonthString[9]
            val cutoffMonthText = processReportMonthString[3].toString() + processReportMonthString[4]

            val cutoffYear = Integer.parseInt(cutoffYearText)
            val cutoffMonth = Integer.parseInt(cutoffMonthText)

            val cursorAllData = dbHelper.getAllData()
            try {
                if ((cursorAllData.count != 0)) {
                    var earlierDebit = 0.0
                    var earlierCredit = 0.0
                    while (cursorAllData.moveToNext()) {
                        val rowDebit = cursorAllData.getDouble(2)
                        val rowCredit = cursorAllData.getDouble(3)
                        val rowDate = cursorAllData.getString(4)
                        val rowYearText = rowDate[6].toString() + rowDate[7] + rowDate[8] + rowDate[9]
                        val rowMonthText = rowDate[3].toString() + rowDate[4]

                        val rowYear = Integer.parseInt(rowYearText)
                        val rowMonth = Integer.parseInt(rowMonthText)

                        // This selects every row dated before the first of the report month: an
                        // earlier year, or the same year with an earlier month. Their credit minus
                        // debit is the carried-in balance, which is added to openingBalance on top of that
                        // month's type 7 difference.
                        if (rowYear < cutoffYear || (rowYear == cutoffYear && rowMonth < cutoffMonth)) {
                            earlierDebit += rowDebit
                            earlierCredit += rowCredit
                        }
                    }
                    // Here openingBalance only receives the carried-in amount when getAllData returned at least
                    // one row. With no rows it keeps just the type 7 difference.
                    openingBalance += (earlierCredit - earlierDebit)
                }
            }finally {
                if (cursorAllData != null && !cursorAllData.isClosed) {
                    cursorAllData.close()
                }
            }

            val openingText = String.format(Locale.US, "%,.2f", openingBalance)
            list[i]. contactNumber = openingText

            // This is the closing figure for the month. For example, monthDebit = 100, monthCredit = 250 and openingBalance
            // = 30 give "180.00".
            val  closingText = String.format(Locale.US, "%,.2f", (monthCredit + openingBalance - monthDebit))
            list[i]. address = closingText
        }
        // periodDiff and grandTotal are computed only after all months have been added, because
        // both depend on the full sums.
        periodDiff = (totalOut - totalIn)
        grandTotal = (diffTotal + (totalOut - totalIn))

        return list

    }

    /**
     * Fills per-contact totals for a date range given as two "dd-MM-yyyy" strings.
     */
    private fun calculateRangeTotals(list: ArrayList<ContactValues>, reportStart : String, reportEnd : String): ArrayList<ContactValues> {

            // dd-MM-yyyy -> yyyyMMdd so dates compare as numbers
            val startDate = reportStart.takeLast(4) + reportStart[3].toString() + reportStart[4].toString() + reportStart.take(2)
            // For example, "05-03-2021" becomes 20210305. The entry field dateNumber is compared against
            // these as a number in the same yyyyMMdd order.
            val endDate = reportEnd.takeLast(4) + reportEnd[3].toString() + reportEnd[4].toString()+ reportEnd.take(2)
            var start = Integer. parseInt(startDate)
            var end = Integer. parseInt(endDate)

           // Swapping the bounds lets the caller pass the dates in either order. The range is
           // inclusive at both ends.
           if(start >= end){
               val oldEnd = end
               end = start
               start = oldEnd
           }
           val count = list. count()
           val owners = dbHelper.linkedOwners()

           for (i in 0 until count){
               val contactId = list[i].contactId

               var rangeDebit = 0.0
               var rangeCredit= 0.0
               var openingBalance = 0.0
               // The m of the linked rows in the range and before it, left out of the report totals
               var linkedIn = 0.0
               var linkedBefore = 0.0
               val records = DatabaseHelper.getInstance(this).getRecordsByColumnId(contactId)


               for(j in 0 until records. count()) {
                   val rowDebit = records[j].m
                   val rowCredit = DataBaseHelper1.amountD(records[j], owners)
                   val dbDate = records[j].dateNumber
                   val rowType = records[j].type
                   val linked = if (DataBaseHelper1.isLinked(rowType, records[j].ownerId, owners)) rowDebit else 0.0
                   // Type 7 entries inside the range add their debit to openingBalance; other entries inside
                   // the range feed the in/out sums. Entries before the range contribute credit
                   // minus debit to openingBalance as an opening balance. Entries after the range are
                   // ignored.
                   if ((start <= dbDate) && (end >= dbDate)) {
                       if (rowType == 7) {
                           openingBalance += rowDebit
                       } else {
                           rangeDebit += rowDebit
                           rangeCredit += rowCredit
                           linkedIn += linked
                       }
                   } else {
                       if (dbDate < start) {
                           openingBalance += (rowCredit - rowDebit)
                           linkedBefore += linked
                       }
                   }
               }
               this.netTotal += (rangeCredit - rangeDebit + openingBalance + linkedIn + linkedBefore)
               list[i]. total1 = rangeDebit
               list[i]. total2 = rangeCredit

                // secondaryTotal is the sum of every contact's openingBalance, the linked rows' m left out.
                // The summary below uses it both as the opening figure and as the base of the
                // percentage.
                secondaryTotal += openingBalance + linkedBefore
               val openingText = String.format(Locale.US, "%,.2f", openingBalance)
               list[i]. contactNumber = openingText

               // Closing figure per contact: for example, openingBalance = 50, rangeCredit = 200 and rangeDebit = 80 give
               // "170.00".
               val  closingText = String.format(Locale.US, "%,.2f",(openingBalance + rangeCredit - rangeDebit))
               list[i]. address = closingText

               totalIn += rangeDebit - linkedIn
               totalOut += rangeCredit

           }
           return list

    }

    private fun setupSearchListener(view: SearchView) {
        view.setOnQueryTextListener(object : SearchView.OnQueryTextListener{
            // Returning false leaves submit to the default handling. Filtering already happens on
            // each text change.
            override fun onQueryTextSubmit(s: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(searchText: String?): Boolean {
                adapter.filter.filter(searchText)
                return true

            }

        })

    }


    override fun onBackPressed() {
        // Back first closes an open search field, and only leaves the screen when search is
        // already iconified.
        if(!this.searchView.isIconified) {
            this.searchView.isIconified = true
        }else {
            super.onBackPressed()
        }
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ee_rep)
        rows = DatabaseHelper.getInstance(this).getAllContacts()

        val context : Context = this

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        adView = this.findViewById(R.id.adViewREpEE)

        toolbar = this.findViewById(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        var isRangeReport = true

        var reportStart = this.intent.getStringExtra(AppConstants.beginDateKey)
        var reportEnd = this.intent.getStringExtra(AppConstants.endDateKey)

        this.recyclerView = this.findViewById(R.id.cyc_EE_rep)
        this.layoutManager = LinearLayoutManager(this)
        this.recyclerView.setLayoutManager(layoutManager)
        this.recyclerView.setHasFixedSize(true)



        netTotal = 0.0
        displayList.clear()

        // This start-date value selects the twelve-month report instead of the date-range report.
        // Setting isRangeReport to false switches the summary block below to the monthly figures.
        if(reportStart == "Sami"){
            title = getString(R.string.alameelrep)
            // rows starts filled from allTableC; it is emptied here so that it holds only the
            // generated month rows.
            rows.clear()
            isRangeReport = false
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)
            var startVal = ""
            var endVal = ""
            val cursor = DataBaseHelper1.getInstance(this).getPeriods("")

            val dbStart : Int
            val dbEnd : Int

            if ((cursor.count != 0)){
                // The loop keeps only the last period row's start and end strings.
                while(cursor.moveToNext()){
                    startVal = cursor.getString(1).toString()
                    endVal = cursor.getString(5).toString()
                }
                // These digits are only used to test that both period dates parsed to a value
                // above zero. The month rows are built from startVal and endVal directly.
                val startDigits = startVal[8].toString() + startVal[9] + startVal[3] + startVal[4] + startVal[0] + startVal[1]
                val endDigits = endVal[8].toString() + endVal[9] + endVal[3] + endVal[4] + startVal[0] + endVal[1]

                dbStart = Integer. parseInt(startDigits)
                dbEnd = Integer. parseInt(endDigits)
            }else {
                dbStart = 0
                dbEnd = 0
            }
            cursor.close()

            if ((dbStart>0 ) && (dbEnd>0)){
                val endYear = endVal[6].toString() + endVal[7] + endVal[8] + endVal[9]
                var monthYear = startVal[6].toString() + startVal[7] + startVal[8] + startVal[9]
                val startMonth = startVal[3].toString() + startVal[4]
                val endMonth = endVal[3].toString() + endVal[4]
                var currentMonth = Integer. parseInt(startMonth)
                // Twelve months are generated from the period's start month. Past December, the
                // month wraps to 1 and the end date's year is used from then on.
                for(i in 1..12){
                    if(currentMonth>12){
                        currentMonth = 1
                        monthYear = endYear}
                    var monthText = currentMonth.toString()
                    if(currentMonth < 10){
                        monthText = "0$currentMonth"
                    }

                    // The month row is titled "MM-yyyy", the exact shape calculateMonthTotals
                    // slices.
                    val monthRow = ContactValues(1, "$monthText-$monthYear", "0", "0", "0", "0","0",0.0,0.0)
                    rows.add(monthRow)
                    currentMonth++
                }

            }
            else {
                // With no usable period, the report falls back to January to December of the
                // current calendar year.
                for ( i in 1..12){
                    var monthText = i.toString()
                    if(i<10) {
                        monthText = "0$i"
                    }
                    val monthRow = ContactValues(1, "$monthText-$currentYear", "0", "0", "0", "0","0",0.0,0.0)
                    rows.add(monthRow)
                }

            }
            rows = calculateMonthTotals(rows)
            displayList.clear()

            for(i in rows ){
                displayList.add(i)
            }

        } else{
            // A single-day range gets its own title, and today's date gets a separate one.
            if (reportStart == reportEnd ){
                if(AppState.todayDate() == reportStart){
                    setTitle(R.string.ths_day)
                }else {
                    title = getString(R.string.dat_one) + reportStart
                }
            }else {
                val titleAr = "${getString(R.string.min)}$reportStart${getString(R.string.mn)}$reportEnd"
                title = Html.fromHtml("<Small>" + titleAr + "</Small>")
            }

            rows = calculateRangeTotals(rows, reportStart, reportEnd)
            // Contacts with no in or out movement in the range are left out of the list. Their
            // opening balance still counts in secondaryTotal and netTotal.
            rows.forEach {
                if ((it.total1 != 0.0) || (it.total2 != 0.0)) {
                    displayList.add(it)
                }
            }

        }

        this.adapter = ContactReportAdapter(displayList, context, 1)
        this.recyclerView.setAdapter(this.adapter)

        if(isRangeReport) {
            val  totalInText = String.format(Locale.US, "%,.2f", this.totalIn)
            findViewById<TextView>(R.id.alihem).text = totalInText
            val totalOutText = String.format(Locale.US, "%,.2f", this.totalOut)
            findViewById<TextView>(R.id.lahom).text = totalOutText
            // balance is opening plus out minus in, so diff below is just the range's out minus
            // in. percent expresses that change as a percentage of the opening total, 0 without one.
            val balance = secondaryTotal + totalOut - totalIn
            val  balanceText = String.format(Locale.US, "%,.2f", balance)
            findViewById<TextView>(R.id.lahm3).text = balanceText
            val secondaryTotalText = String.format(Locale.US, "%,.2f", secondaryTotal)
            findViewById<TextView>(R.id.spinner2).text = secondaryTotalText
            val diff = (balance - secondaryTotal)
            findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", diff)
            val  percent = if (secondaryTotal != 0.0) (diff / secondaryTotal)*100 else 0.0
            findViewById<TextView>(R.id.lahm12).text = "${String.format(Locale.US, "%,.2f", percent)} % "

        }else{
            val  totalInText = String.format(Locale.US, "%,.2f", this.totalIn)
            findViewById<TextView>(R.id.alihem).text = totalInText
            val totalOutText = String.format(Locale.US, "%,.2f", this.totalOut)
            findViewById<TextView>(R.id.lahom).text = totalOutText
            val  grandTotalText = String.format(Locale.US, "%,.2f", this.grandTotal)
            findViewById<TextView>(R.id.lahm3).text = grandTotalText
            // In the monthly report, the percentage is the year's out-minus-in relative to the
            // summed type 7 differences, 0 without any.
            val  percent = if (diffTotal != 0.0) (periodDiff / diffTotal)*100 else 0.0
            findViewById<TextView>(R.id.lahm12).text = "${String.format(Locale.US, "%,.2f", percent)}%"
            val outMinusIn = (totalOut - totalIn)
            findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", outMinusIn)
            val diffTotalText = String.format(Locale.US, "%,.2f", diffTotal)
            findViewById<TextView>(R.id.spinner2).text = diffTotalText

        }
        // The summary fields are marked selected, which a TextView needs before marquee scrolling
        // can run on long numbers.
        this.findViewById<TextView>(R.id.lahm2).isSelected = true
        this.findViewById<TextView>(R.id.lahm3).isSelected = true
        this.findViewById<TextView>(R.id.lahm12).isSelected = true
        this.findViewById<TextView>(R.id.alihem).isSelected = true
        this.findViewById<TextView>(R.id.lahom).isSelected = true
        this.findViewById<TextView>(R.id.allrs).isSelected = true
        this.findViewById<TextView>(R.id.spinner2).isSelected = true

        interstitialAd = InterstitialAd(this)
        interstitialAd!!.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")
        interstitialAd!!.loadAd(AdRequest.Builder().build())
        if(interstitialAd!!.isLoaded){
            interstitialAd!!.show()
        }else {
            Log.d("TAG", "The interstitial wasn't loaded yet.")
        }

        val ad = AdRequest.Builder().build()
        adView!!.loadAd(ad)

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_ee_rep, menu)

        val searchItem = menu.findItem(R.id.app_bar_search)
        searchView = MenuItemCompat.getActionView(searchItem) as SearchView
        MenuItemCompat.setOnActionExpandListener(searchItem, object : MenuItemCompat.OnActionExpandListener{
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                toolbar.setBackgroundColor(Color.LTGRAY)
                this@EE_REP.searchView.findViewById<EditText>(R.id.search_src_text).setHintTextColor(Color.BLACK) //change color hint of search
                this@EE_REP.searchView.findViewById<EditText>(R.id.search_src_text).setTextColor(Color.BLACK) //change text color of search
                searchView.setBackgroundColor(Color.LTGRAY)
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                toolbar.setBackgroundColor(this@EE_REP.resources.getColor(R.color.colorPrimaryDark))
                // The query is cleared on collapse, so the adapter filter returns to the full
                // list.
                searchView.setQuery("", false) // remove text when close search view
                return true
            }
        })

        // Lifting the width cap lets the expanded search field span the whole toolbar.
        searchView.setMaxWidth(Integer.MAX_VALUE)
        setupSearchListener(searchView)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.app_bar_search) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
