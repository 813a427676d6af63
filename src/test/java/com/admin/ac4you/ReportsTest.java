/*
 * Exercises the report screens: EE_REP, reached from EE's menu, and ReportEE, Hia_1 and
 * EeReportActivity, reached from MainActivity's buttons. Fixed records in the previous year plus
 * one dated today let each test check rows, totals and carried balances by exact value. The
 * helpers take the intent MainActivity or EE starts, open that screen and drain the looper. Rows
 * are read by binding the screen's own adapter at each position, and searches poll until the
 * filtered count arrives. searchThenBack also checks how three presses of Back unwind a search.
 */
package com.admin.ac4you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The reports, from EE's menu (EE_REP) and from the launcher (ReportEE, Hia_1, EeReportActivity). */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * P, the previous year, keeps the fixed entries out of this month's and this year's figures.
     * TODAY is dd-MM-yyyy, so MONTH is its MM-yyyy part, the label a month row shows.
     */
    static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);
    static final String P = String.valueOf(YEAR - 1), TODAY = AppState.INSTANCE.todayDate();
    static final String MONTH = TODAY.substring(3);
    /**
     * Sara's contact id. She has no entries unless a test adds them.
     */
    int sara;

    /**
     * Ali 5 gets 100 and 50 in late January of P and 30 out early in February. Omar gets 200 out
     * on the last day of January of P and 70 in today.
     */
    @Before
    public void entries() {
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        int ali = (int) db.insertContact("Ali 5", "", "", "", "", "");
        int omar = (int) db.insertContact("Omar", "", "", "", "", "");
        sara = (int) db.insertContact("Sara", "", "", "", "", "");
        db.insertRecord(ali, 100.0, 0.0, "10-01-" + P, "", 3, "");
        db.insertRecord(ali, 50.0, 0.0, "30-01-" + P, "", 3, "");
        db.insertRecord(ali, 0.0, 30.0, "02-02-" + P, "", 3, "");
        db.insertRecord(omar, 0.0, 200.0, "31-01-" + P, "", 3, "");
        db.insertRecord(omar, 70.0, 0.0, TODAY, "", 3, "");
    }

    @After
    public void closeDatabases() throws Exception {
        // Reuses ContactsTest's teardown.
        new ContactsTest().closeDatabases();
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Returns the intent without opening it, so a test can check its extras or add new ones first.
     */
    private static Intent launch(int button) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** EE's report menu item; with dates, its dialog is first confirmed empty, then filled through the pickers. */
    private static Intent fromEe(int item, String... dates) {
        EE ee = open(EE.class, launch(R.id.open_ee));
        shadowOf(ee).clickMenuItem(item);
        // Pressing year_ok before any date is picked must leave the dialog open and start nothing.
        if (dates.length > 0) {
            Dialog d = ShadowDialog.getLatestDialog();
            d.findViewById(R.id.year_ok).performClick();
            assertTrue(d.isShowing());
            assertNull(shadowOf(ee).getNextStartedActivity());
            int[] fields = {R.id.yr_begin, R.id.yr_end};
            // dates[0] fills the begin field and dates[1] the end field. A dd-MM-yyyy text such as
            // 05-02-P gives year P, month 1 (DatePicker months start at 0) and day 5.
            for (int i = 0; i < dates.length; i++) {
                d.findViewById(fields[i]).performClick();
                DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
                String s = dates[i];
                p.updateDate(Integer.parseInt(s.substring(6)), Integer.parseInt(s.substring(3, 5)) - 1,
                        Integer.parseInt(s.substring(0, 2)));
                p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            // With the dates set, year_ok closes the dialog and EE starts the report, whose intent
            // is returned.
            d.findViewById(R.id.year_ok).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(d.isShowing());
        }
        return shadowOf(ee).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString().trim();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString().trim();
    }

    /** Each shown row as "name in out closing", bound by the screen's own adapter. */
    private static List<String> rows(Activity a, int list) {
        // Binds each position into a new holder of view type 0. Because text() trims each field,
        // padding in the layouts does not affect the joined row.
        RecyclerView rv = a.findViewById(list);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(h, i);
            rows.add(text(h.itemView, R.id.txtnm) + " " + text(h.itemView, R.id.txt1) + " "
                    + text(h.itemView, R.id.txt2) + " " + text(h.itemView, R.id.txt));
        }
        return rows;
    }

    /** Types into the toolbar's search and waits for the filter to show the expected count of rows. */
    private static SearchView search(Activity a, int toolbar, int item, int list, String query, int expected)
            throws Exception {
        // Expands the search item first, so its SearchView is active, then sets the query without
        // submitting. Polling runs up to 100 times at 20 ms until the count equals expected, and
        // the assertion after the loop fails if it never does.
        MenuItem mi = ((Toolbar) a.findViewById(toolbar)).getMenu().findItem(item);
        mi.expandActionView();
        SearchView search = (SearchView) mi.getActionView();
        search.setQuery(query, false);
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; i < 100 && rv.getAdapter().getItemCount() != expected; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, rv.getAdapter().getItemCount());
        return search;
    }

    /** Searches as search does; Back clears it, then closes it, then the screen. */
    private static void searchThenBack(Activity a, int toolbar, int item, int list, String query, int expected)
            throws Exception {
        SearchView search = search(a, toolbar, item, list, query, expected);
        // The first Back empties the query, the second collapses the search view while the screen
        // stays, and only the third finishes the screen.
        a.onBackPressed();
        assertEquals("", search.getQuery().toString());
        a.onBackPressed();
        assertTrue(search.isIconified());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void eeDayReportShowsWhoMovedThatDay() {
        EE_REP rep = open(EE_REP.class, fromEe(R.id.action_settings_day, "30-01-" + P));
        assertEquals("Report for day: 30-01-" + P, rep.getTitle().toString());
        assertEquals(List.of("Ali 5 50.00 0.00 -150.00"), rows(rep, R.id.cyc_EE_rep));
        assertEquals("50.00", text(rep, R.id.alihem));
        assertEquals("-100.00", text(rep, R.id.spinner2));
        assertEquals("-150.00", text(rep, R.id.lahm3));
    }

    @Test
    public void eeTodayReportShowsTodaysMovements() {
        // No dates are asked for, and the intent carries TODAY as its begin date. Only Omar moved
        // today, and his closing 200 - 70 = 130 includes last year's entry.
        Intent i = fromEe(R.id.action_settings_ths_day);
        assertEquals(TODAY, i.getStringExtra(AppConstants.beginDateKey));
        EE_REP rep = open(EE_REP.class, i);
        assertEquals("Report for today", rep.getTitle().toString());
        assertEquals(List.of("Omar 70.00 0.00 130.00"), rows(rep, R.id.cyc_EE_rep));
        assertEquals("70.00", text(rep, R.id.alihem));
    }

    @Test
    public void eeRangeReportCrossesAMonthAndSearchesEachRowOnce() throws Exception {
        // The range crosses the month boundary and keeps both of Ali's entries inside it. His
        // closing 30 - 150 = -120 still counts the 100 from before the range. Omar's 200 out also
        // falls inside, so out totals 30 + 200 = 230.
        EE_REP rep = open(EE_REP.class, fromEe(R.id.action_settings, "15-01-" + P, "05-02-" + P));
        assertEquals("From 15-01-" + P + " to 05-02-" + P, rep.getTitle().toString());
        assertEquals(List.of("Ali 5 50.00 30.00 -120.00", "Omar 0.00 200.00 200.00"), rows(rep, R.id.cyc_EE_rep));
        assertEquals("50.00", text(rep, R.id.alihem));
        assertEquals("230.00", text(rep, R.id.lahom));
        searchThenBack(rep, R.id.toolbar, R.id.app_bar_search, R.id.cyc_EE_rep, "5", 1);
    }

    @Test
    public void eeMonthReportListsTheTwelveMonths() {
        // There are twelve rows, with the current month at index month - 1. Its closing 10 is all
        // out minus all in: (30 + 200) - (100 + 50 + 70).
        Intent i = fromEe(R.id.action_settings_mnth);
        EE_REP rep = open(EE_REP.class, i);
        assertEquals("Monthly report", rep.getTitle().toString());
        List<String> rows = rows(rep, R.id.cyc_EE_rep);
        assertEquals(12, rows.size());
        assertEquals(MONTH + " 70.00 0.00 10.00", rows.get(Integer.parseInt(TODAY.substring(3, 5)) - 1));
        assertEquals("70.00", text(rep, R.id.alihem));
    }

    @Test
    public void reportEeFromTheLauncherTotalsThisMonth() throws Exception {
        // All three contacts are listed. This month only Omar's 70 in counts, so out minus in is 0
        // - 70 = -70.
        ReportEE rep = open(ReportEE.class, launch(R.id.open_report_ee));
        assertEquals(3, rows(rep, R.id.eercycreoprt).size());
        assertEquals("70.00", text(rep, R.id.alihem));
        assertEquals("0.00", text(rep, R.id.lahom));
        assertEquals("-70.00", text(rep, R.id.allrs));
        searchThenBack(rep, R.id.toolbareport, R.id.app_Adel_search, R.id.eercycreoprt, "Om", 1);
    }

    @Test
    public void hia1FromTheLauncherShowsThisMonthsCredits() throws Exception {
        // The launcher passes the range from the first of this month to TODAY. Only Omar is
        // listed, with in minus out 70 - 0. Ali has nothing in that range, so searching "Ali"
        // leaves no rows.
        Intent i = launch(R.id.open_hia_1);
        assertEquals("01-" + MONTH, i.getStringExtra(AppConstants.beginDateKey));
        assertEquals(TODAY, i.getStringExtra(AppConstants.endDateKey));
        Hia_1 hia = open(Hia_1.class, i);
        assertEquals(List.of("Omar 70.00 0.00 70.00"), rows(hia, R.id.rcych));
        assertEquals("70.00", text(hia, R.id.alihem));
        assertEquals("70.00", text(hia, R.id.lahom1));
        searchThenBack(hia, R.id.toolbar, R.id.app_bar_search, R.id.rcych, "Ali", 0);
    }

    @Test
    public void hia1RangeAcrossAMonthKeepsEveryEntryAndSearchesEachRowOnce() throws Exception {
        // Replacing the range extras before opening gives Ali 5 50 in and 30 out, so 50 - 30 = 20.
        // Omar, whose only entry in that range is 200 out, is not listed.
        Intent i = launch(R.id.open_hia_1).putExtra(AppConstants.beginDateKey, "15-01-" + P)
                .putExtra(AppConstants.endDateKey, "05-02-" + P);
        Hia_1 hia = open(Hia_1.class, i);
        assertEquals(List.of("Ali 5 50.00 30.00 20.00"), rows(hia, R.id.rcych));
        searchThenBack(hia, R.id.toolbar, R.id.app_bar_search, R.id.rcych, "5", 1);
    }

    @Test
    public void hia1ContactDeletedDuringASearchLeavesTheFullListToo() throws Exception {
        // Sara gets 20 in today, so the list holds Omar and Sara. Deleting Omar while only he is
        // shown, then clearing the search, leaves Sara alone, so the deletion reached the full
        // list too.
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertRecord(sara, 20.0, 0.0, TODAY, "", 3, "");
        Hia_1 hia = open(Hia_1.class, launch(R.id.open_hia_1));
        search(hia, R.id.toolbar, R.id.app_bar_search, R.id.rcych, "Om", 1);
        RecyclerView rv = hia.findViewById(R.id.rcych);
        ((ContactListAdapter) rv.getAdapter()).confirmDelete(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.gedoo).performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        search(hia, R.id.toolbar, R.id.app_bar_search, R.id.rcych, "", 1);
        assertEquals(List.of("Sara 20.00 0.00 20.00"), rows(hia, R.id.rcych));
    }

    @Test
    public void hia1ByMonthListsTheTwelveMonths() {
        Hia_1 hia = open(Hia_1.class, launch(R.id.open_hia_1_months));
        assertEquals("Monthly report", hia.getTitle().toString());
        RecyclerView rv = hia.findViewById(R.id.rcych);
        // The month view's adapter and holder are used directly. The current month's row shows
        // MONTH as its label and Omar's 70 as in.
        ContactsAdapter months = (ContactsAdapter) rv.getAdapter();
        assertEquals(12, months.getItemCount());
        ContactsAdapter.Companion.ItemHolder now = months.onCreateViewHolder(rv, 0);
        months.onBindViewHolder(now, Integer.parseInt(TODAY.substring(3, 5)) - 1);
        assertEquals(MONTH, now.getTxt().getText().toString());
        assertEquals("70.00", now.getTxt1().getText().toString());
    }

    @Test
    public void hia1MonthRowsOpenAndDeleteNoContact() {
        // Clicking a month row starts nothing, neither view in it accepts a long click, and no
        // dialog appears.
        Hia_1 hia = open(Hia_1.class, launch(R.id.open_hia_1_months));
        View january = ((RecyclerView) hia.findViewById(R.id.rcych)).getChildAt(0);
        january.findViewById(R.id.maqtab_1).performClick();
        assertFalse(january.findViewById(R.id.crdmaqtab_1).performLongClick() || january.findViewById(R.id.maqtab_1).performLongClick());
        assertNull(shadowOf(hia).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void eeReportActivityFromTheLauncherTotalsThisMonth() throws Exception {
        // This screen's closing is in minus out: Ali 5 has 150 - 30 = 120, Omar 70 - 200 = -130,
        // and Sara 0. The carry into this month is 120 - 200 = -80.
        EeReportActivity rep = open(EeReportActivity.class, launch(R.id.open_ee_report));
        assertEquals(List.of("Ali 5 0.00 0.00 120.00", "Omar 70.00 0.00 -130.00", "Sara 0.00 0.00 0.00"),
                rows(rep, R.id.cyc_EE_rep));
        assertEquals("70.00", text(rep, R.id.alihem));
        assertEquals("-80.00", text(rep, R.id.spinner2));
        searchThenBack(rep, R.id.toolbar, R.id.app_bar_search, R.id.cyc_EE_rep, "Sa", 1);
    }

    @Test
    public void eeReportActivityByMonthListsTheTwelveMonths() {
        // Sara's opening amount (type 7) this month counts debit minus credit, as the carry of -80 does
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertRecord(sara, 40.0, 0.0, TODAY, "", 7, "");
        EeReportActivity rep = open(EeReportActivity.class, launch(R.id.open_ee_report_months));
        List<String> rows = rows(rep, R.id.cyc_EE_rep);
        assertEquals(12, rows.size());
        // The month row still shows only 70 in and closes at -80 + 70 + 40 = 30. lahm3 shows 70 +
        // 40 = 110.
        assertEquals(MONTH + " 70.00 0.00 30.00", rows.get(Integer.parseInt(TODAY.substring(3, 5)) - 1));
        assertEquals("110.00", text(rep, R.id.lahm3));
    }
}
