/*
 * Builds a searchable report that lists each contact returned by getAllContacts with debit and
 * credit sums for a date range taken from the launching intent, plus three grand totals. onCreate
 * loads the contacts and has computeRangeTotals query each contact's entries in the range. That
 * function stores the sums on each contact object and adds them to the activity's running totals,
 * and onCreate then hands the rows to a ContactReportAdapter and prints the totals. The options
 * menu supplies the SearchView whose text drives the adapter's filter, and onBackPressed collapses
 * that view before it leaves the screen.
 */
package com.admin.ac4you

import android.database.Cursor
import android.graphics.Color
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import java.util.Locale

/**
 * Expects the launching intent to carry the begin and end date strings under
 * AppConstants.beginDateKey and AppConstants.endDateKey.
 */
class ReportEE : AppCompatActivity() {
    private lateinit var layoutManager: android.support.v7.widget.RecyclerView.LayoutManager
    private lateinit var searchView: SearchView
    private lateinit var adapter: ContactReportAdapter
    private lateinit var recyclerView: android.support.v7.widget.RecyclerView
    private lateinit var toolbar: Toolbar
    /**
     * Lazy, so the helper is first fetched inside onCreate, once the activity has a context. It
     * supplies the range query and the linked-owner check behind the totals.
     */
    private val entryDbHelper: DataBaseHelper1 by lazy { DataBaseHelper1.getInstance(this) }
    private val contactDbHelper: DatabaseHelper by lazy { DatabaseHelper.getInstance(this) }
    // Read in onCreate: the database helpers need the activity's context, which a constructor lacks.
    private lateinit var contacts: java.util.ArrayList<ContactValues>

    /**
     * The rows the adapter shows, filled once from contacts in onCreate.
     */
    private var list: MutableList<ContactValues> = mutableListOf()
    private var ls: MutableList<DataBaseHelper1.kshf22> = mutableListOf()

    internal val contactHelper: DatabaseHelper by lazy { DatabaseHelper.getInstance(this) }
    var btdt1: String = ""
    var btwdt2: String = ""
    internal val entryHelper: DataBaseHelper1 by lazy { DataBaseHelper1.getInstance(this) }
    internal lateinit var srcMord: EditText
    private var sortMode = 1
    private var totalDebit: Double = 0.0
    private var totalCredit: Double = 0.0
    private var totalBalance: Double = 0.0

    // Adds up each contact's amounts between the two dates and accumulates the report totals.
    private fun computeRangeTotals(contactRows: java.util.ArrayList<ContactValues>, fromDate: String, toDate: String): java.util.ArrayList<ContactValues> {
        val contactValues: ContactValues?=ContactValues()
        // Fetched once before the loop and reused for every contact's rows.
        val owners = entryDbHelper.linkedOwners()
        for (i in contactRows.indices) { val cursor: Cursor = entryDbHelper.getRecordsInRange( contactRows[i].getContactId(),fromDate, toDate)
            var total1 = 0.0
            var total2 = 0.0
            // The m of the linked rows, left out of the report totals
            var linked = 0.0
            var balance = 0.0
            // Column 2 feeds total1 and the debit, column 3 feeds total2 and the credit, and
            // columns 6 and 1 decide whether a row is linked.
            try { if (cursor.count != 0) { while (cursor.moveToNext()) {
                    total1 += cursor.getDouble(2)
                    total2 += cursor.getDouble(3)
                    if (DataBaseHelper1.isLinked(cursor.getInt(6), cursor.getInt(1), owners)) linked += cursor.getDouble(2)
                }
                // Take two rows: one with 300 and 150 in columns 2 and 3, and one linked row with
                // 100 and 0. That gives total1 400 and linked 100, so totalDebit grows by 300,
                // totalCredit by 150 and totalBalance by -250 + 100 = -150.
                totalDebit += total1 - linked
                totalCredit += total2 } }
            finally { if (!cursor.isClosed) { cursor.close()} }
            // The balance is total2 minus total1. For example, 150.0 minus 400.0 gives -250.0. It
            // is added to totalBalance, with the linked rows' m left out, for every row, including
            // rows with no entries.
            balance = total2- total1
            totalBalance += balance + linked
            // The sums are written onto the same objects, so the returned list is the input list,
            // now carrying totals.
            contactRows[i].setTotal1(total1)
            contactRows[i].setTotal2(total2) }
        return contactRows }


