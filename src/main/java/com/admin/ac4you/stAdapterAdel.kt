package com.admin.ac4you

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.support.v7.widget.CardView
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import java.util.ArrayList
import java.util.Locale

/**
 * RecyclerView adapter over contacts that also filters. `list` is what is shown and `listFiltered`
 * is the full set that filtering reads from. Both start as the same list object, so removing a row
 * from `list` before any filter has run also removes it from the full set.
 */
class stAdapterAdel(var list: MutableList<ContactValues>, context: Context) :
    RecyclerView.Adapter<stAdapterAdel.Companion.Holder>(),Filterable {
    var listFiltered:MutableList<ContactValues>
    var con:Context
    var context:Context? = null
    init{
        listFiltered=list
        con=context
    }

    private lateinit var rv:View


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        rv=LayoutInflater.from(parent!!.context).inflate(R.layout.er,parent,false)
        return Holder(rv)
    }





    override fun onBindViewHolder(holder: Holder, position: Int) {


        holder!!.tvname.text=list.get(position).contactName
        holder.pg.text=list.get(position).page

        var aa1:Double=list.get(position).total1
        holder.txt1.text=String.format(Locale.US, "%,.2f",aa1)

        var aah:Double=list.get(position).total2
        holder.txt2.text=String.format(Locale.US, "%,.2f",aah)

        var txt3=(aa1-aah)
        holder.txt.text=String.format(Locale.US, "%,.2f",txt3)

        // When aa1 is zero the division yields Infinity or NaN. The guard below replaces that text
        // with "(0.0)". For example, 50 of 200 gives 25.00.
        var e4v:Double=(aah/aa1.toDouble())*100.00
        var e44= String.format(Locale.US, "%,.2f",e4v)

        // The percentage is shown only when both totals are nonzero.
        var er4 : String = if(aah!=0.00 && aa1!=0.00){"( $e44 )"}else{"(0.0)"}
        holder.tv1.text="       % $er4 "

        // Selecting the TextViews lets marquee scrolling run on long amounts.
        holder.txt.isSelected=true
        holder.txt1.isSelected=true
        holder.txt2.isSelected=true

        // Tapping the card or the inner layout opens AppSettings for the contact at the bound
        // position. The contact has to be Parcelable for the cast to succeed.
        holder.tvttw.setOnClickListener {
            val ji= Intent(con,AppSettings::class.java)
            ji.putExtra(AppConstants.contactKey,list[position] as Parcelable)
            con.startActivity(ji)
        }


        holder.maqtab.setOnClickListener {
            val ji= Intent(con,AppSettings::class.java)
            ji.putExtra(AppConstants.contactKey,list[position] as Parcelable)
            con.startActivity(ji)

        }

        // Both click targets return true from their long-click listeners, so the event is
        // consumed. For pg and imgDlt, upd1 already returns true.
        holder.tvttw.setOnLongClickListener{upd1(position,txt3);return@setOnLongClickListener true}
        holder.maqtab.setOnLongClickListener {upd1(position,txt3);return@setOnLongClickListener true }
        holder.pg.setOnLongClickListener {upd1(position,txt3) }
        holder.imgDlt.setOnLongClickListener {upd1(position,txt3) }
        // A short tap on imgDlt opens the dialer with the number filled in. It does not place the
        // call, so no call permission is needed.
        holder.imgDlt.setOnClickListener{
            val inter= Intent(Intent.ACTION_DIAL)
            inter.data= Uri.parse("tel:"+list[position].contactNumber)
            con.startActivity(inter)
        }


}
    /**
     * Dialog offering edit (upd1), cancel (upd2) or delete (upd3) for row h. rs is the row's
     * total1 minus total2.
     */
    fun upd1(h:Int,rs : Double): Boolean {
        var nam=list[h].contactName
        val b = AlertDialog.Builder(con)
        val inf = LayoutInflater.from(con)
        val v1 = inf.inflate(R.layout.deleteupdate, null)
        b.setTitle(nam)
        b.setView(v1)
        var aler = b.create()
        v1.findViewById<Button>(R.id.upd2).setOnClickListener { aler.cancel() }
        v1.findViewById<Button>(R.id.upd1).setOnClickListener {

            val ay= Intent(con,D::class.java)
            // The update label makes D open in edit mode with this contact.
            ay.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
            ay.putExtra(AppConstants.contactKey, list[h] as Parcelable)

            con.startActivity(ay)
            aler.cancel()
        }

        v1.findViewById<Button>(R.id.upd3).setOnClickListener {
            delt(h,rs)
            aler.cancel()
        }
        aler.show()

        return true
    }
    /**
     * Deletion is offered only when the remaining amount is exactly 0.0. Any other value shows the
     * nodelete dialog instead.
     */
    fun delt(h: Int,rs: Double): Boolean {
        if (rs.equals(0.00)) {
            val namee = list[h].contactName
            val b = AlertDialog.Builder(con)
            val inf = LayoutInflater.from(con)
            val v1 = inf.inflate(R.layout.todeletes, null)
            b.setView(v1)
            var aler = b.create()

            val ms = v1.findViewById<TextView>(R.id.rqdee)
            // The contact name is appended to the prompt text taken from the layout.
            var aiiii = ms.text.toString() + "  " + namee
            val msg = v1.findViewById<TextView>(R.id.rqdee)
            msg.text = aiiii

            // The contact's entries and then the contact are deleted before the row is dropped
            // from `list`, and during a search from listFiltered too. Both calls read list[h], so
            // the removal has to come last.
            v1.findViewById<Button>(R.id.gedoo).setOnClickListener {
                val a = DataBaseHelper1.getInstance(con)
                a.deleteContactEntries(list[h].contactId.toString())
                val temp = DatabaseHelper.getInstance(con)
                temp.deleteContact(list[h].contactId)
                listFiltered.remove(list.removeAt(h))
                notifyDataSetChanged()
                Toast.makeText(con, "successfully delete :)", Toast.LENGTH_LONG).show()
                aler.cancel()
            }
            v1.findViewById<Button>(R.id.gedattoo).setOnClickListener { aler.cancel() }
            aler.show()
        }else{ nodelete(h) }
        return true
    }

