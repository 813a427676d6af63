/*
 * Lists the contacts with their debit and credit totals in a RecyclerView, and offers sorting,
 * search filtering, launches of date-bounded reports in EE_REP, and a PDF export of the same
 * table. computeTotals reads each contact's entries, fills total1 and total2 and adds to the
 * activity-wide totals; onCreate, onRestart and createPdf copy its output into list, which is what
 * the adapter shows. The header TextViews, the spinner and the search box all reorder or filter
 * that one list, and a shared sortMode makes header clicks alternate between descending and
 * ascending. onRestart also reloads everything and clears the DETAILSS table when a key built from
 * stored preferences differs from the string s.h returns for the package name.
 */
package com.admin.ac4you

import a.u.s

import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v4.view.MenuItemCompat
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.google.android.gms.ads.AdView
import com.itextpdf.text.BaseColor
import com.itextpdf.text.Document
import com.itextpdf.text.DocumentException
import com.itextpdf.text.Element
import com.itextpdf.text.Font
import com.itextpdf.text.FontFactory
import com.itextpdf.text.Image
import com.itextpdf.text.PageSize
import com.itextpdf.text.Paragraph
import com.itextpdf.text.Rectangle
import com.itextpdf.text.pdf.BaseFont
import com.itextpdf.text.pdf.CMYKColor
import com.itextpdf.text.pdf.PdfPCell
import com.itextpdf.text.pdf.PdfPTable
import com.itextpdf.text.pdf.PdfWriter
import com.itextpdf.text.pdf.draw.LineSeparator

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale

/**
 * The activity keeps two lists: allContacts, the rows last loaded from the database with totals
 * filled in, and list, the rows the adapter shows and every sort rearranges in place.
 */
class EE : AppCompatActivity() {
    /**
     * Replaced by a new ContactsAdapter after every sort and on restart; the search listener reads
     * this field on each keystroke, so it always filters whichever adapter is current.
     */
    private lateinit var adapter: ContactsAdapter
    private var mAdView: AdView? = null
    private lateinit var contactsRecycler: RecyclerView
    private lateinit var contactsLayoutManager: RecyclerView.LayoutManager
    private lateinit var toolbar: Toolbar
    var misionA: Boolean = false

    /**
     * Running sums that computeTotals only ever adds to. onRestart sets all three to 0 before
     * recomputing, and onCreate resets totalBalance alone; createPdf resets none of them.
     */
    private var totalBalance: Double = 0.toDouble()
    private var totalDebit: Double = 0.toDouble()
    private var totalCredit: Double = 0.toDouble()
    private lateinit var searchView: SearchView
    /**
     * Sent by requestStoragePermission, and answered in onRequestPermissionsResult with a granted
     * or denied toast.
     */
    val REQUEST_PERMISSION_CODE = 809
    /**
     * onRequestPermissionsResult answers this code with the same toasts as
     * REQUEST_PERMISSION_CODE, although requestStoragePermission sends only 809.
     */
    val STORAGE_CODE = 5098
    val STORAGE_CODEww = 100
    /**
     * One flag shared by all six header click handlers: at 1 the click sorts descending and stores
     * 2, at 2 it sorts ascending and stores 1. Clicking one header and then a different one
     * therefore sorts the second ascending.
     */
    private var sortMode = 1

    /**
     * Holds the same element objects as allContacts after each reload, so sorting it never changes
     * allContacts' order.
     */
    private var list = mutableListOf<ContactValues>()
    /**
     * Replaced, not mutated, by each reload through DatabaseHelper and computeTotals.
     */
    private var allContacts = ArrayList<ContactValues>()

