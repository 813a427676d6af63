/*
 * Builds a debit and credit report screen in one of two modes, chosen in onCreate from the start
 * date extra: a month-by-month report for the current year, or per-contact totals between two
 * dd-MM-yyyy dates. onCreate fills a list of ContactValues rows and passes it to
 * computeMonthlyTotals or computeRangeTotals. Each row gets its debit and credit sums in total1
 * and total2, and its formatted opening and closing balances in contactNumber and address, while
 * the activity-wide totals build up in fields. onCreate then formats those fields into the summary
 * TextViews and shows the rows through ContactReportAdapter, whose filter is driven by the toolbar
 * SearchView.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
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
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

class EeReportActivity : AppCompatActivity() {

    internal lateinit var srcMord: EditText
    private lateinit var toolbar: Toolbar
    /**
     * Monthly mode adds each month's type 7 net here.
     */
    private var periodDelta: Double = 0.0
    /**
     * Monthly mode only: the sum of debit minus credit over type 7 records, and the divisor for
     * the percentage shown in lahm12.
     */
    private var profitTotal: Double = 0.0
    /**
     * Monthly mode only: profitTotal plus the non-type-7 net of the whole year.
     */
    private var totalAmount: Double = 0.0
    private var netChange: Double = 0.0
    /**
     * Net of debit minus credit for non-type-7 records; in range mode, linked debits are also
     * taken out.
     */
    private var netBalance: Double = 0.0
    /**
     * Range mode only: the sum of every contact's prior balance, less the debits of linked rows
     * before the range.
     */
    private var carriedBalance: Double = 0.0
    private var totalDebit: Double = 0.0
    private var totalCredit: Double = 0.0
    private var monthlySums: List<MonthlySummary> = mutableListOf()
    /**
     * Created on first access, so the database helper is only obtained once one of the compute
     * methods runs.
     */
    private val entryDbHelper by lazy { DataBaseHelper1.getInstance(this) }
    // Read in onCreate: the database helpers need the activity's context, which a constructor lacks.
    private lateinit var contactList: ArrayList<ContactValues>
    private val contactDbHelper by lazy { DatabaseHelper.getInstance(this) }
    internal val entryHelper by lazy { DataBaseHelper1.getInstance(this) }
    internal val contactHelper by lazy { DatabaseHelper.getInstance(this) }
    /**
     * The adapter is given this list, so the rows from the computations are copied into it before
     * the adapter is created.
     */
    private var displayList = mutableListOf<ContactValues>()
    private var sortMode = 1
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: RecyclerView.LayoutManager
    private lateinit var adapter: ContactReportAdapter
    private lateinit var searchView: SearchView

    /**
     * Calculates monthly totals (debit, credit, and cumulative balances) for each month entry.
     */
    @SuppressLint("SetTextI18n")
    private fun computeMonthlyTotals(list: ArrayList<ContactValues>): ArrayList<ContactValues> {
        val dbHelper = entryDbHelper
        profitTotal = 0.0

        // Each row's contactName holds a period "MM-yyyy": "03-2024" gives month 3 from chars 0-1
        // and year 2024 from chars 3-6. A shorter or non-numeric name throws here.
        for (i in list.indices) {
            val period = list[i].contactName
            val year = "${period[3]}${period[4]}${period[5]}${period[6]}".toInt()
            val month = "${period[0]}${period[1]}".toInt()

            var sumDebit = 0.0
            var sumCredit = 0.0
            var profitDebit = 0.0
            var profitCredit = 0.0

            // Reads every record once per month row, plus a second full pass for the carry below,
            // so twelve months mean twenty-four passes.
            dbHelper.getAllData().use { cursor ->
                if (cursor.count != 0) {
                    while (cursor.moveToNext()) {
                        val debit = cursor.getDouble(2)
                        val credit = cursor.getDouble(3)
                        val date = cursor.getString(4)
                        val type = cursor.getInt(6)

                        // Record dates are read as dd-MM-yyyy: "15-03-2024" yields month 3 and
                        // year 2024, so it matches the "03-2024" period.
                        val txnYear = "${date[6]}${date[7]}${date[8]}${date[9]}".toInt()
                        val txnMonth = "${date[3]}${date[4]}".toInt()

                        if (txnYear == year && txnMonth == month) {
                            // Type 7 records stay out of the month's debit and credit columns and
                            // go to the opening balance and profitTotal instead.
                            if (type == 7) {
                                profitDebit += debit
                                profitCredit += credit
                                profitTotal += (debit - credit)
                            } else {
                                sumDebit += debit
                                sumCredit += credit
                            }
                        }
                    }
                }
            }

            list[i].total1 = sumDebit
            list[i].total2 = sumCredit

            totalDebit += sumDebit
            totalCredit += sumCredit

            // The balance starts as this month's type 7 net, debit minus credit like the carry,
            // before the carry is added.
            var balance = profitDebit - profitCredit
            periodDelta += balance

            netBalance += (sumDebit - sumCredit)
            var carry = 0.0

            // Prefixing day 01 turns "03-2024" into "01-03-2024", so the same dd-MM-yyyy offsets
            // as the records apply.
            val baseDate = "01-$period"
            val baseYear = "${baseDate[6]}${baseDate[7]}${baseDate[8]}${baseDate[9]}".toInt()
            val baseMonth = "${baseDate[3]}${baseDate[4]}".toInt()

            dbHelper.getAllData().use { cursor2 ->
                if (cursor2.count != 0) {
                    val debits = mutableListOf<Double>()
                    val credits = mutableListOf<Double>()

                    while (cursor2.moveToNext()) {
                        val debit = cursor2.getDouble(2)
                        val credit = cursor2.getDouble(3)
                        val date = cursor2.getString(4)

                        val txnYear = "${date[6]}${date[7]}${date[8]}${date[9]}".toInt()
                        val txnMonth = "${date[3]}${date[4]}".toInt()

                        // Records of every type dated before the month's first day count here,
                        // type 7 included.
                        if (txnYear < baseYear || (txnYear == baseYear && txnMonth < baseMonth)) {
                            debits.add(debit)
                            credits.add(credit)
                        }
                    }

                    // Example: earlier debits totalling 500 and credits 200 give a carry of 300.
                    // With a type 7 net of 50 in the month, the opening balance becomes 350.
                    val carryDebit = debits.sum()
                    val carryCredit = credits.sum()
                    carry = carryDebit - carryCredit
                    balance += carry
                }
            }

            // Locale.US with the grouping flag fixes the output form, e.g. 1234.5 becomes
            // "1,234.50", whatever the device locale.
            val openingText = String.format(Locale.US, "%,.2f", balance)
            list[i].contactNumber = openingText

            // Closing = opening + month debit - month credit: with opening 350, debit 100 and
            // credit 40, this shows 410.00.
            val closingText = String.format(Locale.US, "%,.2f", (sumDebit + balance - sumCredit))
            list[i].address = closingText
        }

        totalAmount = profitTotal + (totalDebit - totalCredit)
        netChange = totalDebit - totalCredit

        return list
    }

    /**
     * Calculates totals (debit, credit, and net) for each contact within a date range.
     */
    private fun computeRangeTotals(list: ArrayList<ContactValues>, startDate: String, endDate: String): ArrayList<ContactValues> {
        // earlierDate ends up as whichever of the two dates falls earlier, and it is used as the cut-off
        // for prior records.
        var earlierDate = startDate

        // Returns year, month and day in that order, which the destructuring below relies on.
        fun parse(date: String) = listOf(
            "${date[6]}${date[7]}${date[8]}${date[9]}".toInt(), // year
            "${date[3]}${date[4]}".toInt(),                    // month
            "${date[0]}${date[1]}".toInt()                     // day
        )

        val (y1, m1, d1) = parse(startDate)
        val (y2, m2, d2) = parse(endDate)

        // True only when startDate is strictly earlier. Equal dates fall to the else branch, which
        // picks the same date anyway.
        if (y1 < y2 || (y1 == y2 && (m1 < m2 || (m1 == m2 && d1 < d2)))) {
            // earlierDate is earlier
        } else {
            earlierDate = endDate
        }

        val dbHelper = entryDbHelper
        // Fetched once and passed to every isLinked call for all contacts.
        val owners = dbHelper.linkedOwners()

        for (i in list.indices) {
            val contactId = list[i].contactId
            var sumDebit = 0.0
            var sumCredit = 0.0
            var profitDebit = 0.0
            var profitCredit = 0.0
            // The m of the linked rows in the range and before it, left out of the report totals
            var linkedIn = 0.0
            var linkedBefore = 0.0

            // Main range
            dbHelper.getRecordsInRange(contactId, startDate, endDate).use { cursor ->
                if (cursor.count != 0) {
                    while (cursor.moveToNext()) {
                        val rowContactId = cursor.getInt(1)
                        val debit = cursor.getDouble(2)
                        val credit = cursor.getDouble(3)
                        val date = cursor.getString(4)
                        val type = cursor.getInt(6)

                        val year = "${date[6]}${date[7]}${date[8]}${date[9]}".toInt()
                        val month = "${date[3]}${date[4]}".toInt()
                        val day = "${date[0]}${date[1]}".toInt()

                        // Compare whole dates as yyyymmdd numbers
                        val recordKey = year * 10000 + month * 100 + day
                        if (contactId == rowContactId &&
                            y1 * 10000 + m1 * 100 + d1 <= recordKey &&
                            y2 * 10000 + m2 * 100 + d2 >= recordKey
                        ) {
                            // Type 7 rows in the range do not enter total1 or total2. Their
                            // amounts seed the prior sums below.
                            if (type != 7) {
                                sumDebit += debit
                                sumCredit += credit
                                if (DataBaseHelper1.isLinked(type, rowContactId, owners)) linkedIn += debit
                            } else {
                                profitDebit += debit
                                profitCredit += credit
                            }
                        }
                    }
                }
            }

            // Linked debits are removed from the screen totals only. The row's own total1 keeps
            // the full sumDebit.
            totalDebit += sumDebit - linkedIn
            totalCredit += sumCredit
            netBalance += (sumDebit - sumCredit - linkedIn)

            list[i].total1 = sumDebit
            list[i].total2 = sumCredit

            val startDay = "${earlierDate[0]}${earlierDate[1]}".toInt()
            val startMonth = "${earlierDate[3]}${earlierDate[4]}".toInt()
            val startYear = "${earlierDate[6]}${earlierDate[7]}${earlierDate[8]}${earlierDate[9]}".toInt()

            // Seeding with the in-range type 7 amounts moves those rows into the opening balance
            // shown for this contact.
            var priorDebit = profitDebit
            var priorCredit = profitCredit

            // Prior data
            dbHelper.getContactEntries(contactId).use { cursor ->
                if (cursor.count != 0) {
                    while (cursor.moveToNext()) {
                        val rowContactId = cursor.getInt(1)
                        val debit = cursor.getDouble(2)
                        val credit = cursor.getDouble(3)
                        val date = cursor.getString(4)

                        val day = "${date[0]}${date[1]}".toInt()
                        val month = "${date[3]}${date[4]}".toInt()
                        val year = "${date[6]}${date[7]}${date[8]}${date[9]}".toInt()

                        // Only this contact's records dated strictly before earlierDate are added.
                        // Records on earlierDate itself fall in the range and are counted there instead.
                        if (rowContactId == contactId &&
                            (year < startYear ||
                                    (year == startYear && month < startMonth) ||
                                    (year == startYear && month == startMonth && day < startDay))
                        ) {
                            priorDebit += debit
                            priorCredit += credit
                            // Column 6 holds the record type, as in the range loop above.
                            if (DataBaseHelper1.isLinked(cursor.getInt(6), rowContactId, owners)) linkedBefore += debit
                        }
                    }
                }
            }

            // Example: prior debit 1000 and credit 400 give 600, shown as "600.00". If
            // linkedBefore is 100, carriedBalance grows by only 500.
            val priorBalance = priorDebit - priorCredit
            carriedBalance += priorBalance - linkedBefore

            val openingText = String.format(Locale.US, "%,.2f", priorBalance)
            list[i].contactNumber = openingText

            // Example: opening 600, range debit 250 and credit 50 give a closing balance of
            // 800.00.
            val total = sumDebit + priorBalance - sumCredit
            list[i].address = String.format(Locale.US, "%,.2f", total)
        }

        return list
    }
    /**
     * Filters on every change of text. Submit returns false, which leaves it to SearchView's
     * default handling.
     */
    private fun attachSearchListener(view: SearchView) {
        view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean = false

            override fun onQueryTextChange(query: String?): Boolean {
                adapter.getFilter().filter(query)
                return true
            }
        })
    }
    /**
     * An open search is collapsed first, so one press closes the search and the next leaves the
     * screen. searchView is only set in onCreateOptionsMenu.
     */
    override fun onBackPressed() {
        if (!searchView.isIconified) {
            searchView.setIconified(true)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ee_rep)
        // Range mode reports on these contacts; monthly mode clears the list and reuses it for
        // month rows.
        contactList = DatabaseHelper.getInstance(this).getAllContacts()
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // Both computations read these as dd-MM-yyyy by fixed character offsets.
        val startDate = intent.getStringExtra(AppConstants.beginDateKey)
        val endDate = intent.getStringExtra(AppConstants.endDateKey)
        var monthlyReport: ArrayList<ContactValues>
        recyclerView = findViewById(R.id.cyc_EE_rep)
        layoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = layoutManager
        recyclerView.setHasFixedSize(true)

        // Range mode adds into netBalance, so it starts from zero each time the screen is built.
        netBalance = 0.0
        displayList.clear()

        // The start date extra "Sami" switches the screen to a monthly report for all contacts
        // instead of a date range.
        if (startDate == "Sami") {
            title = "التقرير الشهري لكافة العملاء"
            // The contacts are replaced by twelve rows, one per month of the current year, each
            // carrying its "MM-yyyy" period in contactName.
            contactList.clear()
            val currentYear = Calendar.getInstance().get(Calendar.YEAR)

            for (month in 1..12) {
                // Zero padding keeps the fixed offsets valid: month 3 becomes "03-2024" rather
                // than "3-2024".
                val monthStr = if (month < 10) "0$month" else month.toString()
                val monthRow = ContactValues(1, "$monthStr-$currentYear", "0", "0", "0", "0", "0", 0.0, 0.0)
                contactList.add(monthRow)
            }

            monthlyReport = computeMonthlyTotals(contactList)
            displayList.clear()
            for (i in monthlyReport) {
                displayList.add(i)
            }

            adapter = ContactReportAdapter(displayList, this, 0)
            recyclerView.adapter = adapter

            findViewById<TextView>(R.id.alihem).text = String.format(Locale.US, "%,.2f", totalDebit)
            findViewById<TextView>(R.id.lahom).text = String.format(Locale.US, "%,.2f", totalCredit)
            findViewById<TextView>(R.id.lahm3).text = String.format(Locale.US, "%,.2f", totalAmount)
            // This percentage is the net debit/credit change relative to the profit total, 0 without one.
            findViewById<TextView>(R.id.lahm12).text = String.format(Locale.US, "%,.2f", if (profitTotal != 0.0) netChange / profitTotal * 100 else 0.0)
            findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", totalDebit - totalCredit)
            findViewById<TextView>(R.id.spinner2).text = String.format(Locale.US, "%,.2f", profitTotal)

        } else {
            // Equal dates give a single-day title, with a separate fixed title when that day is
            // AppState.todayDate(). A real range shows both dates in small HTML text.
            title = if (startDate == endDate) {
                if (AppState.todayDate() == startDate) "التقرير لهذا اليوم"
                else "تقرير ليوم: $startDate"
            } else {
                Html.fromHtml("<Small>من$startDate الى$endDate</Small>")
            }

            // Range mode needs both extras; if either is missing, the non-null assertion throws.
            contactList = computeRangeTotals(contactList, startDate!!, endDate!!)
            for (item in contactList) {
                displayList.add(item)
            }

            adapter = ContactReportAdapter(displayList, this, 0)
            recyclerView.adapter = adapter

            findViewById<TextView>(R.id.alihem).text = String.format(Locale.US, "%,.2f", totalDebit)
            findViewById<TextView>(R.id.lahom).text = String.format(Locale.US, "%,.2f", totalCredit)
            findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", netBalance)
            // This percentage is the period net relative to the summed prior balances, 0 without them.
            findViewById<TextView>(R.id.lahm12).text = String.format(Locale.US, "%,.2f", if (carriedBalance != 0.0) netBalance / carriedBalance * 100 else 0.0)
            // Overall closing figure for the range: the range debits plus the carried balances,
            // minus the range credits.
            findViewById<TextView>(R.id.lahm3).text = String.format(Locale.US, "%,.2f", totalDebit + carriedBalance - totalCredit)
            findViewById<TextView>(R.id.spinner2).text = String.format(Locale.US, "%,.2f", carriedBalance)
        }

        // Activate marquee effect
        findViewById<TextView>(R.id.lahm2).setSelected(true)
        findViewById<TextView>(R.id.lahm3).setSelected(true)
        findViewById<TextView>(R.id.lahm12).setSelected(true)
        findViewById<TextView>(R.id.alihem).setSelected(true)
        findViewById<TextView>(R.id.lahom).setSelected(true)
        findViewById<TextView>(R.id.allrs).setSelected(true)
        findViewById<TextView>(R.id.spinner2).setSelected(true)

    }

    /**
     * searchView is assigned here, and onBackPressed and the listeners below depend on that.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_ee_rep, menu)

        // Get SearchView and handle expand/collapse actions
        val searchItem = menu.run { findItem(R.id.app_bar_search) }
        searchView = MenuItemCompat.getActionView(searchItem) as SearchView
        MenuItemCompat.setOnActionExpandListener(searchItem, object : MenuItemCompat.OnActionExpandListener {
            // Switches the toolbar, the search box and its text to a light grey scheme with black
            // text while searching.
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                // SearchView expanded
                toolbar.setBackgroundColor(android.graphics.Color.LTGRAY)
                searchView.findViewById<EditText>(R.id.search_src_text).setHintTextColor(android.graphics.Color.BLACK)
                searchView.findViewById<EditText>(R.id.search_src_text).setTextColor(android.graphics.Color.BLACK)
                searchView.setBackgroundColor(android.graphics.Color.LTGRAY)
                return true
            }

            // Restores the toolbar colour. Clearing the query sends empty text through
            // onQueryTextChange, so the adapter filter runs with no text.
            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                // SearchView collapsed
                toolbar.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))
                searchView.setQuery("", false)
                return true
            }
        })
        // Lets the expanded search box use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE)

        // Attach text listener behavior
        attachSearchListener(searchView)

        return true
    }
    /**
     * Returning true for the search item consumes its click; every other item goes to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.getItemId()) {
            R.id.app_bar_search -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Holds one month's name, previous balance, debit, credit and balance, as the type of the
     * monthlySums field.
     */
    class MonthlySummary(
        var monthName: String,
        var previousBalance: Double,
        var debit: Double,
        var credit: Double,
        var balance: Double
    ) {
    }

}
