package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Color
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
import android.widget.DatePicker
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import com.squareup.picasso.Picasso
import java.io.File
import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

@Suppress("NAME_SHADOWING", "DEPRECATION")
class  GGAdapter (list : MutableList<ContactValuesAmeel>, context:Context, idoo : Int) : RecyclerView.Adapter<GGAdapter.Companion.HolderMored>(), Filterable {
    companion object {

        var All = 0

        class HolderMored : RecyclerView.ViewHolder {
            constructor(rv:View):super(rv){
                 ggAdapter = rv.findViewById(com.admin.ac4you.R.id.ggAdapter)
                 m =rv.findViewById(com.admin.ac4you.R.id.m) as TextView
                 dain =rv.findViewById(com.admin.ac4you.R.id.d) as TextView
                 d2 =rv.findViewById(com.admin.ac4you.R.id.d2) as TextView
                 dt =rv.findViewById(com.admin.ac4you.R.id.dt) as TextView
                 typnomostnd =rv.findViewById(com.admin.ac4you.R.id.showdate_mstnd_no) as TextView
                 nt =rv.findViewById(com.admin.ac4you.R.id.nt) as TextView
                 srial =rv.findViewById(com.admin.ac4you.R.id.id1) as TextView
                 g2adapter= rv.findViewById(com.admin.ac4you.R.id.vimggg) as ImageView
                zlag = rv.findViewById<LinearLayout>(com.admin.ac4you.R.id.zallag)
                ohoh = rv.findViewById<LinearLayout>(com.admin.ac4you.R.id.ohohoh)
                zlag = rv.findViewById(com.admin.ac4you.R.id.zallag)

            }
            var ggAdapter : LinearLayout
            var srial : TextView
            var m : TextView
            var dain : TextView
            var d2 : TextView
            var nt : TextView
            var dt : TextView
            var typnomostnd : TextView
            var g2adapter:ImageView
            var zlag : LinearLayout
            var ohoh : LinearLayout


            fun bindItems(version : ContactValuesAmeel){

                val typ = version.typ
                val gmam = version.gmam
                if(typ != 7 && gmam != ""){
                    val view = itemView.findViewById<ImageView>(R.id.vimggg)
                    Picasso.with(itemView.context)
                            .load(version.ffile)
                            .placeholder(R.mipmap.ic_launcherdd)
                            .error(R.drawable.came2)
                            .into(view)
                }


            }

        }


    }


   private var listFiltered = list
   private var list = list
   private var con = context
   private var idoo:Int? = idoo


    var updatealmostd = ""
    private var context: Context? = null
    internal lateinit var emp :ContactValuesAmeel
    lateinit var dd :ContactValuesAmeel
    var srl = 0
    var tab5 = false
    private lateinit var rv:View
    lateinit var A1:TextView
    private lateinit var helper: DataBaseHelper1

    private fun toSortableDate(date: String): String {
        // Dates are stored as "dd-MM-yyyy". Characters 8-9 (last two digits of the year), 3-4
        // (month) and 0-1 (day) are taken, so "25-03-2019" becomes "190325" and string order
        // matches date order. This only works for years within the same century.
        return  "${date[8]}${date[9]}${date[3]}${date[4]}${date[0]}${date[1]}"
    }
    /**
     * Writes dateA onto row rowId only when dateA is strictly earlier than dateB. Both dates must
     * be "dd-MM-yyyy" strings of at least ten characters, or the indexing throws.
     */
    private fun validateDate(dateA: String, dateB: String,rowId : Int) {
        // Year, month and day of dateA
        val yearA = "${dateA[8]}${dateA[9]}"
        val monthA = "${dateA[3]}${dateA[4]}"
        val dayA = "${dateA[0]}${dateA[1]}"

        // Year, month and day of dateB
        val yearB = "${dateB[8]}${dateB[9]}"
        val monthB = "${dateB[3]}${dateB[4]}"
        val dayB = "${dateB[0]}${dateB[1]}"

        val dateNewA = "$yearA$monthA$dayA"
        val dateNewB = "$yearB$monthB$dayB"
        // The six-digit "yyMMdd" form fits in an Int. For example, "05-11-2020" gives 201105.
        val newa = dateNewA.toInt()
        val newb = dateNewB.toInt()
        if (newa < newb) {
            DataBaseHelper1.getInstance(con).updateRecordDate(rowId.toString(),dateA)
        }
    }

