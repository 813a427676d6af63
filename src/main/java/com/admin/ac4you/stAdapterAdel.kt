package com.admin.ac4you

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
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

    private lateinit var rowView:View


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {

        rowView=LayoutInflater.from(parent!!.context).inflate(R.layout.er,parent,false)
        return Holder(rowView)
    }





    override fun onBindViewHolder(holder: Holder, position: Int) {


        holder!!.nameView.text=list.get(position).contactName
        holder.pageButton.text=list.get(position).page

        var total1:Double=list.get(position).total1
        holder.firstValueView.text=String.format(Locale.US, "%,.2f",total1)

        var total2:Double=list.get(position).total2
        holder.secondValueView.text=String.format(Locale.US, "%,.2f",total2)

        var balance=(total1-total2)
        holder.balanceView.text=String.format(Locale.US, "%,.2f",balance)

        // When total1 is zero the division yields Infinity or NaN. The guard below replaces that text
        // with "(0.0)". For example, 50 of 200 gives 25.00.
        var percent:Double=(total2/total1)*100.00
        var percentText= String.format(Locale.US, "%,.2f",percent)

        // The percentage is shown only when both totals are nonzero.
        var bracketedPercent : String = if(total2!=0.00 && total1!=0.00){"( $percentText )"}else{"(0.0)"}
        holder.percentView.text="       % $bracketedPercent "

        // Selecting the TextViews lets marquee scrolling run on long amounts.
        holder.balanceView.isSelected=true
        holder.firstValueView.isSelected=true
        holder.secondValueView.isSelected=true

        // Tapping the card or the inner layout opens AppSettings for the contact at the bound
        // position. The contact goes as a Parcelable extra.
        holder.cardView.setOnClickListener {
            val intent= Intent(con,AppSettings::class.java)
            intent.putExtra(AppConstants.contactKey,list[position])
            con.startActivity(intent)
        }


        holder.layoutView.setOnClickListener {
            val intent= Intent(con,AppSettings::class.java)
            intent.putExtra(AppConstants.contactKey,list[position])
            con.startActivity(intent)

        }

        // Both click targets return true from their long-click listeners, so the event is
        // consumed. For pageButton and callImage, showUpdateDialog already returns true.
        holder.cardView.setOnLongClickListener{showUpdateDialog(position,balance);return@setOnLongClickListener true}
        holder.layoutView.setOnLongClickListener {showUpdateDialog(position,balance);return@setOnLongClickListener true }
        holder.pageButton.setOnLongClickListener {showUpdateDialog(position,balance) }
        holder.callImage.setOnLongClickListener {showUpdateDialog(position,balance) }
        // A short tap on callImage opens the dialer with the number filled in. It does not place the
        // call, so no call permission is needed.
        holder.callImage.setOnClickListener{
            val dialIntent= Intent(Intent.ACTION_DIAL)
            dialIntent.data= Uri.parse("tel:"+list[position].contactNumber)
            con.startActivity(dialIntent)
        }


}
    /**
     * Dialog offering edit (upd1), cancel (upd2) or delete (upd3) for row position. balance is the row's
     * total1 minus total2.
     */
    fun showUpdateDialog(position:Int,balance : Double): Boolean {
        var name=list[position].contactName
        val builder = AlertDialog.Builder(con)
        val inflater = LayoutInflater.from(con)
        val dialogView = inflater.inflate(R.layout.deleteupdate, null)
        builder.setTitle(name)
        builder.setView(dialogView)
        var dialog = builder.create()
        dialogView.findViewById<Button>(R.id.upd2).setOnClickListener { dialog.cancel() }
        dialogView.findViewById<Button>(R.id.upd1).setOnClickListener {

            val intent= Intent(con,D::class.java)
            // The update label makes D open in edit mode with this contact.
            intent.putExtra(AppConstants.whatLabel, AppConstants.updateLabel)
            intent.putExtra(AppConstants.contactKey, list[position])

            con.startActivity(intent)
            dialog.cancel()
        }

        dialogView.findViewById<Button>(R.id.upd3).setOnClickListener {
            deleteContact(position,balance)
            dialog.cancel()
        }
        dialog.show()

        return true
    }
    /**
     * Deletion is offered only when the remaining amount is exactly 0.0. Any other value shows the
     * nodelete dialog instead.
     */
    fun deleteContact(position: Int,balance: Double): Boolean {
        if (balance.equals(0.00)) {
            val name = list[position].contactName
            val builder = AlertDialog.Builder(con)
            val inflater = LayoutInflater.from(con)
            val dialogView = inflater.inflate(R.layout.todeletes, null)
            builder.setView(dialogView)
            var dialog = builder.create()

            val layoutPromptView = dialogView.findViewById<TextView>(R.id.rqdee)
            // The contact name is appended to the prompt text taken from the layout.
            var prompt = layoutPromptView.text.toString() + "  " + name
            val promptView = dialogView.findViewById<TextView>(R.id.rqdee)
            promptView.text = prompt

            // The contact's entries and then the contact are deleted before the row is dropped
            // from `list`, and during a search from listFiltered too. Both calls read list[position], so
            // the removal has to come last.
            dialogView.findViewById<Button>(R.id.gedoo).setOnClickListener {
                val db1 = DataBaseHelper1.getInstance(con)
                db1.deleteContactEntries(list[position].contactId.toString())
                val db = DatabaseHelper.getInstance(con)
                db.deleteContact(list[position].contactId)
                listFiltered.remove(list.removeAt(position))
                notifyDataSetChanged()
                Toast.makeText(con, "successfully delete :)", Toast.LENGTH_LONG).show()
                dialog.cancel()
            }
            dialogView.findViewById<Button>(R.id.gedattoo).setOnClickListener { dialog.cancel() }
            dialog.show()
        }else{ showNoDeleteDialog(position) }
        return true
    }

