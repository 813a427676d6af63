package com.admin.ac4you

import android.content.Intent
import android.support.v7.widget.RecyclerView

// The categories (table G) in ContactAdapter3, with a search; each row's share is of the revenues
// (ContactAdapter3.revenues), the total of the row whose page is "0", where the add dialog puts its amounts.
class Categories : ListScreen() {
    // The + opens Era3 to make a category, as EE's + opens D
    override val add = { startActivity(Intent(this, Era3::class.java).putExtra(AppConstants.whatLabel, AppConstants.addLabel)) }

    override fun adapter(): RecyclerView.Adapter<*> {
        val adapter = ContactAdapter3(ArrayList(), this, 0.0)
        // Runs on every reload, since ListScreen builds a new adapter each time instead of reusing
        // the last one.
        adapter.refresh()
        return adapter
    }
}
