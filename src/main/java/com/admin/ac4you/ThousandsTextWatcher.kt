/*
 * Reformats the nd11 field as a grouped whole number on every change, so 1234567 becomes
 * 1,234,567. The watcher detaches itself while it rewrites the text so that its own setText does
 * not trigger it again.
 */
package com.admin.ac4you

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class ThousandsTextWatcher(private val view: View) : TextWatcher {
    override fun afterTextChanged(editable: Editable?) {
        // This listener is removed before setText below, because that call would otherwise run
        // this method again recursively.
        view.findViewById<EditText>(R.id.nd11)!!.removeTextChangedListener(this)

        try {
            var digits = editable.toString()
            if (digits.contains(",")) {
                // Existing grouping commas are removed so the text parses as a Long.
                digits = digits.replace(",".toRegex(), "")
            }
            // the comma in the format specifier does the trick
            val spec = NumberFormat.getInstance(Locale.US) as DecimalFormat
            spec.applyPattern("#,###,###,###")

            // Change the edited string back to EditText
            view.findViewById<EditText>(R.id.nd11).setText(spec.format(digits.toLong()))

            // move the cursor to the end of the formatted text
            view.findViewById<EditText>(R.id.nd11).setSelection(view.findViewById<EditText>(R.id.nd11).text.length)

        } catch (nfe: NumberFormatException) {
            // Empty or non-digit text makes toLong throw, and that text is left unformatted.
            nfe.printStackTrace()
        }

        // The listener is reattached even when parsing failed, so later edits are still formatted.
        view.findViewById<EditText>(R.id.nd11).addTextChangedListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }


}
