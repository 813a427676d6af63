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
    internal lateinit var src_mord : EditText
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
            // entryTitle is read as "MM-yyyy": chars 3..6 give the four year digits (held in date)
            // and chars 0..1 give the month (held in month).
            val date = entryTitle[3].toString() + entryTitle[4] + entryTitle[5] + entryTitle[6]
            val month = entryTitle[0].toString() + entryTitle[1]

            val processReportYear = Integer.parseInt(date)
            val processReportMonth = Integer.parseInt(month)

            var tot1 = 0.0
            var tot2 = 0.0
            var totx = 0.0
            var toty = 0.0

            val cursor = dbHelper.getAllData()
            try {
                if ((cursor.count != 0)) {
                    while (cursor.moveToNext()) {
                        val dbVal2 = cursor.getDouble(2)
                        val dbVal3 = cursor.getDouble(3)
                        val dbVal4 = cursor.getString(4)
                        val dbVal6 = cursor.getInt(6)
                        // dbVal4 is read as "dd-MM-yyyy": chars 6..9 are the year (held in
                        // dbMonth) and chars 3..4 are the month (held in dbYear). So the test
                        // below compares year with year and month with month, even though the
                        // names are crossed.
                        val dbMonth = dbVal4[6].toString() + dbVal4[7] + dbVal4[8] + dbVal4[9]
                        val dbYear = dbVal4[3].toString() + dbVal4[4]

                        val dbRowMonth = Integer.parseInt(dbMonth)
                        val dbRowYear = Integer.parseInt(dbYear)


                        if (dbRowMonth == processReportYear && dbRowYear == processReportMonth) {
                            // Type 7 rows are kept apart from ordinary in/out movements. Within
                            // the month they feed tot1/tot2 and the report-wide diffTotal instead
                            // of totx/toty.
                            if (dbVal6 == 7) {
                                tot1 += dbVal2
                                tot2 += dbVal3
                                this.diffTotal += (dbVal3 - dbVal2)
                            } else {
                                totx += dbVal2
                                toty += dbVal3
                            }
                        }
                    }
                }
            }finally {
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            list[i]. total1 = totx
            list[i]. total2 = toty

            totalIn += totx
            totalOut += toty
            var x = tot2 -tot1
            adjustTotal += x

            netTotal += (toty - totx)

            // Prefixing "01-" turns "MM-yyyy" into a "dd-MM-yyyy" date for the first of the month,
            // so the same character offsets as the database dates apply. lastMonth ends up holding
            // the year and lastYear the month.
            val processReportMonthString = "01-$entryTitle"

            val dbMonth = processReportMonthString[6].toString() + processReportMonthString[7] + processReportMonthString[8] + processReportMonthString[9]
            val dbYear = processReportMonthString[3].toString() + processReportMonthString[4]

            val lastMonth = Integer.parseInt(dbMonth)
            val lastYear = Integer.parseInt(dbYear)

            val cursorAllData = dbHelper.getAllData()
            try {
                if ((cursorAllData.count != 0)) {
                    var totLm = 0.0
                    var totLy = 0.0
                    while (cursorAllData.moveToNext()) {
                        val dbVal2 = cursorAllData.getDouble(2)
                        val dbVal3 = cursorAllData.getDouble(3)
                        val dbVal4 = cursorAllData.getString(4)
                        val currentMonth = dbVal4[6].toString() + dbVal4[7] + dbVal4[8] + dbVal4[9]
                        val dbYear = dbVal4[3].toString() + dbVal4[4]

                        val currentRowMonth = Integer.parseInt(currentMonth)
                        val dbRowYear = Integer.parseInt(dbYear)

                        // This selects every row dated before the first of the report month: an
                        // earlier year, or the same year with an earlier month. Their credit minus
                        // debit is the carried-in balance, which is added to x on top of that
                        // month's type 7 difference.
                        if (currentRowMonth < lastMonth || (currentRowMonth == lastMonth && dbRowYear < lastYear)) {
                            totLm += dbVal2
                            totLy += dbVal3
                        }
                    }
                    // Here x only receives the carried-in amount when getAllData returned at least
                    // one row. With no rows it keeps just the type 7 difference.
                    x += (totLy - totLm)
                }
            }finally {
                if (cursorAllData != null && !cursorAllData.isClosed) {
                    cursorAllData.close()
                }
            }

            val formatted = String.format(Locale.US, "%,.2f", x)
            list[i]. contactNumber = formatted.toString()

            // This is the closing figure for the month. For example, totx = 100, toty = 250 and x
            // = 30 give "180.00".
            val  decimalFormat = String.format(Locale.US, "%,.2f", (toty + x - totx))
            list[i]. address = decimalFormat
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
            // For example, "05-03-2021" becomes 20210305. The entry field sdt is compared against
            // these as a number in the same yyyyMMdd order.
            val endDate = reportEnd.takeLast(4) + reportEnd[3].toString() + reportEnd[4].toString()+ reportEnd.take(2)
            var start = Integer. parseInt(startDate)
            var end = Integer. parseInt(endDate)

           // Swapping the bounds lets the caller pass the dates in either order. The range is
           // inclusive at both ends.
           if(start >= end){
               val dummy = end
               end = start
               start = dummy
           }
           val count = list. count()
           val owners = dbHelper.linkedOwners()

           for (i in 0 until count){
               val ref = list[i].contactId

               var totX = 0.0
               var totY= 0.0
               var tot3 = 0.0
               // The m of the linked rows in the range and before it, left out of the report totals
               var linkedIn = 0.0
               var linkedBefore = 0.0
               val dataX = DatabaseHelper.getInstance(this).getRecordsByColumnId(ref)


               for(j in 0 until dataX. count()) {
                   val dbVal1 = dataX[j].m
                   val dbVal3 = DataBaseHelper1.amountD(dataX[j], owners)
                   val dbDate = dataX[j].sdt
                   val dbVal6 = dataX[j].typ
                   val linked = if (DataBaseHelper1.isLinked(dbVal6, dataX[j].id0, owners)) dbVal1 else 0.0
                   // Type 7 entries inside the range add their debit to tot3; other entries inside
                   // the range feed the in/out sums. Entries before the range contribute credit
                   // minus debit to tot3 as an opening balance. Entries after the range are
                   // ignored.
                   if ((start <= dbDate) && (end >= dbDate)) {
                       if (dbVal6 == 7) {
                           tot3 += dbVal1
                       } else {
                           totX += dbVal1
                           totY += dbVal3
                           linkedIn += linked
                       }
                   } else {
                       if (dbDate < start) {
                           tot3 += (dbVal3 - dbVal1)
                           linkedBefore += linked
                       }
                   }
               }
               this.netTotal += (totY - totX + tot3 + linkedIn + linkedBefore)
               list[i]. total1 = totX
               list[i]. total2 = totY

                // secondaryTotal is the sum of every contact's tot3, the linked rows' m left out.
                // The summary below uses it both as the opening figure and as the base of the
                // percentage.
                secondaryTotal += tot3 + linkedBefore
               val formatted = String.format(Locale.US, "%,.2f", tot3)
               list[i]. contactNumber = formatted.toString()

               // Closing figure per contact: for example, tot3 = 50, totY = 200 and totX = 80 give
               // "170.00".
               val  decimalFormat = String.format(Locale.US, "%,.2f",(tot3 + totY - totX))
               list[i]. address = decimalFormat

               totalIn += totX - linkedIn
               totalOut += totY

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

        val cont : Context = this

        MobileAds.initialize(this,"ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX")
        adView = this.findViewById(R.id.adViewREpEE)

        toolbar = this.findViewById(R.id.toolbar)
        this.setSupportActionBar(toolbar)
        this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        var ok = true

        var reportStart = this.intent.getStringExtra(AppConstants.beginDateKey)
        var reportEnd = this.intent.getStringExtra(AppConstants.endDateKey)

        this.recyclerView = this.findViewById(R.id.cyc_EE_rep)
        this.layoutManager = LinearLayoutManager(this)
        this.recyclerView.setLayoutManager(layoutManager)
        this.recyclerView.setHasFixedSize(true)



        netTotal = 0.0
        displayList.clear()

        // This start-date value selects the twelve-month report instead of the date-range report.
        // Setting ok to false switches the summary block below to the monthly figures.
        if(reportStart == "Sami"){
            title = getString(R.string.alameelrep)
            // rows starts filled from allTableC; it is emptied here so that it holds only the
            // generated month rows.
            rows.clear()
            ok = false
            val y = Calendar.getInstance().get(Calendar.YEAR)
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
                val startYear = startVal[8].toString() + startVal[9] + startVal[3] + startVal[4] + startVal[0] + startVal[1]
                val endYear = endVal[8].toString() + endVal[9] + endVal[3] + endVal[4] + startVal[0] + endVal[1]

                dbStart = Integer. parseInt(startYear)
                dbEnd = Integer. parseInt(endYear)
            }else {
                dbStart = 0
                dbEnd = 0
            }
            cursor.close()

            if ((dbStart>0 ) && (dbEnd>0)){
                val year = endVal[6].toString() + endVal[7] + endVal[8] + endVal[9]
                var pyear = startVal[6].toString() + startVal[7] + startVal[8] + startVal[9]
                val mth = startVal[3].toString() + startVal[4]
                val ndmth = endVal[3].toString() + endVal[4]
                var currentMonth = Integer. parseInt(mth.toString())
                // Twelve months are generated from the period's start month. Past December, the
                // month wraps to 1 and the end date's year is used from then on.
                for(i in 1..12){
                    if(currentMonth>12){
                        currentMonth = 1
                        pyear = year}
                    var curmstr = currentMonth.toString()
                    if(currentMonth < 10){
                        curmstr = "0$currentMonth"
                    }

                    // The month row is titled "MM-yyyy", the exact shape calculateMonthTotals
                    // slices.
                    val r = ContactValues(1, "$curmstr-$pyear", "0", "0", "0", "0","0",0.0,0.0)
                    rows.add(r)
                    currentMonth++
                }

            }
            else {
                // With no usable period, the report falls back to January to December of the
                // current calendar year.
                for ( i in 1..12){
                    var monthstr = i.toString()
                    if(i<10) {
                        monthstr = "0$i"
                    }
                    val r = ContactValues(1, "$monthstr-$y", "0", "0", "0", "0","0",0.0,0.0)
                    rows.add(r)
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

            val k = rows
            rows = calculateRangeTotals(k, reportStart, reportEnd)
            // Contacts with no in or out movement in the range are left out of the list. Their
            // opening balance still counts in secondaryTotal and netTotal.
            rows.forEach {
                if ((it.total1 != 0.0) || (it.total2 != 0.0)) {
                    displayList.add(it)
                }
            }

        }

        this.adapter = ContactReportAdapter(displayList, cont, 1)
        this.recyclerView.setAdapter(this.adapter)

        if(ok) {
            val  decimalFormat1 = String.format(Locale.US, "%,.2f", this.totalIn)
            findViewById<TextView>(R.id.alihem).text = decimalFormat1
            val formatted2 = String.format(Locale.US, "%,.2f", this.totalOut)
            findViewById<TextView>(R.id.lahom).text = formatted2
            // balance is opening plus out minus in, so diff below is just the range's out minus
            // in. prc expresses that change as a percentage of the opening total, 0 without one.
            val balance = secondaryTotal + totalOut - totalIn
            val  decimalformat2 = String.format(Locale.US, "%,.2f", balance)
            findViewById<TextView>(R.id.lahm3).text = decimalformat2
            val formatted = String.format(Locale.US, "%,.2f", secondaryTotal)
            findViewById<TextView>(R.id.spinner2).text = formatted
            val diff = (balance - secondaryTotal)
            findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", diff)
            val  prc = if (secondaryTotal != 0.0) (diff / secondaryTotal)*100 else 0.0
            findViewById<TextView>(R.id.lahm12).text = "${String.format(Locale.US, "%,.2f", prc)} % "

        }else{
            val  decimalFormat1 = String.format(Locale.US, "%,.2f", this.totalIn)
            findViewById<TextView>(R.id.alihem).text = decimalFormat1
            val formatted2 = String.format(Locale.US, "%,.2f", this.totalOut)
            findViewById<TextView>(R.id.lahom).text = formatted2
            val  decimalFormat3 = String.format(Locale.US, "%,.2f", this.grandTotal)
            findViewById<TextView>(R.id.lahm3).text = decimalFormat3
            // In the monthly report, the percentage is the year's out-minus-in relative to the
            // summed type 7 differences, 0 without any.
            val  prc = if (diffTotal != 0.0) (periodDiff / diffTotal)*100 else 0.0
            findViewById<TextView>(R.id.lahm12).text = "${String.format(Locale.US, "%,.2f", prc)}%"
            val adjust2 = (totalOut - totalIn)
            findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", adjust2)
            val formatted = String.format(Locale.US, "%,.2f", diffTotal)
            findViewById<TextView>(R.id.spinner2).text = formatted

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
