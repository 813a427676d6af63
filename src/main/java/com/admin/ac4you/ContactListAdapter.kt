/*
 * Backs a RecyclerView of contacts with per-contact totals, a text search, and dialogs for
 * editing, deleting and adding an entry. loadContacts reads every contact from DatabaseHelper.
 * attachTotals then sums each contact's entries from DataBaseHelper1 into total1 and total2, and
 * the result refills allContacts and displayedList. The binder, item count, menu and delete code
 * all index displayedList by position, and the filter swaps that list for a matching subset or
 * back to the full list. The entry dialog holds a keypad calculator whose keys build an expression
 * string; evaluateExpression reduces it, with * and / before + and -, to the amount that
 * insertRecord saves.
 */
package com.admin.ac4you

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog as AppCompatAlertDialog
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.util.Calendar
import java.util.Locale

/**
 * The constructor's list becomes both allContacts and displayedList, so the caller's own list
 * object is the one this adapter clears and refills on every reload. context1 is the context that
 * every dialog, toast, intent and database call here uses. periodTotal is the divisor for each
 * row's share-of-period percentage and stays the same unless something reassigns it.
 */
class ContactListAdapter(list: MutableList<ContactValues>,
                         var context1: Context,
                         var periodTotal:Double) :
    RecyclerView.Adapter<ContactListAdapter.ContactAdapterCompanion.ContactViewHolder>(), Filterable {
    var context: Context? = null
    /**
     * displayedList is what the RecyclerView shows: getItemCount, onBindViewHolder, showItemMenu
     * and confirmDelete all index it by adapter position. publishResults and loadContacts reassign
     * it, so it can point at allContacts itself or at a separate filtered list.
     */
    var displayedList: MutableList<ContactValues> = list
    /**
     * Each onCreateViewHolder call sets this to the row just inflated, so it only ever refers to
     * the most recently created row view. Because it is lateinit, reading it before any row has
     * been created throws.
     */
    private lateinit var rowView: View
    /**
     * Shared by every opening of the calculator. Each opening and each backspace set it to true.
     * evaluateExpression sets it to false when an expression fills its last operator slots, and
     * after that the digit, dot and operator keys do nothing until backspace is pressed.
     */
    var inputEnabled = true
    /**
     * onBindViewHolder overwrites this with the id of each row as it is bound. It therefore holds
     * the id of whichever row was bound last, which follows scrolling rather than any choice the
     * user made.
     */
    var contactId: Int = 0
    /**
     * The full, unfiltered list. performFiltering only searches it, an empty search returns it as
     * the result, and loadContacts clears and refills it in place.
     */
    var allContacts: MutableList<ContactValues> = list


    //********************************************************************************************
    private fun showUpdateDialog(itemId: Int) {
        // One Calendar instance serves both the default date and the picker. The picker's listener
        // writes the chosen date back into it, so reopening the picker starts on the last date
        // picked rather than on today.
        val calendar = Calendar.getInstance()
        val nowYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so 1 is added for display: index 0 is shown as 01.
        val nowMonth = calendar.get(Calendar.MONTH) + 1
        val nowDay = calendar.get(Calendar.DATE)

        // Prompt user for date input
        val builder = AppCompatAlertDialog.Builder(context1)
        val inflater = LayoutInflater.from(context1)
        val dialogView = inflater.inflate(R.layout.msrupdate, null)
        builder.setView(dialogView)
        // A single-digit day or month gets a leading zero, so the text is always two digits, two
        // digits and four digits. For example, day 5 and month 3 give "05-03-" followed by the
        // year. The Save handler reads this text by fixed character positions, so the width
        // matters.
        val day = if (nowDay in 1..9) "0$nowDay" else nowDay.toString()
        val month = if (nowMonth in 1..9) "0$nowMonth" else nowMonth.toString()
        dialogView.findViewById<TextView>(R.id.nd21).text = "$day-$month-$nowYear"
        // entryType is never changed here, so every entry saved from this dialog is stored with type
        // 3.
        var entryType = 3
        // Tapping the date text opens a DatePickerDialog seeded from calendar. The picker's month
        // argument is zero-based like Calendar.MONTH, so it is stored directly and only the
        // displayed text adds 1.
        dialogView.findViewById<TextView>(R.id.nd21).setOnClickListener {

            // Show date popup dialog
            val datePickerDialog = DatePickerDialog(
                context1, DatePickerDialog.OnDateSetListener { _, year,
                                                  monthOfYear, dayOfMonth ->
                    calendar.set(Calendar.YEAR, year)
                    calendar.set(Calendar.MONTH, monthOfYear)
                    calendar.set(Calendar.DATE, dayOfMonth)
                    val pickedYear = calendar[Calendar.YEAR]
                    val pickedMonth = calendar[Calendar.MONTH] + 1
                    val pickedDay = calendar[Calendar.DATE]
                    // The picked date is padded the same way as the default one. Picking the 9th
                    // of the month at index 10 gives day "09" and month "11".
                    val dayText = if (pickedDay in 1..9) "0$pickedDay" else pickedDay.toString()
                    val monthText = if (pickedMonth in 1..9) "0$pickedMonth" else pickedMonth.toString()
                    val date = dayText + "-" + (if (pickedMonth == 10) pickedMonth.toString() else monthText) + "-" + pickedYear
                    dialogView.findViewById<TextView>(R.id.nd21).text = ""
                    dialogView.findViewById<TextView>(R.id.nd21).text = date

                }, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DATE]
            )
            // show() returns at once. The date text changes only when the user confirms a date in
            // the picker; dismissing the picker leaves the previous text in place.
            datePickerDialog.show()
        }

        // Opens the calculator dialog. Its state (expressionText, clearLabel, dotAllowed) is local to this click, so each
        // opening starts from an empty expression.
        dialogView.findViewById<ImageButton>(R.id.clcc21).setOnClickListener {

            var expressionText = ""
            var clearLabel = true
            var dotAllowed = true
            // inputEnabled is an adapter field, not a local, so it is reset here. Otherwise a lock
            // set by evaluateExpression during an earlier calculator session would keep this
            // session's keys disabled.
            inputEnabled = true

            //********************************************************************************************
            val calculatorBuilder = AppCompatAlertDialog.Builder(context1)
            val calculatorInflater = LayoutInflater.from(context1)
            // The calculator layout is inflated fresh for each opening. vls holds the typed
            // expression, txtx2 shows the live formatted result, and txtx is a label that the
            // first digit key clears and that backspace trims.
            val calculatorView = calculatorInflater.inflate(R.layout.hisabatee, null)
            calculatorBuilder.setView(calculatorView)



            // Adds a decimal point to the number being typed. After a digit only "." is added;
            // after an operator, or on an empty display, "0." is added. So "12+" becomes "12+0.",
            // and the live result treats the new operand as 0, showing 12.00.
            calculatorView.findViewById<Button>(R.id.dott).setOnClickListener {
                if (inputEnabled) {
                    // Trimming first means a display holding only spaces counts as empty for the
                    // dot rules below.
                    var shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString()
                    shownText = shownText.trim()
                    // An empty display always allows a decimal point again, whatever dotAllowed was
                    // before.
                    if (shownText.isEmpty() || shownText.isBlank()) dotAllowed= true
                    // While dotAllowed is false the key is ignored entirely, so "1.5" followed by
                    // the dot key stays "1.5".
                    if (dotAllowed) {
                        if (shownText != "") {
                            var lastChar = ""
                            // This loop leaves lastChar holding the last character of vls, or "" when
                            // vls is empty.
                            for (i in 0 until calculatorView.findViewById<TextView>(R.id.vls).length()) {
                                lastChar = calculatorView.findViewById<TextView>(R.id.vls).text[i].toString()
                            }
                            // lastChar holds at most one character, so comparing it as a string
                            // against "0" and "9" works as a digit test.
                            if (lastChar >= "0" && lastChar <= "9") {
                                shownText += "."
                                expressionText += "."
                            } else {
                                shownText += "0."
                                expressionText += "0."
                            }

                        } else {
                            shownText += "0."
                            expressionText += "0."
                        }
                        // expressionText is the expression actually evaluated, while vls is what is
                        // displayed. They can differ: expressionText gets "0." or "." appended here even when
                        // vls had just been reset.
                        val result = evaluateExpression(expressionText)
                        // %,.2f with Locale.US always uses a comma for thousands and a point for
                        // decimals, whatever the device locale, so 1234.5 shows as "1,234.50".
                        // Every key below formats its live result this same way.
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                        // dotAllowed false blocks a second '.' in the same number until an operator or a
                        // backspace over the dot sets it back to true.
                        dotAllowed = false
                    }
                }
            }

                // The 0 key only works once something has been typed, so it can never start an
                // expression; the dot key is the way to begin with "0.". Unlike the other digit
                // keys, it leaves txtx and clearLabel as they are.
                calculatorView.findViewById<Button>(R.id.y0).setOnClickListener {
                    if (inputEnabled) {
                        if (expressionText.isNotEmpty()) {
                            val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "0"
                            expressionText += "0"
                            val result = evaluateExpression(expressionText)
                            val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                            calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                            calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                        }
                    }
                }
                // The 00 key follows the same rule as 0: it is ignored until expressionText holds
                // something. Otherwise "5" becomes "500" and the live result becomes 500.00.
                calculatorView.findViewById<Button>(R.id.y00).setOnClickListener {
                    if (inputEnabled) {
                        // clearLabel clears the txtx label only on the first digit key pressed in this
                        // dialog.
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        if (expressionText.isNotEmpty()) {
                            val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "00"
                            expressionText += "00"
                            val result = evaluateExpression(expressionText)
                            val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                            calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                            calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                        }
                    }
                }
                // Each digit key appends its digit to both the display and expressionText,
                // re-evaluates the whole expression, and shows the result formatted in txtx2.
                // Typing 1 after "12*" gives "12*1" and a live result of 12.00.
                calculatorView.findViewById<Button>(R.id.y1).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "1"
                        expressionText += "1"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }


                // Same pattern as the 1 key; only the appended digit differs. Digit keys do not
                // touch dotAllowed, so a dot typed earlier in the same number still blocks a
                // second one.
                calculatorView.findViewById<Button>(R.id.y2).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "2"
                        expressionText += "2"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }
                calculatorView.findViewById<Button>(R.id.y3).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "3"
                        expressionText += "3"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }
                calculatorView.findViewById<Button>(R.id.y4).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "4"
                        expressionText += "4"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }
                calculatorView.findViewById<Button>(R.id.y5).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "5"
                        expressionText += "5"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }
                // The 6 and 7 keys update expressionText before reading the display, the reverse
                // of the other digit keys. Both strings get the digit before anything is shown, so
                // the outcome is the same.
                calculatorView.findViewById<Button>(R.id.y6).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        expressionText += "6"
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "6"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }
                calculatorView.findViewById<Button>(R.id.y7).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        expressionText += "7"
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "7"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }
                calculatorView.findViewById<Button>(R.id.y8).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "8"
                        expressionText += "8"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }
                // The last plain digit key; the 0, 00 and 000 keys differ only in refusing to
                // start an empty expression.
                calculatorView.findViewById<Button>(R.id.y9).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "9"
                        expressionText += "9"
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                    }
                }

                // Adds + unless the display is blank. If the last displayed character is already
                // an operator, it is replaced instead, so "12*" followed by + gives "12+" rather
                // than "12*+". The live result ignores a trailing operator: "12+" evaluates to 12
                // because the + pass finds no right operand.
                calculatorView.findViewById<Button>(R.id.ypls).setOnClickListener {
                    if (inputEnabled) {
                        var shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString()
                        if (!shownText.isBlank()) {
                            var lastChar = ""
                            for (i in 0 until calculatorView.findViewById<TextView>(R.id.vls).length()) {
                                lastChar = calculatorView.findViewById<TextView>(R.id.vls).text[i].toString()
                            }
                            val newOperator = "+"
                            // Only + - * / count as operators here. A trailing "." counts as part
                            // of a number, so "3." followed by + gives "3.+", which evaluates to
                            // 3.
                            if (lastChar != "+" && lastChar != "-" && lastChar != "*" && lastChar != "/") {
                                dotAllowed = true
                                shownText += "+"
                                expressionText += "+"
                                calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                                // From here on, shownText holds the evaluated result rather than
                                // the display text; the display was already set on the line above.
                                shownText = evaluateExpression(expressionText)
                            } else {
                                // Replace the trailing operator
                                var rebuilt = ""
                                // The new text is rebuilt from vls minus its last character, and
                                // expressionText is overwritten with the same text. After a replacement the
                                // two strings match again.
                                for (m in 0 until calculatorView.findViewById<TextView>(R.id.vls).length() - 1) {
                                    rebuilt += calculatorView.findViewById<TextView>(R.id.vls).text[m]
                                }
                                rebuilt += newOperator
                                dotAllowed = true
                                calculatorView.findViewById<TextView>(R.id.vls).text = rebuilt
                                shownText = rebuilt
                                expressionText = shownText
                                shownText = evaluateExpression(expressionText)
                            }
                            val formattedString = String.format(Locale.US, "%,.2f", shownText.toDouble())
                            calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        }
                    }
                }
                // Works like + except that dotAllowed is set before the blank check, so on an
                // empty display this key only re-enables the dot. A minus cannot start an
                // expression from this key; a negative value enters only as an = result, which
                // evaluateExpression reads as 0 minus the number.
                calculatorView.findViewById<Button>(R.id.ymins).setOnClickListener {
                    if (inputEnabled) {
                        dotAllowed = true
                        var shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString()
                        if (!shownText.isBlank()) {
                            var lastChar = ""
                            for (i in 0 until calculatorView.findViewById<TextView>(R.id.vls).length()) {
                                lastChar = calculatorView.findViewById<TextView>(R.id.vls).text[i].toString()
                            }
                            val newOperator = "-"
                            if (lastChar != "+" && lastChar != "-" && lastChar != "*" && lastChar != "/") {
                                shownText += "-"
                                expressionText += "-"
                                calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                                shownText = evaluateExpression(expressionText)
                            } else {
                                var rebuilt = ""
                                for (m in 0 until calculatorView.findViewById<TextView>(R.id.vls).length() - 1) {
                                    rebuilt += calculatorView.findViewById<TextView>(R.id.vls).text[m]
                                }
                                rebuilt += newOperator
                                calculatorView.findViewById<TextView>(R.id.vls).text = rebuilt
                                shownText = rebuilt
                                expressionText = shownText
                                shownText = evaluateExpression(expressionText)
                            }
                            val formattedString = String.format(Locale.US, "%,.2f", shownText.toDouble())
                            calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        }
                    }
                }
                // * and / bind tighter than + and - in evaluateExpression. After "2+3*" the live
                // result is 5, because the * with no right operand is dropped; the next digit 4
                // gives "2+3*4" and 14.
                calculatorView.findViewById<Button>(R.id.ystar).setOnClickListener {
                    if (inputEnabled) {
                        dotAllowed = true
                        var shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString()
                        if (!shownText.isBlank()) {
                            var lastChar = ""
                            for (i in 0 until calculatorView.findViewById<TextView>(R.id.vls).length()) {
                                lastChar = calculatorView.findViewById<TextView>(R.id.vls).text[i].toString()
                            }
                            val newOperator = "*"
                            if (lastChar != "+" && lastChar != "-" && lastChar != "*" && lastChar != "/") {
                                shownText += "*"
                                expressionText += "*"
                                calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                                shownText = evaluateExpression(expressionText)
                            } else {
                                var rebuilt = ""
                                for (m in 0 until calculatorView.findViewById<TextView>(R.id.vls).length() - 1) {
                                    rebuilt += calculatorView.findViewById<TextView>(R.id.vls).text[m]
                                }
                                rebuilt += newOperator
                                calculatorView.findViewById<TextView>(R.id.vls).text = rebuilt
                                shownText = rebuilt
                                expressionText = shownText
                                shownText = evaluateExpression(expressionText)
                            }
                            val formattedString = String.format(Locale.US, "%,.2f", shownText.toDouble())
                            calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        }
                    }
                }
                // Division by zero gives Infinity, or NaN for 0/0, in Double arithmetic rather
                // than an exception, and the formatter shows that word. "8/" on its own evaluates
                // to 8.
                calculatorView.findViewById<Button>(R.id.ydiv).setOnClickListener {
                    if(inputEnabled){
                        dotAllowed = true
                        var shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString()
                        if (!shownText.isBlank()) {
                            var lastChar = ""
                            for (i in 0 until calculatorView.findViewById<TextView>(R.id.vls).length()) {
                                lastChar = calculatorView.findViewById<TextView>(R.id.vls).text[i].toString()
                            }
                            val newOperator = "/"
                            if (lastChar != "+" && lastChar != "-" && lastChar != "*" && lastChar != "/") {
                                shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "/"
                                expressionText = expressionText + "/"
                                calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                                shownText = evaluateExpression(expressionText)
                            } else {
                                var rebuilt = ""
                                for (m in 0 until calculatorView.findViewById<TextView>(R.id.vls).length() - 1) {
                                    rebuilt += calculatorView.findViewById<TextView>(R.id.vls).text[m]
                                }
                                rebuilt += newOperator
                                calculatorView.findViewById<TextView>(R.id.vls).text = rebuilt
                                shownText = rebuilt
                                expressionText = shownText
                                shownText = evaluateExpression(expressionText)
                            }
                            val formattedString = String.format(Locale.US, "%,.2f", shownText.toDouble())
                            calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        }
                    }
                }

                // Backspace ignores inputEnabled and sets it back to true at the end, which is how
                // keys locked by a long expression become usable again. It also trims one
                // character from the txtx label; on an empty label the loop range is empty, so the
                // label stays empty.
                calculatorView.findViewById<ImageButton>(R.id.btimg).setOnClickListener {
                    var trimmedLabel = ""
                    for (i in 0 until calculatorView.findViewById<TextView>(R.id.txtx).length()-1){
                        trimmedLabel += calculatorView.findViewById<TextView>(R.id.txtx).text[i]
                    }
                    calculatorView.findViewById<TextView>(R.id.txtx).text = trimmedLabel

                    // A removed trailing dot allows a new one to be typed
                    val vlsText = calculatorView.findViewById<TextView>(R.id.vls).text.toString()
                    // '0' is only a non-dot default. It keeps dotAllowed unchanged when vls is empty.
                    var lastChar = '0'
                    for (i in 0 until vlsText.length) {
                        lastChar = vlsText[i]
                    }
                    // Both checks look at the character about to be removed. For "1.5+" the number
                    // before the + is "1.5", which already holds a dot, so dotAllowed becomes
                    // false; for "15+" it becomes true.
                    if (lastChar == '.') dotAllowed = true
                    // A removed operator gives back the number before it, which may hold a dot already
                    if (lastChar in "+-*/") dotAllowed = !vlsText.dropLast(1).takeLastWhile { it !in "+-*/" }.contains('.')
                    // With two or more characters, one is dropped and expressionText is rebuilt from the
                    // display. With one or none, everything is reset to empty.
                    if(calculatorView.findViewById<TextView>(R.id.vls).length()-1 > 0){
                        // The display is rebuilt from its first length−1 characters and
                        // expressionText is copied from it, so any difference between the two
                        // strings disappears at this point.
                        var trimmedDisplay = ""
                        for (i in 0 until calculatorView.findViewById<TextView>(R.id.vls).length()-1){
                            trimmedDisplay += calculatorView.findViewById<TextView>(R.id.vls).text[i]
                        }
                        calculatorView.findViewById<TextView>(R.id.vls).text = trimmedDisplay
                        expressionText = trimmedDisplay
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                    }
                    else{
                        // With one character or none, everything is cleared, including the live
                        // result, so the next key starts a fresh expression. dotAllowed keeps
                        // whatever the checks above set.
                        expressionText = ""
                        calculatorView.findViewById<TextView>(R.id.vls).text = ""
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = ""
                    }
                    inputEnabled = true
                }
                // A long press clears the expression without touching dotAllowed or inputEnabled.
                calculatorView.findViewById<ImageButton>(R.id.btimg).setOnLongClickListener {
                    expressionText = ""
                    calculatorView.findViewById<TextView>(R.id.vls).text = ""
                    calculatorView.findViewById<TextView>(R.id.txtx2).text = ""
                    // Returning true marks the long press as handled, so the ordinary click, a
                    // one-character backspace, does not also run.
                    true
                }

                calculatorView.findViewById<Button>(R.id.yequal).setOnClickListener {
                    // The result replaces both the display and the expression in plain digits, so
                    // further keys continue from it. For example, after "2+3" then '=', expressionText is "5",
                    // and 10000000 stays 10000000 rather than "1.0E7". A result that is no number
                    // (5/0 gives Infinity) leaves the expression as it was.
                    if (expressionText.isNotBlank() || expressionText.isNotEmpty()) {
                        // The = key is not guarded by inputEnabled. txtx2 keeps two decimals while
                        // the expression carries the full value: 10/4 shows 2.50 and continues as
                        // "2.5".
                        val result = evaluateExpression(expressionText)
                        val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                        calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                        expressionText = result.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: expressionText
                        calculatorView.findViewById<TextView>(R.id.vls).text = expressionText
                        // A dot may only be typed if the result has none yet
                        for (i in 0 until expressionText.length ){
                            if (expressionText[i] == '.') {
                                dotAllowed = false
                                return@setOnClickListener
                            }
                            dotAllowed = true
                        }
                    }
                }
                // The 000 key follows the same rule as 0 and 00: nothing happens on an empty
                // expression. Otherwise "7" becomes "7000".
                calculatorView.findViewById<Button>(R.id.yc).setOnClickListener {
                    if (inputEnabled) {
                        if (clearLabel) calculatorView.findViewById<TextView>(R.id.txtx).text = ""
                        clearLabel = false
                        if (expressionText.isNotEmpty()) {
                            val shownText = calculatorView.findViewById<TextView>(R.id.vls).text.toString() + "000"
                            expressionText += "000"
                            val result = evaluateExpression(expressionText)
                            val formattedString = String.format(Locale.US, "%,.2f", result.toDouble())
                            calculatorView.findViewById<TextView>(R.id.txtx2).text = formattedString
                            calculatorView.findViewById<TextView>(R.id.vls).text = shownText
                        }
                    }
                }

                // The dialog is created only after every key listener is set. The OK and close
                // buttons need the created dialog in order to close it, so they are attached after
                // this line.
                val calculatorDialog = calculatorBuilder.create()
                // Closes the calculator without touching the amount field, which discards the
                // expression.
                calculatorView.findViewById<Button>(R.id.yok2).setOnClickListener { calculatorDialog.cancel() }
                calculatorView.findViewById<Button>(R.id.yok).setOnClickListener {

                    val result = evaluateExpression(expressionText)
                    dialogView.findViewById<EditText>(R.id.nd11).setText(result)

                    calculatorDialog.cancel()
                }
            calculatorDialog.show()
        }

        // The dialog is created here but shown later by the handler, so the Save and Cancel
        // listeners below can refer to it when closing it.
        val updateDialog = builder.create()
        dialogView.findViewById<Button>(R.id.save1).setOnClickListener {


            val dateView = dialogView.findViewById<TextView>(  R.id.nd21)
            val dateText = dateView.text.toString()
            // Reads fixed positions of "dd-MM-yyyy". For "05-03-2024" this gives yearDigits="24", monthDigits="03",
            // dayDigits="05", and the parse of "240305" only confirms that they are digits. Text that is
            // shorter or differently shaped throws here.
            val yearDigits = dateText[8].toString()+dateText[9]
            val monthDigits = dateText[3]+""+dateText[4]
            val dayDigits = dateText[0]+""+dateText[1]
            // Throws if the date text is not in dd-MM-yyyy form
            Integer.parseInt(yearDigits+monthDigits+dayDigits)
            // The amount is required. Empty text marks nd11 with the error "Required" and returns,
            // leaving the dialog open without saving.
            val amountText = dialogView.findViewById<EditText>(R.id.nd11).text.toString()
            if(  amountText .isEmpty()) {
                dialogView.findViewById<EditText>(R.id.nd11).error = "Required"
                return@setOnClickListener
            }
            if (dialogView.findViewById<EditText>(R.id.nd11).text.toString().length <= 0 &&
                 dialogView.findViewById<EditText>(R.id.nd11).text.toString().isBlank()){
                dialogView.findViewById<EditText>(R.id.nd11).error = "Required"
                return@setOnClickListener
            }

            DatabaseHelper.getInstance(context1)
                .insertRecord(itemId, dialogView.findViewById<EditText>(
                    R.id.nd11).text.toString().toDouble(), 0.0,
                  dialogView.findViewById<TextView>(  R.id.nd21).text.toString(),
                  dialogView.findViewById<AutoCompleteTextView>(R.id.num41 ).text.toString(), entryType,"" )

            // Reload the list and dismiss the dialog
            loadContacts()
            updateDialog.cancel()
        }

        // Cancel also calls loadContacts, so closing without saving still rereads every contact
        // and its totals from the database.
        dialogView.findViewById<Button>(R.id.cancel).setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View) {
                loadContacts()
                updateDialog.cancel()
            }
        })

        // The dialog is shown through the main looper 50 ms after this method returns, not inside
        // it; every listener above is already attached by then.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({ updateDialog.show() }, 50L)
    }
    //********************************************************************************************

    private fun loadContacts() {
        // Every contact is read and attachTotals fills in its totals before anything is cleared.
        // If reading throws, the current lists stay on screen unchanged.
        val contactsWithTotals = attachTotals(
            DatabaseHelper.getInstance(context1).getAllContacts())
        // allContacts and displayedList start as the same list object passed to the constructor.
        // Clearing one clears the other, so displayedList is cleared before allContacts is filled.
        displayedList.clear()
        allContacts.clear()
        var index = 0
        // Contacts are copied into allContacts in the order getAllContacts returned them, and that
        // order is the display order.
        for (contact in contactsWithTotals) {
            allContacts.add(contact)
            allContacts[index].total1
            index += 1
        }

        // Pointing displayedList back at allContacts drops any filtered list a search left in
        // place, so every contact shows after a reload. notifyDataSetChanged then redraws every
        // row.
        displayedList = allContacts
        notifyDataSetChanged()
    }


    /**
     * A search matches contacts in allContacts and swaps displayedList for the matches; an empty
     * search text restores the full list.
     */
    override fun getFilter(): Filter {
        return object : Filter() {
            /**
             * performFiltering runs on a background thread, so it only returns the rows; publishResults
             * sets displayedList on the UI thread.
             */
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                // A null constraint becomes the text "null" through Kotlin's nullable toString, so
                // it is searched for as that word rather than treated as empty.
                val searchText = constraint.toString()
                val result: MutableList<ContactValues>
                // An empty search returns allContacts itself, not a new list. After
                // publishResults, displayedList and allContacts are then one list again, and a
                // later reload or delete changes both.
                if (searchText.isEmpty()) {
                    result = allContacts
                }
                else {
                    val tempList: MutableList<ContactValues> = java.util.ArrayList()
                    // Only the name is matched case-insensitively; every other field is a plain
                    // substring match. A contact is added once, at its first matching field.
                    for (contact in allContacts) {
                        // The name check lowercases both sides with the default locale, so "ann"
                        // finds "Ann". Totals are compared through Double.toString, so 1500.0
                        // matches "1500" or "1500.0" but not the displayed "1,500.00".
                        if (contact.contactName.lowercase(Locale.getDefault()).contains(
                                searchText.lowercase(Locale.getDefault())
                            )
                        ) tempList.add(contact)
                        else if (contact.telephone.contains(searchText)) tempList.add(
                            contact
                        )
                        else if (contact.page.contains(searchText)) tempList.add(
                            contact
                        )
                        else if (contact.address.contains(searchText)) tempList.add(
                            contact
                        )
                        else if (contact.email.contains(searchText)) tempList.add(
                            contact
                        )
                        else if (contact.total2.toString().contains(searchText)) tempList.add(
                            contact
                        )
                        else if (contact.total1.toString().contains(searchText)) tempList.add(
                            contact
                        )
                    }
                    result = tempList
                }
                // Only values is set on the results; publishResults reads nothing else.
                val filterResults = FilterResults()
                filterResults.values = result
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // displayedList becomes the result list itself. The whole list is redrawn because
                // any set of rows may have changed.
                displayedList = filterResults!!.values as MutableList<ContactValues>
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Only displayedList is counted, so during a search the RecyclerView has exactly as many rows
     * as there are matches.
     */
    override fun getItemCount(): Int {
        return displayedList.size
    }

    /**
     * Opens a confirmation dialog for the row at position i of displayedList and returns true
     * straight away, before the user answers. Confirming deletes the contact's entries and then
     * the contact through DatabaseHelper, removes the row from the lists and shows a toast. The
     * other button only closes the dialog.
     */
    fun confirmDelete(i: Int): Boolean {
        val name = displayedList[i].contactName
        // Create alert dialog display
        val builder = AlertDialog.Builder(context1)
        val layoutInflater = LayoutInflater.from(context1)
        val dialogView = layoutInflater.inflate(R.layout.todeletes, null)
        builder.setView(dialogView)
        val alertDialog = builder.create()

        // The contact name is appended, after two spaces, to whatever text the rqdee view already
        // holds.
        dialogView.findViewById<TextView>(  R.id.rqdee).text =
            "${dialogView.findViewById<TextView>(  R.id.rqdee).text}  $name"
        // Both database calls read displayedList[i] before the row is removed; removing it first
        // would delete whichever contact had shifted into position i. i is the position captured
        // when the dialog opened, so it only matches while displayedList is unchanged.
        dialogView.findViewById<Button>(R.id.gedoo).setOnClickListener(View.OnClickListener {
            DatabaseHelper.getInstance(context1).deleteContactEntries(
                displayedList[i].contactId
            )
            notifyDataSetChanged()
            DatabaseHelper.getInstance(context1).deleteContact(
                displayedList[i].contactId
            )
            notifyDataSetChanged()
            // The row leaves displayedList and, during a search, allContacts, the full list a
            // cleared search restores; then the RecyclerView is told.
            allContacts.remove(displayedList.removeAt(i))
            notifyDataSetChanged()
            Toast.makeText(context1, "successfully delete :)", Toast.LENGTH_LONG).show()

            alertDialog.cancel()
        })
        dialogView.findViewById<Button>(R.id.gedattoo).setOnClickListener { alertDialog.cancel() }

        // Show the confirmation dialog
        alertDialog.show()
        return true
    }
    /**
     * Opens a menu titled with the contact's name for the row at position i and returns true at
     * once, before any choice. upd1 starts D, passing AppConstants.updateLabel under
     * AppConstants.whatLabel and the row under AppConstants.contactKey. upd3 hands over to
     * confirmDelete, and upd2 only closes the menu.
     */
    fun showItemMenu(i: Int): Boolean {
        val name = displayedList[i].contactName
        val builder = AlertDialog.Builder(context1)
        val layoutInflater = LayoutInflater.from(context1)
        val dialogView = layoutInflater.inflate(R.layout.deleteupdate, null)
        builder.setTitle(name)
        builder.setView(dialogView)

        // Create the popup dialog
        val alertDialog = builder.create()

        dialogView.findViewById<Button>(R.id.upd2).setOnClickListener { alertDialog.cancel() }

        dialogView.findViewById<Button>(R.id.upd1).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // Store the contact in an intent
                val intent = Intent(context1, D::class.java)
                intent.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
                intent.putExtra(AppConstants.contactKey, displayedList[i])
                context1.startActivity(intent)
                alertDialog.cancel()
            }
        })
        dialogView.findViewById<Button>(R.id.upd3).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View?) {
                // confirmDelete shows its own dialog and returns immediately, so this menu closes
                // while the confirmation is still open.
                confirmDelete( i)
                alertDialog.cancel()
            }
        })

        // Show the menu to the user and allow them to make a selection
        alertDialog.show()
        return true
    }

    /**
     * Rows come from the erms layout. attachToRoot is false because RecyclerView adds the row to
     * its parent itself. The holder looks up the row's views once, here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContactAdapterCompanion.ContactViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.erms, parent, false)
        rowView = itemView
        return ContactAdapterCompanion.ContactViewHolder(rowView)
    }

    /**
     * Fills one row from displayedList[position]: the name, the page text on the button, both
     * totals, their difference, total1 as a percentage of periodTotal, and total2 as a percentage
     * of total1. Every number uses US formatting with grouping and two decimals.
     */
    override fun onBindViewHolder(holder: ContactAdapterCompanion.ContactViewHolder, position: Int) {
        // Set the contact name in the view item
        holder.nameText.text = displayedList[position].contactName
        contactId = displayedList[position].contactId

        // Show the page label on the button
        holder.payButton.text = displayedList[position].page
        val totalOne = displayedList[position].total1
        holder.totalText.text = String.format(Locale.US, "%,.2f", totalOne)

        val totalTwo = displayedList[position].total2
        holder.paidText.text = String.format(Locale.US, "%,.2f", totalTwo)

        // Difference of the two totals
        val totalDebt = totalOne - totalTwo
        // With total1 1500 and total2 400 this shows "1,100.00"; the value is negative when total2
        // exceeds total1.
        holder.remainingText.text = String.format(Locale.US, "%,.2f", totalDebt)

        // First total as a percentage of the adapter's periodTotal
        val ratioPercent = (totalOne / periodTotal) * 100
        holder.ratioText.text = String.format(Locale.US, "%,.2f", ratioPercent)

        // Second total as a percentage of the first
        val percent = totalTwo / totalOne * 100
        val percentText = String.format(Locale.US, "%,.2f", percent)
        // The percentage is computed even when total1 is 0, where Double division yields NaN or
        // Infinity. The label shows "(0.0)" whenever either total is exactly 0.0, so that value is
        // never displayed. With totals 1200 and 300 the label reads "( 25.00 )".
        val percentLabel = if (totalTwo != 0.0 && totalOne != 0.0) {
            "( $percentText )"
        }
        else {
            "(0.0)"
        }
        holder.percentDetailText.text = "       % $percentLabel "
        // A TextView runs a marquee only while it is selected, so these three value views are
        // marked selected; this lets long amounts scroll when their layout uses marquee
        // ellipsizing.
        holder.remainingText.isSelected = true
        holder.totalText.isSelected = true
        holder.paidText.isSelected = true
    }

    /**
     * firstRate and secondRate live in the companion object, so every adapter instance shares them
     * and they keep their values across adapters in the same process.
     */
    companion object ContactAdapterCompanion{
        var firstRate: Double = 0.0
        var secondRate: Double = 0.0

        // Holds references to the views of one list row
        class ContactViewHolder(
            rv: View
        ) :
            RecyclerView.ViewHolder(rv) {
            /**
             * Each lookup runs once when the holder is built. A missing id in the erms layout
             * makes findViewById return null, and assigning that to these non-null properties
             * throws here.
             */
            var cardView: CardView = rv.findViewById(R.id.crdmaqtab)
            var nameText: TextView = rv.findViewById(R.id.txtnm)
            var payButton: Button = rv.findViewById(R.id.a_pg)
            var totalText: TextView = rv.findViewById(R.id.txt1)
            var paidText: TextView = rv.findViewById(R.id.txt2)
            var remainingText: TextView = rv.findViewById(R.id.txt)
            var ratioText: TextView = rv.findViewById(R.id.imgDcll)
            var rowLayout: LinearLayout = rv.findViewById(R.id.maqtab)
            var percentDetailText: TextView = rv.findViewById(R.id.tv1)

        }
    }




    //**********************************************************************************************
    private fun evaluateExpression(s:String):String{
        // Operands (f40, f35..f38, f2..f16) and operators (f39, f17..f34) of the expression,
        // in the order they are read
        var f2 = ""
        // Operand k sits between operator k−1 and operator k. There are 20 operand slots (f40, f35
        // to f38, f2 to f16) and 19 operator slots (f39, f17 to f34), so one expression holds at
        // most 19 operators. Every value is kept as text and converted to Double only when two
        // values are combined.
        var f3 = ""
        var f4 = ""
        var f5 = ""
        var f6 = ""
        var f7 = ""
        var f8 = ""
        var f9 = ""
        var f10 = ""
        var f11 = ""
        var f12 = ""
        var f13 = ""
        var f14 = ""
        var f15 = ""
        var f16 = ""
        var f17 = ""
        var f18 = ""
        var f19 = ""
        var f20 = ""
        var f21 = ""
        var f22 = ""
        var f23 = ""
        var f24 = ""
        var f25 = ""
        var f26 = ""
        var f27 = ""
        var f28 = ""
        var f29 = ""
        var f30 = ""
        var f31 = ""
        var f32 = ""
        var f33 = ""
        var f34 = ""
        var f35 = ""
        var f36 = ""
        var f37 = ""
        var f38 = ""
        var f39 = ""
        var f40 = ""

        // Scans the text once. A digit or '.' is appended to the operand that follows the last
        // filled operator slot, and any other character fills the next empty operator slot.
        // "12.5*3" gives f40 "12.5", f39 "*" and f35 "3".
        fun splitExpression(s: String){
            for (i in s.indices) {
                val currentChar: Char = s.toCharArray()[i]
                // Any character other than a digit or '.' is treated as an operator; the
                // calculator keys only ever produce + - * /.
                if (currentChar >= '0' && currentChar <= '9' || s.toCharArray()[i] == '.') {
                    if (f39 == "") {
                        f40 += s.toCharArray()[i]
                    }
                    else if (f17 == "") {
                        f35 += s.toCharArray()[i]
                    }
                    else if (f18 == "") {
                        f36 += s.toCharArray()[i]
                    }
                    else if (f19 == "") {
                        f37 += s.toCharArray()[i]
                    }
                    else if (f20 == "") {
                        f38 += s.toCharArray()[i]
                    }
                    else if (f21 == "") {
                        f2 += s.toCharArray()[i]
                    }
                    else if (f22 == "") {
                        f3 += s.toCharArray()[i]
                    }
                    else if (f23 == "") {
                        f4 += s.toCharArray()[i]
                    }
                    else if (f24 == "") {
                        f5 += s.toCharArray()[i]
                    }
                    else if (f25 == "") {
                        f6 += s.toCharArray()[i]
                    }
                    else if (f26 == "") {
                        f7 += s.toCharArray()[i]
                    }
                    else if (f27 == "") {
                        f8 += s.toCharArray()[i]
                    }
                    else if (f28 == "") {
                        f9 += s.toCharArray()[i]
                    }
                    else if (f29 == "") {
                        f10 += s.toCharArray()[i]
                    }
                    else if (f30 == "") {
                        f11 += s.toCharArray()[i]
                    }
                    else if (f31 == "") {
                        f12 += s.toCharArray()[i]
                    }
                    else if (f32 == "") {
                        f13 += s.toCharArray()[i]
                    }
                    else if (f33 == "") {
                        f14 += s.toCharArray()[i]
                    }
                    else if (f34 == "") {
                        f15 += s.toCharArray()[i]
                    }
                    else {
                        f16 += s.toCharArray()[i]
                    }
                }
                else {
                    // Operators fill f39 first and then f17 to f34 in order. Once f34 holds one,
                    // any further operator character is dropped and the digits after it keep
                    // appending to f16.
                    if (f39 == "") f39 = s.toCharArray()[i].toString()
                    else if (f17 == "") f17 = s.toCharArray()[i].toString()
                    else if (f18 == "") f18 = s.toCharArray()[i].toString()
                    else if (f19 == "") f19 = s.toCharArray()[i].toString()
                    else if (f20 == "") f20 = s.toCharArray()[i].toString()
                    else if (f21 == "") f21 = s.toCharArray()[i].toString()
                    else if (f22 == "") f22 = s.toCharArray()[i].toString()
                    else if (f23 == "") f23 = s.toCharArray()[i].toString()
                    else if (f24 == "") f24 = s.toCharArray()[i].toString()
                    else if (f25 == "") f25 = s.toCharArray()[i].toString()
                    else if (f26 == "") f26 = s.toCharArray()[i].toString()
                    else if (f27 == "") f27 = s.toCharArray()[i].toString()
                    else if (f28 == "") f28 = s.toCharArray()[i].toString()
                    else if (f29 == "") f29 = s.toCharArray()[i].toString()
                    else if (f30 == "") f30 = s.toCharArray()[i].toString()
                    else if (f31 == "") f31 = s.toCharArray()[i].toString()
                    else if (f32 == "") f32 = s.toCharArray()[i].toString()
                    else if (f33 == "") f33 = s.toCharArray()[i].toString()
                    else if (f34 == "") {
                        // Filling the last operator slot turns inputEnabled off, so the keypad
                        // stops accepting digits, dots and operators until backspace turns it on
                        // again.
                        f34 = s.toCharArray()[i].toString()
                        inputEnabled = false
                    }
                }
            }
        }


        // Worked example for "2+3*4": f40="2", f39="+", f35="3", f17="*", f36="4". The f17 pass
        // gives f35="12.0", then the +/- pass gives f40="14.0", which is returned. A leading '-',
        // as a negative result brings back in, is read as 0 minus the number.
        splitExpression(if (s.startsWith("-")) "0$s" else s)
        // if first operator is * or/, calculate this first
        if (f39 == "*" || f39 == "/") {
            for (pass in 0..s.length) {
                when (f39) {
                    "*" -> {
                        // A missing right operand, as in "2*" before the next digit, skips the
                        // multiplication but keeps the left value and still shifts, so "2*"
                        // evaluates to 2.
                        if (f35.isNotEmpty() || f35.isNotBlank()) {
                            f40 = (f40.toDouble() * f35.toDouble()).toString()
                        }
                        f35 = f36
                        f36 = f37
                        f37 = f38
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f39 = f17
                        f17 = f18
                        f18 = f19
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                    "/" -> {
                        if (f35.isNotEmpty() || f35.isNotBlank()) {
                            f40 = (f40.toDouble() / f35.toDouble()).toString()
                        }
                        f35 = f36
                        f36 = f37
                        f37 = f38
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f39 = f17
                        f17 = f18
                        f18 = f19
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                }
            }
        }
        // The same fold for the second operator slot, combining f35 with f36. The slot before it
        // no longer holds * or /, so "1+6/3" turns f35 into 2.0 here and leaves f40 and f39 alone;
        // the + pass then gives 3.0.
        if (f17 == "*" || f17 == "/") {
            for (pass in 0..s.length) {
                when (f17) {
                    "*" -> {
                        if (f36.isNotEmpty() || f36.isNotBlank()) {
                            // Results are stored back as Double.toString text such as "2.0" and
                            // parsed again if they take part in a later operation.
                            f35 = (f35.toDouble() * f36.toDouble()).toString()
                        }
                        f36 = f37
                        f37 = f38
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f17 = f18
                        f18 = f19
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                    "/" -> {
                        if (f36.isNotEmpty() || f36.isNotBlank()) {
                            f35 = (f35.toDouble() / f36.toDouble()).toString()
                        }
                        f36 = f37
                        f37 = f38
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f17 = f18
                        f18 = f19
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                }
            }
        }
        // Third operator slot: f36 is combined with f37. For "1+2+3*4" this makes f36 12.0, and
        // the + pass then gives 3.0 and finally 15.0.
        if (f18 == "*" || f18 == "/") {
            for (pass in 0..s.length) {
                when (f18) {
                    "*" -> {
                        if ( f37.isNotEmpty() || f37.isNotBlank()) {
                            f36 = (f36.toDouble() * f37.toDouble()).toString()
                        }
                        f37 = f38
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f18 = f19
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                    "/" -> {
                        if ( f37.isNotEmpty() || f37.isNotBlank()) {
                            f36 = (f36.toDouble() / f37.toDouble()).toString()
                        }
                        f37 = f38
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f18 = f19
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                }
            }
        }
        // Fourth operator slot: f37 with f38. From here on the operand after f38 is f2, so the
        // shifts cross from the f35 to f38 group into the f2 to f16 group.
        if (f19 == "*" || f19 == "/") {
            for (pass in 0..s.length) {
                when (f19) {
                    "*" -> {
                        if (f38.isNotEmpty() || f38.isNotBlank()) {
                            f37 = (f37.toDouble() * f38.toDouble()).toString()
                        }
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                    "/" -> {
                        if (f38.isNotEmpty() || f38.isNotBlank()) {
                            f37 = (f37.toDouble() / f38.toDouble()).toString()
                        }
                        f38 = f2
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f19 = f20
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                }
            }
        }
        // Fifth operator slot: f38 with f2. The right operand for f20 is f2 because the operand
        // order continues f38, f2, f3 and so on.
        if (f20 == "*" || f20 == "/") {
            for (pass in 0..s.length) {
                when (f20) {
                    "*" -> {
                        if (f2.isNotEmpty() || f2.isNotBlank()) {
                            f38 = (f38.toDouble() * f2.toDouble()).toString()
                        }
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                    "/" -> {
                        if (f2.isNotEmpty() || f2.isNotBlank()) {
                            f38 = (f38.toDouble() / f2.toDouble()).toString()
                        }
                        f2 = f3
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f15 = f16
                        f20 = f21
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                }
            }
        }
        // Sixth slot: f2 with f3. The assignments are not in strict slot order, since f15 = f16
        // comes after f21 = f22, but each one reads a slot to its right that has not yet been
        // overwritten, so the shift is the same.
        if (f21 == "*" || f21 == "/") {
            for (pass in 0..s.length) {
                when (f21) {
                    "*" -> {
                        if (f3.isNotEmpty() || f3.isNotBlank()) {
                            f2 = (f2.toDouble() * f3.toDouble()).toString()
                        }
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f15 = f16
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                    "/" -> {
                        if (f3.isNotEmpty() || f3.isNotBlank()) {
                            f2 = (f2.toDouble() / f3.toDouble()).toString()
                        }
                        f3 = f4
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f14 = f15
                        f21 = f22
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f15 = f16
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                    }
                }
            }
        }
        // Seventh slot: f3 with f4, the same fold and shift.
        if (f22 == "*" || f22 == "/") {
            for (pass in 0..s.length) {
                when (f22) {
                    "*" -> {
                        if (f4.isNotEmpty() || f4.isNotBlank()) {
                            f3 = (f3.toDouble() * f4.toDouble()).toString()
                        }
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f14 = f15
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f4.isNotEmpty() || f4.isNotBlank()) {
                            f3 = (f3.toDouble() / f4.toDouble()).toString()
                        }
                        f4 = f5
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f22 = f23
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f14 = f15
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Eighth slot: f4 with f5. The result stays in f4, and everything from f6 and f24 onward
        // moves one slot left.
        if (f23 == "*" || f23 == "/") {
            for (pass in 0..s.length) {
                when (f23) {
                    "*" -> {
                        if (f5.isNotEmpty() || f5.isNotBlank()) {
                            f4 = (f4.toDouble() * f5.toDouble()).toString()
                        }
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f5.isNotEmpty() || f5.isNotBlank()) {
                            f4 = (f4.toDouble() / f5.toDouble()).toString()
                        }
                        f23 = f24
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f5 = f6
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Ninth slot: f5 with f6.
        if (f24 == "*" || f24 == "/") {
            for (pass in 0..s.length) {
                when (f24) {
                    "*" -> {
                        if (f6.isNotEmpty() || f6.isNotBlank()) {
                            f5 = (f5.toDouble() * f6.toDouble()).toString()
                        }
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f6.isNotEmpty() || f6.isNotBlank()) {
                            f5 = (f5.toDouble() / f6.toDouble()).toString()
                        }
                        f24 = f25
                        f25 = f26
                        f26 = f27
                        f6 = f7
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Tenth slot: f6 with f7.
        if (f25 == "*" || f25 == "/") {
            for (pass in 0..s.length) {
                when (f25) {
                    "*" -> {
                        if (f7.isNotEmpty() || f7.isNotBlank()) {
                            f6 = (f6.toDouble() * f7.toDouble()).toString()
                        }
                        f25 = f26
                        f26 = f27
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f7.isNotEmpty() || f7.isNotBlank()) {
                            f6 = (f6.toDouble() / f7.toDouble()).toString()
                        }
                        f25 = f26
                        f26 = f27
                        f7 = f8
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Eleventh slot: f7 with f8.
        if (f26 == "*" || f26 == "/") {
            for (pass in 0..s.length) {
                when (f26) {
                    "*" -> {
                        if (f8.isNotEmpty() || f8.isNotBlank()) {
                            f7 = (f7.toDouble() * f8.toDouble()).toString()
                        }
                        f26 = f27
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f8.isNotEmpty() || f8.isNotBlank()) {
                            f7 = (f7.toDouble() / f8.toDouble()).toString()
                        }
                        f26 = f27
                        f8 = f9
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Twelfth slot: f8 with f9.
        if (f27 == "*" || f27 == "/") {
            for (pass in 0..s.length) {
                when (f27) {
                    "*" -> {
                        if (f9.isNotEmpty() || f9.isNotBlank()) {
                            f8 = (f8.toDouble() * f9.toDouble()).toString()
                        }
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f9.isNotEmpty() || f9.isNotBlank()) {
                            f8 = (f8.toDouble() / f9.toDouble()).toString()
                        }
                        f9 = f10
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f27 = f28
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Thirteenth slot: f9 with f10.
        if (f28 == "*" || f28 == "/") {
            for (pass in 0..s.length) {
                when (f28) {
                    "*" -> {
                        if (f10.isNotEmpty() || f10.isNotBlank()) {
                            f9 = (f9.toDouble() * f10.toDouble()).toString()
                        }
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f10.isNotEmpty() || f10.isNotBlank()) {
                            f9 = (f9.toDouble() / f10.toDouble()).toString()
                        }
                        f10 = f11
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f28 = f29
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Fourteenth slot: f10 with f11.
        if (f29 == "*" || f29 == "/") {
            for (pass in 0..s.length) {
                when (f29) {
                    "*" -> {
                        if (f11.isNotEmpty() || f11.isNotBlank()) {
                            f10 = (f10.toDouble() * f11.toDouble()).toString()
                        }
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f11.isNotEmpty() || f11.isNotBlank()) {
                            f10 = (f10.toDouble() / f11.toDouble()).toString()
                        }
                        f11 = f12
                        f12 = f13
                        f13 = f14
                        f29 = f30
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Fifteenth slot: f11 with f12.
        if (f30 == "*" || f30 == "/") {
            for (pass in 0..s.length) {
                when (f30) {
                    "*" -> {
                        if (f12.isNotEmpty() || f12.isNotBlank()) {
                            f11 = (f11.toDouble() * f12.toDouble()).toString()
                        }
                        f12 = f13
                        f13 = f14
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f12.isNotEmpty() || f12.isNotBlank()) {
                            f11 = (f11.toDouble() / f12.toDouble()).toString()
                        }
                        f12 = f13
                        f13 = f14
                        f30 = f31
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Sixteenth slot: f12 with f13.
        if (f31 == "*" || f31 == "/") {
            for (pass in 0..s.length) {
                when (f31) {
                    "*" -> {
                        if (f13.isNotEmpty() || f13.isNotBlank()) {
                            f12 = (f12.toDouble() * f13.toDouble()).toString()
                        }
                        f13 = f14
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f13.isNotEmpty() || f13.isNotBlank()) {
                            f12 = (f12.toDouble() / f13.toDouble()).toString()
                        }
                        f13 = f14
                        f31 = f32
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Seventeenth slot: f13 with f14. A fold at this slot also sets inputEnabled to false,
        // which locks the keypad until backspace.
        if (f32 == "*" || f32 == "/") {
            for (pass in 0..s.length) {
                when (f32) {
                    "*" -> {
                        if (f14.isNotEmpty() || f14.isNotBlank()) {
                            f13 = (f13.toDouble() * f14.toDouble()).toString()
                        }
                        inputEnabled = false
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                    "/" -> {
                        if (f14.isNotEmpty() || f14.isNotBlank()) {
                            f13 = (f13.toDouble() / f14.toDouble()).toString()
                        }
                        inputEnabled = false
                        f14 = f15
                        f32 = f33
                        f33 = f34
                        f15 = f16
                    }
                }
            }
        }
        // Eighteenth slot: f14 with f15.
        if (f33 == "*" || f33 == "/") {
            for (pass in 0..s.length) {
                when (f33) {
                    "*" -> {
                        if (f15.isNotEmpty() || f15.isNotBlank()) {
                            f14 = (f14.toDouble() * f15.toDouble()).toString()
                        }
                        f15 = f16
                        f33 = f34
                    }
                    "/" -> {
                        if (f15.isNotEmpty() || f15.isNotBlank()) {
                            f14 = (f14.toDouble() / f15.toDouble()).toString()
                        }
                        f15 = f16
                        f33 = f34
                    }
                }
            }
        }
        // Last slot: f15 with f16. Nothing comes after it to shift, so f34 is emptied directly,
        // which also makes the later rounds do nothing. This block also sets inputEnabled to
        // false.
        if (f34 == "*" || f34 == "/") {
            for (pass in 0..s.length) {
                when (f34) {
                    "*" -> {
                        if (f16.isNotEmpty() || f16.isNotBlank()) {
                            f15 = (f15.toDouble() * f16.toDouble()).toString()
                        }
                        inputEnabled = false
                        f34 = ""
                    }
                    "/" -> {
                        if (f16.isNotEmpty() || f16.isNotBlank()) {
                            f15 = (f15.toDouble() / f16.toDouble()).toString()
                        }
                        inputEnabled = false
                        f34 = ""
                    }
                }
            }
        }
        // calculate + and -
        for (pass in 0..s.length) {
            // After the * and / passes, only + and - remain between operands, and this loop folds
            // them left to right into f40. "10-4+1" gives 6.0 and then 7.0. f40 is raw digits such
            // as "12" when no operation ran, and Double text such as "7.0" once one has.
            when (f39) {
                "+" -> {
                    // The f35 check skips an operator with no number after it, so "5-" evaluates
                    // to 5.
                    if (f39 != "" && f35 != ""){
                        f40 = (f40.toDouble() + f35.toDouble()).toString()
                    }
                    f35 = f36
                    f36 = f37
                    f37 = f38
                    f38 = f2
                    f2 = f3
                    f3 = f4
                    f4 = f5
                    f5 = f6
                    f6 = f7
                    f7 = f8
                    f8 = f9
                    f9 = f10
                    f10 = f11
                    f11 = f12
                    f12 = f13
                    f13 = f14
                    f14 = f15
                    f15 = f16
                    f39 = f17
                    f17 = f18
                    f18 = f19
                    f19 = f20
                    f20 = f21
                    f21 = f22
                    f22 = f23
                    f23 = f24
                    f24 = f25
                    f25 = f26
                    f26 = f27
                    f27 = f28
                    f28 = f29
                    f29 = f30
                    f30 = f31
                    f31 = f32
                    f32 = f33
                    f33 = f34
                }
                "-" -> {
                    if (f39 != "" && f35 != ""){
                        f40 = (f40.toDouble() - f35.toDouble()).toString()
                    }
                    f35 = f36
                    f36 = f37
                    f37 = f38
                    f38 = f2
                    f2 = f3
                    f3 = f4
                    f4 = f5
                    f5 = f6
                    f6 = f7
                    f7 = f8
                    f8 = f9
                    f9 = f10
                    f10 = f11
                    f11 = f12
                    f12 = f13
                    f13 = f14
                    f14 = f15
                    f15 = f16
                    f39 = f17
                    f17 = f18
                    f18 = f19
                    f19 = f20
                    f20 = f21
                    f21 = f22
                    f22 = f23
                    f23 = f24
                    f24 = f25
                    f25 = f26
                    f26 = f27
                    f27 = f28
                    f28 = f29
                    f29 = f30
                    f30 = f31
                    f31 = f32
                    f32 = f33
                    f33 = f34
                }
            }
        }
        // Empty input returns empty text, which the OK button writes as an empty amount.
        return f40
    }

    //**********************************************************************************************

    private fun attachTotals( entries: ArrayList<ContactValues> ): ArrayList<ContactValues> {
        val totals = ContactValues()
        var creditSum: Double
        var debitSum: Double
        // For each contact, reads its entries from DataBaseHelper1, sums column 2 into total1 and
        // column 3 into total2, and writes them onto the objects the list already holds. A contact
        // with entries (100, 0) and (0, 40) ends with total1 100.0 and total2 40.0; one with no
        // entries gets 0.0 and 0.0.
        for( i in entries.indices ){
            val id = entries[i].contactId
            val entriesCursor = DataBaseHelper1.getInstance(context1 ).getContactEntries(id)
            // Both sums restart at zero for each contact, so totals never carry over from the
            // previous one.
            creditSum = 0.0; debitSum = 0.0
            try {
                if ( entriesCursor.count > 0 ){
                    // moveToNext starts from before the first row, so each row is visited once.
                    // Columns 2 and 3 are positions in the query's column order, so a change to
                    // that order changes what is summed.
                    while ( entriesCursor.moveToNext() ){
                        val credit = entriesCursor.getDouble(2)
                        val debit = entriesCursor.getDouble(3)
                        creditSum += credit
                        debitSum += debit
                    }
                }
            }
            finally {
                // The finally block closes the cursor even when reading throws, so each contact's
                // cursor is closed before the next one is opened.
                if (entriesCursor != null && !entriesCursor.isClosed ) entriesCursor.close()
            }

            entries[i].total1 = creditSum
            entries[i].total2 = debitSum
       }
        // The returned list is the same object that was passed in, now carrying its totals.
        return entries
    }


}
