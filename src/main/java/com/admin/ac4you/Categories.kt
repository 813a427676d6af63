package com.admin.ac4you

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar

// The categories (table G) in ContactAdapter3, with a search; each row's share is of the revenues
// (earadat2), the total of the row whose page is "0", where the add dialog puts its amounts.
class Categories : AppCompatActivity() {
    lateinit var adapter: ContactAdapter3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.categories)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        adapter = ContactAdapter3(ArrayList(), this, 0.0)
        val list = findViewById<RecyclerView>(R.id.categories_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<SearchView>(R.id.categories_search).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String): Boolean = false
            override fun onQueryTextChange(newText: String): Boolean {
                adapter.filter.filter(newText)
                return true
            }
        })
    }

    // Back from M_E or Era3, the rows and their totals are read again
    override fun onResume() {
        super.onResume()
        adapter.refresh()
        adapter.earadat2 = adapter.list.filter { it.page == "0" }.sumOf { it.total1 }
        adapter.notifyDataSetChanged()
    }
}
