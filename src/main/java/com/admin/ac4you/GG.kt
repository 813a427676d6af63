package com.admin.ac4you

import android.support.v7.widget.RecyclerView

// The ledger of the contact ContactAdapter2 sends: GGAdapter's rows, reloaded on its "GGAD".
class GG : ListScreen() {
    override val reloadOn = "GGAD"
    /**
     * The rows come newest first. A "GGAD" broadcast rebuilds them through reload().
     */
    override fun adapter(): RecyclerView.Adapter<*> = GGAdapter(entries(), this, contact().contactId)
}
