package com.admin.ac4you

import android.support.v7.widget.RecyclerView

// The ledger of the contact stAdapterAdel sends: RecordAdapter2's rows, reloaded on its "GAD".
class AppSettings : ListScreen() {
    override val reloadOn = "GAD"
    /**
     * The rows come from entries(), newest first, each still carrying its running balance from
     * oldest first.
     */
    override fun adapter(): RecyclerView.Adapter<*> = RecordAdapter2(entries(), this, contact().contactId, false)
}
