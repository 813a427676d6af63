/*
 * Builds a per-contact or per-month credit and debit report in a RecyclerView and fills a block of
 * summary TextViews. The begin and end date extras read in onCreate choose between two modes. The
 * date-range path runs computeTotalsBetween over every contact from DatabaseHelper, keeps those
 * with in-range credit and shows them with ContactListAdapter, whose filter the search box drives.
 * The twelve-month path builds twelve month labels, fills them through computeMonthlyTotals and
 * shows them with ContactsAdapter, with the search item hidden. The compute methods write into the
 * ContactValues they receive and also add to the activity's total fields, which start at 0.0 and
 * are not reset by them, so a second call adds on top of the first call's sums. Dates travel as
 * "dd-MM-yyyy" strings and are cut by character position into numbers for comparison.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.TextView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class Hia_1 : AppCompatActivity() {
    private lateinit var layoutManager: RecyclerView.LayoutManager
    /**
     * Set only in the twelve-month mode.
     */
    private lateinit var reportAdapter: ContactsAdapter
    /**
     * Set only in the two date modes; the search listener filters through it.
     */
    private lateinit var contactAdapter: ContactListAdapter
    private lateinit var searchView: SearchView
    /**
     * The rows handed to the adapter: in the date modes only contacts with non-zero in-range
     * credit, in the twelve-month mode all twelve month rows.
     */
    private val displayList: MutableList<ContactValues> = ArrayList()
    // Read in onCreate: the database helpers need the activity's context, which a constructor lacks.
    private lateinit var monthlyList: ArrayList<ContactValues>
    /**
     * Reset at the start of computeMonthlyTotals, then it gets credit minus debit of every record
     * that falls in one of the listed months.
     */
    private var runningBalance = 0.0
    /**
     * Added to by computeTotalsBetween and computeTotalsForRange, one opening balance per contact;
     * neither method resets it.
     */
    private var openingBalanceTotal = 0.0
    /**
     * Set at the end of computeMonthlyTotals to runningBalance plus totalCredit minus totalDebit.
     */
    private var grandTotal = 0.0
    private var periodDifference = 0.0
    /**
     * onCreate sets this false for the twelve-month report, and onCreateOptionsMenu reads it to
     * show or hide the search item.
     */
    var searchEnabled = true
    private var adView: AdView? = null
    private lateinit var toolbar: Toolbar
    private var mode = 1
    /**
     * totalCredit, totalDebit and netChange start at 0.0 and are added to by the compute methods;
     * of the three, only netChange is set back to 0.0 in onCreate.
     */
    private var totalCredit = 0.0
    private var totalDebit = 0.0
    private var netChange = 0.0
    // The m of the linked rows in computeTotalsBetween's range, left out of monthBalance
    private var linkedCredit = 0.0
    /**
     * Added to by computeMonthlyTotals with each month's own credit minus debit.
     */
    private var pendingTotal = 0.0

    @SuppressLint("SetTextI18n")
    private fun computeMonthlyTotals(monthsList: ArrayList<ContactValues>): ArrayList<ContactValues> {
        val db = DataBaseHelper1.getInstance(this)
        runningBalance = 0.0
        for (idx in 0 until monthsList.size) {
            val name = monthsList[idx].contactName
            // The label is "MM-yyyy" as built in onCreate, so characters 0-1 are the month and 3-6
            // the year. For "03-2024" this gives year 2024 and month 3.
            val targetYear = "${name[3]}${name[4]}${name[5]}${name[6]}"
            val targetMonth = "${name[0]}${name[1]}"
            val yearInt = Integer.parseInt(targetYear)
            val monthInt = Integer.parseInt(targetMonth)
            var monthCredit = 0.0
            var monthDebit = 0.0
            var openCredit = 0.0
            var openDebit = 0.0
            // A fresh cursor per month; columns 2 and 3 are read as credit and debit, column 4 as
            // a "dd-MM-yyyy" date.
            val recs = db.getAllData()
            try {
                if (recs.count != 0) {
                    while (recs.moveToNext()) {
                        val credit = recs.getDouble(2)
                        val debit = recs.getDouble(3)
                        val dateStr = recs.getString(4)
                        // "15-03-2024" gives year 2024 and month 3, which matches the label
                        // "03-2024".
                        val recYear = "${dateStr[6]}${dateStr[7]}${dateStr[8]}${dateStr[9]}"
                        val recMonth = "${dateStr[3]}${dateStr[4]}"
                        val recYearInt = Integer.parseInt(recYear)
                        val recMonthInt = Integer.parseInt(recMonth)
                        if (recYearInt == yearInt && recMonthInt == monthInt) {
                            openCredit += credit
                            openDebit += debit
                            runningBalance += credit - debit
                            monthCredit += credit
                            monthDebit += debit
                        }
                    }
                }
            } finally {
                // The finally block closes the cursor even if a date fails to parse.
                if (recs != null && !recs.isClosed) recs.close()
            }
            // total2 is set again below from the DatabaseHelper month sum, so after the loop it
            // holds that value rather than monthDebit.
            monthsList[idx].total1 = monthCredit
            monthsList[idx].total2 = monthDebit
            totalCredit += monthCredit
            totalDebit += monthDebit
            // openCredit and openDebit gather the same amounts as monthCredit and monthDebit, so
            // result starts as this month's net.
            var result = openCredit - openDebit
            pendingTotal += result
            netChange += monthCredit - monthDebit
            // Putting "01-" in front turns the label into a full "dd-MM-yyyy" date, so the same
            // character positions as the record dates apply. "03-2024" becomes "01-03-2024": year
            // 2024, month 3.
            val firstDay = "01-$name"
            val listedYear = "${firstDay[6]}${firstDay[7]}${firstDay[8]}${firstDay[9]}"
            val listedMonth = "${firstDay[3]}${firstDay[4]}"
            val listedYearInt = Integer.parseInt(listedYear)
            val listedMonthInt = Integer.parseInt(listedMonth)
            val priorRecs = db.getAllData()
            try {
                if (priorRecs.count != 0) {
                    var priorCredit = 0.0
                    var priorDebit = 0.0
                    while (priorRecs.moveToNext() == true) {
                        var recCredit = priorRecs.getDouble(2)
                        var recDebit = priorRecs.getDouble(3)
                        val qualifyingDay = priorRecs.getString(4)
                        val qYear = "${qualifyingDay[6]}${qualifyingDay[7]}${qualifyingDay[8]}${qualifyingDay[9]}"
                        val qMonth = "${qualifyingDay[3]}${qualifyingDay[4]}"
                        val qYearInt = Integer.parseInt(qYear)
                        val qMonthInt = Integer.parseInt(qMonth)
                        if (qYearInt < listedYearInt || (qYearInt == listedYearInt && qMonthInt < listedMonthInt)) {
                            // priorCredit sums the credits and priorDebit sums the debits. So
                            // priorCredit - priorDebit below is credits minus debits
                            // before the month.
                            priorCredit += recCredit
                            priorDebit += recDebit
                        }
                    }
                    // Only added when the cursor has rows; with an empty table, result stays at
                    // the month's own net.
                    result += priorCredit - priorDebit
                }
            } finally {
                if (!priorRecs.isClosed) priorRecs.close()
            }
            // The opening column gets the same closing figure as address.
            monthsList[idx].contactNumber = "%,.2f".format(Locale.US, result)
            // The closing figure is result, which already contains this month's credit - debit.
            monthsList[idx].address = "%,.2f".format(Locale.US, result)
            // Characters 5-6 and 0-1 of the label form a two-digit-year-and-month number.
            // "03-2024" gives "2403", that is 2403.
            val currentMonthStr =
                "${name[5]}${name[6]}${name[0]}${name[1]}"
            val currentMonthInt = Integer.parseInt(currentMonthStr)
            val currentTotal =
                DatabaseHelper.getInstance(this).sumAmountEqualMonthPrefix(currentMonthInt)
            val upToTotal = DatabaseHelper.getInstance(this).sumAmountUpToMonthPrefix(currentMonthInt)
            val beforeTotal = DatabaseHelper.getInstance(this).sumAmountBelowMonthPrefix(currentMonthInt)
            monthsList[idx].total2 = currentTotal
            // With upToTotal 500, currentTotal 200 and beforeTotal 100 this stores "200.0"; it
            // goes in as plain toString, without the grouped two-decimal format used elsewhere.
            val previousTotal = upToTotal - currentTotal - beforeTotal
            monthsList[idx].telephone = previousTotal.toString()
        }
        // When the totals start at 0.0, diff and runningBalance both equal the listed months' net.
        // With credits 300 and debits 100, runningBalance is 200, diff is 200 and grandTotal 400.
        val diff = totalCredit - totalDebit
        grandTotal = runningBalance + diff
        periodDifference = diff
        return monthsList
    }

    /**
     * For each contact, reads its records from DatabaseHelper and splits them against an inclusive
     * date range. In-range rows count as range credit or debit, except type-7 rows, which count
     * toward the opening balance. Rows before the range add credit minus debit to the opening
     * balance, and rows after it are ignored.
     */
    private fun computeTotalsForRange(
        monthsList: ArrayList<ContactValues>,
        start: String,
        end: String
    ): ArrayList<ContactValues> {
        // dates become yyyyMMdd so they compare as numbers
        val startYear = start.takeLast(4)
        val startMonth = "${start[3]}${start[4]}"
        // "05-03-2024" becomes "20240305".
        val fullStart = "$startYear$startMonth${start.take(2)}"
        val endYear = end.takeLast(4)
        val endMonth = "${end[3]}${end[4]}"
        val fullEnd = "$endYear$endMonth${end.take(2)}"
        var minDate = Integer.parseInt(fullStart)
        var maxDate = Integer.parseInt(fullEnd)
        // Swapping lets the caller pass the two dates in either order; equal dates swap with no
        // effect.
        if (minDate >= maxDate) {
            val temp = minDate
            minDate = maxDate
            maxDate = temp
        }
        for (idx in 0 until monthsList.size) {
            val contactId = monthsList[idx].contactId
            val entries = DatabaseHelper.getInstance(this).getRecordsByColumnId(contactId)
            var rangeCredit = 0.0
            var rangeDebit = 0.0
            var openingBalance = 0.0
            for (i in 0 until entries.size) {
                val credit = entries[i].m
                val debit = entries[i].d
                val dateNumber = entries[i].dateNumber
                val type = entries[i].type
                // Both bounds are inclusive, so records dated exactly on the start or end day are
                // in range.
                if (minDate <= dateNumber && maxDate >= dateNumber) {
                    // A type-7 row inside the range adds only its m to the opening balance; its d
                    // is not used.
                    if (type == 7) openingBalance += credit else {
                        rangeCredit += credit
                        rangeDebit += debit
                    }
                } else if (dateNumber < minDate) openingBalance += (credit - debit)
            }
            // Unlike computeTotalsBetween, the net added here includes the opening balance.
            netChange += rangeCredit - rangeDebit + openingBalance
            monthsList[idx].total1 = rangeCredit
            monthsList[idx].total2 = rangeDebit
            openingBalanceTotal += openingBalance
            monthsList[idx].contactNumber = "%,.2f".format(Locale.US, openingBalance)
            // Formatted with US grouping, so 1234.5 is shown as "1,234.50".
            monthsList[idx].address = "%,.2f".format(Locale.US, openingBalance + rangeCredit - rangeDebit)
            // Only the credit is added to the running total here; totalDebit is left as it was.
            totalCredit += rangeCredit
        }
        return monthsList
    }

    /**
     * For each contact, sums credit and debit inside an inclusive "dd-MM-yyyy" date range,
     * treating type-7 rows in the range as opening amounts. It adds every record strictly before
     * the earlier of the two dates to the opening balance. Then it writes range credit, range
     * debit, opening balance and closing balance into the contact's row.
     */
    private fun computeTotalsBetween(
        monthsList: ArrayList<ContactValues>,
        start: String,
        end: String
    ): ArrayList<ContactValues> {
        val startYearInt = Integer.parseInt("${start[6]}${start[7]}${start[8]}${start[9]}")
        val startMonthInt = Integer.parseInt("${start[3]}${start[4]}")
        val startDayInt = Integer.parseInt("${start[0]}${start[1]}")
        val endYearInt = Integer.parseInt("${end[6]}${end[7]}${end[8]}${end[9]}")
        val endMonthInt = Integer.parseInt("${end[3]}${end[4]}")
        val endDayInt = Integer.parseInt("${end[0]}${end[1]}")
        // the earlier of the two dates; records before it form the opening balance
        var earlierDate = start
        // earlierDate becomes end unless start is strictly earlier. When the two dates are equal, either
        // value gives the same result.
        if (!(startYearInt < endYearInt || startYearInt == endYearInt &&
                    (startMonthInt < endMonthInt || startMonthInt == endMonthInt && startDayInt < endDayInt))
        ) earlierDate = end
        val db = DataBaseHelper1.getInstance(this)
        // Fetched once and reused for every row's isLinked check.
        val owners = db.linkedOwners()
        for (idx in 0 until monthsList.size) {
            var rangeCredit = 0.0
            var rangeDebit = 0.0
            var openingCredit = 0.0
            var openingDebit = 0.0
            val contactId = monthsList[idx].contactId
            // Each row is checked again below against the contact id and the inclusive range, so
            // only rows passing that check are counted.
            val entries = db.getRecordsInRange(contactId, start, end)
            try {
                if (entries.count > 0) {
                    while (entries.moveToNext()) {
                        val entryContactId = entries.getInt(1)
                        var credit = entries.getDouble(2)
                        var debit = entries.getDouble(3)
                        val entryType = entries.getInt(6)
                        val dateStamp = entries.getString(4)
                        val entryYear =
                            "${dateStamp[6]}${dateStamp[7]}${dateStamp[8]}${dateStamp[9]}"
                        val entryMonth = "${dateStamp[3]}${dateStamp[4]}"
                        val entryDay = "${dateStamp[0]}${dateStamp[1]}"
                        val entryYearInt = Integer.parseInt(entryYear)
                        val entryMonthInt = Integer.parseInt(entryMonth)
                        val entryDayInt = Integer.parseInt(entryDay)
                        // Whole dates are compared as yyyyMMdd numbers, so a range may cross a
                        // month or a year.
                        val entryKey = entryYearInt * 10000 + entryMonthInt * 100 + entryDayInt
                        // With start "10-02-2024" and end "05-03-2024" the bounds are 20240210 and
                        // 20240305, and a row dated "28-02-2024" (20240228) passes. If start is
                        // later than end, no key can satisfy both bounds, so the range sums stay
                        // 0.0.
                        if (contactId == entryContactId &&
                            startYearInt * 10000 + startMonthInt * 100 + startDayInt <= entryKey &&
                            endYearInt * 10000 + endMonthInt * 100 + endDayInt >= entryKey
                        ) {
                            // Type-7 rows inside the range go into the opening amounts, credit and
                            // debit both, and are left out of the range sums.
                            if (entryType == 7) {
                                openingCredit += credit
                                openingDebit += debit
                            } else {
                                rangeCredit += credit
                                rangeDebit += debit
                                // linkedCredit is a field that is never reset here, so it collects
                                // across all contacts; onCreate subtracts it once after the loop.
                                if (DataBaseHelper1.isLinked(entryType, entryContactId, owners)) linkedCredit += credit
                            }
                        }
                    }
                    // Only reached for a non-empty cursor; an empty one would add 0.0 anyway.
                    totalCredit += rangeCredit
                    totalDebit += rangeDebit
                } else {
                    // On an empty cursor these values are already 0.0. openingDebit is not reset, and
                    // it is still 0.0 at this point anyway.
                    rangeCredit = 0.0
                    rangeDebit = 0.0
                    openingCredit = 0.0
                }
            } finally {
                if (!entries.isClosed) entries.close()
            }
            val diff = rangeCredit - rangeDebit
            netChange += diff
            monthsList[idx].total1 = rangeCredit
            monthsList[idx].total2 = rangeDebit
            val earlierDayInt =
                Integer.parseInt("${earlierDate[0]}${earlierDate[1]}")
            val earlierMonthInt =
                Integer.parseInt("${earlierDate[3]}${earlierDate[4]}")
            val earlierYearInt =
                Integer.parseInt("${earlierDate[6]}${earlierDate[7]}${earlierDate[8]}${earlierDate[9]}")
            // The contact's full history, used only for the opening balance. Rows dated exactly on
            // earlierDate fail the strict test below, so they count only through the range sums.
            val balanceEntries = db.getContactEntries(contactId)
            try {
                if (balanceEntries.count == 0) {
                } else {
                    while (balanceEntries.moveToNext()) {
                        val entryContactId = balanceEntries.getInt(1)
                        var credit = balanceEntries.getDouble(2)
                        var debit = balanceEntries.getDouble(3)
                        val entryDate = balanceEntries.getString(4)
                        val year = "${entryDate[6]}${entryDate[7]}${entryDate[8]}${entryDate[9]}"
                        val month = "${entryDate[3]}${entryDate[4]}"
                        val day = "${entryDate[0]}${entryDate[1]}"
                        val yearInt = Integer.parseInt(year)
                        val monthInt = Integer.parseInt(month)
                        val dayInt = Integer.parseInt(day)
                        // Records dated strictly before earlierDate are added on top of any type-7 amounts
                        // collected earlier, to give the opening balance.
                        if (entryContactId == contactId && (yearInt < earlierYearInt ||
                                    yearInt == earlierYearInt && monthInt < earlierMonthInt ||
                                    yearInt == earlierYearInt && monthInt == earlierMonthInt && dayInt < earlierDayInt)
                        ) {
                            openingCredit += credit
                            openingDebit += debit
                        }
                    }
                }
            } finally {
                if (balanceEntries != null && !balanceEntries.isClosed) balanceEntries.close()
            }
            // With openingCredit 500 and openingDebit 200 the opening balance is 300; with range
            // credit 150 and debit 50, address becomes "400.00".
            val openingBalance = openingCredit - openingDebit
            openingBalanceTotal += openingBalance
            monthsList[idx].contactNumber = "%,.2f".format(Locale.US, openingBalance)
            monthsList[idx].address = "%,.2f".format(Locale.US, rangeCredit + openingBalance - rangeDebit)
        }
        return monthsList
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.hia_1)
        // All contacts form the date-range rows; the twelve-month path clears this list and reuses
        // it for month rows.
        monthlyList = DatabaseHelper.getInstance(this).getAllContacts()

        adView = findViewById(R.id.adViewHia)
        var adRequest = AdRequest.Builder().build()
        this.adView!!.loadAd(adRequest)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        // Both extras are expected as "dd-MM-yyyy" dates, or the from-date holds the special value
        // tested below.
        val fromDate = intent.getStringExtra(AppConstants.beginDateKey)
        val toDate = intent.getStringExtra(AppConstants.endDateKey)
        recyclerView = findViewById<RecyclerView>(R.id.rcych)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)
        // The only accumulator reset here; the others rely on their initial 0.0 for this single
        // pass.
        netChange = 0.0
        displayList.clear()
        // The date-range mode is the default; the twelve-month path switches these flags over.
        var dateReport = true
        var singleDay = false
        var monthlyReport = false
        var monthBalance: Double = 0.0
        // The from-date extra equal to the literal "Sami" selects the twelve-month report. Any
        // other value is read as a "dd-MM-yyyy" date.
        if (fromDate != "Sami") {
            // Date‑range report
            if (fromDate == toDate) {
                // getTodayString also saves today's date through AppState as a side effect.
                val todayDate = getTodayString()
                if (todayDate == fromDate) title = getString(R.string.ths_day)
                else title = getString(R.string.dat_one) + fromDate
                singleDay = true
            } else {
                // The two-date title is wrapped in a <Small> tag and turned into styled text by
                // Html.fromHtml.
                title = Html.fromHtml("<Small>" + getString(R.string.min) + fromDate + getString(R.string.mn) + toDate + "</Small>")
            }

            // Must run before the loop below, because it fills total1 and linkedCredit.
            monthlyList = computeTotalsBetween(monthlyList, fromDate, toDate)
            for (entry in monthlyList) {
                // Only entries with non-zero in-range credit are shown, and monthBalance adds up
                // their credit, less the linked rows' m.
                if (entry.total1 != 0.0) {
                    displayList.add(entry)
                    monthBalance += entry.total1
                }
            }
            monthBalance -= linkedCredit
        } else {
            // Twelve-month report
            title = getString(R.string.alameelrep)
            // The contact rows are dropped so that only the twelve month rows built below remain.
            monthlyList.clear()
            searchEnabled = false


            val yearNow = Calendar.getInstance().get(Calendar.YEAR)
            var firstDate = ""
            var lastDate = ""
            // The loop keeps only the last period row, taking its columns 1 and 5 as the first and
            // last dates.
            val periods = DataBaseHelper1.getInstance(this).getPeriods("")
            var firstDateKey = 0
            var lastDateKey = 0

            if (periods.count != 0) {
                while (periods.moveToNext() == true) {

                    firstDate = periods.getString(1)
                    lastDate = periods.getString(5)


                }
                // Builds a two-digit-year, month, day number: "15-04-2023" gives "230415".
                val firstDateText =
                    "${firstDate[8]}${firstDate[9]}${firstDate[3]}${firstDate[4]}${firstDate[0]}${firstDate[1]}"
                val lastDateText =
                    "${lastDate[8]}${lastDate[9]}${lastDate[3]}${lastDate[4]}${firstDate[0]}${lastDate[1]}"
                firstDateKey = Integer.parseInt(firstDateText)
                lastDateKey = Integer.parseInt(lastDateText)
            }
            periods.close()
            // Both keys are still 0 unless a period row was read, so this picks the period-based
            // months over the calendar-year fallback.
            if (firstDateKey > 0 && lastDateKey > 0) {
                val lastYear = "${lastDate[6]}${lastDate[7]}${lastDate[8]}${lastDate[9]}"
                var monthText = ""
                var yearText = "${firstDate[6]}${firstDate[7]}${firstDate[8]}${firstDate[9]}"
                var firstMonthText =
                    "${firstDate[3]}${firstDate[4]}"
                var monthNumber = Integer.parseInt(firstMonthText)
                // Twelve labels starting at the first period month. Past 12 the month goes back to
                // 1 and the year becomes the last date's year. With first "15-04-2023" and last
                // year 2024: 04-2023 to 12-2023, then 01-2024 to 03-2024.
                for (b in 1..12) {
                    if (monthNumber > 12) {
                        monthNumber = 1
                        yearText = lastYear
                    }
                    if (monthNumber < 10) monthText = "0$monthNumber"
                    else monthText = "$monthNumber"
                    val monthLabel = "$monthText-$yearText"
                    // The loop index b serves as the row id; the remaining text and amount fields
                    // start at "0" and 0.0 until computeMonthlyTotals fills them.
                    val monthEntry = ContactValues(b, monthLabel, "0", "0", "0", "0", "0", 0.0, 0.0)
                    monthlyList.add(monthEntry)
                    monthNumber += 1
                }

            } else {
                // With no period row, the year is January to December of the current calendar
                // year.
                var monthText = ""
                for (b in 1..12) {
                    if (b < 10) monthText = "0$b"
                    else monthText = "$b"
                    val monthLabel = "$monthText-$yearNow"
                    val monthEntry = ContactValues(b, monthLabel, "0", "0", "0", "0", "0", 0.0, 0.0)
                    monthlyList.add(monthEntry)
                }
            }


            monthlyList = computeMonthlyTotals(monthlyList)
            displayList.clear()


            // Every month row is shown, even one with all-zero totals.
            for (entry in monthlyList) {

                displayList.add(entry)
            }

            // These flags make the monthly summary block below run and skip both date-mode blocks.
            dateReport = false
            singleDay = false
            monthlyReport = true
            monthBalance = 0.0
        }

        if (monthlyReport) {
            reportAdapter = ContactsAdapter(
                displayList,
                this
            )
            recyclerView.adapter = reportAdapter
            DatabaseHelper.getInstance(this).resetStatus("0")
            DatabaseHelper.getInstance(this).resetStatus("3")
            val today = getTodayString()
            // Characters 8-9 of today's "dd-MM-yyyy" string give the two-digit year, so
            // "07-05-2024" gives 24.
            val shortYear = Integer.parseInt("${today[8]}${today[9]}")
            val upToYear = DatabaseHelper.getInstance(this).sumAmountUpToYear(shortYear)
            val forYear = DatabaseHelper.getInstance(this).sumAmountForYear(shortYear)
            val openingTotal = DatabaseHelper.getInstance(this).sumAmountForYearByKind(shortYear, true)
            val otherTotal = DatabaseHelper.getInstance(this).sumAmountForYearByKind(shortYear, false)
            // With upToYear 1000, forYear 300 and openingTotal 100, previous is 600.
            val previous = upToYear - forYear - openingTotal
            findViewById<TextView>(R.id.sabq2).setText("%,.2f".format(Locale.US, previous))
            findViewById<TextView>(R.id.alihem).setText("%,.2f".format(Locale.US, forYear))
            val bothKindsTotal = openingTotal + otherTotal
            findViewById<TextView>(R.id.allrs).setText("%,.2f".format(Locale.US, previous + forYear - bothKindsTotal))
            findViewById<TextView>(R.id.lahom1).setText("%,.2f".format(Locale.US, bothKindsTotal))
            val diff = forYear - bothKindsTotal
            findViewById<TextView>(R.id.farq2).setText("%,.2f".format(Locale.US, diff))
            // When forYear or previous is 0, the Double division gives Infinity or NaN, and the
            // format prints that word instead of a number.
            findViewById<TextView>(R.id.farq7).setText("%,.2f".format(Locale.US, diff / forYear * 100) + "%")
            findViewById<TextView>(R.id.farq4).setText("%,.2f".format(Locale.US, diff / previous * 100) + "%")
        } else if (dateReport) {
            if (singleDay) {
                // The single-day list adapter gets the day's total from DatabaseHelper; the range
                // adapter below gets the range total.
                val dayTotal = DatabaseHelper.getInstance(this).sumAmountForDate(fromDate)
                contactAdapter = ContactListAdapter(
                    displayList,
                    this,
                    dayTotal
                )
                recyclerView.adapter = contactAdapter
            } else {
                // Builds a two-digit-year, month, day number: "10-02-2024" gives "240210".
                val fromKeyText = "${fromDate[8]}${fromDate[9]}${fromDate[3]}${fromDate[4]}${fromDate[0]}${fromDate[1]}"
                val toKeyText =
                    "${toDate[8]}${toDate[9]}${toDate[3]}${toDate[4]}${toDate[0]}${toDate[1]}"
                val fromKey = Integer.parseInt(fromKeyText)
                val toKey = Integer.parseInt(toKeyText)
                val rangeTotal = DatabaseHelper.getInstance(this).sumAmountByRange(fromKey, toKey)

                contactAdapter = ContactListAdapter(
                    displayList,
                    this,
                    rangeTotal
                )
                recyclerView.adapter = contactAdapter

            }
        }

        // The summary block for the two date modes; the monthly figures were already written
        // above.
        if (dateReport) {
            if (singleDay) {
                // monthBalance is the in-range credit of the shown contacts, less linkedCredit, as
                // summed after computeTotalsBetween.
                findViewById<TextView>(R.id.lahom1).setText(
                    "%,.2f".format(
                        Locale.US,
                        monthBalance
                    )
                )
                val dayTotal = DatabaseHelper.getInstance(this).sumAmountForDate(fromDate)
                findViewById<TextView>(R.id.alihem).setText(
                    "%,.2f".format(
                        Locale.US,
                        dayTotal
                    )
                )
                val upTo = DatabaseHelper.getInstance(this).sumAmountUpTo(fromDate)
                val beforeEraTotal = DatabaseHelper.getInstance(this).sumAmountBeforeEra(fromDate)
                // With upTo 900, dayTotal 200 and beforeEraTotal 100, previous is 600 and the
                // closing figure below is 800 minus monthBalance.
                val previous = upTo - dayTotal - beforeEraTotal
                findViewById<TextView>(R.id.sabq2).setText(
                    "%,.2f".format(
                        Locale.US,
                        previous
                    )
                )
                findViewById<TextView>(R.id.allrs).setText(
                    "%,.2f".format(
                        Locale.US,
                        previous + dayTotal - monthBalance
                    )
                )
                // The day's total against the listed credit, also shown below as a percentage of
                // previous and of the day's total.
                val diff = dayTotal - monthBalance
                findViewById<TextView>(R.id.farq2).setText(
                    "%,.2f".format(
                        Locale.US,
                        diff
                    )
                )
                findViewById<TextView>(R.id.farq4).setText(
                    "%,.2f".format(
                        Locale.US,
                        diff / previous * 100
                    ) + "%"
                )
                findViewById<TextView>(R.id.farq7).setText(
                    "%,.2f".format(
                        Locale.US,
                        diff / dayTotal * 100
                    ) + "%"
                )


            } else {
                val fromKeyText = "${fromDate[8]}${fromDate[9]}${fromDate[3]}${fromDate[4]}${fromDate[0]}${fromDate[1]}"
                val toKeyText =
                    "${toDate[8]}${toDate[9]}${toDate[3]}${toDate[4]}${toDate[0]}${toDate[1]}"
                val fromKey = Integer.parseInt(fromKeyText)
                val toKey = Integer.parseInt(toKeyText)

                findViewById<TextView>(R.id.lahom1).setText("%,.2f".format(Locale.US, monthBalance))
                val rangeTotal = DatabaseHelper.getInstance(this).sumAmountByRange(fromKey, toKey)

                findViewById<TextView>(R.id.alihem).setText("%,.2f".format(Locale.US, rangeTotal))
                // The up-to sum is taken at the end key, so previous below means everything up to
                // the range end less the range and the before-era amount.
                val upTo = DatabaseHelper.getInstance(this).sumAmountUpToDateKey(toKey)
                val beforeEraTotal = DatabaseHelper.getInstance(this).sumAmountBeforeEraRange(fromKey, toKey)

                val previous = upTo - rangeTotal - beforeEraTotal

                findViewById<TextView>(R.id.sabq2).setText("%,.2f".format(Locale.US, previous))
                findViewById<TextView>(R.id.allrs).setText(
                    "%,.2f".format(
                        Locale.US,
                        previous + rangeTotal - monthBalance
                    )
                )
                val diff = rangeTotal - monthBalance
                findViewById<TextView>(R.id.farq2).setText("%,.2f".format(Locale.US, diff))
                findViewById<TextView>(R.id.farq4).setText(
                    "%,.2f".format(
                        Locale.US,
                        diff / previous * 100
                    ) + "%"
                )
                findViewById<TextView>(R.id.farq7).setText(
                    "%,.2f".format(
                        Locale.US,
                        diff / rangeTotal * 100
                    ) + "%"
                )

            }


        }
        // A TextView scrolls its text only while selected when the layout sets marquee
        // ellipsizing; these calls select the summary views in every mode.
        findViewById<TextView>(R.id.farq2).setSelected(true)
        findViewById<TextView>(R.id.allrs).setSelected(true)
        findViewById<TextView>(R.id.farq4).setSelected(true)
        findViewById<TextView>(R.id.alihem).setSelected(true)
        findViewById<TextView>(R.id.alihem).setSelected(true)
        findViewById<TextView>(R.id.allrs).setSelected(true)
        findViewById<TextView>(R.id.sabq2).setSelected(true)
    }

    internal lateinit var srcMord: EditText
    private lateinit var recyclerView: RecyclerView
    /**
     * Inflates the menu, hides search in the twelve-month mode, and recolors the toolbar while the
     * search field is open.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_hia_1, menu)
        val searchItem = menu.findItem(R.id.app_bar_search)
        if (searchEnabled) searchItem.isVisible = true else searchItem.isVisible = false
        // The search widget is the menu item's action view and is kept in the searchView field,
        // which onBackPressed reads.
        searchView = MenuItemCompat.getActionView(searchItem) as SearchView
        MenuItemCompat.setOnActionExpandListener(
            searchItem,
            object : MenuItemCompat.OnActionExpandListener {
                override fun onMenuItemActionExpand(item: MenuItem?): Boolean {

                    // While searching, the toolbar, the field and its text switch to a
                    // light-gray-and-black scheme.
                    toolbar.setBackgroundColor(Color.LTGRAY)
                    searchView.findViewById<EditText>(R.id.search_src_text).setHintTextColor(Color.BLACK)
                    searchView.findViewById<EditText>(R.id.search_src_text).setTextColor(Color.BLACK)
                    searchView.setBackgroundColor(Color.LTGRAY)
                    return true

                }

                override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {

                    // Clearing the query on collapse fires onQueryTextChange with an empty string,
                    // which filters the list back to all rows.
                    toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark))
                    searchView.setQuery("", false)
                    return true

                }
            })
        // Lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE)
        attachQueryListener(searchView)
        return true

    }

    /**
     * Clicks on the search item are consumed here; every other item, the up arrow included, goes
     * to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.app_bar_search) {
            return super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Typing filters the date-mode list as each character changes. Submit returns false, so the
     * SearchView's default submit handling still runs.
     */
    private fun attachQueryListener(searchViw: SearchView) {
        searchViw.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // contactAdapter is assigned only in the date modes; in the twelve-month mode the
                // search item is hidden.
                contactAdapter.filter.filter(newText)
                return true
            }

        })
    }

    /**
     * The first back press closes an open search field; only when it is already closed does back
     * leave the activity.
     */
    override fun onBackPressed() {
        if (!searchView.isIconified) {
            searchView.setIconified(true)
            return
        }

        super.onBackPressed()
    }

    /**
     * Returns today as a zero-padded "dd-MM-yyyy" string and saves it through AppState on every
     * call.
     */
    private fun getTodayString(): String {
        val year: Int
        val month: Int
        val day: Int
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        day = calendar.get(Calendar.DAY_OF_MONTH)
        // Calendar.MONTH counts from 0, so May comes back as 4 and becomes 5.
        var monthNumber = month + 1
        var dayText = "$day"
        var monthText = "$monthNumber"
        // Day and month below 10 get a leading zero, so 7 May 2024 gives "07-05-2024".
        if (1 <= day && 9 >= day) dayText = "0$day"
        if (1 <= monthNumber && 9 >= monthNumber) monthText = "0$monthNumber"
        if (10 == monthNumber) monthText = "$monthNumber"

        val todayDate = "$dayText-$monthText-$year"
        AppState.saveDate(todayDate)
        return todayDate

    }



}