   /**
    * Returns whether the number atnd may be saved for an entry of type yasheeng. Types 3 and 6,
    * which carry no number, are always accepted. Other types are rejected when the number is
    * blank, or when another row of the same type already holds it. The row being edited is
    * excluded through updatealmostd. When khr1 is 1, an empty number is accepted again even after
    * these checks.
    */
   private fun  checkEntry(yasheeng:Int,atnd : String?, khr1:Int):Boolean{
       var xx: Boolean
       if(yasheeng != 3 && yasheeng != 6){
           // a number already used by another entry of the same type is rejected
           xx = true
           for(i in 0 until list.size){

               // Comparing against updatealmostd lets an entry keep its own number during an edit
               // without being counted as a duplicate of itself.
               if(list[i].totno == atnd && list[i].typ == yasheeng && updatealmostd != atnd){
                   xx = false
                   break
               }
           }

           if (atnd.isNullOrBlank() || atnd.isNullOrEmpty()){
               xx = false}
       }else{
           xx = true
       }

       if(yasheeng == 4){
           "$atnd".isBlank()
       }

       // Runs after the blank check, so for khr1 == 1 an empty number overrides the earlier
       // rejection. A non-empty duplicate stays rejected.
       if(khr1 == 1 ){
           if(atnd.isNullOrEmpty()){
               xx = true
           }
       }
       return xx
    }

    @SuppressLint("InflateParams", "SimpleDateFormat")
    @RequiresApi(api = 21)
    private fun showUpdateDialog(employee:ContactValuesAmeel,ps:Int){
        val mYear: Int
        val mMonth: Int
        val mDay: Int
        val myCalendar = Calendar.getInstance()
        mYear = myCalendar.get(Calendar.YEAR)
        mMonth = myCalendar.get(Calendar.MONTH)
        mDay = myCalendar.get(Calendar.DAY_OF_MONTH)
        val builder = AlertDialog.Builder(con)
        // srl holds the item count set in getItemCount, so the serial shown counts down from the
        // list size. Position 0 of 10 shows 10.
        val srial = srl - ps
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.allupdate, null)
        builder.setView(dialogView)
        var dayName = ""
        val dialog = builder.create()
        var debit = employee.m
        var credit = employee.d
        val h =DatabaseHelper.getInstance(con).getNameById(idoo.toString())
        hasPendingSync()
        hasPendingUpdates()
        // On a tie, including both zero, the credit side is chosen.
        val soshlo = if( debit > credit) debit else credit
        val chng=con.getString(R.string.chng)
        val athrsss=con.getString(R.string.athrsss)
        var isrrda = 0

