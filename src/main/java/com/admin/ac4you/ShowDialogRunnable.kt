/*
 * Runnable that focuses the nd11 field inside the given view, asks for the soft keyboard to be
 * visible, then shows the dialog.
 */
package com.admin.ac4you

import android.support.v7.app.AlertDialog
import android.view.View
import android.view.WindowManager
import android.widget.EditText

class ShowDialogRunnable(private val view: View, private val dialog : AlertDialog) : Runnable {
    override fun run() {
        view.findViewById<EditText>(R.id.nd11).requestFocus()
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
        dialog.show()
    }
}
