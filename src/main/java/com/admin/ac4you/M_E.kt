package com.admin.ac4you

import android.os.Bundle
import android.support.v7.widget.RecyclerView

// The rows of one category (the G row sent under contactKey), newest first, in RecordAdapter; they
// are read again on the "M_E" broadcast the adapter sends after an edit or a delete.
class M_E : ListScreen() {
    override val reloadOn = "M_E"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = contact().contactName
    }

    override fun adapter(): RecyclerView.Adapter<*> {
        val rows = ArrayList<ContactValuesAmeel>()
        val cursor = DatabaseHelper.getInstance(this).getRecordsById(contact().contactId)
        while (cursor.moveToNext()) {
            rows.add(0, ContactValuesAmeel(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getDouble(3),
                cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7), 0.0, 0, 0, 0.0, "", 0))
        }
        cursor.close()
        return RecordAdapter(rows, this, contact().contactId, false)
    }
}