        if( debit > credit){
            dialogView.findViewById<RadioButton>(R.id.all_r1).isChecked =true
            dialogView.findViewById<EditText>(R.id.all1).setText(debit.toString())
            dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.VISIBLE
            dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.GONE
            // isrrda is 2 for the debit side and 1 for the credit side. It is kept in step with
            // the side radio group below.
            isrrda=2
            dialogView.findViewById<RadioButton>(R.id.allr3).text= chng
        }else{
            dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.GONE
            dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.VISIBLE
            dialogView.findViewById<EditText>(R.id.all1).setText(credit.toString())
            dialogView.findViewById<RadioButton>(R.id.allr3).text= athrsss
            dialogView.findViewById<RadioButton>(R.id.all_r2).isChecked =true
            isrrda = 1
        }
        // This must run before the watcher is attached; otherwise this setText would trigger
        // reformatting. The raw double is shown with two decimals, for example 1234.5 becomes
        // "1,234.50".
        val value = dialogView.findViewById<EditText>(R.id.all1).text.toString().toDouble()
        val valnumm = String.format(Locale.US, "%,.2f", value)
        dialogView.findViewById<EditText>(R.id.all1).setText(valnumm.toString())
        dialogView.findViewById<EditText>(R.id.all1).addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
               // The listener is removed while the text is rewritten so that setText does not call
               // afterTextChanged again in a loop, and it is re-added at the end.
               dialogView.findViewById<EditText>(R.id.all1).removeTextChangedListener(this)
                try {
                    var originalString = p0.toString()
                    if (originalString.contains(",")) {
                        val smeco= con.getString(R.string.smecol)
                        val regex = Regex(smeco)
                        originalString = originalString.replace(regex, "")
                    }
                    // Values with a decimal point, such as the initial "1,234.50", fail toLong
                    // here. They are left unformatted because the exception is only logged.
                    val longval: Long = originalString.toLong()
                    val formatter: DecimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
                    formatter.applyPattern("#,###,###,###")
                    val formattedString:String = formatter.format(longval)
                    //setting text after format to EditText
                    dialogView.findViewById<EditText>(R.id.all1).setText(formattedString)
                    // Moves the cursor to the end, since setText resets it to the start.
                    dialogView.findViewById<EditText>(R.id.all1).setSelection(dialogView.findViewById<EditText>(R.id.all1).text.length)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
                dialogView.findViewById<EditText>(R.id.all1).addTextChangedListener(this)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }
        })
        // Stores the entry's current number so checkEntry does not treat it as a duplicate of
        // itself.
        updatealmostd = employee.totno
        dialogView.findViewById<TextView>(R.id.all3).text = employee.dt
        dialogView.findViewById<EditText>(R.id.all4).setText( employee.nt)
        dialogView.findViewById<EditText>(R.id.allmosnt_no).setText(employee.totno)
        var textae = dialogView.findViewById<TextView>(R.id.tizy)
        var toztle = textae.text.toString() + " "+srial.toString()
        textae.text = toztle
        var zm = employee.typ
        // dt records the type the dialog opened with. Changing type clears the number field only
        // when the new type differs from it, so returning to the original type keeps the typed
        // number.
        var dt = 1
        // Types 1 and 4 share the first radio button; the debit or credit side chosen at save time
        // picks between them.
        if(employee.typ == 1 || employee.typ == 4){

            dialogView.findViewById<RadioButton>(R.id.allr1).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.VISIBLE
            dt = 1
        }else if(employee.typ == 2){

            dialogView.findViewById<RadioButton>(R.id.allr2).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).setVisibility(View.VISIBLE)
            dt = 2
        }else if(employee.typ == 6){
            dialogView.findViewById<RadioButton>(R.id.allr4).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
            dt = 6
        }else{
            dialogView.findViewById<RadioButton>(R.id.allr3).isChecked = true
            dialogView.findViewById<EditText>(R.id.allmosnt_no).visibility = View.GONE
            dt = 3
        }
        builder.setView(dialogView)
        dialogView.findViewById<TextView>(R.id.all3).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val dialogFrag = object :DatePickerDialog.OnDateSetListener{
                    override fun onDateSet(p0: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                        myCalendar.set(java.util.Calendar.YEAR, year)
                        myCalendar.set(java.util.Calendar.MONTH, monthOfYear)
                        myCalendar.set(java.util.Calendar.DAY_OF_MONTH, dayOfMonth)

                        val y1 = myCalendar.get(Calendar.YEAR)
                        val m1 = myCalendar.get(Calendar.MONTH)
                        val d1 = myCalendar.get(Calendar.DAY_OF_MONTH)
                        val m22 = m1+ 1
                        val d = d1.toString()
                        val m = m22.toString()
                        // Pads single-digit day and month to two characters so the result is
                        // "dd-MM-yyyy", as required by the fixed index slicing used for range
                        // checks.
                        var d_string = if (1 <=d1 && 9 >= d1) "0"+d1.toString()  else d
                        var m_string = if (1 <=m22 && 9 >= m22) "0"+m22.toString()  else m

                        // Month 10 is already two digits; this branch returns the same text as
                        // m_string.
                        var m_string2 = if (m22  == 10 ) m22.toString()  else m_string.toString()

                        var dateSel = d_string + "-"+ m_string2+"-"+y1


                        val sdf = SimpleDateFormat("EEEE")
                        val dayOfTheWeek = sdf.format(myCalendar.time)
                        // The weekday name is kept so a linked record can be written with it. If
                        // no date is picked, it is read from the database instead.
                        dayName = dayOfTheWeek
                        dialogView.findViewById<TextView>(R.id.all3).text=""
                        dialogView.findViewById<TextView>(R.id.all3).text=dateSel

                    }
                }
                DatePickerDialog(con,dialogFrag,myCalendar.get(Calendar.YEAR),myCalendar.get(Calendar.MONTH),myCalendar.get(Calendar.DAY_OF_MONTH)).show()
            }
        })
        val radio_all_l = dialogView.findViewById<View>(R.id.all_al_la) as RadioGroup

        radio_all_l.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId) {
                R.id.all_r1 -> {
                    dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.VISIBLE
                    dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.GONE
                    dialogView.findViewById<RadioButton>(R.id.allr3).text= chng
                    isrrda = 2
                }
                R.id.all_r2 -> {
                    dialogView.findViewById<RadioButton>(R.id.allr2).visibility= View.GONE
                    dialogView.findViewById<RadioButton>(R.id.allr4).visibility= View.VISIBLE
                    dialogView.findViewById<RadioButton>(R.id.allr3).text= athrsss
                    isrrda = 1
                }
            }
        }

        val radio_allg = dialogView.findViewById<View>(R.id.allgr) as RadioGroup

        radio_allg.setOnCheckedChangeListener { group, checkedId ->
            val numberInput = dialogView.findViewById<EditText>(R.id.allmosnt_no)
            when(checkedId) {
                R.id.allr1 -> {
                    if(dt != 1){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.VISIBLE
                    zm = 1
                }
                R.id.allr2 -> {
                    if(dt != 2){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.VISIBLE
                    zm = 2
                }
                R.id.allr3 -> {
                    if(dt != 3){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.GONE
                    zm = 3
                }
                R.id.allr4 -> {
                    if(dt != 6){
                        numberInput.setText("")
                    }
                    numberInput.visibility = View.GONE
                    zm = 6
                }
            }
        }

        val shntrtoh1 = dialogView.findViewById<TextView>(R.id.shanta1).text.toString()
        val shntrtoh2 = dialogView.findViewById<TextView>(R.id.shnta2).text.toString()
        val shntrtoh3 = dialogView.findViewById<TextView>(R.id.tofal).text.toString()
        dialogView.findViewById<Button>(R.id.G_updt).setOnClickListener {

            val d_tate = dialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
            // Builds "yyMMdd" from the dialog date, the same way toSortableDate does, for
            // comparison with the stored period.
            val valssr =    d_tate[8].toString() + d_tate[9].toString()+ d_tate[3].toString() +d_tate[4].toString()+ d_tate[0].toString() + d_tate[1].toString()
                if(isInRange(valssr.toInt())){

                    // An empty amount closes nothing and saves nothing; the button press is simply
                    // ignored.
                    if(dialogView.findViewById<EditText>(R.id.all1).text.toString().length <= 0 && dialogView.findViewById<EditText>(R.id.all1).text.toString().isBlank()){

                    }else{
                        val vlnm = dialogView.findViewById<EditText>(R.id.all1).text.toString()
                        val regex = Regex(",")
                        val xsd = vlnm.replace(regex, "")
                        val vvs =  xsd.toDoubleOrNull() ?: 0.0

                        // A zero amount, or text that is no number (spaces, a lone "."), is ignored.
                        // The string check is always true, since Double.toString never returns an
                        // empty string.
                        if(vvs == 0.0 && vvs.toString() != ""){

                        }else{

                            var kj = 1

                            if(dialogView.findViewById<RadioButton>(R.id.all_r1).isChecked){
                                 debit = vvs
                                  credit = 0.0
                                kj = 1

                                // Moving to the debit side turns type 4 into 1, and the credit
                                // side turns 1 into 4. This keeps types 1 and 4 tied to their
                                // side.
                                if(zm  == 4){
                                    zm = 1
                                }
                            }else{
                                  debit = 0.0
                                  credit = vvs
                                  kj = 2

                                if(zm  == 1){
                                    zm = 4
                                }
                            }

                            // Types 3 and 6 carry no number, so any leftover text is cleared
                            // before checkEntry runs.
                            if(zm == 3 || zm == 6){
                                dialogView.findViewById<EditText>(R.id.allmosnt_no).setText("")
                            }
                            var ddfr = ""
                            val wr= dialogView.findViewById<EditText>(R.id.allmosnt_no)
                            if(checkEntry(zm,wr.text.toString(),kj)){


                                // The entry is written before the linked-record work below, so the
                                // linked records use the amount from the dialog even if that work
                                // fails.
                                val v = DataBaseHelper1.getInstance(con).updateEntry(employee.id.toString(),debit,credit,dialogView.findViewById<TextView>(R.id.all3).text.toString().trim(),dialogView.findViewById<EditText>(R.id.all4).text.toString().trim(),zm.toString(),dialogView.findViewById<EditText>(R.id.allmosnt_no).text.toString().trim())
                                if(hasPendingSync()){
                                    val oyt = dialogView.findViewById<EditText>(R.id.all1).text.toString()
                                    val regex = Regex(",")
                                    val xsd = oyt.replace(regex, "")
                                    val inaty = xsd.toDouble()
                                    val r = employee.id.toDouble()

                                    // Looks up the row linked to this entry's id among record
                                    // kinds 202, 203 and 707, deletes it, and then re-inserts a
                                    // row whose kind follows the chosen side and type radios.
                                    val querys = DatabaseHelper.getInstance(this@GGAdapter.con).findLinkedRow(r, "202", "203", "707")

                                    if(dayName == ""){
                                        dayName = DatabaseHelper.getInstance(this@GGAdapter.con).getDayName(querys)
                                    }

                                    DatabaseHelper.getInstance(this@GGAdapter.con).deleteEntry(querys)

                                    val radio_all1 = dialogView.findViewById<View>(R.id.all_r2) as RadioButton

                                    if(radio_all1.isChecked){

                                        val dlt = dialogView.findViewById<View>(R.id.allr4) as RadioButton

                                        if(dlt.isChecked){
                                            ddfr = "$h" + "   "+"$chng"

                                            val e = DatabaseHelper.getInstance(this@GGAdapter.con).findIdByCode("707")
                                            DatabaseHelper.getInstance(this@GGAdapter.con).insertRecord(e,inaty,r,d_tate,ddfr,707,dayName)


                                        }
                                    }else{
                                        val dkart = dialogView.findViewById<View>(R.id.all_r1) as RadioButton
                                        if(dkart.isChecked){
                                            // Deletes the same linked row a second time, after the
                                            // removal above.
                                            DatabaseHelper.getInstance(this@GGAdapter.con).deleteEntry(querys)
                                            val dl_nm = dialogView.findViewById<View>(R.id.allr2) as RadioButton
                                            if(dl_nm.isChecked){
                                                ddfr = "$h"
                                                val e = DatabaseHelper.getInstance(this@GGAdapter.con).findIdByCode("202")
                                                DatabaseHelper.getInstance(this@GGAdapter.con).insertRecord(e,inaty,r,d_tate,ddfr,202,dayName)

                                            }else{
                                                val dl_nmr = dialogView.findViewById<View>(R.id.allr3) as RadioButton
                                                if(dl_nmr.isChecked){
                                                    ddfr = "$h"
                                                    val e = DatabaseHelper.getInstance(this@GGAdapter.con).findIdByCode("203")
                                                    DatabaseHelper.getInstance(this@GGAdapter.con).insertRecord(e,inaty,r,d_tate,ddfr,203,dayName)

                                                }
                                            }
                                        }
                                    }

                                }
                                notifyDataSetChanged()

                                if(v){

                                    val cava3 = dialogView.findViewById<TextView>(R.id.all3).text.toString().trim()
                                    // The first type 7 row of the whole list, even one a search
                                    // hides, gives the reference date; without one no row moves.
                                     var idss =  0
                                    var prev_date =  ""
                                    for (i in list ){

                                        if(i.typ == 7){

                                            idss = i.id
                                            prev_date  = i.dt
                                            break
                                        }
                                    }
                                    // If the edited date falls before the reference row's date,
                                    // that row is moved to the edited date.
                                    if (prev_date != "") this@GGAdapter.validateDate(cava3, prev_date ,idss)
                                    notifyDataSetChanged()
                                    // The "GGAD" local broadcast with extra x="ggad" is sent after
                                    // every change so listeners can reload.
                                    val intent = Intent("GGAD")
                                    intent.putExtra("x", "ggad")
                                    LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                                    Toast.makeText(con, shntrtoh1, Toast.LENGTH_LONG).show()

                                    dialog.cancel()
                                }else{
                                    Toast.makeText(con, "failed update :(", Toast.LENGTH_LONG).show()
                                }

                            }else{
                                Toast.makeText(con,shntrtoh2, Toast.LENGTH_LONG).show()

                            }

                        }
                    }

                }else{

                    Toast.makeText(con,shntrtoh3, Toast.LENGTH_LONG).show()
                }
            }
        dialogView.findViewById<Button>(R.id.G_dlt).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                delete(employee,ps)
                val intent = Intent("GGAD")
                intent.putExtra("x", "ggad")
                LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                dialog.cancel()
            }
        })
        dialogView.findViewById<Button>(R.id.G_cncl).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.cancel()

            }
        })


        dialog.show()

    }

    /**
     * Edit dialog for type 7 entries. Only the credit amount and the date can change; the debit is
     * kept and the note is replaced by a layout string.
     */
    private fun showPaidDialog(employee:ContactValuesAmeel, ps:Int){
            val builder = AlertDialog.Builder(con)
            val inflater = LayoutInflater.from(con)
            val dialogView = inflater.inflate(R.layout.allupdate_prv_rs, null)

            val debit = employee.m.toDouble()
            var credit = employee.d.toDouble()

            builder.setView(dialogView)

            val dialog = builder.create()


            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).isEnabled = false
            val value1 = employee.d

            // Note that d is formatted here. The watcher below cannot reformat decimal text, so it
            // stays until edited.
            val valnumm = String.format(Locale.US, "%,.2f", value1)

            dialogView.findViewById<EditText>(R.id.pr_rs_up).setText(valnumm)
            dialogView.findViewById<EditText>(R.id.pr_rs_up).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {
                    val priceInput = dialogView.findViewById<EditText>(R.id.pr_rs_up)
                    priceInput.removeTextChangedListener(this)
                    try {
                        var originalString = p0.toString()
                        if (originalString.contains(",")) {
                            originalString = originalString.replace(",".toRegex(), "")
                        }
                        val longval: Long = originalString.toLong()
                        val formatter: DecimalFormat = NumberFormat.getInstance(Locale.US) as DecimalFormat
                        formatter.applyPattern("#,###,###,###")
                        priceInput.setText(formatter.format(longval))
                        priceInput.setSelection(priceInput.text.length)
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                    priceInput.addTextChangedListener(this)
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })
            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = employee.dt
            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).setOnClickListener(object : View.OnClickListener {
                override fun onClick(arg0: View?) {

                    val c = Calendar.getInstance()
                    val mYear = c.get(Calendar.YEAR)
                    val mMonth = c.get(Calendar.MONTH)
                    val mDay = c.get(Calendar.DAY_OF_MONTH)


                    val dps= DatePickerDialog(con,android.R.style.Theme_Material_Light_Dialog_Alert, object : DatePickerDialog.OnDateSetListener {

                        override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
                            val m22 = monthOfYear + 1
                            val d = dayOfMonth.toString()
                            val m = m22.toString()

                            var d_string = if (1 <= dayOfMonth && 9 >= dayOfMonth) "0"+d.toString()  else d.toString()
                            var m_string = if (1 <= m22 && 9 >= m22) "0"+m.toString()  else m.toString()
                            var m_string2 = if (m22  == 10 ) m.toString()  else m_string.toString()


                            // Unlike the other picker, a trailing space is appended. Readers trim
                            // it before saving.
                            val date = d_string + "-" + m_string2 + "-" + year.toString()+" "


                            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).setText("")
                            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text = date
                        }
                    }, mYear, mMonth, mDay)
                    dps.getDatePicker().setBackgroundColor(Color.LTGRAY);
                    dps.show()
                }
            })
            val tike = dialogView.findViewById<TextView>(R.id.zobyy1).text.toString()
            val milafr = dialogView.findViewById<TextView>(R.id.milaf).text.toString()
            dialogView.findViewById<Button>(R.id.G_updt_pr).setOnClickListener(object :View.OnClickListener{
                override fun onClick(p0: View?) {

                    if(dialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().length <= 0 && dialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().isBlank()){

                        Toast.makeText(con," NO Update \n N.O Document is Null or Repeated", Toast.LENGTH_LONG).show()
                        dialog.cancel()

                    }else{

                        // Thousands separators are stripped before parsing; "1,500" becomes
                        // 1500.0. Text that is no number (a lone ".") saves nothing.
                        credit = dialogView.findViewById<EditText>(R.id.pr_rs_up).text.toString().replace(",".toRegex(),"").toDoubleOrNull() ?: return
                    val resulte = DataBaseHelper1.getInstance(con).updateEntry(employee.id.toString(),debit,credit,
                            dialogView.findViewById<TextView>(R.id.tv_prv_rs_up).text.toString().trim(), tike,
                            7.toString(),"")
                    notifyDataSetChanged()


                    if(resulte){
                        val intent = Intent("GGAD")
                        intent.putExtra("x", "ggad")
                        LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                        Toast.makeText(con, milafr, Toast.LENGTH_LONG).show()

                    }

                    dialog.cancel()


                }
                }
            })
            dialogView.findViewById<Button>(R.id.G_cncl_pr).setOnClickListener(object:View.OnClickListener{
                override fun onClick(p0: View?) {
                    dialog.cancel()
                }
            })

            dialog.show()


    }

    @SuppressLint("InflateParams")
    private fun showImageDialog(employee: ContactValuesAmeel, aps:Int) {
        // The image viewer opens only when the preference r1w in "ss" equals 77.
        var jf = con.getSharedPreferences("ss", Context.MODE_PRIVATE).getInt("r1w", 0)
        if(jf == 77){
            val builder = AlertDialog.Builder(con)
            val inflater = LayoutInflater.from(con)
            val dialogView = inflater.inflate(R.layout.dissimpl, null)
            builder.setView(dialogView)
            val dialog = builder.create()
            val gmmty = employee.gmam
            if(gmmty != ""){
                val ft = File(gmmty)
                // ffile is replaced only when the stored path exists; otherwise any earlier ffile
                // value is loaded.
                if(ft.exists()){

                    employee.ffile = ft
                }


                Picasso.with(con)
                        .load(employee.ffile)
                        .placeholder(R.mipmap.ic_launcherdd)
                        .error(R.drawable.showdata1)
                        .into(dialogView.findViewById<ImageView>(R.id.shophoh))


            }
            dialogView.findViewById<Button>(R.id.ytopp).setOnClickListener(object : View.OnClickListener {
                override fun onClick(p0: View?) {
                    dialog.cancel()
                }
            })
            dialog.show()
        }

    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HolderMored {
        rv = LayoutInflater.from(parent!!.context)
                .inflate(R.layout.ggr, parent, false)
        return HolderMored(rv)
    }

    @RequiresApi(api = 21)
    override fun onBindViewHolder(holder: HolderMored, position: Int) {
        // All is shared across every instance through the companion object and ends up holding the
        // id0 of the last row bound.
        All = listFiltered[position].id0
        var  mnar = listFiltered[position].m
        holder!!.m.text = String.format(Locale.US, "%,.2f", mnar)
        var  d22= listFiltered[position].d
        holder.dain.text =String.format(Locale.US, "%,.2f", d22)
        holder.dt.text = listFiltered[position].dt
        holder.typnomostnd.text = listFiltered[position].totno.toString()
        val sr23l = srl - position
        holder.srial.text =  sr23l.toString()
        var d2 = listFiltered[position].d2
        holder.d2.text = String.format(Locale.US, "%,.2f", d2)
        holder.nt.text =  listFiltered[position].nt.toString()
        holder.bindItems(listFiltered[position])
        holder.dain.setSelected(true);
        holder.m.setSelected(true);
        holder.d2.setSelected(true);
        holder.nt.setSelected(true);
        holder.typnomostnd.setSelected(true);
        // Shorter amounts get larger text. "0.00" is shown as "0" in the smallest size.
        if(holder.m.text.length <= 5){

            holder.m.textSize = 20F
            if(holder.m.text == "0.00"){
                holder.m.text = "0"
                holder.m.textSize = 14F

            }
        }else if(6 <= holder.m.text.length &&  8 >= holder.m.text.length){
            holder.m.textSize = 18F
        }else{
            holder.m.textSize = 14F
        }

        if(holder.dain.text.length <= 5){

            holder.dain.textSize = 20F
            if(holder.dain.text == "0.00"){

                holder.dain.text = "0"
                holder.dain.textSize = 14F

            }
        }else if(6 <= holder.dain.text.length &&  8 >= holder.dain.text.length){
            holder.dain.textSize = 18F
        }else{
            holder.dain.textSize = 14F
        }

        if(holder.d2.text.length <= 5){

            holder.d2.textSize = 20F
        }else if(6 <= holder.d2.text.length &&  8 >= holder.d2.text.length){
            holder.d2.textSize = 18F
        }else{
            holder.d2.textSize = 14F
        }

        val c = listFiltered[position]
        holder.d2.setSelected(true);

        val typs = listFiltered[position].typ
        // The long-press handler captures the bound row and position at bind time, so it acts on a
        // stale index if the list changes without a rebind.
        holder.ggAdapter.setOnLongClickListener(object :View.OnLongClickListener{
            override fun onLongClick(p0: View?): Boolean {


                if(typs != 7){
                    showUpdateDialog(c,position)
                }else if( typs == 7){

                  showPaidDialog(c,position)
                }

                return  true

            }
        })
        holder.zlag.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                if(hasPendingUpdates() && listFiltered.get(position).gmam != ""){
                    showImageDialog(listFiltered.get(position),position)
                }
            }
        })

    }



    /**
     * True when any count returned from the master table exceeds 4. The cursor is always closed,
     * including on early return.
     */
    private fun hasPendingSync(): Boolean {
        val cursor = DatabaseHelper.getInstance(con).getTableCountMaster()

        try {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) > 4) {
                        return true
                    }
                }
            }

            return false
        } finally {
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
    }
    /**
     * True when any status value is at least 7; this gates the image viewer.
     */
    private fun hasPendingUpdates(): Boolean {
        val cursor = DataBaseHelper1.getInstance(con).queryStatus()

        try {
            if (cursor.count > 0) {
                while (cursor.moveToNext()) {
                    if (cursor.getInt(0) >= 7) {
                        return true
                    }
                }
            }

            return false
        } finally {
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
    }

    @SuppressLint("LogNotTimber")
    private fun isInRange(value:Int): Boolean {
        var st = ""
        var nd = ""
        val cursor = DataBaseHelper1.getInstance(con).getPeriods("")

        try {
            if (cursor.count != 0) {

                // Only the last row read is kept, so the last period returned wins.
                while (cursor.moveToNext()) {
                    val x1 = cursor.getString(1).toString()
                    val x2 = cursor.getString(5).toString()
                    st = x1
                    nd = x2
                }

            }
        } catch (ex: Exception) {
            Log.d(ContentValues.TAG, "Error while trying to get posts from database")
        } finally {
            if (!cursor.isClosed) {
                cursor.close()
            }
        }
        // without a stored period every date is accepted
        var rt = true
        if( st != "" && nd != ""){
            val dateStart = toSortableDate(st)
            val dateEnd = toSortableDate(nd)
            val validNumber = dateStart.toInt()
            val validNumber2 = dateEnd.toInt()
            rt =  validNumber <= value  && validNumber2 >= value
        }
        return  rt

    }


    /**
     * Asks for confirmation, then removes any linked 202, 203 or 707 record, the entry itself and its
     * row at index h of the filtered list.
     */
    fun delete(employee: ContactValuesAmeel, h : Int){
        val builder = AlertDialog.Builder(con)

        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.todeletes, null)
        builder.setView(dialogView)
        val dialog = builder.create()
        dialogView.findViewById<Button>(R.id.gedoo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                if(hasPendingSync()){
                    val valuesr = employee.id.toDouble()
                    val r = DatabaseHelper.getInstance(con).findLinkedRow(valuesr, "202", "203", "707")
                    if(r != 0){
                        DatabaseHelper.getInstance(con).deleteEntry(r)
                    }
                }
                DataBaseHelper1.getInstance(con).deleteEntry(employee.id.toString())
                // Removal is by index in listFiltered; when no filter is active this list is the
                // same object as list, so both lose the row.
                listFiltered.removeAt(h)
                notifyDataSetChanged()
                val intent = Intent("GGAD")
                intent.putExtra("x", "ggad")
                LocalBroadcastManager.getInstance(con).sendBroadcast(intent)
                dialog.cancel()

            }
        })
        dialogView.findViewById<Button>(R.id.gedattoo).setOnClickListener(object: View.OnClickListener{
            override fun onClick(p0: View?) {
                dialog.cancel()

            }
        })
        dialog.show()

    }


    override fun getItemCount(): Int {
        // srl is refreshed every time the count is queried, and the serial numbers shown in rows
        // depend on it.
        srl = listFiltered.size
        return listFiltered.size
    }
    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): Filter.FilterResults {
                val charString = charSequence.toString()

                // Built here, on Filter's worker thread; listFiltered takes it only in
                // publishResults, on the UI thread.
                val found = if (charString.isEmpty()) {

                    list
                } else {

                    val filteredList = ArrayList<ContactValuesAmeel>()
                    for (row in list) {

                        // a row matches on its debit, credit, note or number
                        if (row.m.toString().contains(charString)) {
                            filteredList.add(row)
                        } else if (row.d.toString().contains(charString)) {
                            filteredList.add(row)
                        } else if (row.nt.contains(charString)) {
                            filteredList.add(row)
                        } else if (row.totno.contains(charString)) {
                            filteredList.add(row)

                        }
                    }
                    filteredList
                }
                val filterResults = Filter.FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(charSequence: CharSequence?, filterResults: Filter.FilterResults?) {

                listFiltered = filterResults!!.values as MutableList<ContactValuesAmeel>
                notifyDataSetChanged()
            }
        }
    }




}