///// NOTE : the balance was still not sub to 0.0
fun showNoDeleteDialog(position : Int): Boolean {
    val name = list[position].contactName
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
            override fun performFiltering(constraint: CharSequence?): Filter.FilterResults {


                // An empty query puts the full list back. Built here, on the filter's worker
                // thread; list takes it in publishResults.
                val found = if (constraint.toString().length == 0) {

                    listFiltered!!

                } else {
                    var matches: MutableList<ContactValues> = ArrayList<ContactValues>()
                    listFiltered!!.forEach {
                        // Only the name match ignores case. The other fields are matched exactly
                        // as typed; the totals on their Double.toString form, for example 1500.0,
                        // not on the formatted text shown in the row.
                        if (it!!.contactName.lowercase().contains(constraint.toString().lowercase()) || it!!.telephone.contains(constraint.toString())
                            || it!!.page.contains(constraint.toString()) || it!!.address.contains(constraint.toString()) || it!!.email.contains(constraint.toString())
                            || it!!.total2.toString().contains(constraint.toString()) || it!!.total1.toString().contains(constraint.toString())) {
                            matches.add(it!!)
                        }

                    }
                    matches!!
                }
                var filterResults = Filter.FilterResults()
                filterResults.values = found
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, results: Filter.FilterResults?) {
                // This replaces the shown list with the filter result. getItemCount then follows
                // that result.
                list=results!!.values as MutableList<ContactValues>
                notifyDataSetChanged()

            }
        }


    }

    companion object {
        /**
         * These are shared across all adapter instances because they sit in the companion object.
         */
        var credit:Double = 0.0
        var debit:Double = 0.0
        class Holder(rowView:View):RecyclerView.ViewHolder(rowView) {
            var nameView = rowView.findViewById<TextView>(R.id.txtnm)
            var firstValueView=rowView.findViewById<TextView>(R.id.txt1)
            var secondValueView=rowView.findViewById<TextView>(R.id.txt2)
            var balanceView=rowView.findViewById<TextView>(R.id.txt)
            var percentView=rowView.findViewById<TextView>(R.id.tv1)
            var cardView: CardView = rowView.findViewById<CardView>(R.id.crdmaqtab)
            lateinit var layoutView: LinearLayout
            init {
                layoutView = rowView.findViewById<LinearLayout>(R.id.maqtab)
            }
            var callImage = rowView.findViewById<ImageView>(R.id.imgDcll)
            var pageButton=rowView.findViewById<Button>(R.id.a_pg)

        }

    }
}
