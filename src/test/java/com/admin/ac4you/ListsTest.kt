/*
 * Drives the three contact lists that MainActivity opens, the two per-contact ledgers they lead to
 * (GG and AppSettings), and EE with its reports, through Robolectric. Each test writes contacts
 * and records straight through DatabaseHelper, opens screens from MainActivity with launch or
 * start, and then clicks real views. Both helpers check which screen the started intent targets.
 * Rows are read by binding the adapter by hand, long presses and dialog buttons go through the
 * latest shown dialog, and searches wait for the adapter's change callback. After each test, reset
 * clears the static singletons.
 */
package com.admin.ac4you

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.util.Locale

/** The three contact lists from the launcher, and the ledgers GG and AppSettings they open. */
@RunWith(RobolectricTestRunner::class)
class ListsTest {
    /**
     * This is a getter, not a stored value, so each use calls getInstance again and never keeps a
     * helper from an earlier test.
     */
    private val db get() = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Nulls the static singleton fields of both database helpers and of LocalBroadcastManager
     * through reflection. Robolectric builds a new application for each test, and these objects
     * would otherwise outlive it. The fields are reached with getDeclaredField and made
     * accessible, so they need not be public.
     */
    @After fun reset() {
        for (c in listOf(DatabaseHelper::class.java, DataBaseHelper1::class.java, LocalBroadcastManager::class.java)) {
            c.getDeclaredField(if (c == LocalBroadcastManager::class.java) "mInstance" else "instance").apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Sets only name, phone and page, and narrows the returned row id to Int. The linked-row tests
     * use the page value, such as "707" for the contact that later holds kind-707 rows.
     */
    private fun contact(name: String, phone: String = "", page: String = "") = db.insertContact(name, phone, "", "", "", page).toInt()
    /**
     * Writes a record under one fixed date with note "n". The third column takes d by default. A
     * linked row passes the id of the entry it mirrors there instead, which is why the later
     * checks compare linked.d with e.
     */
    private fun entry(owner: Int, m: Double, d: Double, typ: Int, no: String = "", linked: Double = d) =
        db.insertRecord(owner, m, linked, "01-02-2024", "n", typ, no).toInt()
    // AppConstants and ContactValues carry the Kotlin metadata of their first form, so Kotlin sees
    // their Java members only this way
    private fun key(name: String) = AppConstants::class.java.getField(name).get(null) as String
    private fun name(c: ContactValues?) = ContactValues::class.java.getMethod("getContactName").invoke(c)
    /**
     * Runs everything queued on the main looper, so posted work such as reloads and filter results
     * lands before the next assertion.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Takes the intent that from started last and asserts it targets screen. It then creates,
     * starts and resumes that screen with the same intent, so the screen receives its extras.
     */
    private fun <T : Activity> start(from: Activity, screen: Class<T>): T {
        val next = shadowOf(from).nextStartedActivity
        assertEquals(screen.name, next.component!!.className)
        return Robolectric.buildActivity(screen, next).setup().get().also { idle() }
    }

    /**
     * Builds a fresh MainActivity for every call, so screens opened by earlier calls are never
     * reused.
     */
    private fun <T : Activity> launch(button: Int, screen: Class<T>): T =
        start(Robolectric.buildActivity(MainActivity::class.java).setup().get().also { it.findViewById<View>(button).performClick() }, screen)

    private fun row(s: ListScreen, pos: Int): View = row(s.rows, pos)

    /**
     * Binds position pos into a new holder of view type 0 instead of reading a laid-out child.
     * This lets any position be read whether or not the RecyclerView has drawn it.
     */
    @Suppress("UNCHECKED_CAST")
    private fun row(rv: RecyclerView, pos: Int): View {
        val a = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return a.createViewHolder(rv, 0).also { a.bindViewHolder(it, pos) }.itemView
    }

    private fun texts(v: View, vararg ids: Int) = ids.map { v.findViewById<TextView>(it).text.toString() }
    private fun shown(): View = ShadowDialog.getLatestDialog().window!!.decorView
    private fun dialog(id: Int): View = shown().findViewById(id)
    private fun count(s: ListScreen) = s.rows.adapter!!.itemCount
    private fun press(s: ListScreen, pos: Int, id: Int) = row(s, pos).findViewById<View>(id).performLongClick()
    /**
     * Draining the looper after the click lets the reloads that the click posts finish before the
     * caller asserts.
     */
    private fun tap(id: Int) { dialog(id).performClick(); idle() }

    /**
     * Sets the toolbar search text without submitting, then polls up to 200 times at 10 ms, about
     * two seconds, until the adapter reports onChanged. If no change arrives, the count shown at
     * that point is still returned. The observer stays registered on that adapter.
     */
    private fun search(s: ListScreen, q: String): Int {
        var done = false
        s.rows.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() { override fun onChanged() { done = true } })
        (s.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.app_bar_search).actionView as SearchView).setQuery(q, false)
        for (i in 0 until 200) { if (done) break; Thread.sleep(10); idle() }
        return count(s)
    }

