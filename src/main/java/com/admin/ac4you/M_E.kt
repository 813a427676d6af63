package com.admin.ac4you

import android.app.DatePickerDialog
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// The rows of one category (the G row sent under contactKey), newest first, in RecordAdapter; they
// are read again on the "M_E" broadcast the adapter sends after an edit or a delete, and after the
// + adds one.
class M_E : ListScreen() {
    override val reloadOn = "M_E"
    override val add = { addRow() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = contact().contactName
    }

    /**
     * Reversed in place so the newest row comes first.
     */
    override fun adapter(): RecyclerView.Adapter<*> =
        RecordAdapter(DatabaseHelper.getInstance(this).getCategoryRows(contact().contactId).apply { reverse() }, this, contact().contactId, false)

    // M's entry form, without its calculator: the date (today unless one is picked) with its
    // weekday, the amount, refused blank or not a number, and a note, saved as a row of the category
    private fun addRow() {
        val form = layoutInflater.inflate(R.layout.msrupdate, null)
        val date = form.findViewById<TextView>(R.id.nd21)
        val day = form.findViewById<TextView>(R.id.dayofday)
        val amount = form.findViewById<EditText>(R.id.nd11)
        val calendar = Calendar.getInstance()
        // Redraws both labels from calendar, once for today and again after each pick. The date is
        // forced to Locale.US, but the weekday uses the device's default locale.
        val show = {
            date.text = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(calendar.time)
            day.text = SimpleDateFormat("EEEE").format(calendar.time)
        }
        show()
        date.setOnClickListener {
            DatePickerDialog(this, { _, y, m, d -> calendar.set(y, m, d); show() }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show()
        }
        // Hides the calculator part of the shared entry form.
        form.findViewById<View>(R.id.clcc21).visibility = View.GONE
        val dialog = AlertDialog.Builder(this).setView(form).create()
        form.findViewById<Button>(R.id.save1).setOnClickListener {
            if (amount.text.toString().replace(",", "").toDoubleOrNull() == null) amount.error = "Required"
            else {
                // The date and weekday are stored as the labels show them.
                DatabaseHelper.getInstance(this).insertCategoryRow(contact().contactId, amount.text.toString().replace(",", "").toDouble(),
                    date.text.toString(), form.findViewById<EditText>(R.id.num41).text.toString(), day.text.toString())
                dialog.cancel()
                // Reloads after the dialog closes so the new row appears at the top.
                reload()
            }
        }
        form.findViewById<Button>(R.id.cancel).setOnClickListener { dialog.cancel() }
        dialog.show()
    }
}
