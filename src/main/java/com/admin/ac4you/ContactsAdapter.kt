/*
 * Backs a RecyclerView of contacts, where each row shows sums of that contact's entries and
 * figures derived from them. Each row also offers dialogs to open, edit or delete the contact and
 * to add an entry. reloadList reads every contact from DatabaseHelper and fills total1 and total2
 * from DataBaseHelper1's entry cursors through loadTotals. list holds the rows that are drawn, and
 * listFiltered holds the full set that the search filter reads and that an empty search restores.
 * The add-entry dialog carries a key-by-key calculator: after every key, evaluateExpression
 * re-evaluates the typed statement, and the OK key can copy the result into the amount field
 * before saving. Saving and deleting write through DatabaseHelper and then refresh the rows with
 * notifyDataSetChanged.
 */
package com.admin.ac4you

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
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
 * context is used to inflate row and dialog layouts, to build the dialogs, to reach both database
 * helpers and to start activities. Row taps and long presses are wired only when context is an EE.
 * list is the list that getItemCount and onBindViewHolder read, so replacing it, as the filter
 * does, changes what is drawn without touching listFiltered.
 */
class ContactsAdapter(
    var list: MutableList<ContactValues>, var context: Context
) : RecyclerView.Adapter<ContactsAdapter.Companion.ItemHolder>(), Filterable {
    /**
     * Overwritten with the contactId of each row as that row is bound. It therefore holds the id
     * of the most recently bound row, which need not be the row the user sees or touches.
     */
    var selectedIndex: Int = 0
    /**
     * Reassigned to the newest inflated row on every onCreateViewHolder call. Each ItemHolder
     * keeps its own view, so this field only ever refers to the last row created.
     */
    private lateinit var rootView: View
    /**
     * Gate for the calculator keys that check it: the digits, 0, 00, 000, the point and the four
     * operators. evaluateExpression turns it off once a statement holds 19 operators. Opening the
     * calculator and a short backspace press turn it back on. The '=' key, both OK keys and the
     * backspace key do not check it.
     */
    var inputEnabled = true
    /**
     * Starts as the very same MutableList object as list, not a copy, so until a search result
     * replaces list, changes to one show in the other. reloadList refills it and points list back
     * at it. The filter searches it, and for an empty query hands it back as the list to show.
     */
    var listFiltered: MutableList<ContactValues> = list
    var viewContext: Context? = null

    /**
     * For each contact, this runs one entry query. It sums column 2 of the entry rows into total1
     * and column 3 into total2, writing into the objects of the given list, and returns that same
     * list rather than a new one. A contact with no entries gets 0.0 for both. For example,
     * entries (40, 0) and (60, 150) give total1 = 100.0 and total2 = 150.0.
     */
    private fun loadTotals(contacts: ArrayList<ContactValues>): ArrayList<ContactValues> {

        val contactList = ContactValues()

        contacts.forEachIndexed { index, contactValues ->

            val contactId = contactValues.contactId
            // Entries are read through DataBaseHelper1, while the contacts themselves come from
            // DatabaseHelper in reloadList. One cursor is opened and closed for each contact in
            // the list.
            val cursor = DataBaseHelper1.getInstance(context).getContactEntries(contactId)

            var debit = 0.0
            var credit = 0.0
            try {
                if (cursor.count > 0) {
                    while (cursor.moveToNext()) {
                        debit += cursor.getDouble(2)
                        credit += cursor.getDouble(3)
                    }
                }
            } finally {
                // The finally block runs even when reading a column throws, so each contact's
                // cursor is closed before the next contact is processed.
                if (cursor != null && !cursor.isClosed) {
                    cursor.close()
                }
            }
            // Both totals are replaced rather than added to. Running this again after new entries
            // therefore recomputes the sums from the database instead of counting old amounts
            // twice.
            contacts[index].total1 = debit
            contacts[index].total2 = credit
        }
        return contacts
    }

    /**
     * Builds the add-entry dialog for the row at position and shows it. The dialog has a date
     * label that opens a date picker, an amount field that the calculator can fill, a note field,
     * and save and cancel buttons. Saving inserts one record through DatabaseHelper and then
     * reloads the list, while cancelling only reloads and closes. The chosen date lives in
     * calendar, which the picker listener updates, so several openings of the picker share it.
     */
    private fun showEditDialog(position: Int) {
        val calendar: Calendar
        val year: Int
        val month: Int
        val day: Int

        // calendar keeps the 0-based month that Calendar uses. Only the local month is shifted by
        // one, for the text shown in the label.
        calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)

        // The entry dialog and the calculator use the support-library AlertDialog builder, whereas
        // confirmDeleteItem and showItemOptions use android.app.AlertDialog.
        val dialogBuilder = android.support.v7.app.AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.msrupdate, null)
        dialogBuilder.setView(dialogView)

        // Formats today as day-month-year with a zero-padded day and month. For example, day 5 and
        // month 3 give "05-03-" followed by the four-digit year. The picker listener below
        // produces the same layout, and the save handler reads the label by character position.
        val today = (if (1 <= day && 9 >= day) "0$day" else day.toString()) + "-" +
            (if (1 <= month && 9 >= month) "0$month" else month.toString()) + "-" + year
        // The nd21 label is looked up again by id in the picker listener and in the save handler
        // rather than through dateView. All of these lookups refer to the same view of this
        // dialogView.
        val dateView = dialogView.findViewById<View>(R.id.nd21) as TextView
        dateView.text = today
        // The calculator opened by this button writes its result into nd11, the amount field of
        // this same dialogView, so the two dialogs share that field.
        var calculatorButton = dialogView.findViewById<View>(R.id.clcc21) as ImageButton

        // Every record saved from this dialog is inserted with rowType 3. Nothing in the dialog
        // changes the value.
        var rowType = 3

        dialogView.findViewById<View>(R.id.nd21).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The picker starts from calendar, which already holds the last chosen date. The
                // listener writes the picked date back into calendar, so reopening the picker keeps the
                // selection.
                val dateSetListener =
                    DatePickerDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
                        calendar.set(Calendar.YEAR, year)
                        calendar.set(Calendar.MONTH, monthOfYear)
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                        val pickedYear = calendar.get(Calendar.YEAR)
                        val pickedMonthIndex = calendar.get(Calendar.MONTH)
                        val pickedDay = calendar.get(Calendar.DAY_OF_MONTH)

                        // DatePickerDialog reports months from 0, so 1 is added before padding.
                        // For example, monthOfYear 2 and dayOfMonth 7 give "07-03-" followed by
                        // the picked year.
                        val pickedMonth = pickedMonthIndex + 1
                        val dayText = if (1 <= pickedDay && 9 >= pickedDay) "0$pickedDay" else pickedDay.toString()
                        val monthText = if (1 <= pickedMonth && 9 >= pickedMonth) "0$pickedMonth" else pickedMonth.toString()
                        val pickedDate = dayText + "-" + (if (pickedMonth == 10) pickedMonth.toString() else monthText) + "-" + pickedYear
                        val dateLabel =
                            dialogView.findViewById<View>(R.id.nd21) as TextView
                        dateLabel.text = ""
                        (dialogView.findViewById<View>(R.id.nd21) as TextView).text = pickedDate
                    }
                DatePickerDialog(
                    context, dateSetListener, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
                ).show()
            }
        })
        // Opens a fresh calculator dialog on each tap. expressionText, dotAllowed and firstDigit
        // are locals captured by every key listener of that dialog, so they start over at each
        // opening and are shared by all its keys. After almost every key, the whole statement is
        // re-evaluated and the live result is written to txtx2.
        calculatorButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The statement given to evaluateExpression. The handlers keep it equal to the vls
                // display text: digits and points are appended to both, and operator replacement,
                // backspace and '=' copy one into the other.
                var expressionText = ""
                var dotAllowed = true
                var firstDigit = true
                // Reset on each opening, because an earlier statement may have left the
                // adapter-wide flag off through evaluateExpression.
                inputEnabled = true
                var backspaceButton: ImageButton
                // A second dialog over the entry dialog. Its hisabatee layout holds the keys, the
                // vls display of the typed statement, the txtx2 live result and txtx, which the
                // digit keys and backspace also change.
                val builder2 = android.support.v7.app.AlertDialog.Builder(context)
                val inflater2 = LayoutInflater.from(context)
                val calculatorView = inflater2.inflate(R.layout.hisabatee, null)
                builder2.setView(calculatorView)

                calculatorView.findViewById<View>(R.id.dott).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {

                            if (inputEnabled) {
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()

                                tx = tx.trim()

                                // A blank display means a new number is starting, so the point is
                                // allowed again even when an earlier statement left the flag off.
                                if (tx.isBlank()) dotAllowed = true

                                // dotAllowed is true when the number being typed has no decimal point
                                // yet. It is reset to true by every operator key and by
                                // backspacing over a '.'. It is set to false here, so a second '.'
                                // in the same number is ignored.
                                if (dotAllowed) {
                                    if (tx != "") {
                                        var lastChar = ""
                                        val displayLength =
                                            (calculatorView.findViewById<View>(R.id.vls) as TextView).length()
                                        // The loop leaves only the last character of the display
                                        // in lastChar. It is used to decide whether the point
                                        // follows a digit.
                                        for (m in 0 until displayLength) {
                                            lastChar =
                                                (calculatorView.findViewById<View>(R.id.vls) as TextView).text[m].toString()
                                        }

                                        // The single characters are compared as strings, which
                                        // works digit by digit. After a digit only "." is added.
                                        // After an operator "0." is added so that no number starts
                                        // with a bare point; for example, "5+" becomes "5+0." and
                                        // the live result stays 5.00.
                                        if (lastChar >= "0" && lastChar <= "9") {
                                            tx = "$tx."
                                            expressionText += "."
                                        } else {
                                            tx = "${tx}0."
                                            expressionText += "0."
                                        }
                                    } else {
                                        tx = "${tx}0."
                                        expressionText += "0."
                                    }

                                    val evaluated =
                                        (evaluateExpression(expressionText)).toDouble()
                                    val resultView =
                                        calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                    // Locale.US with %,.2f uses comma grouping and a decimal point
                                    // whatever the device settings are, so 1234.5 shows as
                                    // "1,234.50". Every result view in the calculator uses this
                                    // same format.
                                    val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                    resultView.text = resultText
                                    val display =
                                        calculatorView.findViewById<View>(R.id.vls) as TextView
                                    display.text = tx
                                    dotAllowed = false
                                }
                            }
                        }
                    })

                // The 0 key acts only once the statement is non-empty. A statement therefore
                // cannot begin with 0 from this key, although "5+" followed by 0 gives "5+0".
                // Unlike 00 and 000, this key leaves txtx and firstDigit untouched.
                calculatorView.findViewById<View>(R.id.y0).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (expressionText.length > 0) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                    var tx = tx1.text.toString()
                                    tx = "${tx}0"
                                    expressionText += "0"
                                    val evaluated = (evaluateExpression(expressionText)).toDouble()
                                    val resultView =
                                        calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                    val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                    resultView.text = resultText
                                    val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                    display.text = tx
                                }
                            }
                        }
                    })

                // The 00 key clears txtx on its first press even when nothing can be appended. It
                // adds "00" only to a non-empty statement; for example, "5" becomes "500" and
                // shows 500.00.
                calculatorView.findViewById<View>(R.id.y00).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                // firstDigit starts as true, so the first digit press clears txtx
                                // once. Later presses leave it alone.
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                if (expressionText.length > 0) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                    var tx = tx1.text.toString()
                                    tx = "${tx}00"
                                    expressionText += "00"
                                    val evaluated = (evaluateExpression(expressionText)).toDouble()
                                    val resultView =
                                        calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                    val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                    resultView.text = resultText
                                    val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                    display.text = tx
                                }
                            }
                        }
                    })

                // Digit keys 1 to 9 append with no condition besides inputEnabled. They clear txtx
                // once on the first digit and then re-evaluate the whole statement. The handlers
                // for 2 to 9 repeat this one with their own digit.
                calculatorView.findViewById<View>(R.id.y1).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}1"
                                expressionText += "1"
                                // The whole statement is parsed again from the start on every key
                                // press rather than updated step by step. This is why the display
                                // and expressionText must stay equal.
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y2).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}2"
                                expressionText += "2"
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y3).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}3"
                                expressionText += "3"
                                val evaluated =
                                    (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y4).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}4"
                                expressionText += "4"
                                val evaluated =
                                    (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y5).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}5"
                                expressionText += "5"
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y6).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                expressionText += "6"
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}6"
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y7).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                expressionText += "7"
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}7"
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y8).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}8"
                                expressionText += "8"
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                calculatorView.findViewById<View>(R.id.y9).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                tx = "${tx}9"
                                expressionText += "9"
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                resultView.text = resultText
                                val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                display.text = tx
                            }
                        }
                    })

                // A blank display ignores the key, so a statement cannot start with '+'. If the
                // display already ends in an operator, that operator is replaced instead of a
                // second one being added: "7*" becomes "7+", and expressionText is copied again
                // from the display. Otherwise '+' is appended to both.
                calculatorView.findViewById<View>(R.id.ypls).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            var lastChar = ""
                            if (inputEnabled) {
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                if (tx.isBlank()) {
                                    return
                                } else {
                                    val displayLength = (calculatorView.findViewById<View>(R.id.vls) as TextView).length()
                                    for (m in 0 until displayLength) {
                                        lastChar = (calculatorView.findViewById<View>(R.id.vls) as TextView).text[m].toString()
                                    }

                                    if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                                        val keptLength =
                                            (calculatorView.findViewById<View>(R.id.vls) as TextView).length() - 1
                                        var t = ""
                                        // Builds the display text without its last character,
                                        // which is the operator being replaced.
                                        for (n in 0 until keptLength) {
                                            t =
                                                t + (calculatorView.findViewById<View>(R.id.vls) as TextView).text[n]
                                        }

                                        tx = "$t+"
                                        dotAllowed = true
                                        (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                        expressionText = tx
                                        // A statement that ends in an operator evaluates to the
                                        // value before that operator, because evaluateExpression
                                        // skips a step whose right-hand number is empty. For
                                        // example, "7+" shows 7.00.
                                        val evaluated = (evaluateExpression(expressionText)).toDouble()
                                        val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                        val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                        resultView.text = resultText
                                    } else {
                                        dotAllowed = true
                                        tx = "$tx+"
                                        expressionText += "+"
                                        (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                        val evaluated = (evaluateExpression(expressionText)).toDouble()
                                        val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                        val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                        resultView.text = resultText
                                    }
                                }

                            }
                        }
                    })

                // A statement can still begin with '-' after '=' leaves a negative result such as
                // "-3" on the display. evaluateExpression reads that leading '-' as 0 minus what
                // follows.
                calculatorView.findViewById<View>(R.id.ymins).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {

                            if (inputEnabled) {
                                // Unlike '+', this key sets dotAllowed before the blank check, so it
                                // resets the decimal-point flag even when nothing is typed.
                                dotAllowed = true
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                if (tx.isBlank()) {
                                    return
                                }

                                var lastChar = ""
                                val displayLength = (calculatorView.findViewById<View>(R.id.vls) as TextView).length()
                                for (m in 0 until displayLength) {
                                    lastChar = (calculatorView.findViewById<View>(R.id.vls) as TextView).text[m].toString()
                                }

                                if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                                    val keptLength =
                                        (calculatorView.findViewById<View>(R.id.vls) as TextView).length() - 1
                                    var t = ""
                                    for (n in 0 until keptLength) {
                                        t =
                                            t + (calculatorView.findViewById<View>(R.id.vls) as TextView).text[n]
                                    }

                                    tx = "$t-"
                                    (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                    expressionText = tx
                                    val evaluated = (evaluateExpression(expressionText)).toDouble()
                                    val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                    val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                    resultView.text = resultText
                                } else {
                                    tx = "$tx-"
                                    expressionText += "-"
                                    (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                    val evaluated = (evaluateExpression(expressionText)).toDouble()
                                    val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                    val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                    resultView.text = resultText
                                }
                            }
                        }
                    })

                // Follows the same replace-or-append rule as '+'. Because the statement is
                // re-evaluated from scratch, a replacement also changes precedence: "2+3-" becomes
                // "2+3*", which shows 5.00 until the next number is typed.
                calculatorView.findViewById<View>(R.id.ystar).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                dotAllowed = true
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                var tx = tx1.text.toString()
                                if (tx.isBlank()) {
                                    return
                                } else {
                                    var lastChar = ""
                                    val displayLength = (calculatorView.findViewById<View>(R.id.vls) as TextView).length()
                                    for (m in 0 until displayLength) {
                                        lastChar = (calculatorView.findViewById<View>(R.id.vls) as TextView).text[m].toString()
                                    }

                                    if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                                        val keptLength =
                                            (calculatorView.findViewById<View>(R.id.vls) as TextView).length() - 1
                                        var t = ""
                                        for (n in 0 until keptLength) {
                                            t =
                                                t + (calculatorView.findViewById<View>(R.id.vls) as TextView).text[n]
                                        }

                                        tx = "$t*"
                                        (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                        expressionText = tx
                                        val evaluated = (evaluateExpression(expressionText)).toDouble()
                                        val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                        val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                        resultView.text = resultText
                                    } else {
                                        tx = "$tx*"
                                        expressionText += "*"
                                        (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                        val evaluated = (evaluateExpression(expressionText)).toDouble()
                                        val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                        val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                        resultView.text = resultText
                                    }
                                }
                            }
                        }
                    })

                // Follows the same replace-or-append rule as '+'. In the append branch, the new
                // text is built directly from the display rather than from a local copy of it.
                calculatorView.findViewById<View>(R.id.ydiv).setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                dotAllowed = true
                                val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                if (tx1.text.toString().isBlank()) {
                                    return
                                } else {
                                    var lastChar = ""
                                    val displayLength = (calculatorView.findViewById<View>(R.id.vls) as TextView).length()
                                    for (m in 0 until displayLength) {
                                        lastChar = (calculatorView.findViewById<View>(R.id.vls) as TextView).text[m].toString()
                                    }

                                    if (lastChar == "+" || lastChar == "-" || lastChar == "*" || lastChar == "/") {
                                        val keptLength =
                                            (calculatorView.findViewById<View>(R.id.vls) as TextView).length() - 1
                                        var t = ""
                                        for (n in 0 until keptLength) {
                                            t =
                                                t + (calculatorView.findViewById<View>(R.id.vls) as TextView).text[n]
                                        }

                                        var tx = "$t/"
                                        (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                        expressionText = tx
                                        val evaluated = (evaluateExpression(expressionText)).toDouble()
                                        val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                        val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                        resultView.text = resultText
                                    } else {
                                        val tx = "${(calculatorView.findViewById<View>(R.id.vls) as TextView).text}/"
                                        expressionText += "/"
                                        (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(tx)
                                        val evaluated = (evaluateExpression(expressionText)).toDouble()
                                        val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                        val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                        resultView.text = resultText
                                    }
                                }
                            }
                        }
                    })

                // A short press removes one character from txtx and one from the vls display, then
                // re-evaluates what remains. When the display holds one character or none, the
                // display, the statement and the result are all cleared. The press does not check
                // inputEnabled and turns it back on at the end, so it still works after the
                // operator limit has disabled the other keys.
                backspaceButton = calculatorView.findViewById<View>(R.id.btimg) as ImageButton
                backspaceButton.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            var tx = ""
                            var resultText = ""
                            var lastChar = '0'
                            // txtx loses its last character on every press. On an empty txtx,
                            // keptLength is -1, the loop does not run, and txtx is set to empty
                            // again.
                            val keptLength =
                                (calculatorView.findViewById<View>(R.id.txtx) as TextView).length() - 1
                            for (m in 0 until keptLength) {
                                tx =
                                    tx + (calculatorView.findViewById<View>(R.id.txtx) as TextView).text[m]
                            }

                            (calculatorView.findViewById<View>(R.id.txtx) as TextView).setText(
                                tx
                            )

                            // lastChar ends as the last character of the display, which is the character
                            // about to be removed. If that character is a '.', the current number
                            // may take a point again.
                            for (n in (calculatorView.findViewById<View>(R.id.vls) as TextView).text.toString()) {
                                lastChar = n
                            }

                            if (lastChar == '.') {
                                dotAllowed = true
                            }
                            // Removing an operator goes back into the number before it, which may
                            // hold a point already.
                            if (lastChar in "+-*/") {
                                // For example, removing '+' from "2.5+" inspects "2.5", finds a
                                // point and turns dotAllowed off. Removing it from "25+" turns
                                // dotAllowed on.
                                dotAllowed = !(calculatorView.findViewById<View>(R.id.vls) as TextView).text.dropLast(1)
                                    .takeLastWhile { it.isDigit() || it == '.' }.contains('.')
                            }

                            var tx1 = ""
                            val remainingLength =
                                (calculatorView.findViewById<View>(R.id.vls) as TextView).length() - 1
                            // remainingLength is the length left after one character is removed.
                            // For example, "12+3." becomes "12+3" and shows 15.00, while a lone
                            // "5" takes the else branch and clears everything.
                            if (remainingLength > 0) {
                                val keptDisplayLength =
                                    (calculatorView.findViewById<View>(R.id.vls) as TextView).length() - 1
                                for (n in 0 until keptDisplayLength) {
                                    tx1 =
                                        tx1 + (calculatorView.findViewById<View>(R.id.vls) as TextView).text[n]
                                }

                                (calculatorView.findViewById<View>(R.id.vls) as TextView).setText(
                                    tx1
                                )
                                expressionText = tx1
                                val evaluated = (evaluateExpression(expressionText)).toDouble()
                                resultText = String.format(Locale.US, "%,.2f", evaluated)
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                resultView.text = resultText
                            } else {
                                expressionText = ""
                                (calculatorView.findViewById<View>(R.id.vls) as TextView).setText("")
                                (calculatorView.findViewById<View>(R.id.txtx2) as TextView).text =
                                    ""
                            }
                            inputEnabled = true
                        }
                    })
                // A long press clears the display, statement and result in one step and returns
                // true to consume the event. Unlike a short press, it leaves dotAllowed and inputEnabled
                // unchanged.
                backspaceButton.setOnLongClickListener {
                    expressionText = ""
                    (calculatorView.findViewById<View>(R.id.vls) as TextView).text = ""
                    (calculatorView.findViewById<View>(R.id.txtx2) as TextView).text = ""
                    true
                }

                var keyView = calculatorView.findViewById<View>(R.id.yequal) as TextView
                keyView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            var resultText = ""
                            // The result replaces the statement, so the next keys continue from
                            // it. For example, "2+3" then '=' leaves "5" on the display and in
                            // the statement.
                            if (expressionText.isNotBlank() || expressionText.length > 0) {
                                // Trailing zeros are stripped and the plain form is kept. "62.0"
                                // becomes "62", and "100.0" becomes "100" rather than the "1E+2"
                                // that stripTrailingZeros alone would give. Text that
                                // toBigDecimalOrNull cannot read is kept unchanged.
                                val result = evaluateExpression(expressionText).let { it.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: it }
                                val evaluated = result.toDouble()
                                resultText = String.format(Locale.US, "%,.2f", evaluated)
                                val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                resultView.text = resultText
                                val vls = calculatorView.findViewById<View>(R.id.vls) as TextView
                                vls.text = result
                                expressionText = result
                                val expressionLength = expressionText.length
                                // dotAllowed becomes false when the result already contains a '.', as in
                                // "2.5", so no second point can be added. It becomes true
                                // otherwise.
                                for (i in 0 until expressionLength) {
                                    if (expressionText[i] == '.') {
                                        dotAllowed = false
                                        break
                                    } else {
                                        dotAllowed = true
                                    }
                                }
                            }
                        }
                    })

                // The 000 key follows the 00 key: it clears txtx on its first press and appends
                // "000" only to a non-empty statement. For example, "12" becomes "12000" and shows
                // 12,000.00.
                keyView = calculatorView.findViewById<View>(R.id.yc) as TextView
                keyView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            if (inputEnabled) {
                                if (firstDigit) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.txtx) as TextView
                                    tx1.text = ""
                                }
                                firstDigit = false
                                if (expressionText.length > 0) {
                                    val tx1 = calculatorView.findViewById<View>(R.id.vls) as TextView
                                    var tx = tx1.text.toString()
                                    tx = "${tx}000"
                                    expressionText += "000"
                                    val evaluated =
                                        (evaluateExpression(expressionText)).toDouble()
                                    val resultView = calculatorView.findViewById<View>(R.id.txtx2) as TextView
                                    val resultText = String.format(Locale.US, "%,.2f", evaluated)
                                    resultView.text = resultText
                                    val display = calculatorView.findViewById<View>(R.id.vls) as TextView
                                    display.text = tx
                                }
                            }
                        }
                    })


                // The calculator dialog is created only after all key listeners are attached. The
                // yok and yok2 keys close it through this reference.
                val successDialog = builder2.create()

                // yok2 closes the calculator and leaves the amount field of the entry dialog as it
                // was.
                keyView = calculatorView.findViewById<View>(R.id.yok2) as TextView
                keyView.setOnClickListener { successDialog.cancel() }

                keyView = calculatorView.findViewById<View>(R.id.yok) as TextView
                // Copies the raw evaluated statement into the amount field nd11, without the zero
                // stripping of '=' and without formatting. For example, "2+3*4" writes "14.0", and
                // a plain "12" writes "12". An empty statement empties the field. The save button
                // later parses this text.
                keyView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            val evaluated = (evaluateExpression(expressionText))
                            val amountField =
                                dialogView.findViewById<View>(R.id.nd11) as EditText
                            amountField.setText(evaluated)
                            successDialog.cancel()
                        }
                    })
                successDialog.show()
            }
        })

        // The save and cancel listeners below capture dialog and close it after their work.
        var dialog = dialogBuilder.create()
        var saveButton = dialogView.findViewById<View>(R.id.save1) as Button
        saveButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {


                // The save handler reads the date text at fixed character positions, so it relies
                // on the padded day-month-year text set above or by the picker.
                val dateField = dialogView.findViewById<View>(R.id.nd21) as TextView
                val dateText = dateField.text.toString()
                val dateNumber =
                    "${dateText[8]}${dateText[9]}${dateText[3]}${dateText[4]}${dateText[0]}${dateText[1]}".toInt()

                val amountField = dialogView.findViewById<View>(R.id.nd11) as EditText


                // An empty amount stops the save, marks the field with an error and leaves the
                // dialog open. Nothing is written in that case.
                if (amountField.text.toString().isEmpty()) {
                    amountField.error = "Required"
                    return
                } else if ((amountField.text.toString().length) == 0 &&
                    (amountField.text.toString().isBlank())
                ) {
                    amountField.error = "Required"
                    return
                }

                val dateLabel = dialogView.findViewById<View>(R.id.nd21) as TextView
                val day1 = dateLabel.text.toString()
                val db = DatabaseHelper.getInstance(context)

                // The adapter position is passed as the row number, together with the typed amount
                // as debit, 0.0 as credit, the chosen date, the note, rowType 3 and an empty final
                // argument.
                val rownum = position
                val debit = amountField.text.toString().toDouble()
                val credit = 0.0
                val tdate =
                    (dialogView.findViewById<View>(R.id.nd21) as TextView).text.toString()
                val note = (dialogView.findViewById<AutoCompleteTextView>(R.id.num41)).text.toString()

                db.insertRecord(rownum, debit, credit, tdate, note, rowType, "")

                // Reloading after the insert recomputes every contact's totals from the database,
                // so the new amount shows in the rows. It also drops any active search result,
                // because list is pointed back at listFiltered.
                reloadList()

                dialog.cancel()

            }
        })

        val cancelButton = dialogView.findViewById<View>(R.id.cancel) as Button
        cancelButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Cancelling also reloads before closing, which restores the full unfiltered list
                // even though nothing was written.
                reloadList()
                dialog.cancel()
            }
        })
        // The dialog is shown through a Handler on the main looper 50 ms later, not within this
        // method. All of its listeners are attached by then.
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            dialog.show()
        }, 50)


    }

    companion object {
        var storedFirst: Double = 0.0
        var storedSecond: Double = 0.0

        /**
         * Each row view is looked up once, when the holder is created. onBindViewHolder fills them
         * as follows: txt gets contactName, txt1 gets total1, txttt gets total2 and txttt2 gets
         * telephone. txt2 gets total2 + telephone - total1, and txttt8 gets total2 - total1. The
         * two percent views get that difference over telephone and over total2, and txtttt3 gets
         * fixed text.
         */
        class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var txt: TextView = itemView.findViewById<View>(R.id.txtnm) as TextView
            var txt1: TextView = itemView.findViewById<View>(R.id.txt1) as TextView
            var txt2: TextView = itemView.findViewById<View>(R.id.txt2) as TextView
            var txttt: TextView = itemView.findViewById<View>(R.id.txt) as TextView
            var txttt2: TextView = itemView.findViewById<View>(R.id.tv1) as TextView
            var txttt8: TextView = itemView.findViewById<View>(R.id.farq2) as TextView
            var creditPercentView: TextView = itemView.findViewById<View>(R.id.farq7) as TextView
            var telephonePercentView: TextView = itemView.findViewById<View>(R.id.farq4) as TextView
            var crdmaqtab_1: CardView = itemView.findViewById(R.id.crdmaqtab_1)
            var maqtab_1: LinearLayout = itemView.findViewById(R.id.maqtab_1)
            var txtttt3: TextView = itemView.findViewById<View>(R.id.ttv) as TextView

        }
    }

    // Splits the expression into numbers and operators, applies '*' and '/' first, then '+' and '-'.
    private fun evaluateExpression(string: String): String {
        // The statement is held in fixed slots read from left to right: num20, action20, num19,
        // action19, down to num2, action2 and num1. A statement therefore holds at most 20 numbers
        // and 19 operators, and each step works on a slot and the one below it.
        val length = string.length
        var num1 = ""
        var num2 = ""
        var num3 = ""
        var num4 = ""
        var num5 = ""
        var num6 = ""
        var num7 = ""
        var num8 = ""
        var num9 = ""
        var num10 = ""
        var num11 = ""
        var num12 = ""
        var num13 = ""
        var num14 = ""
        var num15 = ""

        var num16 = ""
        var num17 = ""
        var num18 = ""
        var num19 = ""
        // num20 starts as "0" when the statement begins with '-', which turns a leading sign into
        // a subtraction from 0. For example, "-3+1" is read as 0, '-', 3, '+', 1 and gives "-2.0".
        var num20 = if (string.startsWith("-")) "0" else ""

        var action2 = ""
        var action3 = ""
        var action4 = ""
        var action5 = ""
        var action6 = ""
        var action7 = ""
        var action8 = ""
        var action9 = ""
        var action10 = ""

        var action11 = ""
        var action12 = ""
        var action13 = ""
        var action14 = ""
        var action15 = ""
        var action16 = ""
        var action17 = ""
        var action18 = ""
        var action19 = ""
        var action20 = ""

        // Each digit or '.' extends the number in the highest slot whose following operator is
        // still empty. Any other character fills the next empty operator slot. Every character
        // other than a digit or '.' is treated as an operator, but only '+', '-', '*' and '/' are
        // ever combined.
        for (i in 0 until length) {
            if (string[i] in '0'..'9' || string[i] == '.') {
                if (action20 == "") {
                    num20 += string[i]
                } else if (action19 == "") {
                    num19 += string[i]
                } else if (action18 == "") {
                    num18 += string[i]
                } else if (action17 == "") {
                    num17 += string[i]
                } else if (action16 == "") {
                    num16 += string[i]
                } else if (action15 == "") {
                    num15 += string[i]
                } else if (action14 == "") {
                    num14 += string[i]
                } else if (action13 == "") {
                    num13 += string[i]
                } else if (action12 == "") {
                    num12 += string[i]
                } else if (action11 == "") {
                    num11 += string[i]
                } else if (action10 == "") {
                    num10 += string[i]
                } else if (action9 == "") {
                    num9 += string[i]
                } else if (action8 == "") {
                    num8 += string[i]
                } else if (action7 == "") {
                    num7 += string[i]
                } else if (action6 == "") {
                    num6 += string[i]
                } else if (action5 == "") {
                    num5 += string[i]
                } else if (action4 == "") {
                    num4 += string[i]
                } else if (action3 == "") {
                    num3 += string[i]
                } else if (action2 == "") {
                    num2 += string[i]
                } else {
                    num1 += string[i]
                }
            } else {
                if (action20 == "") {
                    action20 += string[i]
                } else if (action19 == "") {
                    action19 += string[i]
                } else if (action18 == "") {
                    action18 += string[i]
                } else if (action17 == "") {
                    action17 += string[i]
                } else if (action16 == "") {
                    action16 += string[i]
                } else if (action15 == "") {
                    action15 += string[i]
                } else if (action14 == "") {
                    action14 += string[i]
                } else if (action13 == "") {
                    action13 += string[i]
                } else if (action12 == "") {
                    action12 += string[i]
                } else if (action11 == "") {
                    action11 += string[i]
                } else if (action10 == "") {
                    action10 += string[i]
                } else if (action9 == "") {
                    action9 += string[i]
                } else if (action8 == "") {
                    action8 += string[i]
                } else if (action7 == "") {
                    action7 += string[i]
                } else if (action6 == "") {
                    action6 += string[i]
                } else if (action5 == "") {
                    action5 += string[i]
                } else if (action4 == "") {
                    action4 += string[i]
                } else if (action3 == "") {
                    action3 += string[i]
                } else if (action2 == "") {
                    action2 += string[i]
                    // Filling the last operator slot turns inputEnabled off, which stops the
                    // calculator keys that check it until a short backspace press.
                    inputEnabled = false
                }
            }
        }

        // The multiplication pass walks the slots from action20 down. While a slot holds '*' or
        // '/', it folds the number on its right into its own number and shifts every lower number
        // and operator up by one slot. A run such as 3*4*5 therefore collapses into one slot
        // before the next slot is examined. The loop runs length + 1 rounds, which is at least the
        // number of operators, so every run is finished.
        if (action20 == "*" || action20 == "/") {
            loop@ for (i in 0..string.length) {
                when (action20) {
                    "*" -> {
                        // An empty right-hand number, as in a trailing "2*", skips the arithmetic
                        // but still shifts the slots. The operator is thus dropped, and "2*"
                        // returns "2".
                        if (num19.isNotEmpty() || num19.isNotBlank()) {
                            num20 = (num20.toDouble() * num19.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num19.isNotEmpty() || num19.isNotBlank()) {
                            num20 = (num20.toDouble() / num19.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num19 = num18
                num18 = num17
                num17 = num16
                num16 = num15
                num15 = num14
                num14 = num13
                num13 = num12
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action20 = action19
                action19 = action18
                action18 = action17
                action17 = action16
                action16 = action15
                action15 = action14
                action14 = action13
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        // Each lower slot gets the same pass in turn. A slot that a higher pass has already
        // reduced now holds '+', '-' or nothing and is skipped. For "2+3*4*5", action20 is '+', so
        // this pass turns 3*4*5 into "60.0" in num19.
        if (action19 == "*" || action19 == "/") {
            loop@ for (i in 0..string.length) {
                when (action19) {
                    "*" -> {
                        if (num18.isNotEmpty() || num18.isNotBlank()) {
                            num19 = (num19.toDouble() * num18.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num18.isNotEmpty() || num18.isNotBlank()) {
                            num19 = (num19.toDouble() / num18.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num18 = num17
                num17 = num16
                num16 = num15
                num15 = num14
                num14 = num13
                num13 = num12
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action19 = action18
                action18 = action17
                action17 = action16
                action16 = action15
                action15 = action14
                action14 = action13
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        // Slots 18 down to 9 repeat the same pass one position lower. Each folds into its own
        // number and shifts only the slots beneath it, leaving the higher slots as they are.
        if (action18 == "*" || action18 == "/") {
            loop@ for (i in 0..string.length) {
                when (action18) {
                    "*" -> {
                        if (num17.isNotEmpty() || num17.isNotBlank()) {
                            num18 = (num18.toDouble() * num17.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num17.isNotEmpty() || num17.isNotBlank()) {
                            num18 = (num18.toDouble() / num17.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num17 = num16
                num16 = num15
                num15 = num14
                num14 = num13
                num13 = num12
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action18 = action17
                action17 = action16
                action16 = action15
                action15 = action14
                action14 = action13
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action17 == "*" || action17 == "/") {
            loop@ for (i in 0..string.length) {
                when (action17) {
                    "*" -> {
                        if (num16.isNotEmpty() || num16.isNotBlank()) {
                            num17 = (num17.toDouble() * num16.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num16.isNotEmpty() || num16.isNotBlank()) {
                            num17 = (num17.toDouble() / num16.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num16 = num15
                num15 = num14
                num14 = num13
                num13 = num12
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action17 = action16
                action16 = action15
                action15 = action14
                action14 = action13
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action16 == "*" || action16 == "/") {
            loop@ for (i in 0..string.length) {
                when (action16) {
                    "*" -> {
                        if (num15.isNotEmpty() || num15.isNotBlank()) {
                            num16 = (num16.toDouble() * num15.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num15.isNotEmpty() || num15.isNotBlank()) {
                            num16 = (num16.toDouble() / num15.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num15 = num14
                num14 = num13
                num13 = num12
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action16 = action15
                action15 = action14
                action14 = action13
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action15 == "*" || action15 == "/") {
            loop@ for (i in 0..string.length) {
                when (action15) {
                    "*" -> {
                        if (num14.isNotEmpty() || num14.isNotBlank()) {
                            num15 = (num15.toDouble() * num14.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num14.isNotEmpty() || num14.isNotBlank()) {
                            num15 = (num15.toDouble() / num14.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num14 = num13
                num13 = num12
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action15 = action14
                action14 = action13
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action14 == "*" || action14 == "/") {
            loop@ for (i in 0..string.length) {
                when (action14) {
                    "*" -> {
                        if (num13.isNotEmpty() || num13.isNotBlank()) {
                            num14 = (num14.toDouble() * num13.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num13.isNotEmpty() || num13.isNotBlank()) {
                            num14 = (num14.toDouble() / num13.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num13 = num12
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action14 = action13
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action13 == "*" || action13 == "/") {
            loop@ for (i in 0..string.length) {
                when (action13) {
                    "*" -> {
                        if (num12.isNotEmpty() || num12.isNotBlank()) {
                            num13 = (num13.toDouble() * num12.toDouble()).toString()
                        }
                    }

                    "/" -> {
                        if (num12.isNotEmpty() || num12.isNotBlank()) {
                            num13 = (num13.toDouble() / num12.toDouble()).toString()
                        }
                    }

                    else -> continue@loop
                }
                num12 = num11
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action13 = action12
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        // This is the same pass in a shorter form. A non-empty right-hand number is combined, and
        // the slots below are then shifted up.
        if (action12 == "*" || action12 == "/") {
            loop@ for (i in 0..string.length) {
                when (action12) {
                    "*" -> if (num11.isNotEmpty() || num11.isNotBlank()) num12 = (num12.toDouble() * num11.toDouble()).toString()
                    "/" -> if (num11.isNotEmpty() || num11.isNotBlank()) num12 = (num12.toDouble() / num11.toDouble()).toString()
                    else -> continue@loop
                }
                num11 = num10
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action12 = action11
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action11 == "*" || action11 == "/") {
            loop@ for (i in 0..string.length) {
                when (action11) {
                    "*" -> if (num10.isNotEmpty() || num10.isNotBlank()) num11 = (num11.toDouble() * num10.toDouble()).toString()
                    "/" -> if (num10.isNotEmpty() || num10.isNotBlank()) num11 = (num11.toDouble() / num10.toDouble()).toString()
                    else -> continue@loop
                }
                num10 = num9
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action11 = action10
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action10 == "*" || action10 == "/") {
            loop@ for (i in 0..string.length) {
                when (action10) {
                    "*" -> if (num9.isNotEmpty() || num9.isNotBlank()) num10 = (num10.toDouble() * num9.toDouble()).toString()
                    "/" -> if (num9.isNotEmpty() || num9.isNotBlank()) num10 = (num10.toDouble() / num9.toDouble()).toString()
                    else -> continue@loop
                }
                num9 = num8
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action10 = action9
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        if (action9 == "*" || action9 == "/") {
            loop@ for (i in 0..string.length) {
                when (action9) {
                    "*" -> if (num8.isNotEmpty() || num8.isNotBlank()) num9 = (num9.toDouble() * num8.toDouble()).toString()
                    "/" -> if (num8.isNotEmpty() || num8.isNotBlank()) num9 = (num9.toDouble() / num8.toDouble()).toString()
                    else -> continue@loop
                }
                num8 = num7
                num7 = num6
                num6 = num5
                num5 = num4
                num4 = num3
                num3 = num2
                num2 = num1
                action9 = action8
                action8 = action7
                action7 = action6
                action6 = action5
                action5 = action4
                action4 = action3
                action3 = action2
            }
        }

        // From this slot down, the pass is written without continue. Once the slot's operator is
        // no longer '*' or '/', the when matches nothing and the remaining rounds do nothing.
        if (action8 == "*" || action8 == "/") {
            for (i in 0..string.length) {
                when (action8) {
                    "*", "/" -> {
                        if (num7.isNotEmpty() || num7.isNotBlank()) {
                            num8 = (if (action8 == "*") num8.toDouble() * num7.toDouble() else num8.toDouble() / num7.toDouble()).toString()
                        }
                        num7 = num6
                        num6 = num5
                        num5 = num4
                        num4 = num3
                        num3 = num2
                        num2 = num1
                        action8 = action7
                        action7 = action6
                        action6 = action5
                        action5 = action4
                        action4 = action3
                        action3 = action2
                    }
                }
            }
        }

        if (action7 == "*" || action7 == "/") {
            for (i in 0..string.length) {
                when (action7) {
                    "*", "/" -> {
                        if (num6.isNotEmpty() || num6.isNotBlank()) {
                            num7 = (if (action7 == "*") num7.toDouble() * num6.toDouble() else num7.toDouble() / num6.toDouble()).toString()
                        }
                        num6 = num5
                        num5 = num4
                        num4 = num3
                        num3 = num2
                        num2 = num1
                        action7 = action6
                        action6 = action5
                        action5 = action4
                        action4 = action3
                        action3 = action2
                    }
                }
            }
        }

        if (action6 == "*" || action6 == "/") {
            for (i in 0..string.length) {
                when (action6) {
                    "*", "/" -> {
                        if (num5.isNotEmpty() || num5.isNotBlank()) {
                            num6 = (if (action6 == "*") num6.toDouble() * num5.toDouble() else num6.toDouble() / num5.toDouble()).toString()
                        }
                        num5 = num4
                        num4 = num3
                        num3 = num2
                        num2 = num1
                        action6 = action5
                        action5 = action4
                        action4 = action3
                        action3 = action2
                    }
                }
            }
        }

        if (action5 == "*" || action5 == "/") {
            for (i in 0..string.length) {
                when (action5) {
                    "*", "/" -> {
                        if (num4.isNotEmpty() || num4.isNotBlank()) {
                            num5 = (if (action5 == "*") num5.toDouble() * num4.toDouble() else num5.toDouble() / num4.toDouble()).toString()
                        }
                        num4 = num3
                        num3 = num2
                        num2 = num1
                        action5 = action4
                        action4 = action3
                        action3 = action2
                    }
                }
            }
        }

        if (action4 == "*" || action4 == "/") {
            for (i in 0..string.length) {
                when (action4) {
                    "*", "/" -> {
                        if (num3.isNotEmpty() || num3.isNotBlank()) {
                            num4 = (if (action4 == "*") num4.toDouble() * num3.toDouble() else num4.toDouble() / num3.toDouble()).toString()
                        }
                        num3 = num2
                        num2 = num1
                        action4 = action3
                        action3 = action2
                    }
                }
            }
        }

        if (action3 == "*" || action3 == "/") {
            for (i in 0..string.length) {
                when (action3) {
                    "*", "/" -> {
                        if (num2.isNotEmpty() || num2.isNotBlank()) {
                            num3 = (if (action3 == "*") num3.toDouble() * num2.toDouble() else num3.toDouble() / num2.toDouble()).toString()
                        }
                        num2 = num1
                        action3 = action2
                    }
                }
            }
        }

        // The last slot combines num2 with num1 and then empties action2 instead of shifting,
        // since no slot lies below. It also turns inputEnabled off.
        if (action2 == "*" || action2 == "/") {
            for (i in 0..string.length) {
                when (action2) {
                    "*", "/" -> {
                        if (num1.isNotEmpty() || num1.isNotBlank()) {
                            num2 = (if (action2 == "*") num2.toDouble() * num1.toDouble() else num2.toDouble() / num1.toDouble()).toString()
                        }
                        inputEnabled = false
                        action2 = ""
                    }
                }
            }
        }

        // The addition pass then works only on slot 20. While action20 is '+' or '-', it folds
        // num19 into num20 and shifts everything up, which gives left-to-right order. For example,
        // "10-4+1" becomes 6.0 and then 7.0. An empty num19 skips the arithmetic but still drops
        // the operator.
        loop@ for (i in 0..length) {
            when (action20) {
                "+" -> {
                    if ((action20 != "") && (num19 != "")) {
                        num20 = (num20.toDouble() + num19.toDouble()).toString()
                    }
                }

                "-" -> {
                    if ((action20 != "") && (num19 != "")) {
                        num20 = (num20.toDouble() - num19.toDouble()).toString()
                    }
                }

                else -> continue@loop
            }

            num19 = num18
            num18 = num17
            num17 = num16
            num16 = num15
            num15 = num14
            num14 = num13
            num13 = num12
            num12 = num11
            num11 = num10
            num10 = num9
            num9 = num8
            num8 = num7
            num7 = num6
            num6 = num5
            num5 = num4
            num4 = num3
            num3 = num2
            num2 = num1
            action20 = action19
            action19 = action18
            action18 = action17
            action17 = action16
            action16 = action15
            action15 = action14
            action14 = action13
            action13 = action12
            action12 = action11
            action11 = action10
            action10 = action9
            action9 = action8
            action8 = action7
            action7 = action6
            action6 = action5
            action5 = action4
            action4 = action3
            action3 = action2
        }

        return num20
    }

    /**
     * Counts list, the rows currently shown (possibly a search result), not the full listFiltered.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Every row uses the wood_1 layout. viewType is not consulted.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        rootView = LayoutInflater.from(parent!!.context).inflate(R.layout.wood_1, parent, false)
        return ItemHolder(rootView)
    }

    /**
     * Derived figures, for example with total1=100, total2=150 and telephone="200": txt2 =
     * 150+200-100 = 250.00, txttt8 = 50.00, telephonePercentView = 50/200*100 = 25.00% and creditPercentView = 50/150*100 =
     * 33.33%.
     */
    override fun onBindViewHolder(holder: ItemHolder, position: Int) {

        holder!!.txt.text = list[position].contactName
        selectedIndex = list[position].contactId
        val debit = list[position].total1
        // telephone is read as a number here and below; an empty or non-numeric one counts as 0.
        val balance = list[position].total2 + (list[position].telephone.toDoubleOrNull() ?: 0.0) - list[position].total1
        // Every amount on the row uses Locale.US with grouping and two decimals, so 1234567 shows
        // as "1,234,567.00" on any device.
        val debitText = String.format(Locale.US, "%,.2f", debit)
        holder.txt1.text = debitText
        val balanceText = String.format(Locale.US, "%,.2f", balance)
        holder.txt2.text = balanceText
        val creditText = String.format(Locale.US, "%,.2f", list[position].total2)
        holder.txttt.text = creditText
        // txtttt3 shows the same fixed text "87%" on every row. The value is not computed from the
        // contact.
        holder.txtttt3.text = "87%"
        val telephoneText = String.format(Locale.US, "%,.2f", list[position].telephone.toDoubleOrNull() ?: 0.0)
        val telephoneLabel = "       % $telephoneText "
        holder.txttt2.text = telephoneText
        // Unlike txt2, this difference leaves telephone out and uses only the two totals.
        val differenceText = String.format(
            Locale.US, "%,.2f", list[position].total2 - list[position].total1
        )
        holder.txttt8.text = differenceText
        val telephonePercentText = String.format(
            Locale.US, "%,.2f",
            ((list[position].total2 - list[position].total1) / (list[position].telephone.toDoubleOrNull() ?: 0.0)) * 100
        )
        val telephonePercentLabel = "$telephonePercentText%"
        // The telephonePercentView property is bound to view id farq4, and creditPercentView to farq7. The percentage against
        // telephone therefore goes to view farq4.
        holder.telephonePercentView.text = telephonePercentLabel
        val creditPercentText = String.format(
            Locale.US, "%,.2f",
            ((list[position].total2 - list[position].total1) / list[position].total2) * 100
        )
        val creditPercentLabel = "$creditPercentText%"
        holder.creditPercentView.text = creditPercentLabel
        holder.txttt.isSelected = true
        holder.txt1.isSelected = true
        holder.txt2.isSelected = true
        // Only EE's rows are contacts: Hia_1's month rows (contactId = the month) open nothing.
        if (context is EE) {
            // A long press on either the card or the layout opens the options dialog.
            // showItemOptions returns true, which marks the long press as handled. The position is
            // the one captured when the row was bound.
            holder.crdmaqtab_1.setOnLongClickListener { showItemOptions(position) }
            holder.maqtab_1.setOnLongClickListener { showItemOptions(position) }
            // A short tap starts M with the row's ContactValues under AppConstants.contactKey. The
            // contact is read from list at tap time, not at bind time.
            holder.maqtab_1.setOnClickListener {
                context.startActivity(Intent(context, M::class.java).putExtra(AppConstants.contactKey, list[position]))
            }
        }

    }

    /**
     * Rebuilds the shown rows from the database. It reads all contacts, fills their totals, copies
     * them into listFiltered and makes list the same object again. Any search result that list
     * held is dropped, and every contact is shown.
     */
    private fun reloadList() {
        val db = DatabaseHelper.getInstance(context)
        val contacts = db.getAllContacts()
        val contactsWithTotals = loadTotals(contacts)
        // listFiltered is cleared in place. While list and listFiltered are one object, this
        // empties both before the refill.
        listFiltered.clear()
        (0 until contactsWithTotals.size).forEach {

            listFiltered.add(contactsWithTotals[it])

            listFiltered[it].total1
        }
        list = listFiltered
        notifyDataSetChanged()
    }

    /**
     * Asks for confirmation with the contact's name appended to the layout's prompt. On confirm,
     * it deletes the contact's entries, then the contact itself, removes the row from list and
     * shows a toast. It returns true as soon as the dialog is shown, whatever is chosen later.
     */
    fun confirmDeleteItem(position: Int): Boolean {
        val contactToRemove: ContactValues = list[position]
        val row = contactToRemove.contactName
        val builder = AlertDialog.Builder(context)

        val inflater = LayoutInflater.from(context)
        val deleteView = inflater.inflate(R.layout.todeletes, null)
        val promptView = deleteView.findViewById<View>(R.id.rqdee) as TextView

        // The name is appended after two spaces to whatever prompt text the todeletes layout
        // already holds.
        val prompt = "${promptView.text}  $row"
        promptView.text = prompt
        builder.setView(deleteView)

        val successDialog = builder.create()

        // gedoo confirms the deletion, while gedattoo only closes the dialog without touching the
        // database.
        val confirmButton = deleteView.findViewById<View>(R.id.gedoo) as TextView
        confirmButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val db = DatabaseHelper.getInstance(context)
                // The contact's entries are deleted before the contact row itself. Both calls use
                // the contactId of list[position] read when the button is pressed.
                db.deleteContactEntries(list[position].contactId)
                notifyDataSetChanged()

                db.deleteContact(list[position].contactId)
                // During a search the row also leaves listFiltered, the full list a cleared search restores.
                listFiltered.remove(list.removeAt(position))
                notifyDataSetChanged()

                Toast.makeText(context, "successfully delete :)", Toast.LENGTH_LONG).show()
                successDialog.cancel()
            }
        })

        val cancelButton = deleteView.findViewById<View>(R.id.gedattoo) as TextView
        cancelButton.setOnClickListener { successDialog.cancel() }
        successDialog.show()

        return true
    }

    /**
     * An empty query restores the unfiltered listFiltered. Otherwise a row is added once when any
     * of its fields matches.
     */
    override fun getFilter(): Filter = object : Filter() {
        // Android's Filter runs this on a worker thread and publishResults on the UI thread.
        // contactName is matched case-insensitively in the default locale. telephone, page,
        // address, email and the two totals are matched as case-sensitive substrings. Totals are
        // matched against their Double.toString text, so total1 = 100.0 matches "100" and also
        // "0.0".
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val charString = charSequence.toString()
            val found = if (charString.isEmpty()) {
                // The empty case returns listFiltered itself, not a copy. After publishResults,
                // list and listFiltered are therefore one object again.
                listFiltered
            } else {
                val filteredList = ArrayList<ContactValues>()
                for (row in listFiltered) {

                    if (row.contactName.lowercase(Locale.getDefault()).contains(charString.lowercase(
                            Locale.getDefault())) || row.telephone.contains(charSequence.toString())
                        || row.page.contains(charSequence.toString()) || row.address.contains(charSequence.toString())
                        || row.email.contains(charSequence.toString()) || row.total2.toString().contains(charSequence.toString())
                        || row.total1.toString().contains(charSequence.toString())) {
                        filteredList.add(row)
                    }
                }
                filteredList
            }
            val filterResults = FilterResults()
            filterResults.values = found
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            // The shown list is replaced by the result. listFiltered stays the full set, so the
            // next query searches every contact again rather than the previous result.
            list = filterResults!!.values as MutableList<ContactValues>
            notifyDataSetChanged()
        }
    }

    /**
     * Shows a dialog titled with the contact's name that offers three actions. upd2 closes it.
     * upd1 starts D with AppConstants.updateLabel under AppConstants.whatLabel and the contact
     * under contactKey, then closes. upd3 opens the delete confirmation and closes this dialog.
     * The method returns true, which the row's long-press listeners pass back as handled.
     */
    fun showItemOptions(position: Int): Boolean {
        val contactToRemove = list[position]
        val row = contactToRemove.contactName
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val deleteView = inflater.inflate(R.layout.deleteupdate, null)

        builder.setTitle(contactToRemove.contactName)
        builder.setView(deleteView)

        val successDialog = builder.create()

        val cancelButton = deleteView.findViewById<View>(R.id.upd2) as TextView
        cancelButton.setOnClickListener { successDialog.cancel() }


        val editButton = deleteView.findViewById<View>(R.id.upd1) as TextView
        editButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val intent = Intent(context, D::class.java)
                intent.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
                intent.putExtra(AppConstants.contactKey, list[position])
                context.startActivity(intent)
                successDialog.cancel()
            }
        })

        val deleteButton = deleteView.findViewById<View>(R.id.upd3) as TextView
        deleteButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // confirmDeleteItem builds and shows its own dialog, so cancelling this options
                // dialog right afterwards leaves the confirmation open.
                confirmDeleteItem(position)
                successDialog.cancel()
            }
        })

        successDialog.show()
        return true
    }

}
