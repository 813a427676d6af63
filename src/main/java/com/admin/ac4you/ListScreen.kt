package com.admin.ac4you

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.View
import android.widget.Filterable

// The shortest host of a list adapter: a toolbar whose search feeds the adapter's filter, the
// list, made anew on each return and on the local broadcast its adapter sends (if any), and a +
// where the host adds.
abstract class ListScreen : AppCompatActivity() {
    lateinit var rows: RecyclerView
    open val reloadOn: String? = null
    // What the + does in the hosts that add; the others show no +
    open val add: (() -> Unit)? = null
    private var search: SearchView? = null
    abstract fun adapter(): RecyclerView.Adapter<*>

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = reload()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.lists)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        rows = findViewById(R.id.lists_rv)
        rows.layoutManager = LinearLayoutManager(this)
        // Only hosts with a reloadOn register. unregisterReceiver in onDestroy does nothing for a
        // receiver never registered.
        reloadOn?.let { LocalBroadcastManager.getInstance(this).registerReceiver(receiver, IntentFilter(it)) }
        add?.let { add -> findViewById<View>(R.id.fab).apply { visibility = View.VISIBLE; setOnClickListener { add() } } }
    }

    override fun onResume() {
        super.onResume()
        // This is also the first load, since onCreate sets no adapter and onResume follows it.
        reload()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    // The new adapter gets the query still in the toolbar's search box.
    fun reload() {
        rows.adapter = adapter()
        // search is null until the menu exists, so no filter is applied then.
        search?.query?.takeIf { it.isNotEmpty() }?.let { (rows.adapter as Filterable).filter.filter(it) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.lists, menu)
        search = menu.findItem(R.id.app_bar_search).actionView as SearchView
        search!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // false leaves the submit to the SearchView's default handling. Filtering already
            // happens as the text changes.
            override fun onQueryTextSubmit(query: String?) = false
            override fun onQueryTextChange(query: String?): Boolean {
                (rows.adapter as Filterable).filter.filter(query)
                return true
            }
        })
        return true
    }

    // Every contact with its totals: the sums of m and of d over its entries (a linked row's d counting 0).
    fun contacts(): MutableList<ContactValues> {
        val db = DatabaseHelper.getInstance(this)
        val all = db.getAllContacts()
        val owners = DataBaseHelper1.getInstance(this).linkedOwners()
        for (c in all) {
            // One query per contact. The owners are read only once, before the loop.
            val entries = db.getRecordsByColumnId(c.contactId)
            c.total1 = entries.sumOf { it.m }
            c.total2 = entries.sumOf { DataBaseHelper1.amountD(it, owners) }
        }
        return all
    }

    // The contact sent under the contact key and its entries, newest first, for the ledgers.
    fun contact(): ContactValues = intent.getParcelableExtra<ContactValues>(AppConstants.contactKey)!!

    /**
     * reverse() flips the list in place. Each row keeps the balance it got oldest first.
     */
    fun entries(): MutableList<ContactValuesAmeel> = DatabaseHelper.getInstance(this).getRecordsByColumnId(contact().contactId).apply { reverse() }
}

class ContactListActivity : ListScreen() {
    override fun adapter(): RecyclerView.Adapter<*> {
        val list = contacts()
        // The last argument is the sum of total1 over every contact.
        return ContactAdapter(list, this, list.sumOf { it.total1 })
    }
}

class ContactList2Activity : ListScreen() {
    override fun adapter(): RecyclerView.Adapter<*> = ContactAdapter2(contacts(), this)
}

class AdelListActivity : ListScreen() {
    override fun adapter(): RecyclerView.Adapter<*> = stAdapterAdel(contacts(), this)
}