    private fun searchName(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean { return false }
            // Every text change re-runs the adapter's filter with the new text. Returning false on
            // submit leaves submission to SearchView's default handling.
            override fun onQueryTextChange(newText: String?): Boolean {
                adapter.filter.filter(newText)
                return true
            }
        })
    }
    override fun onBackPressed() {
        // While search is expanded, Back only collapses it, and a second Back leaves the activity.
        if (!searchView.isIconified) {
            searchView.isIconified = true
        } else {
            super.onBackPressed()
        }
    }
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.report_ee)
        contacts = DatabaseHelper.getInstance(this).getAllContacts()
        this.toolbar = this.findViewById(R.id.toolbareport)
        setSupportActionBar(toolbar)
        supportActionBar!!.title = "الموردون"
        val fromDate = this.intent.getStringExtra(AppConstants.beginDateKey)
        val toDate = this.intent.getStringExtra(AppConstants.endDateKey)


        this.recyclerView=findViewById(R.id.eercycreoprt)
        this.layoutManager = LinearLayoutManager(this)
        this.recyclerView.layoutManager=layoutManager
        this.recyclerView.setHasFixedSize(true)
        totalBalance=0.0

        // The list's rows are updated in place with their totals. The three running totals start
        // at zero only on a fresh activity, since totalBalance is reset just before this call.
        contacts = computeRangeTotals(contacts, fromDate, toDate)
        // Copied into list because the adapter is built on that mutable list.
        contacts.forEach { list.add(it) }
        this.adapter = ContactReportAdapter(list, this, 1)

        this.recyclerView.adapter=adapter


        // Locale.US keeps comma grouping and a dot decimal on any device, so 1234567.891 shows as
        // 1,234,567.89.
        findViewById<TextView>(R.id.alihem).text = String.format(Locale.US, "%,.2f", totalDebit)
        findViewById<TextView>(R.id.lahom).text =String.format(Locale.US, "%,.2f", totalCredit)
        findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", totalBalance)


        findViewById<TextView>(R.id.alihem).isSelected = true
        findViewById<TextView>(R.id.lahom).isSelected = true
        findViewById<TextView>(R.id.allrs).isSelected = true

    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.menue_ee_report, menu)
        val searchItem = menu.findItem(R.id.app_Adel_search)
        val actionView = MenuItemCompat.getActionView(searchItem)
        // searchView is only set here. onBackPressed reads it, so it needs the options menu
        // to have been created first.
        this.searchView = actionView as SearchView
        MenuItemCompat.setOnActionExpandListener(searchItem,object: MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                // While searching, the toolbar turns red and the search hint black.
                this@ReportEE.toolbar.setBackgroundColor(Color.RED)
                val searchText = searchView.findViewById<EditText>(R.id.search_src_text)
                searchText.setHintTextColor(Color.BLACK)
                searchView.findViewById<View>(R.id.search_src_text)
                return true
            }
            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {
                this@ReportEE.toolbar.setBackgroundColor(this@ReportEE.resources.getColor(R.color.colorPrimaryDark))
                // Collapsing restores the dark primary colour and clears the query without
                // submitting it, which re-runs the adapter's filter with empty text.
                searchView.setQuery("", false)
                return true
            }
        })
        searchName(searchView)
        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The search item is consumed here, and its action view does the expanding.
        if (itemId == R.id.app_Adel_search) {
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
