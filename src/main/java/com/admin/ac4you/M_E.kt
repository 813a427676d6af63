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

    override fun adapter(): RecyclerView.Adapter<*> =
        RecordAdapter(DatabaseHelper.getInstance(this).getCategoryRows(contact().contactId).apply { reverse() }, this, contact().contactId, false)
}