    /**
     * Ali, phone 0599, gets 100 and 20 in and 50 out: 120 in, 50 out, a difference of 70. Omar
     * gets 80 in and nothing out. Ali is inserted first, so he is row 0 in each list.
     */
    private fun twoContacts(): Int {
        val ali = contact("Ali", "0599")
        entry(ali, 100.0, 0.0, 3); entry(ali, 20.0, 50.0, 3)
        entry(contact("Omar"), 80.0, 0.0, 3)
        return ali
    }

    /**
     * ContactListActivity shows Ali's 120 - 50 as 70, while ContactList2Activity shows the same
     * difference as -70. Search "0" counts 2, so each matching contact appears once. A later query
     * replaces the earlier filter instead of narrowing it, as "om" after "0" finds Omar alone.
     */
    @Test fun eachListShowsNamesTotalsAndSearchesEachRowOnce() {
        twoContacts()
        val ca = launch(R.id.open_contact_list, ContactListActivity::class.java)
        assertEquals(listOf("Ali", "120.00", "50.00", "70.00", "60.00%", "       % ( 60.00 ) "),
            texts(row(ca, 0), R.id.txtnm, R.id.txt1, R.id.txt2, R.id.txt, R.id.imgDcll, R.id.tv1))
        assertEquals(1, search(ca, "om"))
        val ca2 = launch(R.id.open_contact_list2, ContactList2Activity::class.java)
        assertEquals(listOf("Ali", "120.00", "50.00", "-70.00", " % (240.00 ) "),
            texts(row(ca2, 0), R.id.txtnm, R.id.txt1, R.id.txt2, R.id.txt, R.id.tv1))
        assertEquals(2, search(ca2, "0"))
        val adel = launch(R.id.open_adel_list, AdelListActivity::class.java)
        assertEquals(listOf("Omar", "80.00", "0.00", "80.00", "       % (0.0) "),
            texts(row(adel, 1), R.id.txtnm, R.id.txt1, R.id.txt2, R.id.txt, R.id.tv1))
        assertEquals(2, search(adel, "0"))
        assertEquals(1, search(adel, "om"))
    }

    /**
     * Runs the same steps on all three lists, each with the view its long press is set on. Zed is
     * added each round with no records, so his balance is 0. upd1 starts D with updateLabel and
     * the contact as a parcelable. upd3 on Ali, whose balance is 70, shows nodelete. Zed, found as
     * row 0 by the search, is deleted only after the gedoo confirmation.
     */
    @Test fun longPressEditsInDAndDeletesOnlyAtZeroBalance() {
        twoContacts()
        for ((button, screen, item) in listOf(Triple(R.id.open_contact_list, ContactListActivity::class.java, R.id.maqtab),
                Triple(R.id.open_contact_list2, ContactList2Activity::class.java, R.id.layAlraee),
                Triple(R.id.open_adel_list, AdelListActivity::class.java, R.id.maqtab))) {
            val zed = contact("Zed")
            val s = launch(button, screen)
            press(s, 0, item); tap(R.id.upd1)
            val edit = shadowOf(s).nextStartedActivity
            assertEquals(D::class.java.name, edit.component!!.className)
            assertEquals(key("updateLabel"), edit.getStringExtra(key("whatLabel")))
            assertEquals("Ali", name(edit.getParcelableExtra(key("contactKey"))))
            press(s, 0, item); tap(R.id.upd3)
            assertNotNull(dialog(R.id.nodelete))
            // deleted during a search, Zed stays gone once the search is cleared
            assertEquals(1, search(s, "zed"))
            press(s, 0, item); tap(R.id.upd3); tap(R.id.gedoo)
            assertEquals(2, search(s, ""))
            assertEquals(listOf("Ali", "Omar"), db.getAllContacts().map { name(it) })
        }
    }

