package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.admin.ac4you.RecordAdapter2.Companion.RecordViewHolder
import com.squareup.picasso.Picasso
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class RecordAdapter2(itemList: MutableList<ContactValuesAmeel>, context: Context, aid: Int, f: Boolean) : RecyclerView.Adapter<RecordViewHolder>(),
    Filterable {
    var lastUpdateDate = ""

    private var records: MutableList<ContactValuesAmeel> = mutableListOf()

    private lateinit var recordView: View
    lateinit var record: ContactValuesAmeel

    private var context: Context
    var count = 0

    var filtering = false
    var tab5 = false
    private var filteredRecords: MutableList<ContactValuesAmeel> = mutableListOf()
    private var accountId: Int? = null

    init {
        records = itemList
        filteredRecords = itemList
        this.context = context
        accountId = aid
        filtering = f
    }

    @SuppressLint("InflateParams", "SimpleDateFormat")
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    private fun showUpdateDialog(b: ContactValuesAmeel, c: Int) {
        val dialogBuilder = AlertDialog.Builder(context)
        // Display number counted down from the end of the list. With count 10 and position 3, the
        // dialog shows 7, matching positionText in onBindViewHolder.
        val e6 = count - c
        val inf = LayoutInflater.from(context)
        val updateDialogView = inf.inflate(R.layout.allupdate, null)
        dialogBuilder.setView(updateDialogView)
        val alertDialog = dialogBuilder.create()

        var mAmount = b.m
        var dAmount = b.d
        val amount: Double
        var radioc = 0
        var radip = 0
        val zmoh = DatabaseHelper.getInstance(context)
            .getNameById(
                accountId.toString())

        // The result is discarded. Only the cursor query and close take effect here.
        hasHighRecords()
        val haveLowRecords = hasPendingRecords()

        // The larger of m and d picks the side. On a tie, including 0/0, the d side (all_r2,
        // allr2) is preselected.
        if (mAmount > dAmount) {
            amount = mAmount
            updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked = true
            updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.GONE
            updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.VISIBLE
            radioc = 1
            radip = 1
        } else {
            amount = dAmount
            updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.VISIBLE
            updateDialogView.findViewById<RadioButton>(R.id.all_r2).isChecked = true
            updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.GONE
            radip = 2
            radioc = 2
        }
        val fallAmount = String.format(Locale.US, "%,.2f", amount)
        updateDialogView.findViewById<EditText>(R.id.all1).setText(fallAmount)
        // Remembered so that isValidValue lets this record keep its own number without counting as
        // a duplicate.
        lastUpdateDate = b.totno
        val fdat = updateDialogView.findViewById<TextView>(R.id.all3)
        fdat.apply {
            text = b.dt
        }
        updateDialogView.findViewById<EditText>(R.id.all4).setText(b.nt)
        updateDialogView.findViewById<EditText>(R.id.allmosnt_no).setText(b.totno)
        val chngstring = context.getString(R.string.chng)
        val secstring = context.getString(R.string.athrsss)
        // Re-read each time so the number is appended to the label text from the layout.
        fun tz(): String {
            return updateDialogView.findViewById<TextView>(R.id.tizy).text.toString()
        }
        val fff = tz() + " " + e6
        updateDialogView.findViewById<TextView>(R.id.tizy).text = fff
        // Day name picked in the date dialog; empty until a date is chosen
        var currentDay = ""
        var typ = b.typ
        // Sets the second radio group from the stored typ. Types 1 and 4 share allr1, and any type
        // other than 1, 2, 4 or 6 falls to allr3.
        fun opats() {
            when (b.typ) {
                1, 4 -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr1).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
                2 -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr2).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
                6 -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr4).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
                }
                else -> {
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).isChecked = true
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).text = if (updateDialogView.findViewById<RadioButton>(R.id.all_r2).isChecked) chngstring else secstring
                }
            }
        }
        opats()

        updateDialogView.findViewById<TextView>(R.id.all3).setOnClickListener {
            // Picker opens on today's date, not on the record's current date.
            val c = Calendar.getInstance()
            val year = c.get(Calendar.YEAR)
            val month = c.get(Calendar.MONTH)
            val day = c.get(Calendar.DAY_OF_MONTH)
            val datePickerDialog = DatePickerDialog(context, { _, ye, mont, dayOfMonth ->
                c.set(Calendar.YEAR, ye)
                c.set(Calendar.MONTH, mont)
                c.set(Calendar.DAY_OF_MONTH, dayOfMonth)

                val years = c.get(Calendar.YEAR)
                val months = c.get(Calendar.MONTH)
                val days = c.get(Calendar.DAY_OF_MONTH)
                // Day name in the device default locale. It is kept in currentDay and later passed
                // to insertRecord.
                val sdf = SimpleDateFormat("EEEE")
                currentDay = sdf.format(c.time)
                val m = months + 1
                val muns = m.toString()
                val dayso = days.toString()
                // Zero-pads day and month so the text keeps the fixed dd-MM-yyyy positions that
                // the update button slices.
                val dyay = if (1 <= days && 9 >= days) "0" + days else dayso
                val mo = if (1 <= m && 9 >= m) "0" + m else muns
                val nfd = if (1 <= months + 1 && 9 >= m) "0" + m.toString() else mo.toString()
                val newdate = "$dyay-$nfd-$years"
                updateDialogView.findViewById<TextView>(R.id.all3).text = ""
                updateDialogView.findViewById<TextView>(R.id.all3).text = "$newdate"
            }, year, month, day)
            datePickerDialog.show()
        }
        updateDialogView.findViewById<EditText>(R.id.all1).addTextChangedListener(AmountTextWatcher(updateDialogView))

        // Each side shows its own kinds, as when the dialog opened: allr4 and allr3 labelled
        // secstring on the m side, allr2 and allr3 labelled chngstring on the d side.
        updateDialogView.findViewById<RadioGroup>(R.id.all_al_la).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.all_r1 -> {
                    updateDialogView.findViewById<EditText>(R.id.all1).setText(
                        String.format(Locale.US, "%,.2f", if (radioc == 1) mAmount else amount))
                    updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.GONE
                    updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.VISIBLE
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).text = secstring
                }
                R.id.all_r2 -> {
                    updateDialogView.findViewById<EditText>(R.id.all1).setText(
                        String.format(Locale.US, "%,.2f", if (radip == 2 && dAmount > 0.0) dAmount else amount))
                    updateDialogView.findViewById<RadioButton>(R.id.allr2).visibility = View.VISIBLE
                    updateDialogView.findViewById<RadioButton>(R.id.allr4).visibility = View.GONE
                    updateDialogView.findViewById<RadioButton>(R.id.allr3).text = chngstring
                }
            }
        }

        // Keeps typ in step with the chosen option. Only types 1 and 2 keep the number field
        // visible.
        updateDialogView.findViewById<RadioGroup>(R.id.allgr).setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.allr1 -> {
                    typ = 1
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
                R.id.allr3 -> {
                    typ = 3
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.GONE
                }
                R.id.allr4 -> {
                    typ = 6
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.GONE
                }
                R.id.allr2 -> {
                    typ = 2
                    updateDialogView.findViewById<TextView>(R.id.allmosnt_no).visibility = View.VISIBLE
                }
            }
        }
        val shantastring1 = updateDialogView.findViewById<TextView>(R.id.shanta1).text.toString()
        val shantastring2 = updateDialogView.findViewById<TextView>(R.id.shnta2).text.toString()
        val tofaltest = updateDialogView.findViewById<TextView>(R.id.tofal).text.toString()

        updateDialogView.findViewById<Button>(R.id.G_updt).setOnClickListener {
            val s = updateDialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
            // dd-MM-yyyy -> yyMMdd so dates compare as numbers
            val dmsdt = s[8].toString() + s[9].toString() + s[3].toString() + s[4].toString() + s[0].toString() + s[1].toString()
            if (isInRange(dmsdt.toInt())) {
                if (updateDialogView.findViewById<EditText>(R.id.all1).text.toString().isEmpty() && updateDialogView.findViewById<EditText>(R.id.all1).text.toString().isBlank()) {
                    return@setOnClickListener
                }
                val proso1 = updateDialogView.findViewById<EditText>(R.id.all1).text.toString()
                // Commas from the watcher's grouping are stripped before parsing. Text that is no
                // number (a lone ".") reads as zero.
                val milafin1 = proso1.replace(",", "").toDoubleOrNull() ?: 0.0
                // A zero amount is rejected. The comparison of a Double with "" is always false,
                // so only the zero check matters.
                if (milafin1 == 0.0 && !milafin1.equals("")) {
                    return@setOnClickListener
                }
                // Whichever side is checked gets the whole amount and the other side is zeroed.
                // Type 4 becomes 1 on the m side and 1 becomes 4 on the d side.
                if (updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked) {
                    mAmount = milafin1
                    dAmount = 0.0
                    if (typ == 4) {
                        typ = 1
                    }
                } else {
                    mAmount = 0.0
                    dAmount = milafin1
                    if (typ == 1) {
                        typ = 4
                    }
                }

                if (typ == 3 || typ == 6) {
                    updateDialogView.findViewById<EditText>(R.id.allmosnt_no).setText("")
                }
                val s2 = updateDialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
                // For the m side with allr1, a number is required.
                if (updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked && updateDialogView.findViewById<RadioButton>(R.id.allr1).isChecked) {
                    if (updateDialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString().isEmpty()) {
                        return@setOnClickListener
                    }
                }

                if (isValidValue(typ, updateDialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString())) {
                    val isinserted = DataBaseHelper1.getInstance(context).updateEntry(b.id.toString(), mAmount, dAmount, s2, updateDialogView.findViewById<EditText>(R.id.all4).text.toString().trim(), typ.toString(), updateDialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString().trim())
                    // When the other table reports a count above 7, its linked row is replaced:
                    // found by this record id under codes 5, 6 or 505, deleted, then reinserted
                    // with the code that matches the chosen options.
                    if (hasHighRecords()) {

                        val am = updateDialogView.findViewById<EditText>(R.id.all1).text.toString()

                        val pro = am.replace(",", "").toDouble()
                        val newDAtesil = s2
                        val degat = b.id.toDouble()
                        val iiii = DatabaseHelper.getInstance(context).findLinkedRow(degat, "5", "6", "505")
                        // If no date was picked in this dialog, the value is taken from the linked
                        // row, found through getAccountNameFor.
                        if (currentDay == "") {
                            currentDay = DatabaseHelper.getInstance(context).getDayName(iiii)
                        }

                        DatabaseHelper.getInstance(context).deleteEntry(iiii)

                        if (updateDialogView.findViewById<RadioButton>(R.id.all_r1).isChecked && updateDialogView.findViewById<RadioButton>(R.id.allr4).isChecked) {
                            val id2 = DatabaseHelper.getInstance(context).findIdByCode("505")
                            DatabaseHelper.getInstance(context).insertRecord(
                                id2,
                                pro, degat,
                                newDAtesil, zmoh + "   " + chngstring, 505, currentDay
                            )

                        } else if (updateDialogView.findViewById<RadioButton>(R.id.all_r2).isChecked) {
                            // Repeats the delete already done above for the same id.
                            DatabaseHelper.getInstance(context).deleteEntry(iiii)
                            if (updateDialogView.findViewById<RadioButton>(R.id.allr2).isChecked) {
                                val id2 = DatabaseHelper.getInstance(context).findIdByCode("5")
                                DatabaseHelper.getInstance(context).insertRecord(
                                    id2,
                                    pro, degat,
                                    newDAtesil, zmoh, 5, currentDay
                                )
                            } else if (updateDialogView.findViewById<RadioButton>(R.id.allr3).isChecked) {

                                val id2 = DatabaseHelper.getInstance(context).findIdByCode("6")
                                DatabaseHelper.getInstance(context).insertRecord(
                                    id2,
                                    pro, degat,
                                    newDAtesil, zmoh, 6, currentDay
                                )
                            }
                        }

                    }
                    notifyDataSetChanged()

                    if (isinserted) {
                        // The first type-7 record of the whole list, even one a search hides,
                        // supplies the date that saveIfExpired compares against; without one no
                        // record moves.
                        var id7 = 0
                        var datego7 = ""
                        for (i in filteredRecords) {
                            if (i.typ == 7) {
                                id7 = i.id
                                datego7 = i.dt
                                break
                            }
                        }

                        if (datego7 != "") saveIfExpired(s2, datego7, id7)
                        Toast.makeText(context, shantastring1, Toast.LENGTH_LONG).show()
                        val intent = Intent("GAD")
                        intent.putExtra("x", "gad")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                        alertDialog.cancel()
                        return@setOnClickListener
                    } else {
                        Toast.makeText(context, "False Update", Toast.LENGTH_LONG).show()
                    }
                } else {
                    Toast.makeText(context, shantastring2, Toast.LENGTH_LONG).show()
                }
            } else {
                Toast.makeText(context, tofaltest, Toast.LENGTH_LONG).show()
            }

        }

        updateDialogView.findViewById<Button>(R.id.G_cncl).setOnClickListener {
            alertDialog.cancel()
        }
        updateDialogView.findViewById<Button>(R.id.G_dlt).setOnClickListener {
            // Broadcast and cancel happen immediately, before the delete dialog is confirmed.
            showDeleteDialog(b, c)
            notifyDataSetChanged()
            val intent = Intent("GAD")
            intent.putExtra("x", "gad")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            alertDialog.cancel()
        }
        // The receipt image area is shown only when the pending query returns a value of 7 or
        // more.
        if (haveLowRecords) {
            val usLowmory = updateDialogView.findViewById<LinearLayout>(R.id.upupto)
            usLowmory.visibility = View.VISIBLE
            val t1 = b.gmam

            val imgFile = File(t1)
            if (imgFile.exists())
                Picasso.with(context).load(imgFile).into(updateDialogView.findViewById<ImageView>(R.id.vimgggup1))
            updateDialogView.findViewById<LinearLayout>(R.id.upupto).setOnClickListener {
                showReceiptDialog(b, c)
            }

        }

        alertDialog.window?.setBackgroundDrawable(null)

        alertDialog.show()
    }

    @SuppressLint("InflateParams")
    private fun showReceiptDialog(b: ContactValuesAmeel, c: Int) {
        val shPref = context.getSharedPreferences("ss", Context.MODE_PRIVATE)
        val shaedpref = shPref.getInt("r1w", 0)
        // The receipt dialog opens only when the stored flag equals 77. Otherwise the call does
        // nothing.
        if (shaedpref == 77) {

            val dialogBuilder = AlertDialog.Builder(context)
            val inflater = LayoutInflater.from(context)
            val updateDialogView = inflater.inflate(R.layout.dissimpl, null)
            dialogBuilder.setView(updateDialogView)
            val alertDialog = dialogBuilder.create()
            val s = b.gmam
            val imgFil = File(s)
            if (imgFil.exists())
                Picasso.with(context).load(imgFil).placeholder(R.mipmap.ic_launcherdd).error(R.drawable.showdata1).into(updateDialogView.findViewById<ImageView>(R.id.shophoh))

            updateDialogView.findViewById<Button>(R.id.ytopp).setOnClickListener {
                alertDialog.cancel()
            }
            alertDialog.show()
        }
    }

    private fun showPreviewDialog(b: ContactValuesAmeel, c: Int) {
        val dialogBuilder = AlertDialog.Builder(context)
        val inf = LayoutInflater.from(context)
        val updateDialogView = inf.inflate(R.layout.allupdate_prv_rs, null)
        var dAmount = b.d
        dialogBuilder.setView(updateDialogView)
        val alertDialog = dialogBuilder.create()
        val amoun = String.format(Locale.US, "%,.2f", b.m)
        updateDialogView.findViewById<EditText>(R.id.pr_rs_up).setText(amoun)
        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = b.dt
        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).setOnClickListener {
            if (!filtering) {
                val c1 = Calendar.getInstance()
                val year = c1.get(Calendar.YEAR)
                val month = c1.get(Calendar.MONTH)
                val day = c1.get(Calendar.DAY_OF_MONTH)

                val datePickerDialog = DatePickerDialog(
                    context,
                    android.R.style.Theme_Material_Light_Dialog_Alert,
                    { _, ye, mont, dayOfMonth ->

                        val m = mont + 1
                        val muns = m.toString()
                        val dayso = dayOfMonth.toString()
                        val dyay = if (1 <= dayOfMonth && 9 >= dayOfMonth) "0" + dayOfMonth else dayso
                        val mo = if (1 <= m && 9 >= m) "0" + m else muns
                        val nfd =
                            if (1 <= mont + 1 && 9 >= m) "0" + m.toString() else mo.toString()
                        // This date string ends with a trailing space. It is trimmed before
                        // saving.
                        val newdate = "$dyay-$nfd-$ye "
                        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = ""
                        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = newdate
                    },
                    year, month, day
                )
                datePickerDialog.datePicker.setBackgroundColor(Color.LTGRAY)
                datePickerDialog.show()

            }
        }
        val chnge = updateDialogView.findViewById<TextView>(R.id.zobyy1).text.toString()
        val updatedMessage = updateDialogView.findViewById<TextView>(R.id.milaf).text.toString()
        updateDialogView.findViewById<EditText>(R.id.pr_rs_up).addTextChangedListener(PrRsTextWatcher(updateDialogView))
        updateDialogView.findViewById<Button>(R.id.G_updt_pr).setOnClickListener {

            if (updateDialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().isEmpty() && updateDialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().isBlank()) {
                val sttt = " NO Update \n N.O Document is Null or Repeated"
                Toast.makeText(context, sttt, Toast.LENGTH_LONG).show()
                alertDialog.cancel()
                return@setOnClickListener
            }
            val rss = updateDialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString()
            // The entered value is saved as m with d set to 0.0 and type "7"; text that is no
            // number (a lone ".") saves nothing.
            dAmount = rss.replace(",", "").toDoubleOrNull() ?: return@setOnClickListener
            val isinserteds =
                DataBaseHelper1
                    .getInstance(context)
                    .updateEntry(
                        b.id.toString(),
                        dAmount,
                        0.0,
                        updateDialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text.toString()
                            .trim(),
                        chnge,
                        "7", ""
                    )
            notifyDataSetChanged()
            if (isinserteds) {

                notifyDataSetChanged()
                val intent = Intent("GAD")
                intent.putExtra("x", "gad")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
                Toast.makeText(context, updatedMessage, Toast.LENGTH_LONG).show()
            }
            alertDialog.cancel()

        }
        updateDialogView.findViewById<Button>(R.id.G_cncl_pr).setOnClickListener {
            alertDialog.cancel()
        }
        alertDialog.show()

    }

    @SuppressLint("InflateParams")
    private fun showDeleteDialog(b: ContactValuesAmeel, c: Int) {
        val dialogBuilder = AlertDialog.Builder(context)
        val e6 = count - c
        val st = " Record N.O :$e6"
        dialogBuilder.setTitle(st)
        val inf = LayoutInflater.from(context)
        val deleteDialogView = inf.inflate(R.layout.todeletes, null)
        dialogBuilder.setView(deleteDialogView)
        val alertDialog = dialogBuilder.create()
        deleteDialogView.findViewById<Button>(R.id.gedoo).setOnClickListener {
            if (hasHighRecords()) {
                val idhr = DatabaseHelper.getInstance(context).findLinkedRow(b.id.toDouble(), "5", "6", "505")
                DatabaseHelper.getInstance(context).deleteEntry(idhr)
            }
            DataBaseHelper1.getInstance(context).deleteEntry(b.id.toString())

            // Removes by adapter position, which refers to the list currently shown (possibly
            // filtered).
            records.removeAt(c)
            notifyDataSetChanged()
            val intent = Intent("GAD")
            intent.putExtra("x", "gad")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

            alertDialog.cancel()
        }
        deleteDialogView.findViewById<Button>(R.id.gedattoo).setOnClickListener {
            alertDialog.cancel()
        }
        alertDialog.show()
    }

    override fun getItemCount(): Int {
        // count mirrors the list size each time the RecyclerView asks. The dialogs and the row
        // numbering depend on it.
        count = records.size
        return records.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordViewHolder {
        recordView = LayoutInflater.from(parent.context).inflate(R.layout.showdatess, parent, false)
        return RecordViewHolder(recordView)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onBindViewHolder(holder: RecordViewHolder, position: Int) {
        all = records[position].id0
        val c1 = records[position].m
        holder.amountText.text = String.format(Locale.US, "%,.2f", c1)
        holder.amountText.text = String.format(Locale.US, "%,.2f", c1)
        val d1 = records[position].d
        holder.paidText.text = String.format(Locale.US, "%,.2f", d1)
        holder.titleText.text = records[position].dt
        holder.dateText.text = records[position].totno
        holder.positionText.text = (count - position).toString()
        val d = records[position].d2
        holder.dueText.text = String.format(Locale.US, "%,.2f", d)
        holder.detailText.text = records[position].nt
        holder.paidText.isSelected = true
        holder.amountText.isSelected = true
        holder.dueText.isSelected = true
        holder.detailText.isSelected = true
        holder.dateText.isSelected = true

        // Font size steps down with the text length: up to 5 characters uses 20sp, 6 to 8 uses
        // 18sp, longer uses 14sp. A zero value is shown as "0" at 14sp.
        if (holder.amountText.text.length <= 5) {
            holder.amountText.textSize = 20.0F
            if (holder.amountText.text == "0.00") {
                holder.amountText.text = "0"
                holder.amountText.textSize = 14.0F
            }
        } else {
            if (6 <= holder.amountText.text.length && 8 >= holder.amountText.text.length) {
                holder.amountText.textSize = 18.0F
            } else {
                holder.amountText.textSize = 14.0F
            }
        }

        if (holder.paidText.text.length <= 5) {
            holder.paidText.textSize = 20.0F
            if (holder.paidText.text == "0.00") {
                holder.paidText.text = "0"
                holder.paidText.textSize = 14.0F
            }
        } else {
            if (6 <= holder.paidText.text.length && 8 >= holder.paidText.text.length) {
                holder.paidText.textSize = 18.0F
            } else {
                holder.paidText.textSize = 14.0F
            }
        }
        if (holder.dueText.text.length <= 5) {
            holder.dueText.textSize = 20.0F
        } else {
            if (6 <= holder.dueText.text.length && 8 >= holder.dueText.text.length) {
                holder.dueText.textSize = 18.0F
            } else {
                holder.dueText.textSize = 14.0F
            }
        }

        val c = records[position]
        holder.dueText.isSelected = true
        // Type-7 rows open the preview dialog. All other types open the full update dialog.
        holder.itemLayout.setOnLongClickListener {
            if (records[position].typ != 7) {
                showUpdateDialog(c, position)
            } else {
                showPreviewDialog(c, position)
            }
            true
        }

        holder.actionLayout.setOnClickListener {
            if (hasPendingRecords()) {
                if (records[position].gmam != "") {
                    showReceiptDialog(records[position], position)
                }
            }
        }
    }

    @SuppressLint("LogNotTimber")
    private fun isInRange(dmsy: Int): Boolean {
        var fMdat = ""
        var lMdat = ""
        // Range bounds are read from columns 1 and 5, which must hold dd-MM-yyyy strings. A read
        // failure is logged and the range falls back to "any date".
        val c = DataBaseHelper1.getInstance(context).getPeriods("")
        try {
            if (c.count != 0) {

                // Each pass overwrites both values, so only the last row of the cursor decides the
                // range.
                while (c.moveToNext()) {
                    fMdat = c.getString(1).toString()
                    lMdat = c.getString(5).toString()
                }
            }
        } catch (e: Exception) {
            Log.d(ContentValues.TAG, "Error while trying to get posts from database")
        } finally {
            if (!c.isClosed) {
                c.close()
            }
        }
        // With no rows, or with empty values in columns 1 and 5, every date counts as in range.
        if (fMdat == "" || lMdat == "") {
            return true
        }
        val first = toSortableDate(fMdat)
        val last = toSortableDate(lMdat)

        // Both bounds are inclusive. The comparison is numeric on yyMMdd, so it only orders dates
        // correctly within one century.
        if (first.toInt() <= dmsy && last.toInt() >= dmsy) {
            return true
        }
        return false
    }

    // dd-MM-yyyy -> yyMMdd
    private fun toSortableDate(date: String): String {
        return date[8].toString() + date[9].toString() + date[3].toString() + date[4].toString() + date[0].toString() + date[1].toString()
    }

    /**
     * Rejects a number already used by another record of the same type, or a blank one. Type 3 and
     * type 6 always pass. A blank value for type 4 is reset to valid by the second check, so the
     * first type-4 block has no lasting effect.
     */
    private fun isValidValue(typ: Int, macinno: String): Boolean {
        var status1 = true

        if (typ != 3) {
            for (item in filteredRecords) {
                if (item.totno == macinno && item.typ == typ && lastUpdateDate != macinno) {
                    status1 = false
                    break
                }
            }
            if (macinno.isBlank())
                status1 = false
        } else {
            status1 = true
        }

        if (typ == 4) {
            if (macinno.isBlank())
                status1 = false
        }

        if (typ == 4) {
            if (macinno.isBlank())
                status1 = true
        }
        if (typ == 6) {
            status1 = true
        }
        return status1
    }

    private fun saveIfExpired(dMS1: String, dMS2: String, id7: Int) {

        // Both dates are reduced to yyMMdd, as in toSortableDate. The record date is rewritten
        // only when the new date is strictly earlier, so an equal date leaves it unchanged.
        val bldat = dMS1[8].toString() + dMS1[9].toString() + dMS1[3].toString() + dMS1[4].toString() + dMS1[0].toString() + dMS1[1].toString()
        val adddat = dMS2[8].toString() + dMS2[9].toString() + dMS2[3].toString() + dMS2[4].toString() + dMS2[0].toString() + dMS2[1].toString()
        if (bldat.toInt() < adddat.toInt()) {
            DataBaseHelper1.getInstance(context).updateRecordDate(id7.toString(), dMS1)
        }
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // An empty query restores the full list. Otherwise a row is added once when any
                // field matches. Built here, on the filter's worker thread; records takes it in
                // publishResults.
                val found = if (charSequence.toString().isEmpty()) {
                    filteredRecords as MutableList<ContactValuesAmeel>
                } else {
                    val resultList = mutableListOf<ContactValuesAmeel>()
                    for (row in filteredRecords) {
                        // Matching uses Double.toString, so 1500.0 matches "1500" but not "1,500".
                        if (row.m.toString().contains(charSequence.toString()) || row.d.toString().contains(charSequence.toString())
                            || row.nt.contains(charSequence.toString()) || row.totno.contains(charSequence.toString())) {
                            resultList.add(row)
                        }
                    }
                    resultList
                }

                val filterResults = FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                records = filterResults!!.values as MutableList<ContactValuesAmeel>
                notifyDataSetChanged()
            }
        }
    }

    private fun hasPendingRecords(): Boolean {
        var persistent = false
        val c = DataBaseHelper1.getInstance(context).queryStatus()
        try {
            if (c.count > 0) {
                while (c.moveToNext()) {
                    // True when any row's first column is 7 or more.
                    if (c.getInt(
                            0) >= 7) {
                        persistent = true
                        break
                    }
                }
            }
        } finally {
            if (!c.isClosed) {
                c.close()
            }
        }
        return persistent
    }

    private fun hasHighRecords(): Boolean {
        var persistent = false
        val c = DatabaseHelper.getInstance(context).getTableCountMaster()
        try {
            if (c.count > 0) {
                while (c.moveToNext()) {
                    // Strictly above 7, unlike the >= 7 check in hasPendingRecords.
                    if (c.getInt(
                            0) > 7) {
                        persistent = true
                        break
                    }
                }
            }
        } finally {
            if (!c.isClosed) {
                c.close()
            }
        }
        return persistent
    }

    companion object {
        var all = 0

        class RecordViewHolder(rv: View) : RecyclerView.ViewHolder(rv) {

            lateinit var itemLayout: LinearLayout
            lateinit var amountText: TextView
            lateinit var paidText: TextView
            lateinit var dueText: TextView
            lateinit var titleText: TextView
            lateinit var dateText: TextView
            lateinit var detailText: TextView
            lateinit var positionText: TextView
            lateinit var photo: ImageView
            lateinit var actionLayout: LinearLayout
            lateinit var clickableLayout: LinearLayout

            init {
                itemLayout = rv.findViewById<View>(R.id.gadaptr) as LinearLayout
                amountText = rv.findViewById<View>(R.id.m) as TextView
                paidText = rv.findViewById<View>(R.id.d) as TextView
                dueText = rv.findViewById<View>(R.id.d2) as TextView
                titleText = rv.findViewById<View>(R.id.dt) as TextView
                dateText = rv.findViewById<View>(R.id.showdate_mstnd_no) as TextView
                detailText = rv.findViewById<View>(R.id.nt) as TextView
                positionText = rv.findViewById<View>(R.id.id1) as TextView
                photo = rv.findViewById<View>(R.id.vimggg) as ImageView
                actionLayout = rv.findViewById<View>(R.id.zallag) as LinearLayout
                clickableLayout = rv.findViewById<View>(R.id.ohohoh) as LinearLayout

                actionLayout = rv.findViewById<View>(R.id.zallag) as LinearLayout

            }

            fun loadPhoto(aciValues: ContactValuesAmeel) {
                val image = itemView.findViewById<ImageView>(R.id.vimggg)
                Picasso.with(itemView.context).load(aciValues.ffile).placeholder(R.mipmap.ic_launcherdd).error(R.drawable.showdata1).into(image)
            }
        }

        private class AmountTextWatcher(private val allView: View) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Text that is no whole number (empty, or with a "." being typed) is left as it is.
                if (s.toString().replace(",", "").toLongOrNull() == null) return
                // The watcher detaches while it rewrites the text; otherwise setText would call it
                // again without end.
                allView.findViewById<EditText>(R.id.all1).removeTextChangedListener(this)
                val d = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US))
                val value = s.toString()
                val proso = value.replace(",", "").toDouble()
                val stst = String.format(Locale.US, "%,.2f", proso)
                allView.findViewById<EditText>(R.id.all1).setText(stst)
                val xczxe = allView.findViewById<EditText>(R.id.all1).text.toString().replace(",", "")
                // Grouped in Locale.US whatever the device's locale, e.g. 1234 shows as "1,234",
                // so stripping commas gives the number back.
                allView.findViewById<EditText>(R.id.all1).setText(d.format(xczxe.toDouble()))
                // Moves the cursor to the end after the reformat changes the text length.
                allView.findViewById<EditText>(R.id.all1).setSelection(allView.findViewById<EditText>(R.id.all1).text.length)
                allView.findViewById<EditText>(R.id.all1).addTextChangedListener(this)
            }
        }

        private class PrRsTextWatcher(private val allView: View) : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Same reformatting as AmountTextWatcher, applied to the preview amount field.
                if (s.toString().replace(",", "").toLongOrNull() == null) return
                allView.findViewById<EditText>(R.id.pr_rs_up).removeTextChangedListener(this)
                val value = s.toString()
                val proso = value.replace(",", "").toDouble()
                val stst = String.format(Locale.US, "%,.2f", proso)
                allView.findViewById<EditText>(R.id.pr_rs_up).setText(stst)
                val xczxe = allView.findViewById<EditText>(R.id.pr_rs_up).text.toString().replace(",", "")
                val d = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US))
                allView.findViewById<EditText>(R.id.pr_rs_up).setText(d.format(xczxe.toDouble()))
                allView.findViewById<EditText>(R.id.pr_rs_up).setSelection(allView.findViewById<EditText>(R.id.pr_rs_up).text.length)
                allView.findViewById<EditText>(R.id.pr_rs_up).addTextChangedListener(this)
            }
        }
    }
}