///// NOTE : the balance was still not sub to 0.0
fun nodelete(h : Int): Boolean {
    val name = list[h].contactName
    val builder = AlertDialog.Builder(con)
    val inflater = LayoutInflater.from(con)
    val dialogLayout = inflater.inflate(R.layout.nodelete, null)

    builder.setTitle(name)
    builder.setView(dialogLayout)
    val dialog = builder.create()
    val done = dialogLayout.findViewById<Button>(R.id.nodelete)
    done.setOnClickListener { dialog.dismiss() }
    dialog.show()
    return true
}

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(p0: CharSequence?): Filter.FilterResults {


                // An empty query puts the full list back. Built here, on the filter's worker
                // thread; list takes it in publishResults.
                val found = if (p0.toString().length == 0) {

                    listFiltered!!

                } else {
                    var contactNameList: MutableList<ContactValues> = ArrayList<ContactValues>()
                    listFiltered!!.forEach {
                        // Only the name match ignores case. The other fields are matched exactly
                        // as typed; the totals on their Double.toString form, for example 1500.0,
                        // not on the formatted text shown in the row.
                        if (it!!.contactName.lowercase().contains(p0.toString().lowercase()) || it!!.telephone.contains(p0.toString())
                            || it!!.page.contains(p0.toString()) || it!!.address.contains(p0.toString()) || it!!.email.contains(p0.toString())
                            || it!!.total2.toString().contains(p0.toString()) || it!!.total1.toString().contains(p0.toString())) {
                            contactNameList.add(it!!)
                        }

                    }
                    contactNameList!!
                }
                var filterResults = Filter.FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(p0: CharSequence?, p1: Filter.FilterResults?) {
                // This replaces the shown list with the filter result. getItemCount then follows
                // that result.
                list=p1!!.values as MutableList<ContactValues>
                notifyDataSetChanged()

            }
        }


    }

    companion object {
        /**
         * These are shared across all adapter instances because they sit in the companion object.
         */
        var lahoom1:Double = 0.0
        var aliheem1:Double = 0.0
        class Holder(rv:View):RecyclerView.ViewHolder(rv) {
            var tvname = rv.findViewById<View>(R.id.txtnm) as TextView
            var txt1=rv.findViewById<View>(R.id.txt1) as TextView
            var txt2=rv.findViewById<View>(R.id.txt2) as TextView
            var txt=rv.findViewById<View>(R.id.txt) as TextView
            var tv1=rv.findViewById<View>(R.id.tv1) as TextView
            var tvttw: CardView = rv.findViewById<CardView>(R.id.crdmaqtab)
            lateinit var maqtab: LinearLayout
            init {
                maqtab = rv.findViewById<LinearLayout>(R.id.maqtab)
            }
            var imgDlt = rv.findViewById<View>(R.id.imgDcll) as ImageView
            var pg=rv.findViewById<View>(R.id.a_pg) as Button

        }

    }
}