    /**
     * Only ContactList2Activity and AdelListActivity are checked, because in ContactListActivity
     * the imgDcll view holds the percentage text. Ali's 0599 becomes the tel: data of an
     * ACTION_DIAL intent.
     */
    @Test fun phoneIconOpensTheDialer() {
        twoContacts()
        for ((button, screen) in listOf(R.id.open_contact_list2 to ContactList2Activity::class.java, R.id.open_adel_list to AdelListActivity::class.java)) {
            val s = launch(button, screen)
            row(s, 0).findViewById<View>(R.id.imgDcll).performClick()
            val dial = shadowOf(s).nextStartedActivity
            assertEquals(listOf(Intent.ACTION_DIAL, "tel:0599"), listOf(dial.action, dial.dataString))
        }
    }

    /**
     * The same bound row r serves both clicks. maqtab opens M titled with the contact's name. For
     * the a_pg popup, the test calls its listener directly through the shadow with the frm_cam
     * item.
     */
    @Test fun contactAdapterTapOpensMOnTheContactAndItsPagePopupEditsInD() {
        twoContacts()
        val s = launch(R.id.open_contact_list, ContactListActivity::class.java)
        val r = row(s, 0)
        r.findViewById<View>(R.id.maqtab).performClick()
        assertEquals("Ali", start(s, M::class.java).supportActionBar!!.title.toString())
        r.findViewById<View>(R.id.a_pg).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.frm_cam))
        val edit = shadowOf(s).nextStartedActivity
        assertEquals(listOf(D::class.java.name, key("updateLabel")), listOf(edit.component!!.className, edit.getStringExtra(key("whatLabel"))))
    }

    /**
     * Opens GG through row 0's layAlraee view in ContactList2Activity, that is, for the first
     * contact inserted.
     */
    private fun gg(): GG {
        val s = launch(R.id.open_contact_list2, ContactList2Activity::class.java)
        row(s, 0).findViewById<View>(R.id.layAlraee).performClick()
        return start(s, GG::class.java)
    }

    /**
     * GG lists newest first, with serials counted from the oldest. The second entry (60 out,
     * number 9) is row 0 with serial 2, and the first is row 1 with serial 1. A zero amount shows
     * as "0", not "0.00".
     */
    @Test fun ggShowsTheContactsEntriesWithTheirSerial() {
        val ali = contact("Ali")
        entry(ali, 100.0, 0.0, 2, "7"); entry(ali, 0.0, 60.0, 4, "9")
        val gg = gg()
        assertEquals(listOf("2", "0", "60.00", "9"), texts(row(gg, 0), R.id.id1, R.id.m, R.id.d, R.id.showdate_mstnd_no))
        assertEquals(listOf("1", "100.00", "0"), texts(row(gg, 1), R.id.id1, R.id.m, R.id.d))
    }

    /**
     * Cash, page 202, holds a kind-202 row whose d is Ali's entry id. Saving 250 and a new date
     * rewrites that row's amount and date and keeps its type, number and link. Its note becomes
     * Ali's name. GG's row shows 250.00 once tap has drained the looper.
     */
    @Test fun ggEditKeepsTheLinkedRowInStepAndTheListReloadsOnGgad() {
        val ali = contact("Ali")
        val sys = contact("Cash", page = "202")
        val e = entry(ali, 100.0, 0.0, 2, "7")
        entry(sys, 100.0, 0.0, 202, "Monday", linked = e.toDouble())
        val gg = gg()
        press(gg, 0, R.id.ggAdapter)
        (dialog(R.id.all1) as EditText).setText("250")
        (dialog(R.id.all3) as TextView).text = "03-02-2024"
        tap(R.id.G_updt)
        assertEquals(250.0, db.getRecordsByColumnId(ali).single().m, 0.0)
        val linked = db.getRecordsByColumnId(sys).single()
        assertEquals(listOf(250.0, e.toDouble(), "03-02-2024"), listOf(linked.m, linked.d, linked.date))
        assertEquals(listOf("202", "Monday", "Ali"), listOf(linked.type.toString(), linked.totno, linked.note))
        assertEquals(listOf("250.00"), texts(row(gg, 0), R.id.m))
    }

    /**
     * Choosing allr4 turns a kind-4 entry into kind 6, and saving adds exactly one kind-707 row to
     * the contact whose page is 707.
     */
    @Test fun ggSavesAKindSixEntryWithIts707Row() {
        val ali = contact("Ali")
        val sys = contact("Bank", page = "707")
        entry(ali, 0.0, 60.0, 4, "9")
        press(gg(), 0, R.id.ggAdapter)
        tap(R.id.allr4); tap(R.id.G_updt)
        assertEquals(6, db.getRecordsByColumnId(ali).single().type)
        assertEquals(listOf(707), db.getRecordsByColumnId(sys).map { it.type })
    }

    /**
     * Row 1 is the older kind-6 entry, because row 0 is the kind-3 entry added last. G_dlt only
     * asks, so both records remain until gedoo confirms. After that, the kind-6 entry and its 707
     * row are both gone and GG shows one row.
     */
    @Test fun ggDeleteAsksFirstAndRemovesTheEntryWithIts707Row() {
        val ali = contact("Ali")
        val sys = contact("Bank", page = "707")
        val e = entry(ali, 0.0, 60.0, 6)
        entry(sys, 60.0, 0.0, 707, linked = e.toDouble())
        entry(ali, 5.0, 0.0, 3)
        val gg = gg()
        press(gg, 1, R.id.ggAdapter); tap(R.id.G_dlt)
        assertEquals(2, db.getRecordsByColumnId(ali).size)
        tap(R.id.gedoo)
        assertEquals(listOf(3), db.getRecordsByColumnId(ali).map { it.type })
        assertEquals(0, db.getRecordsByColumnId(sys).size)
        assertEquals(1, count(gg))
    }

    /**
     * Opens AppSettings through row 0's maqtab view in AdelListActivity, for the first contact
     * inserted.
     */
    private fun ledger(): AppSettings {
        val s = launch(R.id.open_adel_list, AdelListActivity::class.java)
        row(s, 0).findViewById<View>(R.id.maqtab).performClick()
        return start(s, AppSettings::class.java)
    }

    /**
     * Row 1 is the older kind-1 entry, with serial 1 and number 5. Its edit to 300 shows at once.
     * Deleting row 0, the kind-2 entry, leaves only the 300 record.
     */
    @Test fun appSettingsShowsEditsAndDeletesTheEntriesAndReloadsOnGad() {
        val ali = contact("Ali")
        entry(ali, 100.0, 0.0, 1, "5"); entry(ali, 0.0, 40.0, 2, "6")
        val a = ledger()
        assertEquals(listOf("1", "100.00", "5"), texts(row(a, 1), R.id.id1, R.id.m, R.id.showdate_mstnd_no))
        press(a, 1, R.id.gadaptr)
        (dialog(R.id.all1) as EditText).setText("300")
        tap(R.id.G_updt)
        assertEquals(listOf("300.00"), texts(row(a, 1), R.id.m))
        press(a, 0, R.id.gadaptr); tap(R.id.G_dlt); tap(R.id.gedoo)
        assertEquals(listOf(300.0), db.getRecordsByColumnId(ali).map { it.m })
        assertEquals(1, count(a))
    }

    /**
     * Row 1, the kind-3 entry, opens the update dialog, and row 0, the kind-7 entry, opens the one
     * holding pr_rs_up. An emptied amount stays empty instead of being refilled. Visibility 0 is
     * View.VISIBLE and 8 is View.GONE: all_r2 shows allr2, hides allr4 and labels allr3 Cash,
     * while all_r1 does the reverse with Other.
     */
    @Test fun ra2ClearedAmountsStayAndASideSwitchLabelsThatSidesKinds() {
        val ali = contact("Ali")
        entry(ali, 100.0, 0.0, 3); entry(ali, 70.0, 0.0, 7)
        val a = ledger()
        press(a, 1, R.id.gadaptr)
        (dialog(R.id.all1) as EditText).setText("")
        assertEquals(listOf(""), texts(shown(), R.id.all1))
        tap(R.id.all_r2)
        assertEquals(listOf("Invoice", "Cash", "0", "8"), texts(shown(), R.id.allr1, R.id.allr3) + listOf(dialog(R.id.allr2).visibility.toString(), dialog(R.id.allr4).visibility.toString()))
        tap(R.id.all_r1)
        assertEquals(listOf("Invoice", "Other", "8", "0"), texts(shown(), R.id.allr1, R.id.allr3) + listOf(dialog(R.id.allr2).visibility.toString(), dialog(R.id.allr4).visibility.toString()))
        press(a, 0, R.id.gadaptr)
        (dialog(R.id.pr_rs_up) as EditText).setText("")
        assertEquals(listOf(""), texts(shown(), R.id.pr_rs_up))
    }

    /**
     * Ali and Omar get 100 and 50 through M. Ali's kind-4 entry of 60 out then becomes kind 6 in
     * GG, which adds a 707 row. EE still totals 150 in and 60 out, and 60 - 150 = -90. Box, row 2
     * after Ali and Omar, shows 150 in and 0 out in EE, the list and today's report, and both
     * month reports keep 150 and 60.
     */
    @Test fun linkedRowsLeaveTheTotalsAndMonthReportsWithTheEnteredAmountsAlone() {
        val ali = contact("Ali"); contact("Omar")
        contact("Box", page = "204"); contact("Bank", page = "707")
        for ((name, amount) in listOf("Ali" to "100", "Omar" to "50")) {
            LedgerTest.openM(name)
            (dialog(R.id.nd11) as EditText).setText(amount)
            tap(R.id.save1)
        }
        db.insertRecord(ali, 0.0, 60.0, AppState.todayDate(), "n", 4, "9")
        press(gg(), 0, R.id.ggAdapter)
        tap(R.id.allr4); tap(R.id.G_updt)
        val ee = launch(R.id.open_ee, EE::class.java)
        assertEquals(listOf("150.00", "60.00", "-90.00", "-90.00"), listOf(R.id.alihem, R.id.lahom, R.id.allrs, R.id.farq2).map { ee.findViewById<TextView>(it).text.toString().trim() })
        val eeRows = ee.findViewById<RecyclerView>(R.id.AlraeeRC)
        assertEquals(listOf("Box", "150.00", "0.00"), texts(row(eeRows, 2), R.id.txtnm, R.id.txt1, R.id.txt))
        assertEquals(listOf("Box", "150.00", "0.00"), texts(row(launch(R.id.open_contact_list2, ContactList2Activity::class.java), 2), R.id.txtnm, R.id.txt1, R.id.txt2))
        shadowOf(ee).clickMenuItem(R.id.action_settings_ths_day)
        val today = start(ee, EE_REP::class.java)
        assertEquals(listOf("Box", "150.00", "0.00"), texts(row(today.findViewById(R.id.cyc_EE_rep), 2), R.id.txtnm, R.id.txt1, R.id.txt2))
        assertEquals(listOf("150.00", "60.00"), listOf(R.id.alihem, R.id.lahom).map { today.findViewById<TextView>(it).text.toString() })
        // Month rows start at index 0 for January. The date is dd-MM-yyyy, so characters 3 to 5
        // hold the month.
        val month = AppState.todayDate().substring(3, 5).toInt() - 1
        shadowOf(ee).clickMenuItem(R.id.action_settings_mnth)
        assertEquals(listOf("150.00", "60.00"), texts(row(start(ee, EE_REP::class.java).findViewById(R.id.cyc_EE_rep), month), R.id.txt1, R.id.txt2))
        assertEquals(listOf("150.00", "60.00"), texts(row(launch(R.id.open_ee_report_months, EeReportActivity::class.java).findViewById(R.id.cyc_EE_rep), month), R.id.txt1, R.id.txt2))
        // Hia_1's second column is the month's sum of m
        assertEquals(listOf("150.00", "150.00"), texts(row(launch(R.id.open_hia_1_months, Hia_1::class.java).findViewById(R.id.rcych), month), R.id.txt1, R.id.txt))
    }

    /**
     * With 100 in, 30 out and 50 in, the balances run 100, 70 and 120 from oldest to newest. Rows
     * come newest first, so row 0 shows 120 in GG, AppSettings and M alike.
     */
    @Test fun eachLedgerShowsTheRunningBalanceOldestFirst() {
        val ali = contact("Ali")
        entry(ali, 100.0, 0.0, 3); entry(ali, 0.0, 30.0, 3); entry(ali, 50.0, 0.0, 3)
        val balances = listOf("120.00", "70.00", "100.00")
        for (ledger in listOf(gg(), ledger())) assertEquals(balances, (0..2).map { texts(row(ledger, it), R.id.d2)[0] })
        val m = LedgerTest.openM("Ali")
        assertEquals(balances, (0..2).map { LedgerTest.row(m, it).balanceView.text.toString() })
    }

    /**
     * Three records fall in January, March and May. GG moves the middle one to April, then
     * AppSettings moves it to February, and the records on either side keep their dates both
     * times.
     */
    @Test fun aDateEditInGgOrAppSettingsMovesOnlyItsOwnRow() {
        val ali = contact("Ali")
        for (date in listOf("01-01-2024", "01-03-2024", "01-05-2024")) db.insertRecord(ali, 10.0, 0.0, date, "n", 3, "")
        for ((edit, date) in listOf({ press(gg(), 1, R.id.ggAdapter) } to "01-04-2024", { press(ledger(), 1, R.id.gadaptr) } to "01-02-2024")) {
            edit()
            (dialog(R.id.all3) as TextView).text = date
            tap(R.id.G_updt)
            assertEquals(listOf("01-01-2024", date, "01-05-2024"), db.getRecordsByColumnId(ali).map { it.date })
        }
    }

    /**
     * Cash, page 5, holds a kind-5 row linked through d to Ali's receipt of 300. Editing the
     * receipt to 350 with a new date updates that row's amount and date and keeps the link.
     * Deleting the receipt removes the row.
     */
    @Test fun appSettingsKeepsAReceiptsLinkedRowInStep() {
        val ali = contact("Ali")
        val cash = contact("Cash", page = "5")
        val e = entry(ali, 0.0, 300.0, 2, "6")
        entry(cash, 300.0, 0.0, 5, linked = e.toDouble())
        val a = ledger()
        press(a, 0, R.id.gadaptr)
        (dialog(R.id.all1) as EditText).setText("350")
        (dialog(R.id.all3) as TextView).text = "03-02-2024"
        tap(R.id.G_updt)
        assertEquals(listOf(listOf(350.0, e.toDouble(), "03-02-2024")), db.getRecordsByColumnId(cash).map { listOf(it.m, it.d, it.date) })
        press(a, 0, R.id.gadaptr); tap(R.id.G_dlt); tap(R.id.gedoo)
        assertEquals(0, db.getRecordsByColumnId(cash).size)
    }

    /**
     * Pairs each ledger opener with the view its rows' long press is set on. Each call of an
     * opener launches a new screen.
     */
    private val ledgers get() = listOf({ gg() } to R.id.ggAdapter, { ledger() } to R.id.gadaptr)

    // The duplicate check reads the whole list, not the rows a search shows
    @Test fun aNumberThatARowHiddenByASearchHoldsIsRefused() {
        val ali = contact("Ali")
        entry(ali, 100.0, 0.0, 2, "7"); entry(ali, 55.0, 0.0, 2, "8")
        for ((open, item) in ledgers) {
            val s = open()
            assertEquals(1, search(s, "55"))
            press(s, 0, item)
            (dialog(R.id.allmosnt_no) as EditText).setText("7")
            tap(R.id.G_updt)
            assertEquals(listOf("7", "8"), db.getRecordsByColumnId(ali).map { it.totno })
        }
    }

    /**
     * In the first round, row 0 in both ledgers is the 20 record, dated June. Moving it to April,
     * before the May record, changes only that record.
     */
    @Test fun anEarlierDateMovesTheKind7RowEvenWhenASearchHidesItAndNoOtherRow() {
        val ali = contact("Ali")
        db.insertRecord(ali, 10.0, 0.0, "01-05-2024", "n", 3, ""); db.insertRecord(ali, 20.0, 0.0, "01-06-2024", "n", 3, "")
        for ((open, item) in ledgers) {
            press(open(), 0, item)
            (dialog(R.id.all3) as TextView).text = "01-04-2024"
            tap(R.id.G_updt)
            assertEquals(listOf("01-05-2024", "01-04-2024"), db.getRecordsByColumnId(ali).map { it.date })
        }
        // The kind-7 record is dated March, after the January dates the second round picks.
        db.insertRecord(ali, 5.0, 0.0, "01-03-2024", "n", 7, "")
        for ((i, ledger) in ledgers.withIndex()) {
            val s = ledger.first()
            assertEquals(1, search(s, "20"))
            press(s, 0, ledger.second)
            // i = 0 gives the second of January (GG) and i = 1 the first (AppSettings), each
            // earlier than the kind-7 record's current date, so that record follows while the May
            // record stays.
            val date = "0${2 - i}-01-2024"
            (dialog(R.id.all3) as TextView).text = date
            tap(R.id.G_updt)
            assertEquals(listOf("01-05-2024", date, date), db.getRecordsByColumnId(ali).map { it.date })
        }
    }

    // In GG's and AppSettings' update and type-7 dialogs
    @Test fun anAmountThatIsNoNumberSavesNothingInEitherLedgersDialogs() {
        val ali = contact("Ali")
        entry(ali, 100.0, 0.0, 3); entry(ali, 70.0, 0.0, 7)
        // Each ledger is opened anew for each of its two dialogs: row 1, the kind-3 entry, through
        // all1 and G_updt, and row 0, the kind-7 entry, through pr_rs_up and G_updt_pr. A lone "."
        // saves nothing, so the amounts stay 100 and 70.
        for ((open, item) in ledgers) for ((pos, field, save) in listOf(Triple(1, R.id.all1, R.id.G_updt), Triple(0, R.id.pr_rs_up, R.id.G_updt_pr))) {
            press(open(), pos, item)
            (dialog(field) as EditText).setText(".")
            tap(save)
        }
        assertEquals(listOf(100.0, 70.0), db.getRecordsByColumnId(ali).map { it.m })
    }

    // German grouping is "." and the decimal mark ","
    @Test fun ra2AmountsTypedDigitByDigitSaveAsTypedWhateverTheLocale() {
        val ali = contact("Ali")
        entry(ali, 100.0, 0.0, 3); entry(ali, 70.0, 0.0, 7)
        val was = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val a = ledger()
            for ((pos, field, save) in listOf(Triple(1, R.id.all1, R.id.G_updt), Triple(0, R.id.pr_rs_up, R.id.G_updt_pr))) {
                press(a, pos, R.id.gadaptr)
                (dialog(field) as EditText).apply { setText(""); "1234".forEach { append(it.toString()) } }
                tap(save)
            }
        } finally { Locale.setDefault(was) }
        assertEquals(listOf(1234.0, 1234.0), db.getRecordsByColumnId(ali).map { it.m })
    }
}