    /**
     * Lets the user pick a single day and opens EE_REP with that day as both the begin and the end
     * date. It reuses the two-date betweendate layout with the end field and two labels hidden,
     * and always returns true.
     */
    private fun showDateFromDialog(): Boolean {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.dtsrch) + " " + "")
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.betweendate, null)
        dialogBuilder.setView(dialogView)
        // Shared by the picker listener, which writes it, and the OK listener, which reads it; it
        // stays empty until a date has been chosen.
        var pickedDate = ""
        val alertDialog = dialogBuilder.create()
        // Only yr_begin remains visible, so one date is asked for.
        dialogView.findViewById<TextView>(R.id.yr_end).visibility = View.GONE
        dialogView.findViewById<TextView>(R.id.beg_itm1).visibility = View.GONE
        dialogView.findViewById<TextView>(R.id.beg_itm2).visibility = View.GONE
        dialogView.findViewById<TextView>(R.id.yr_begin).hint = getString(R.string.dtsrch)
        // Each tap opens a new DatePickerDialog that starts on today's date, not on a date chosen
        // earlier.
        dialogView.findViewById<TextView>(R.id.yr_begin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mcurrentDate = Calendar.getInstance()
                val mYear = mcurrentDate.get(Calendar.YEAR)
                // current year
                val mMonth = mcurrentDate.get(Calendar.MONTH)
                // current month
                val mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH)
                // current day
                val mDatePicker: DatePickerDialog
                // The Material light alert theme styles the picker dialog, and the result comes
                // back through onDateSet below.
                mDatePicker = DatePickerDialog(this@EE, android.R.style.Theme_Material_Light_Dialog_Alert, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, selectedyear: Int, selectedmonth: Int, selectedday: Int) {
                        // DatePicker months are 0-based, so 1 is added: index 2 becomes month 3.
                        var selMonth = selectedmonth + 1
                        var day = selectedday.toString()
                        var month = selMonth.toString()
                        // Days and months below 10 get a leading zero so the string has the fixed
                        // dd-MM-yyyy shape; for example, day 5 with month index 2 gives 05-03
                        // followed by a dash and the year.
                        if (selectedday in 1..9) {
                            day = "0$selectedday"
                        }
                        if (selMonth in 1..9) {
                            month = "0$selMonth"
                        }
                        if (selMonth == 10) {
                            month = selMonth.toString()
                        }
                        val selectedDate = "$day-$month-$selectedyear"
                        // The field is cleared before the new date is set, so the text shows only
                        // the latest pick.
                        dialogView.findViewById<TextView>(R.id.yr_begin).text = ""
                        dialogView.findViewById<TextView>(R.id.yr_begin).text = selectedDate
                        // Copies the date into the captured local, which the OK button uses
                        // instead of reading the TextView.
                        pickedDate = selectedDate
                    }
                }, mYear, mMonth, mDay)
                // Only the inner DatePicker view is painted yellow, not the dialog frame.
                mDatePicker.datePicker.setBackgroundColor(Color.YELLOW)
                mDatePicker.show()
            }
        })
        // Both date extras are put on the intent before the check below, but the intent is used
        // only when a date exists.
        dialogView.findViewById<Button>(R.id.year_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@EE, EE_REP::class.java)
                i.putExtra(AppConstants.beginDateKey, pickedDate)
                i.putExtra(AppConstants.endDateKey, pickedDate)
                // With no date picked the click does nothing and the dialog stays open.
                if (pickedDate.length > 0) {
                    // The klood extra is sent as 0 on the single-day, today and month paths, and
                    // not at all by the two range dialogs.
                    i.putExtra("klood", 0)
                    startActivity(i)
                    // The dialog is cancelled only after EE_REP has been started, so a failed pick
                    // leaves it on screen.
                    alertDialog.cancel()
                }
            }
        })
        // The dialog is shown without blocking, so the method returns true before any date is
        // chosen.
        alertDialog.show()
        return true
    }

    /**
     * Opens EE_REP for today alone. It formats the current date exactly as the picker listeners
     * do, so both date keys carry the same dd-MM-yyyy string, for example 07-11 followed by the
     * year for day 7 of month index 10.
     */
    private fun openTodayReport(): Boolean {
        // Calendar.getInstance uses the device's default time zone, so "today" is the local date.
        val mcurrentDate = Calendar.getInstance()
        var mYear = mcurrentDate.get(Calendar.YEAR)
        // current year
        val mMonth = mcurrentDate.get(Calendar.MONTH)
        // current month
        val mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH)
        // current day
        var selMonth = mMonth + 1
        var day = mDay.toString()

        var month = selMonth.toString()
        if (mDay in 1..9) {
            day = "0$mDay"
        }
        if (selMonth in 1..9) {
            month = "0$selMonth"
        }
        if (selMonth == 10) {
            month = selMonth.toString()
        }


        // The string is built as day-month-year, which is the same order the dialog pickers use.
        val selectedDate = "$day-$month-$mYear"

        // Both extras hold the same value, so the report covers one day.
        val i = Intent(this, EE_REP::class.java)
        i.putExtra(AppConstants.beginDateKey, selectedDate)
        i.putExtra(AppConstants.endDateKey, selectedDate)
        i.putExtra("klood", 0)
        startActivity(i)

        return true
    }

    /**
     * Builds an intent for the system screen that shows this package's application details,
     * addressed by a package: URI made from packageName.
     */
    private fun openAppSettings() {
        val intent = Intent()
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // Uri.fromParts with the package scheme produces an opaque URI whose scheme-specific part
        // is the package name.
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
    }

    /**
     * Checks only WRITE_EXTERNAL_STORAGE, while requestStoragePermission asks for both the write
     * and the read permission.
     */
    private fun hasStoragePermission(): Boolean {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Fills each contact's total1 and total2 with the sums of columns 2 and 3 of its entries. It
     * also adds those sums to the activity-wide totals, and adds total2 minus total1 to totalBalance;
     * the m of the linked rows stays out of those. The caller must reset those totals first.
     * Contacts with no entries get 0 for both values and add nothing.
     */
    private fun computeTotals(list: ArrayList<ContactValues>): ArrayList<ContactValues> {
        // Declared outside the loop and assigned on both branches below, so each contact starts
        // from 0.
        var debit: Double
        var credit: Double
        // The linked-owner data is read once and reused by isLinked for every entry of every
        // contact.
        val owners = DataBaseHelper1.getInstance(this).linkedOwners()
        for (i in list.indices) {
            val contactId = list[i].contactId
            // One query per contact, so the cost grows with the number of contacts times their
            // entries.
            val cursor = DataBaseHelper1.getInstance(this).getContactEntries(contactId)
            // Reset for each contact, because it is added to totalBalance per contact below.
            var linked = 0.0
            try {
                // An empty cursor takes the else branch, where both sums are set to 0 and the
                // shared totals are left untouched.
                if (cursor.count != 0) {
                    debit = 0.0
                    credit = 0.0
                    // moveToNext starts before the first row, so the loop visits every row once.
                    while (cursor.moveToNext()) {
                        debit += cursor.getDouble(2)
                        credit += cursor.getDouble(3)
                        // Columns 6 and 1 of the entry and the owners set decide whether the row
                        // is linked; a linked row's column 2 amount is added to linked as well as
                        // to debit.
                        if (DataBaseHelper1.isLinked(cursor.getInt(6), cursor.getInt(1), owners)) linked += cursor.getDouble(2)
                    }

                    // For example, column 2 amounts 200 and 50 with the 50 row linked give debit
                    // 250 and linked 50, so totalDebit grows by 200.
                    totalDebit += debit - linked
                    totalCredit += credit
                } else {
                    debit = 0.0
                    credit = 0.0
                }
            } finally {
                // The finally block closes the cursor even when reading a column throws.
                if (!cursor.isClosed) {
                    cursor.close()
                }
            }
            // The balance is credit minus debit, for example 500 - 200 = 300, and it is added to
            // totalBalance for every contact, including those with no entries (which add 0).
            val balance = credit - debit
            // With credit 500, debit 250 and linked 50, balance is 250 and totalBalance grows by
            // 300, because the linked part is added back.
            totalBalance += balance + linked

            // total1 keeps the full debit, linked amounts included, so it can be larger than what
            // the contact added to totalDebit.
            list[i].total1 = debit
            list[i].total2 = credit
        }
        return list
    }

    /**
     * Each text change goes to the filter of the adapter field at that moment, so the filter
     * follows any adapter swapped in by a sort.
     */
    private fun setupSearchListener(searchView: SearchView) {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false lets the SearchView perform its default submit action; filtering
            // already happens as the text changes.
            override fun onQueryTextSubmit(arg0: String?): Boolean {
                return false
            }

            // The query can be null here, and it is passed to the filter unchanged.
            override fun onQueryTextChange(query: String?): Boolean {
                adapter.filter.filter(query)
                return true
            }
        })
    }

    /**
     * Builds the report PDF at dest, replacing any file already there. An action of 1 opens the
     * finished file and any other value shares it. Contacts are reloaded and their totals
     * recomputed first, and the rows are sorted by name.
     */
    private fun createPdf(dest: String, action: Int) {

        // An existing file at dest is deleted first, so each export starts a new file.
        if (File(dest).exists())
            File(dest).delete()

        val searchT1 = getString(R.string.shamma1)
        val searchT2 = getString(R.string.shamma2)
        val searchT3 = getString(R.string.shamma3)
        val searchT4 = getString(R.string.shamma4)
        val searchT5 = getString(R.string.shamma5)
        val searchT6 = getString(R.string.shamma6)
        val searchT7 = getString(R.string.shamma7)
        // The company details come from the "sss" preference file, not from "ss", which holds the
        // language and the key values.
        val pref = getSharedPreferences("sss", Context.MODE_PRIVATE)
        val imagePath = pref.getString("imageic", "")
        // Below Android M the stored logo is used whenever its file exists; from M on, storage
        // permission is also needed. An empty path means no logo is drawn.
        val logoPath = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasStoragePermission()) {
            if (File(imagePath).exists()) imagePath else ""
        } else {
            ""
        }

        val pres = pref.getString("name","")
        val pres1 = pref.getString("address", "")
        val pres2 = pref.getString("tel1", "")
        val pres3 = pref.getString("tel2", "")
        val pres4 = pref.getString("email", "")
        val pres5 = pref.getString("web", "")
        val pres6 = pref.getString("web2", "")

        // computeTotals adds to totalDebit, totalCredit and totalBalance without resetting them, so
        // each export adds to the on-screen totals again. The PDF itself uses its own debitTotal and
        // creditTotal.
        allContacts.clear()
        // Contacts are reloaded from the database, so the export reflects the stored data rather
        // than what is on screen.
        allContacts = DatabaseHelper.getInstance(this).getAllContacts()
        allContacts = computeTotals(allContacts)
        // list is refilled from the recomputed rows, so the PDF reflects the database and not the
        // current search filter or on-screen sort. The adapter is told, so the screen shows list
        // as the sort below leaves it.
        list.clear()
        // The same element objects are copied into list, not copies of them.
        for (i in allContacts) {
            list.add(i)
        }
        // The adapter is notified before the sort below, so the list is redrawn in the new order
        // only when the adapter next binds its rows.
        adapter.notifyDataSetChanged()

        // A default Document is used, and its page size is set further below.
        val document = Document()
        try {
            // FileOutputStream creates or overwrites the file; failing to open it throws a
            // FileNotFoundException, which the IOException handler catches.
            val writer = PdfWriter.getInstance(document, FileOutputStream(dest))
            // Sets the leading used for the first line written on a page.
            writer.setInitialLeading(12.5f)
            // Right-to-left run direction is needed for the Arabic text set in the TrueType fonts
            // below; the tables and cells take the same setting.
            writer.runDirection = PdfWriter.RUN_DIRECTION_RTL
            // Content can be added only after open; every add below happens between open and
            // close.
            document.open()

            val companyName = pref.getString("name", "")
            val address = pref.getString("address", "")
            val tel1 = pref.getString("tel1", "")
            val tel2 = pref.getString("tel2", "")
            val email = pref.getString("email", "")
            val web = pref.getString("web", "")
            val web2 = pref.getString("web2", "")
            document.right()

            document.setPageSize(PageSize.A4)
            document.addCreationDate()
            document.addAuthor("Sample Ledger")
            document.addCreator("Sami Haddad")

            val mColorAccent = BaseColor(0, 153, 204, 255)
            // IDENTITY_H encoding with embedding turned on lets any glyph of the TrueType font be
            // written and keeps the font inside the PDF, so readers without it still show the
            // Arabic text.
            val arabicFont = BaseFont.createFont("assets/fonts/TraditionalArabic_Regular.ttf", BaseFont.IDENTITY_H, true)
            val arabicFont2 = BaseFont.createFont("assets/fonts/TraditionalArabic_Regular.ttf", BaseFont.IDENTITY_H, true)
            // Tahoma is used only by numberFont, for the row number and the percentage cells.
            val fTahoma = BaseFont.createFont("assets/fonts/Tahoma.ttf", BaseFont.IDENTITY_H, true)

            val separator = LineSeparator()
            separator.lineColor = BaseColor(0, 0, 0, 68)

            val subFont2 = Font(arabicFont2, 20f, Font.NORMAL, mColorAccent)
            val labelFont = Font(arabicFont2, 24f, Font.BOLD, BaseColor.BLUE)
            val subFont23 = Font(arabicFont2, 20f, Font.NORMAL, mColorAccent)

            val balanceFont = Font(arabicFont, 13f, Font.BOLD, BaseColor.BLUE)
            val TT005 = Font(arabicFont, 28f, Font.BOLD, BaseColor.BLUE)
            val leftDetailFont = Font(arabicFont, 20f, Font.BOLD, BaseColor.BLUE)
            val rightDetailFont = Font(arabicFont, 16f, Font.BOLD, BaseColor.BLUE)

            // Three columns, each row being a company detail, an empty spacer and a contact
            // detail; the 1 : 0.2 : 1 weights give the spacer 0.2 of 2.2, about 9% of the width.
            val headerTable = PdfPTable(3)
            headerTable.widthPercentage = 100f
            headerTable.spacingBefore = 0.5f
            headerTable.spacingAfter = 2f
            headerTable.runDirection = PdfWriter.RUN_DIRECTION_RTL
            // setWidths takes relative weights, not points; the table spans the full page width.
            headerTable.setWidths(floatArrayOf(1f, .2f, 1f))

            // The first column of the header rows holds the company name, the address and tel1.
            val companyNameCell = PdfPCell(Paragraph(companyName, leftDetailFont))
            companyNameCell.border = Rectangle.NO_BORDER
            companyNameCell.paddingLeft = 4f
            companyNameCell.horizontalAlignment = Element.ALIGN_LEFT
            companyNameCell.verticalAlignment = 0

            val nameRowSpacer = PdfPCell(Paragraph(""))
            nameRowSpacer.border = Rectangle.NO_BORDER
            nameRowSpacer.paddingLeft = 4f
            nameRowSpacer.horizontalAlignment = Element.ALIGN_CENTER
            nameRowSpacer.verticalAlignment = Element.ALIGN_MIDDLE

            // The label and tel2 are joined with no space; the email, when the preference is not
            // null, follows after one space.
            var phoneText = "Tel" + tel2
            if (email != null) {
                phoneText = "$phoneText $email"
            }

            // The right-hand column of the header rows holds the phone and email, then the two web
            // values.
            val phoneCell = PdfPCell(Paragraph(phoneText, rightDetailFont))
            phoneCell.border = Rectangle.NO_BORDER
            phoneCell.paddingLeft = 4f
            phoneCell.horizontalAlignment = Element.ALIGN_RIGHT
            phoneCell.verticalAlignment = 2

            // With three columns a row is complete after three cells, so each group of three adds
            // below fills exactly one header row.
            headerTable.addCell(companyNameCell)
            headerTable.addCell(nameRowSpacer)
            headerTable.addCell(phoneCell)

            // Second header row: the address on the left and the first web value on the right.
            val addressCell = PdfPCell(Paragraph(address, leftDetailFont))
            addressCell.border = Rectangle.NO_BORDER
            addressCell.paddingLeft = 4f
            addressCell.horizontalAlignment = Element.ALIGN_LEFT
            addressCell.verticalAlignment = 0

            val addressRowSpacer = PdfPCell(Paragraph(""))
            addressRowSpacer.border = Rectangle.NO_BORDER
            addressRowSpacer.paddingLeft = 4f
            addressRowSpacer.horizontalAlignment = Element.ALIGN_CENTER
            addressRowSpacer.verticalAlignment = Element.ALIGN_MIDDLE

            // The "Web" label is concatenated directly with the stored value.
            val webCell = PdfPCell(Paragraph("Web" + web, rightDetailFont))
            webCell.border = Rectangle.NO_BORDER
            webCell.paddingLeft = 4f
            webCell.horizontalAlignment = Element.ALIGN_RIGHT
            webCell.verticalAlignment = 2

            headerTable.addCell(addressCell)
            headerTable.addCell(addressRowSpacer)
            headerTable.addCell(webCell)

            // Third header row: tel1 on the left and the second web value on the right.
            val tel1Cell = PdfPCell(Paragraph(tel1, leftDetailFont))
            tel1Cell.border = Rectangle.NO_BORDER
            tel1Cell.paddingLeft = 4f
            tel1Cell.horizontalAlignment = Element.ALIGN_LEFT
            tel1Cell.verticalAlignment = 0

            val tel1RowSpacer = PdfPCell(Paragraph(""))
            tel1RowSpacer.border = Rectangle.NO_BORDER
            tel1RowSpacer.paddingLeft = 4f
            tel1RowSpacer.horizontalAlignment = Element.ALIGN_CENTER
            tel1RowSpacer.verticalAlignment = Element.ALIGN_MIDDLE

            // Like webCell, but for the web2 preference.
            val web2Cell = PdfPCell(Paragraph("Web" + web2, rightDetailFont))
            web2Cell.border = Rectangle.NO_BORDER
            web2Cell.paddingLeft = 4f
            web2Cell.horizontalAlignment = Element.ALIGN_RIGHT
            web2Cell.verticalAlignment = 2

            headerTable.addCell(tel1Cell)
            headerTable.addCell(tel1RowSpacer)
            headerTable.addCell(web2Cell)


            // The header table is added before the logo, so the logo is drawn on the page that
            // holds the header.
            document.add(headerTable)

            // logoPath is either an existing file or empty, as decided above.
            if (logoPath != "") {
                // logo placed at a fixed position on the page
                val img = Image.getInstance(logoPath)
                // Absolute coordinates are in points from the page's bottom-left corner; on an A4
                // page of 595 by 842 points, y = 740 is near the top, over the header area.
                img.setAbsolutePosition(250f, 740f)
                // The image is drawn at 75% of its natural size, after any scaling.
                img.scalePercent(75f)
                writer.directContent.addImage(img)
            }

            // A one-column table holding the title line with the number of contacts.
            val countTable = PdfPTable(floatArrayOf(1f))
            countTable.widthPercentage = 100f
            countTable.spacingBefore = 2f
            countTable.spacingAfter = 2f
            countTable.runDirection = PdfWriter.RUN_DIRECTION_RTL
            val countFont = Font(arabicFont, 28f, Font.BOLD, BaseColor.BLUE)
            // list.size is the number of contacts just reloaded, so the count matches the rows of
            // the table below.
            val countTitle = getString(R.string.aisha4_ee) + " " + getString(R.string.aisha4_eA) + "  " + list.size.toString() + ""
            val countCell = PdfPCell(Paragraph(countTitle, countFont))
            countCell.runDirection = PdfWriter.RUN_DIRECTION_RTL
            countCell.paddingLeft = 2f
            countCell.paddingBottom = 20f
            countCell.horizontalAlignment = Element.ALIGN_CENTER
            countCell.verticalAlignment = Element.ALIGN_MIDDLE
            countCell.runDirection = PdfWriter.RUN_DIRECTION_RTL
            countCell.borderColor = BaseColor.BLACK
            // The table has one column, so this single cell makes the whole row.
            countTable.addCell(countCell)


            document.add(countTable)


            val creditFont = FontFactory.getFont(arabicFont2.toString(), "Courier", 13f, Font.BOLD, CMYKColor(0, 255, 0, 0))
            // Row numbers and percentages use Tahoma, which keeps the digits in one font.
            val numberFont = Font(fTahoma, 11.5f, Font.BOLD, BaseColor.BLACK)
            val creditHeaderFont = Font(arabicFont2, 24f, Font.BOLD, BaseColor.RED)
            val debitFont = FontFactory.getFont(arabicFont2.toString(), "Courier", 13f, Font.BOLD, CMYKColor(255, 100, 255, 0))


            // Six columns with relative weights; the 6f column is the widest, and every row must
            // add exactly six cells.
            val contactsTable = PdfPTable(floatArrayOf(2f, 2f, 2f, 1.2f, 6f, .8f))
            contactsTable.widthPercentage = 100f
            contactsTable.spacingBefore = 3f
            contactsTable.spacingAfter = 3f
            contactsTable.runDirection = PdfWriter.RUN_DIRECTION_RTL

            // The header cells share a padding of 5 on top and 12 at the bottom, which gives the
            // header row its height.
            val balanceHeader = PdfPCell(Paragraph(getString(R.string.hg), labelFont))
            balanceHeader.paddingLeft = 1f
            balanceHeader.paddingBottom = 12f
            balanceHeader.paddingTop = 5f
            balanceHeader.horizontalAlignment = Element.ALIGN_CENTER

            balanceHeader.borderColor = BaseColor.BLACK
            balanceHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL

            val subFont033FF = Font(arabicFont2, 26f, Font.BOLD, CMYKColor(255, 100, 255, 0))
            val debitHeaderFont = Font(arabicFont2, 24f, Font.BOLD, CMYKColor(255, 100, 255, 0))

            // The credit header's text is in red; the credit total cell at the bottom also uses
            // red.
            val creditHeader = PdfPCell(Paragraph(getString(R.string.jh), creditHeaderFont))
            creditHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL
            creditHeader.paddingLeft = 1f
            creditHeader.paddingBottom = 12f
            creditHeader.paddingTop = 5f
            creditHeader.horizontalAlignment = Element.ALIGN_CENTER
            creditHeader.verticalAlignment = 1
            creditHeader.borderColor = BaseColor.BLACK

            // The debit header shares its CMYK color with the debit total cell at the bottom.
            val debitHeader = PdfPCell(Paragraph(getString(R.string.alk), debitHeaderFont))
            debitHeader.paddingLeft = 1f
            debitHeader.paddingTop = 5f
            debitHeader.paddingBottom = 12f
            debitHeader.horizontalAlignment = Element.ALIGN_CENTER
            debitHeader.verticalAlignment = Element.ALIGN_MIDDLE
            debitHeader.borderColor = BaseColor.BLACK
            debitHeader.runDirection
            debitHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL

            val nameHeaderFont = Font(arabicFont2, 24f, Font.BOLD, BaseColor.BLACK)

            // The name header uses the largest black header font; the row number and percent
            // headers use 12 pt.
            val nameHeader = PdfPCell(Paragraph(getString(R.string.ouu), nameHeaderFont))
            nameHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL
            nameHeader.paddingLeft = 1f
            nameHeader.paddingBottom = 12f
            nameHeader.paddingTop = 5f
            nameHeader.horizontalAlignment = Element.ALIGN_CENTER
            nameHeader.verticalAlignment = 1
            nameHeader.borderColor = BaseColor.BLACK
            nameHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL

            val smallHeaderFont = Font(arabicFont2, 12f, Font.BOLD, BaseColor.BLACK)

            // Two strings on separate lines, joined with a newline inside one cell.
            val percentHeader = PdfPCell(Paragraph(getString(R.string.aisha50) + "\n" + getString(R.string.aisha52), smallHeaderFont))
            percentHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL
            percentHeader.paddingTop = 5f
            percentHeader.paddingBottom = 12f
            percentHeader.horizontalAlignment = Element.ALIGN_CENTER
            percentHeader.verticalAlignment = 1

            // The row number header uses the same small font as the percent header.
            val numberHeader = PdfPCell(Paragraph(getString(R.string.mnb), smallHeaderFont))
            numberHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL
            numberHeader.paddingTop = 5f
            numberHeader.paddingBottom = 12f
            numberHeader.horizontalAlignment = Element.ALIGN_CENTER
            numberHeader.verticalAlignment = 1
            numberHeader.runDirection = PdfWriter.RUN_DIRECTION_RTL

            contactsTable.runDirection = PdfWriter.RUN_DIRECTION_RTL
            // The headers are added as number, name, percent, debit, credit, balance; every data
            // row below adds its cells in the same order so each value lands under its header.
            contactsTable.addCell(numberHeader)
            contactsTable.addCell(nameHeader)
            contactsTable.addCell(percentHeader)
            contactsTable.addCell(debitHeader)
            contactsTable.addCell(creditHeader)
            contactsTable.addCell(balanceHeader)
            // rows is the same object as list, not a copy.
            val rows = list
            var rowNumber = 0
            // Sorting by contactName uses String's natural order, which compares character codes
            // and is therefore case-sensitive.
            if (rows.size > 1) {
                rows.sortWith(compareBy<ContactValues> { it.contactName })
            }

            // These totals are summed from the rows and do not touch the activity totals; they
            // include linked amounts, because total1 keeps them.
            var debitTotal = 0.0
            var creditTotal = 0.0


            for (i in rows.indices) {
                // The totals build up in the same loop that adds the rows, so they cover exactly
                // the rows printed.
                debitTotal += rows[i].total1
                creditTotal += rows[i].total2
                // Locale.US with "%,.2f" groups thousands with commas and keeps two decimals,
                // whatever the device locale; for example, 1234.5 prints as 1,234.50.
                val debitText = String.format(Locale.US, "%,.2f", rows[i].total1)
                val creditText = String.format(Locale.US, "%,.2f", rows[i].total2)
                // The balance of each row is total2 minus total1; for example, credit 800 and
                // debit 300 print 500.00.
                val balanceText = String.format(Locale.US, "%,.2f", (rows[i].total2 - rows[i].total1))
                // The percentage is total1 over total2 times 100. For example, 50 of 200 prints
                // 25.00. A contact with a total2 of 0 produces a non-finite value, which
                // String.format prints as text, not a number.
                val percentText = String.format(Locale.US, "%,.2f", (rows[i].total1 / rows[i].total2) * 100)
                val contactName = rows[i].contactName
                // row number shown in the first column
                rowNumber++
                val rowNumberText = rowNumber.toString()

                // A new Font object is created for each row; all of them have the same settings.
                val nameFont = Font(arabicFont, 20f, Font.BOLD, BaseColor.BLACK)
                val nameCell = PdfPCell(Paragraph(contactName, nameFont))
                // rowNumber counts from 1, so the first row after sorting shows 1.
                val numberCell = PdfPCell(Paragraph(rowNumberText, numberFont))
                val percentCell = PdfPCell(Paragraph(percentText, numberFont))
                val balanceCell = PdfPCell(Paragraph(balanceText, balanceFont))
                val creditCell = PdfPCell(Paragraph(creditText, creditFont))
                val debitCell = PdfPCell(Paragraph(debitText, debitFont))

                // Every data cell is centered both ways and bordered in black.
                debitCell.horizontalAlignment = Element.ALIGN_CENTER
                debitCell.verticalAlignment = Element.ALIGN_MIDDLE
                debitCell.borderColor = BaseColor.BLACK

                creditCell.horizontalAlignment = Element.ALIGN_CENTER
                creditCell.verticalAlignment = Element.ALIGN_MIDDLE
                creditCell.borderColor = BaseColor.BLACK

                balanceCell.horizontalAlignment = Element.ALIGN_CENTER
                balanceCell.verticalAlignment = Element.ALIGN_MIDDLE
                balanceCell.borderColor = BaseColor.BLACK

                nameCell.horizontalAlignment = Element.ALIGN_CENTER
                nameCell.verticalAlignment = Element.ALIGN_MIDDLE
                nameCell.borderColor = BaseColor.BLACK
                nameCell.paddingBottom = 12f
                nameCell.runDirection = PdfWriter.RUN_DIRECTION_RTL

                percentCell.horizontalAlignment = Element.ALIGN_CENTER
                percentCell.verticalAlignment = Element.ALIGN_MIDDLE
                percentCell.borderColor = BaseColor.BLACK
                percentCell.runDirection = PdfWriter.RUN_DIRECTION_RTL

                numberCell.horizontalAlignment = Element.ALIGN_CENTER
                numberCell.verticalAlignment = Element.ALIGN_MIDDLE
                numberCell.borderColor = BaseColor.BLACK
                numberCell.runDirection = PdfWriter.RUN_DIRECTION_RTL

                // Added in the header order, so each row completes exactly one six-column line.
                contactsTable.addCell(numberCell)
                contactsTable.addCell(nameCell)
                contactsTable.addCell(percentCell)
                contactsTable.addCell(debitCell)
                contactsTable.addCell(creditCell)
                contactsTable.addCell(balanceCell)
            }
            // The whole contacts table is added at once after the loop; iText splits it across
            // pages as needed.
            document.add(contactsTable)

            // One row of three cells: the label, then the debit total and the credit total.
            val totalsTable = PdfPTable(floatArrayOf(2f, 2f, 4.7f))
            totalsTable.widthPercentage = 100f
            totalsTable.spacingBefore = 1f
            totalsTable.spacingAfter = 1f
            totalsTable.runDirection = PdfWriter.RUN_DIRECTION_RTL

            val creditTotalFont = Font(arabicFont, 20f, Font.BOLD, BaseColor.RED)
            val debitTotalFont = Font(arabicFont, 20f, Font.BOLD, CMYKColor(255, 100, 255, 0))
            // Formatted the same way as the row values, so the totals read in the same style.
            val debitTotalText = String.format(Locale.US, "%,.2f", debitTotal)
            val creditTotalText = String.format(Locale.US, "%,.2f", creditTotal)

            // The label uses the same font as the balance header, labelFont.
            val totalsLabelCell = PdfPCell(Paragraph(getString(R.string.aisha5), labelFont))
            val debitTotalCell = PdfPCell(Paragraph(" $debitTotalText", debitTotalFont))
            val creditTotalCell = PdfPCell(Paragraph(" $creditTotalText", creditTotalFont))

            totalsLabelCell.paddingBottom = 15f
            // A white bottom border here and a white top border on the difference label hide the
            // line between the two label cells.
            totalsLabelCell.borderColorBottom = BaseColor.WHITE
            debitTotalCell.verticalAlignment = 1
            debitTotalCell.horizontalAlignment = Element.ALIGN_CENTER

            creditTotalCell.verticalAlignment = 1
            creditTotalCell.horizontalAlignment = Element.ALIGN_CENTER

            totalsTable.addCell(totalsLabelCell)
            totalsTable.addCell(debitTotalCell)
            totalsTable.addCell(creditTotalCell)

            document.add(totalsTable)

            // The label weight 4 equals 2 + 2 in the totals table, so the difference value sits
            // under the credit total cell.
            val differenceTable = PdfPTable(floatArrayOf(4f, 4.7f))
            differenceTable.widthPercentage = 100f
            differenceTable.runDirection = PdfWriter.RUN_DIRECTION_RTL
            // The difference is printed larger than the totals above it, in 24 pt.
            val differenceFont = Font(arabicFont, 24f, Font.BOLD, BaseColor.BLUE)
            // The difference row is the credit total minus the debit total. For example, 900 - 400
            // prints 500.00.
            val differenceText = String.format(Locale.US, "%,.2f", (creditTotal - debitTotal))


            // The difference row uses the labelFont again, matching the totals label.
            val differenceLabelCell = PdfPCell(Paragraph(getString(R.string.aisha6), labelFont))
            val differenceCell = PdfPCell(Paragraph(" $differenceText", differenceFont))

            differenceLabelCell.paddingBottom = 15f
            // This white top border completes the shared label look described at the totals table.
            differenceLabelCell.borderColorTop = BaseColor.WHITE
            differenceCell.verticalAlignment = 1
            differenceCell.horizontalAlignment = Element.ALIGN_CENTER
            // Two cells fill the two-column table in one row.
            differenceTable.addCell(differenceLabelCell)
            differenceTable.addCell(differenceCell)


            document.add(differenceTable)

            // close writes out the remaining content and finishes the file, which must be done
            // before the file is opened or shared.
            document.close()

            // An action of 1 comes from the ee_pdf menu item and 0 from ee_pdf_w.
            if (action == 1) {
                // File(dest) names the same path that the writer just wrote.
                DeviceInfoHelper.openPdf(this@EE, File(dest))
            } else {
                // Any action other than 1 takes the share path.
                DeviceInfoHelper.sharePdf(this@EE, File(dest))
            }
            return

        } catch (e: IOException) {
            // Font, image and file errors end up here or in the next handler, and are shown as a
            // long toast with the exception's message.
            Toast.makeText(this, "createPdf: Error " + e.localizedMessage, Toast.LENGTH_LONG).show()
        } catch (e: DocumentException) {
            Toast.makeText(this, "createPdf: Error " + e.localizedMessage, Toast.LENGTH_LONG).show()
        } catch (e: ActivityNotFoundException) {
            // Caught separately so that a missing viewer gets its own short message.
            Toast.makeText(this, "No application found to open this file.", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Shows the permission explanation dialog. When askAgain is false the positive button goes to the app
     * settings path; when it is true it asks for the permission again. The dialog cannot be
     * dismissed by touching outside it.
     */
    private fun showPermissionDialog(askAgain: Boolean, i: Int) {

        // The support-library builder is used here, while the date dialogs use the platform
        // AlertDialog.
        val dialog = android.support.v7.app.AlertDialog.Builder(this)
        val title = getString(R.string.perm1)
        val message = getString(R.string.perm2)
        dialog.setTitle(title)
        dialog.setMessage(message)
        // The positive button's label comes from R.string.ssett, whatever askAgain selects.
        dialog.setPositiveButton(getString(R.string.ssett)) { _, _ ->
            if (!askAgain)

                openAppSettings()
            else requestStoragePermission()
        }
        dialog.setNegativeButton(getString(R.string.cancel), null)
        val alertDialog = dialog.create()
        // With setCancelable(false) the back key does not dismiss the dialog either, so only its
        // two buttons close it.
        alertDialog.setCancelable(false)
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.show()
    }

    /**
     * Asks for a begin and an end date and opens EE_REP with both. The dates are kept only in the
     * two TextViews, which the OK listener reads back when clicked. Always returns true.
     */
    @SuppressLint("InflateParams")
    private fun showSearchDialog(): Boolean {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.srchwdta))
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.betweendate, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()

        // The end field is shown and given the to-date hint, so the layout asks for two dates.
        dialogView.findViewById<TextView>(R.id.yr_end).visibility = View.VISIBLE

        dialogView.findViewById<TextView>(R.id.yr_end).hint = getString(R.string.todate)

        // Each field opens its own picker, which writes only to that field.
        dialogView.findViewById<TextView>(R.id.yr_begin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mcurrentDate = Calendar.getInstance()
                val mYear = mcurrentDate.get(Calendar.YEAR)
                // current year
                val mMonth = mcurrentDate.get(Calendar.MONTH)
                // current month
                val mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH)
                // current day
                val mDatePicker: DatePickerDialog
                // Same formatting as the single-date picker, so the dates are dd-MM-yyyy strings.
                mDatePicker = DatePickerDialog(this@EE, android.R.style.Theme_Material_Light_Dialog_Alert, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, selectedyear: Int, selectedmonth: Int, selectedday: Int) {
                        var selMonth = selectedmonth + 1
                        var day = selectedday.toString()
                        var month = selMonth.toString()
                        if (selectedday in 1..9) {
                            day = "0$selectedday"
                        }
                        if (selMonth in 1..9) {
                            month = "0$selMonth"
                        }
                        if (selMonth == 10) {
                            month = selMonth.toString()
                        }
                        val selectedDate = "$day-$month-$selectedyear"
                        dialogView.findViewById<TextView>(R.id.yr_begin).text = ""
                        dialogView.findViewById<TextView>(R.id.yr_begin).text = selectedDate
                    }
                }, mYear, mMonth, mDay)
                mDatePicker.datePicker.setBackgroundColor(Color.YELLOW)
                mDatePicker.show()
            }
        })




        // The end-date picker also starts on today, not on the chosen begin date.
        dialogView.findViewById<TextView>(R.id.yr_end).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mcurrentDate = Calendar.getInstance()
                val mYear = mcurrentDate.get(Calendar.YEAR)
                // current year
                val mMonth = mcurrentDate.get(Calendar.MONTH)
                // current month
                val mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH)
                // current day
                val mDatePicker: DatePickerDialog
                mDatePicker = DatePickerDialog(this@EE, android.R.style.Theme_Material_Light_Dialog_Alert, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, selectedyear: Int, selectedmonth: Int, selectedday: Int) {
                        var selMonth = selectedmonth + 1
                        var day = selectedday.toString()
                        var month = selMonth.toString()
                        if (selectedday in 1..9) {
                            day = "0$selectedday"
                        }
                        if (selMonth in 1..9) {
                            month = "0$selMonth"
                        }
                        if (selMonth == 10) {
                            month = selMonth.toString()
                        }
                        val selectedDate = "$day-$month-$selectedyear"
                        dialogView.findViewById<TextView>(R.id.yr_end).text = ""
                        dialogView.findViewById<TextView>(R.id.yr_end).text = selectedDate
                    }
                }, mYear, mMonth, mDay)
                mDatePicker.datePicker.setBackgroundColor(Color.YELLOW)
                mDatePicker.show()
            }
        })

        // No klood extra is put on this intent, unlike the single-day, today and month paths.
        dialogView.findViewById<Button>(R.id.year_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@EE, EE_REP::class.java)
                // The texts are read at click time, so the extras hold whatever the fields show at
                // that moment.
                i.putExtra(AppConstants.beginDateKey, dialogView.findViewById<TextView>(R.id.yr_begin).text.toString())
                i.putExtra(AppConstants.endDateKey, dialogView.findViewById<TextView>(R.id.yr_end).text.toString())
                // Both fields must hold text; with either empty the click does nothing and the
                // dialog stays open.
                if (dialogView.findViewById<TextView>(R.id.yr_end).text.length > 0
                        && dialogView.findViewById<TextView>(R.id.yr_begin).text.length > 0) {

                    // Nothing here checks that the begin date comes before the end date.
                    startActivity(i)
                    alertDialog.cancel()

                }
            }
        })



        alertDialog.show()
        return true
    }


    /**
     * The same two-date flow as showSearchDialog, with the same layout, pickers and OK check, but
     * it returns nothing.
     */
    private fun showRangeSearchDialog() {

        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setTitle(getString(R.string.srchwdta))
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.betweendate, null)
        dialogBuilder.setView(dialogView)

        val alertDialog = dialogBuilder.create()

        // As in showSearchDialog, the end field is shown and hinted.
        dialogView.findViewById<TextView>(R.id.yr_end).visibility = View.VISIBLE

        dialogView.findViewById<TextView>(R.id.yr_end).hint = getString(R.string.todate)

        // Each field opens its own picker, and the result goes only to that field.
        dialogView.findViewById<TextView>(R.id.yr_begin).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mcurrentDate = Calendar.getInstance()
                val mYear = mcurrentDate.get(Calendar.YEAR)
                // current year
                val mMonth = mcurrentDate.get(Calendar.MONTH)
                // current month
                val mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH)
                // current day
                val mDatePicker: DatePickerDialog
                mDatePicker = DatePickerDialog(this@EE, android.R.style.Theme_Material_Light_Dialog_Alert, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, selectedyear: Int, selectedmonth: Int, selectedday: Int) {
                        var selMonth = selectedmonth + 1
                        var day = selectedday.toString()
                        var month = selMonth.toString()
                        if (selectedday in 1..9) {
                            day = "0$selectedday"
                        }
                        if (selMonth in 1..9) {
                            month = "0$selMonth"
                        }
                        if (selMonth == 10) {
                            month = selMonth.toString()
                        }
                        val selectedDate = "$day-$month-$selectedyear"
                        dialogView.findViewById<TextView>(R.id.yr_begin).text = ""
                        dialogView.findViewById<TextView>(R.id.yr_begin).text = selectedDate
                    }
                }, mYear, mMonth, mDay)
                mDatePicker.datePicker.setBackgroundColor(Color.YELLOW)
                mDatePicker.show()
            }
        })




        dialogView.findViewById<TextView>(R.id.yr_end).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val mcurrentDate = Calendar.getInstance()
                val mYear = mcurrentDate.get(Calendar.YEAR)
                // current year
                val mMonth = mcurrentDate.get(Calendar.MONTH)
                // current month
                val mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH)
                // current day
                val mDatePicker: DatePickerDialog
                mDatePicker = DatePickerDialog(this@EE, android.R.style.Theme_Material_Light_Dialog_Alert, object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker, selectedyear: Int, selectedmonth: Int, selectedday: Int) {
                        var selMonth = selectedmonth + 1
                        var day = selectedday.toString()
                        var month = selMonth.toString()
                        if (selectedday in 1..9) {
                            day = "0$selectedday"
                        }
                        if (selMonth in 1..9) {
                            month = "0$selMonth"
                        }
                        if (selMonth == 10) {
                            month = selMonth.toString()
                        }
                        val selectedDate = "$day-$month-$selectedyear"
                        dialogView.findViewById<TextView>(R.id.yr_end).text = ""
                        dialogView.findViewById<TextView>(R.id.yr_end).text = selectedDate
                    }
                }, mYear, mMonth, mDay)
                mDatePicker.datePicker.setBackgroundColor(Color.YELLOW)
                mDatePicker.show()
            }
        })

        // Reads both fields when OK is clicked and starts EE_REP only when both hold text.
        dialogView.findViewById<Button>(R.id.year_ok).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val i = Intent(this@EE, EE_REP::class.java)
                i.putExtra(AppConstants.beginDateKey, dialogView.findViewById<TextView>(R.id.yr_begin).text.toString())
                i.putExtra(AppConstants.endDateKey, dialogView.findViewById<TextView>(R.id.yr_end).text.toString())
                // Both dates are required, and the dialog is cancelled only after the start.
                if (dialogView.findViewById<TextView>(R.id.yr_end).text.length > 0
                        && dialogView.findViewById<TextView>(R.id.yr_begin).text.length > 0) {

                    startActivity(i)
                    alertDialog.cancel()

                }
            }
        })



        alertDialog.show()

    }

    /**
     * Opens EE_REP with one fixed marker string in both date keys instead of a dd-MM-yyyy date,
     * plus klood 0.
     */
    private fun showMonthReport(): Boolean {
        val i = Intent(this, EE_REP::class.java)
        // The same literal is sent for the begin and the end key.
        i.putExtra(AppConstants.beginDateKey, "Sami")
        i.putExtra(AppConstants.endDateKey, "Sami")
        i.putExtra("klood", 0)
        startActivity(i)
        return true
    }

    /**
     * The code is lowercased before the Locale is built, so "AR" and "ar" give the same locale.
     * Only strings loaded from resources after this call use it; views already on screen keep
     * their text.
     */
    fun setLocale(localeCode: String) {
        val resources = resources
        val dm = resources.displayMetrics
        val config = resources.configuration
        // Configuration.setLocale exists from API 17; older releases assign the locale field
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(Locale(localeCode.lowercase()))
        } else {
            config.locale = Locale(localeCode.lowercase())
        }
        // updateConfiguration changes this activity's Resources in place.
        resources.updateConfiguration(config, dm)
    }

    /**
     * The first back press collapses an open search box; only a press with the search collapsed
     * leaves the activity.
     */
    override fun onBackPressed() {
        // searchView is assigned in onCreateOptionsMenu, which has to have run before this is
        // read.
        if (!searchView.isIconified) {
            searchView.isIconified = true
            return
        }
        super.onBackPressed()
    }


    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The language comes from the "ss" preference file, the same file onRestart reads.
        val r = getSharedPreferences("ss", Context.MODE_PRIVATE)
        val lang = r.getString("Lang", "")
        // Only "ar" and "en" change the locale; any other stored value keeps the device language.
        if (lang == "ar") {
            setLocale("ar")
        } else if (lang == "en") {
            setLocale("en")
        }
        // Inflated after the stored language is applied, so the screen's texts are in it.
        setContentView(R.layout.ee)
        // The toolbar becomes the action bar, so the menu from onCreateOptionsMenu shows in it.
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(getString(R.string.dffhg))


        // A vertical LinearLayoutManager shows the contacts as a single column.
        contactsRecycler = findViewById<View>(R.id.AlraeeRC) as RecyclerView
        contactsLayoutManager = LinearLayoutManager(this)
        // setHasFixedSize below tells the RecyclerView that changes to the adapter content do not
        // change its own size.
        contactsRecycler.layoutManager = contactsLayoutManager

        contactsRecycler.setHasFixedSize(true)
        totalBalance = 0.0

        // The contacts are loaded here, once the activity has its context. totalBalance is reset
        // just before computeTotals; the other totals start at 0.
        allContacts = DatabaseHelper.getInstance(this).getAllContacts()
        allContacts = computeTotals(allContacts)
        // Iterate the data and add to arraylist
        for (i in allContacts) {
            list.add(i)
        }
        // The DOCs view is shown as the empty state when there are no contacts and hidden
        // otherwise.
        if (allContacts.size == 0) {
            findViewById<TextView>(R.id.DOCs).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.DOCs).visibility = View.GONE
        }
        // The adapter wraps list itself, so sorting list reorders what it shows once the adapter
        // is rebound.
        adapter = ContactsAdapter(list, this)
        contactsRecycler.adapter = adapter


        // Cash is summed once and used for both the sabq2 text and the percentage below.
        val cashSum = sumCash()
        findViewById<TextView>(R.id.sabq2).text = String.format(Locale.US, "%,.2f", cashSum)
        // The floating button opens D in add mode via the whatLabel extra.
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener { view ->
            val intent = Intent(this, D::class.java)

            // D receives the addLabel value under whatLabel.
            intent.putExtra(AppConstants.whatLabel, AppConstants.addLabel)
            startActivity(intent)
        }
        val sortOptions = arrayOf(getString(R.string.salaa1), getString(R.string.salaa2), getString(R.string.salaa3),
                getString(R.string.salaa4))

        // The four labels have the same order as the spinner positions handled below.
        findViewById<Spinner>(R.id.ordrby).adapter = ArrayAdapter<String>(this, R.layout.support_simple_spinner_dropdown_item, sortOptions)

        // Each selection sorts list in place and then binds a new adapter to it.
        findViewById<Spinner>(R.id.ordrby).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, selectedView: View?,
                                        position: Int, id: Long) {


                // Spinner positions map in order: 0 is by name ascending, 1 is total2 descending, 2
                // is total1 descending, and 3 is balance descending.
                if (position == 0) {
                    if (list.size > 1) {
                        // custom comparator
                        list.sortWith(compareBy<ContactValues> { it.contactName })
                    }
                } else if (position == 1) {
                    if (list.size > 1) {
                        // custom comparator
                        list.sortWith(compareByDescending<ContactValues> { it.total2 })
                    }
                } else if (position == 2) {
                    if (list.size > 1) {
                        // custom comparator
                        list.sortWith(compareByDescending<ContactValues> { it.total1 })
                    }
                } else if (position == 3) {
                    if (list.size > 1) {
                        // custom comparator
                        list.sortWith(compareByDescending<ContactValues> { it.total2 - it.total1 })
                    }
                }

                // Setting a new adapter makes the RecyclerView bind every row again in the new
                // order.
                adapter = ContactsAdapter(list, this@EE)
                contactsRecycler.adapter = adapter

            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }


        // alihem shows totalDebit, which leaves out the linked amounts counted by computeTotals.
        val totalDebitText = String.format(Locale.US, "%,.2f", totalDebit)
        findViewById<TextView>(R.id.alihem).text = totalDebitText
        // lahom shows the separate credit query, not totalCredit, so the two can differ.
        val creditSumText = String.format(Locale.US, "%,.2f", sumCredit())
        findViewById<TextView>(R.id.lahom).text = creditSumText
        // For example, a credit sum of 900 and a totalDebit of 400 show 500.00 in farq2.
        val balance = sumCredit() - totalDebit
        findViewById<TextView>(R.id.farq2).text = " " + String.format(Locale.US, "%,.2f", balance)
        // allrs shows totalBalance, which includes the linked amounts added back by computeTotals.
        val totalBalanceText = String.format(Locale.US, "%,.2f", totalBalance)
        findViewById<TextView>(R.id.allrs).text = totalBalanceText
        // The percentage shown in farq4 is (sumCredit minus totalDebit) divided by the cash total,
        // times 100, or 0 with no cash. For example, 300 over 1200 shows %25.00.
        val percent = if (cashSum == 0.0) 0.0 else balance / cashSum * 100
        findViewById<TextView>(R.id.farq4).text = "%" + String.format(Locale.US, "%,.2f", percent)


        // A TextView set to marquee ellipsizing scrolls only while selected; these lines keep the
        // summary texts selected.
        findViewById<TextView>(R.id.alihem).isSelected = true
        findViewById<TextView>(R.id.lahom).isSelected = true
        findViewById<TextView>(R.id.allrs).isSelected = true
        findViewById<TextView>(R.id.sabq2).isSelected = true

        findViewById<TextView>(R.id.farq2).isSelected = true

        findViewById<TextView>(R.id.farq).isSelected = true
        findViewById<TextView>(R.id.farq3).isSelected = true
        findViewById<TextView>(R.id.farq4).isSelected = true

        findViewById<TextView>(R.id.sabq).isSelected = true

        // Sorts by each contact's balance, total2 minus total1, first descending and then
        // ascending on alternate clicks, through the shared sortMode.
        findViewById<TextView>(R.id.allrs).setOnClickListener {
            // Reads the flag shared by all the header handlers, so its state reflects whichever
            // header was clicked last.
            if (sortMode == 1) {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareByDescending<ContactValues> { it.total2 - it.total1 })
                }
                sortMode = 2
            } else {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareBy<ContactValues> { it.total2 - it.total1 })
                }
                sortMode = 1
            }
            // Rebinding makes the list show the new order.
            adapter = ContactsAdapter(list, this@EE)
            contactsRecycler.adapter = adapter

        }

        // Sorts by total2; with the shared flag a first click sorts descending.
        findViewById<TextView>(R.id.lahom).setOnClickListener {
            if (sortMode == 1) {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareByDescending<ContactValues> { it.total2 })
                }
                sortMode = 2
            } else {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareBy<ContactValues> { it.total2 })
                }
                sortMode = 1
            }
            adapter = ContactsAdapter(list, this@EE)
            contactsRecycler.adapter = adapter
        }
        // Sorts by total1, alternating direction through the shared sortMode.
        findViewById<TextView>(R.id.alihem).setOnClickListener {
            if (sortMode == 1) {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareByDescending<ContactValues> { it.total1 })
                }
                sortMode = 2
            } else {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareBy<ContactValues> { it.total1 })
                }
                sortMode = 1

            }
            adapter = ContactsAdapter(list, this@EE)
            contactsRecycler.adapter = adapter
        }

        // Sorts by name; here the descending order comes first, the reverse of the PDF's ascending
        // name order.
        findViewById<TextView>(R.id.srch_byt).setOnClickListener {
            if (sortMode == 1) {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareByDescending<ContactValues> { it.contactName })
                }
                sortMode = 2
            } else {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareBy<ContactValues> { it.contactName })
                }
                sortMode = 1

            }
            adapter = ContactsAdapter(list, this@EE)
            contactsRecycler.adapter = adapter
        }

        // Sorts by contactId, alternating direction on each click through the shared flag.
        findViewById<TextView>(R.id.srch_aty).setOnClickListener {
            if (sortMode == 1) {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareByDescending<ContactValues> { it.contactId })
                }
                sortMode = 2
            } else {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareBy<ContactValues> { it.contactId })
                }
                sortMode = 1

            }
            adapter = ContactsAdapter(list, this@EE)
            contactsRecycler.adapter = adapter

        }

        // Sorts by total1 over total2. A total2 of 0 gives Infinity or NaN, and Double comparison
        // places these after all finite ratios, with NaN last.
        findViewById<TextView>(R.id.lahmty).setOnClickListener {
            if (sortMode == 1) {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareByDescending<ContactValues> { it.total1 / it.total2 })
                }
                sortMode = 2

            } else {
                if (list.size > 1) {
                    // custom comparator
                    list.sortWith(compareBy<ContactValues> { it.total1 / it.total2 })
                }
                sortMode = 1

            }
            adapter = ContactsAdapter(list, this@EE)
            contactsRecycler.adapter = adapter
        }

        // Hides the add button while scrolling down and shows it again when scrolling up.
        contactsRecycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // dy > 0 means the content is moving up, that is, the user is scrolling down.
                if (dy > 0 && findViewById<FloatingActionButton>(R.id.fab).visibility == View.VISIBLE) {
                    findViewById<FloatingActionButton>(R.id.fab).hide()
                } else if (dy < 0 && findViewById<FloatingActionButton>(R.id.fab).visibility == View.GONE) {
                    findViewById<FloatingActionButton>(R.id.fab).show()
                }
            }
        })

    }

    /**
     * Inflates the menu, then wires the search action view to the adapter filter and sets its
     * colors as it expands and collapses.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_ee, menu)

        val searchItem = menu.findItem(R.id.app_bar_search)
        // searchView is assigned here; onBackPressed and the listeners below depend on it.
        searchView = MenuItemCompat.getActionView(searchItem) as SearchView

        // The expand and collapse listeners each return true so the action view still expands and
        // collapses.
        MenuItemCompat.setOnActionExpandListener(searchItem, object : MenuItemCompat.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem?): Boolean {
                // search_src_text is the SearchView's inner EditText; black text and hint show
                // against the light gray background set below.
                searchView.findViewById<EditText>(R.id.search_src_text).setHintTextColor(Color.BLACK)
                searchView.findViewById<EditText>(R.id.search_src_text).setTextColor(Color.BLACK)

                searchView.setBackgroundColor(Color.LTGRAY)
                return true


            }

            // On collapse the toolbar returns to colorPrimaryDark and the query is emptied.
            override fun onMenuItemActionCollapse(item: MenuItem?): Boolean {

                // resources.getColor reads the color from the current theme's resources.
                toolbar.setBackgroundColor(resources.getColor(R.color.colorPrimaryDark))

                // Clearing the text reaches onQueryTextChange when the text changes, so the
                // adapter is filtered with an empty query; false means nothing is submitted.
                searchView.setQuery("", false)

                return true
            }
        })

        // With no width cap, the expanded search box can span the whole toolbar.
        searchView.maxWidth = Integer.MAX_VALUE
        // listening to search query text change
        setupSearchListener(searchView)
        // Returning true makes the menu visible.
        return true
    }

    /**
     * Handles the PDF export, the date report launches and the search item; anything else falls
     * back to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Builds the PDF and opens it when storage permission is held.
        if (id == R.id.ee_pdf) {
            val vl = getSharedPreferences("ss", Context.MODE_PRIVATE)
            vl.getBoolean("rw", false)

            // The file name is a string resource, so it changes with the app language.
            val fileName =  getString(R.string.ayhaga)


            // Without permission the request is made and nothing is built, so the user has to
            // choose the item again after granting.
            if (hasStoragePermission()) {
                // The file name is appended directly to the directory string, with no separator
                // added here.
                val out = DeviceInfoHelper.getPdfDirectory(this) + fileName
                createPdf(out, 1)
            } else {
                // The permission result only shows a toast; it does not start the export.
                requestStoragePermission()
            }
            return true
        }
        // Same flow as ee_pdf, but with action 0, so the finished file is shared instead of
        // opened.
        if (id == R.id.ee_pdf_w) {
            val vl = getSharedPreferences("ss", Context.MODE_PRIVATE)
            vl.getBoolean("rw", false)

            val fileName =  getString(R.string.ayhaga)


            if (hasStoragePermission()) {
                val out = DeviceInfoHelper.getPdfDirectory(this) + fileName
                // Action 0 selects the share branch in createPdf.
                createPdf(out, 0)
            } else {
                requestStoragePermission()
            }
            return true
        }




        // The day, month and today items each add 1 to AppConstants.sdaCount before opening their
        // report; for example, 3 becomes 4.
        if (id == R.id.action_settings_day) {
            // The count is read, incremented and written back in three steps.
            var reportCount = AppConstants.sdaCount
            reportCount = ++reportCount
            AppConstants.sdaCount = reportCount
            showDateFromDialog()
            return true
        }

        // The range search does not change sdaCount.
        if (id == R.id.action_settings) {
            return showSearchDialog()

        }
        // Same counter step as the single-day item, then the fixed-marker month report.
        if (id == R.id.action_settings_mnth) {

            var reportCount = AppConstants.sdaCount
            reportCount = ++reportCount
            AppConstants.sdaCount = reportCount
            showMonthReport()
            return true
        }
        // Same counter step, then the report for today.
        if (id == R.id.action_settings_ths_day) {
            var reportCount = AppConstants.sdaCount
            reportCount = ++reportCount
            AppConstants.sdaCount = reportCount
            openTodayReport()
            return true
        }
        // The search item is reported as handled here; its action view handles the search itself.
        return if (id == R.id.app_bar_search) {
            true
        } else super.onOptionsItemSelected(item)
    }


    /**
     * Answers the two storage request codes with a granted or denied toast, judged by the first
     * result only.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        var msg = ""
        // An empty results array, which the platform can deliver when a request is interrupted,
        // counts as denied.
        if (requestCode == REQUEST_PERMISSION_CODE) {
            msg = if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                "Permission denied ..!"
            else
                "permission granted"

        } else if (requestCode == STORAGE_CODE) {
            msg = if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                "Permission denied ..!"
            else
                "permission granted"

        } else {
            // Any other request code returns without a toast.
            return
        }

        // The message reflects only the first permission of the request, WRITE_EXTERNAL_STORAGE.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
    }


    @SuppressLint("SetTextI18n")
    override fun onRestart() {
        super.onRestart()
        // The same preference file as onCreate, read again so a language change made elsewhere
        // takes effect.
        val r = getSharedPreferences("ss", Context.MODE_PRIVATE)
        val lang = r.getString("Lang", "")
        if (lang == "ar") {
            setLocale("ar")
        } else if (lang == "en") {
            setLocale("en")
        }

        // Cash is summed before the reset, and the cash query does not depend on the totals being
        // reset.
        val cashSum = sumCash()
        // All three totals are zeroed before computeTotals, because it only ever adds to them.
        totalDebit = 0.0
        totalCredit = 0.0
        totalBalance = 0.0
        // Clearing the old list before the new one is assigned only empties the previous ArrayList
        // object.
        allContacts.clear()
        allContacts = DatabaseHelper.getInstance(this).getAllContacts()

        // The reloaded contacts get fresh total1 and total2 values, and the totals are rebuilt
        // from zero.
        allContacts = computeTotals(allContacts)
        // list is refilled, so the sort handlers in onCreate reorder the reloaded rows.
        list.clear()
        list.addAll(allContacts)
        // A new adapter over the refilled list, so any sort made before the restart is lost.
        adapter = ContactsAdapter(list, this)
        contactsRecycler.adapter = adapter

        // Shows the separate credit query again, as onCreate does.
        findViewById<TextView>(R.id.lahom).text = String.format(Locale.US, "%,.2f", sumCredit())
        findViewById<TextView>(R.id.alihem).text = String.format(Locale.US, "%,.2f", totalDebit)
        // The lnm5 preference, passed through s.m, gives xx, which appears twice in checkKey
        // below.
        val lnm = r.getString("lnm5", "")
        // s.m returns an object whose string form is used.
        val xx = s.m(lnm).toString()
        // allrs shows the freshly recomputed totalBalance.
        findViewById<TextView>(R.id.allrs).text = String.format(Locale.US, "%,.2f", totalBalance)
        // This balance is also the numerator of the percentage shown in farq4 further below.
        val balance = sumCredit() - totalDebit
        findViewById<TextView>(R.id.farq2).text = String.format(Locale.US, "%,.2f", balance)


        // The summary texts are selected again so any marquee scrolling resumes.
        findViewById<TextView>(R.id.alihem).isSelected = true
        findViewById<TextView>(R.id.farq2).isSelected = true

        findViewById<TextView>(R.id.lahom).isSelected = true
        findViewById<TextView>(R.id.allrs).isSelected = true

        findViewById<TextView>(R.id.allrs).isSelected = true
        findViewById<TextView>(R.id.sabq2).isSelected = true
        findViewById<TextView>(R.id.farq).isSelected = true
        findViewById<TextView>(R.id.farq3).isSelected = true
        findViewById<TextView>(R.id.farq4).isSelected = true

        findViewById<TextView>(R.id.sabq).isSelected = true



        // integrity check: a key assembled from stored values must match the package name
        val Aaa = r.getString("lnm4", "")
        // xx2 is built from lnm4 through s.k; the same s.k(Aaa) value is built again for xx42
        // below.
        val xx2 = s.k(Aaa).toString()
        val xx4 = r.getString("lnm3", "")

        // xx32 joins the lnm6 and lnm8l preference strings in that order, and XX33 appends lnm4 to
        // them.
        val xx32: String = r.getString("lnm6", "").toString() + r.getString("lnm8l", "").toString()
        val XX33 = xx32 + Aaa
        val XX23 = xx + XX33 + xx


        // The lnmi4 preference is passed through s.m, and the result xx5 is the last part of
        // checkKey.
        val b4 = r.getString("lnmi4", "")
        val xx5 = s.m(b4)

        // xx42 is the lnm3 string followed by the string form of s.k applied to lnm4.
        val xx42 = xx4 + s.k(Aaa).toString()

        // The parts are joined in a fixed order: xx42, xx, XX33, xx, s.k of xx32, s.k of lnm3,
        // then xx5; changing any preference or the order changes the result.
        val checkKey = xx42 + xx + XX33 + xx + s.k(xx32).toString() + s.k(xx4).toString() + xx5
        // The comparison runs on every restart, against s.h of the package name with 13 as its
        // second argument.
        if (checkKey != s.h(packageName, 13).toString())
            // On a mismatch the DETAILSS table is cleared through the static DataBaseHelper1 call,
            // before the remaining texts are set.
            DataBaseHelper1.clearTable("DETAILSS")


        AppConstants.companyPrefix
        // sabq2 gets a leading space here, which onCreate's text does not have.
        findViewById<TextView>(R.id.sabq2).text = " " + String.format(Locale.US, "%,.2f", cashSum)
        findViewById<TextView>(R.id.sabq2).isSelected = true

        // The percentage is the balance of the credit sum minus totalDebit, taken over the cash
        // sum, or 0 with no cash. For example, a balance of 250 against cash of 1000 shows 25.00.
        val percent = if (cashSum == 0.0) 0.0 else balance / cashSum * 100
        findViewById<TextView>(R.id.farq4).text = "%" + String.format(Locale.US, " %,.2f", percent)
        // The empty-state view follows the reloaded contacts, as it does in onCreate.
        if (allContacts.size == 0) {
            findViewById<TextView>(R.id.DOCs).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.DOCs).visibility = View.GONE
        }

    }


    /**
     * Adds up column 0 of every row from the cash query; no rows give 0.0.
     */
    fun sumCash(): Double {

        var total = 0.0

        // The cursor comes from the DataBaseHelper1 singleton, the same helper computeTotals uses
        // for entries.
        val cursor = DataBaseHelper1.getInstance(this).getCashAmounts()
        try {

            // With a count of 0 the loop is skipped and total stays 0.0.
            if (cursor.count != 0) {

                while (cursor.moveToNext()) {
                    val amount = cursor.getDouble(0)
                    total += amount
                }
            }
        } finally {
            // The cursor is closed in finally, even when reading a value throws.
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
        // The total feeds sabq2 and the farq4 percentage, where 0 turns the percentage to 0.
        return total
    }

    /**
     * Adds up column 0 of every row from the credit query. This is read separately from the
     * per-contact totals, so the two can differ.
     */
    fun sumCredit(): Double {

        var total = 0.0

        // Same pattern as sumCash: one cursor, column 0 of every row, closed in finally.
        val cursor = DataBaseHelper1.getInstance(this).getCreditAmounts()
        try {

            if (cursor.count != 0) {

                // Each row adds its column 0 value; no rows leave 0.0.
                while (cursor.moveToNext()) {
                    val amount = cursor.getDouble(0)
                    total += amount
                }
            }
        } finally {
            // Closed whether the loop finishes or throws.
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
        return total
    }




    /**
     * Asks for write and read storage together under code 809; the answer arrives in
     * onRequestPermissionsResult, which only shows a toast, so no export starts by itself.
     */
    fun requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_PERMISSION_CODE)

    }
}
