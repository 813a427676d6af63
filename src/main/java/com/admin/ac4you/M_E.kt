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

// The rows of one category (the G row sent under contactKey), newest first, in RecordAdapter; they
// are read again on the "M_E" broadcast the adapter sends after an edit or a delete.
class M_E : AppCompatActivity() {
    lateinit var list: RecyclerView
    private lateinit var category: ContactValues
    private val reload = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) { load() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        category = intent.getParcelableExtra<ContactValues>(AppConstants.contactKey)!!
        title = category.contactName
        list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        setContentView(list)
        load()
        LocalBroadcastManager.getInstance(this).registerReceiver(reload, IntentFilter("M_E"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reload)
        super.onDestroy()
    }

    private fun load() {
        val rows = ArrayList<ContactValuesAmeel>()
        val cursor = DatabaseHelper.getInstance(this).getRecordsById(category.contactId)
        while (cursor.moveToNext()) {
            rows.add(0, ContactValuesAmeel(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getDouble(3),
                cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7), 0.0, 0, 0, 0.0, "", 0))
        }
        cursor.close()
        list.adapter = RecordAdapter(rows, this, category.contactId, false)
    }
}
