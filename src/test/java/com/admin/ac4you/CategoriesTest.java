/*
 * Exercises the category screens the way a user reaches them. open starts at the launcher button
 * and builds Categories from the Intent it started, and openRows does the same from a row tap into
 * M_E. Categories and their rows are written straight into DatabaseHelper's tables, so each test
 * controls the totals exactly. Holders are created and bound by hand to read what a position shows
 * without layout. The main looper is pumped because searches filter on another thread and dialogs
 * and reloads are posted. After each test the database singletons are reset through ContactsTest.
 */
package com.admin.ac4you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The categories from the launcher (ContactAdapter3), a category's rows in M_E (RecordAdapter), Era3. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

    @After
    public void closeDatabases() throws Exception {
        new ContactsTest().closeDatabases();
    }

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        // idleFor also advances the looper clock by 200 ms, so delayed posts run as well as queued
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    // A category (G), as Era3 makes it, and a row of it (H2) of any kind, written in its table
    private int category(String name, String page) {
        return (int) db().insertTableG(name, page);
    }

    private void row(int category, double m, double d, String date, int kind) {
        ContentValues v = DataBaseHelper1.entryValues(m, d, date, "", String.valueOf(kind), "");
        // The category id goes into id0, which is how the row comes to show under that category in
        // these tests.
        v.put("id0", category);
        db().getWritableDatabase().insert(DatabaseHelper.CATEGORY_ROWS, null, v);
    }

    private ActivityController<Categories> open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_categories).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Categories.class.getName(), opened.getComponent().getClassName());
        // Building from the started Intent gives Categories the same extras the launcher sent.
        return Robolectric.buildActivity(Categories.class, opened).setup();
    }

    private static ContactAdapter3 adapter(Categories c) {
        return (ContactAdapter3) c.rows.getAdapter();
    }

    private static ContactAdapter3.Companion.Holders row(Categories c, int position) {
        ContactAdapter3.Companion.Holders h = adapter(c).onCreateViewHolder(c.rows, 0);
        adapter(c).onBindViewHolder(h, position);
        return h;
    }

    private static String texts(ContactAdapter3.Companion.Holders h) {
        // The fields in order are the name, the page, the total of the first amounts, the total of
        // the second, their difference, and the share of the revenue total; for Rent, 250 of 1,000
        // gives 25.00%.
        TextView[] views = {h.getTvname(), h.getPg(), h.getTxt1(), h.getTxt2(), h.getTxt(), h.getImgDlt()};
        StringBuilder s = new StringBuilder();
        for (TextView v : views) s.append(v.getText()).append('|');
        return s.toString();
    }

    private static SearchView search(Categories c) {
        return (SearchView) ((Toolbar) c.findViewById(R.id.toolbar)).getMenu().findItem(R.id.app_bar_search).getActionView();
    }

    // The rows shown once n show or 2 s pass: the filter works on its own thread
    private static int shown(Categories c, int n) throws Exception {
        // Runs up to 100 rounds of 20 ms, about 2 s. The count is returned either way, so a miss
        // fails on the caller's assertEquals with the real number.
        for (int i = 0; i < 100 && adapter(c).getItemCount() != n; i++) {
            Thread.sleep(20);
            idle();
        }
        return adapter(c).getItemCount();
    }

    private static Dialog options(Categories c, int position, int option) {
        row(c, position).getMaqtab().performLongClick();
        // The option's click opens its own dialog, such as the delete confirmation, which the
        // latest-dialog lookup then returns.
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static M_E openRows(Categories c, int position) {
        row(c, position).getMaqtab().performClick();
        Intent opened = shadowOf(c).getNextStartedActivity();
        assertEquals(M_E.class.getName(), opened.getComponent().getClassName());
        return Robolectric.buildActivity(M_E.class, opened).setup().get();
    }

    private static RecordAdapter.Companion.RecordViewHolder entry(M_E m, int position) {
        RecordAdapter a = (RecordAdapter) m.rows.getAdapter();
        a.getItemCount();
        RecordAdapter.Companion.RecordViewHolder h = a.onCreateViewHolder(m.rows, 0);
        a.onBindViewHolder(h, position);
        return h;
    }

    private static List<String> entries(M_E m) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < m.rows.getAdapter().getItemCount(); i++) {
            RecordAdapter.Companion.RecordViewHolder h = entry(m, i);
            // Each line is serial, amount and date, as in 2 20.00 02-01-2025.
            rows.add(h.getNumberView().getText() + " " + h.getAmountView().getText() + " " + h.getDateView().getText());
        }
        return rows;
    }

    private double[] stored(int category) {
        Cursor c = db().getRecordsById(category);
        c.moveToFirst();
        // Column 2 is the amount and column 6 the kind, as the edit tests read them; the kind is
        // widened to double so it fits the same array.
        double[] row = {c.getDouble(2), c.getInt(6)};
        c.close();
        return row;
    }

    @Test
    public void theListShowsTotalsDifferenceAndShareOfTheRevenuesAndSearches() throws Exception {
        category("Revenue", "0");
        int rent = category("Rent", "1");
        db().insertEntry(1000.0, "01-01-2025");
        row(rent, 250, 50, "02-01-2025", 0);
        Categories c = open().get();
        // The page 0 row shows 0%, while the others take their first total over its total: 250 ÷
        // 1,000 = 25.00%, and 250 − 50 = 200.00 is the difference.
        assertEquals("Revenue|0|1,000.00|0.00|1,000.00|0%|", texts(row(c, 0)));
        assertEquals("Rent|1|250.00|50.00|200.00|25.00%|", texts(row(c, 1)));
        assertEquals("       % ( 25.00 ) ", row(c, 1).getTv1().getText().toString());
        // The lowercase query still matches Rent, and the single match moves to position 0.
        search(c).setQuery("ren", false);
        assertEquals(1, shown(c, 1));
        assertEquals("Rent|1|250.00|50.00|200.00|25.00%|", texts(row(c, 0)));
    }

    @Test
    public void aReloadKeepsTheQueryInTheSearchBox() throws Exception {
        category("Rent", "1");
        category("Spare", "2");
        ActivityController<Categories> controller = open();
        search(controller.get()).setQuery("ren", false);
        assertEquals(1, shown(controller.get(), 1));
        // The pause and resume reload the list, and the filter is applied again from the text left
        // in the box.
        controller.pause().resume();
        assertEquals(1, shown(controller.get(), 1));
    }

    @Test
    public void aCategoryDeletedDuringASearchStaysGoneWhenItIsCleared() throws Exception {
        category("Rent", "1");
        category("Spare", "2");
        Categories c = open().get();
        search(c).setQuery("spa", false);
        assertEquals(1, shown(c, 1));
        // Deletes Spare through the options' delete and its confirmation while only Spare is
        // shown.
        options(c, 0, R.id.upd3).findViewById(R.id.gedoo).performClick();
        search(c).setQuery("", false);
        // Clearing the query rebuilds the full list without the deleted category.
        assertEquals(1, shown(c, 1));
        assertEquals("Rent", row(c, 0).getTvname().getText().toString());
    }

    @Test
    public void thePlusMakesACategoryInEra3AndABlankNameIsRefused() {
        ActivityController<Categories> controller = open();
        Categories c = controller.get();
        c.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(c).getNextStartedActivity();
        assertEquals(Era3.class.getName(), add.getComponent().getClassName());
        assertEquals(AppConstants.addLabel, add.getStringExtra(AppConstants.whatLabel));
        Era3 era3 = Robolectric.buildActivity(Era3.class, add).setup().get();
        EditText name = era3.findViewById(R.id.era3_name);
        // Text of only spaces counts as blank, so the save is refused and Era3 stays open.
        name.setText("   ");
        era3.findViewById(R.id.era3_save).performClick();
        assertEquals("Required", name.getError().toString());
        assertFalse(era3.isFinishing());
        // The surrounding spaces are trimmed, as the row shown after the reload confirms.
        name.setText(" Revenue ");
        ((EditText) era3.findViewById(R.id.era3_page)).setText("0");
        era3.findViewById(R.id.era3_save).performClick();
        assertTrue(era3.isFinishing());
        // Returning to the list reloads it, so the new category appears with all totals at zero.
        controller.pause().resume();
        assertEquals("Revenue|0|0.00|0.00|0.00|0%|", texts(row(c, 0)));
    }

    @Test
    public void longPressOnThePageZeroRowAddsAnAmountToItsTotalsAndTheSharesFollow() {
        int revenue = category("Revenue", "0");
        row(category("Rent", "1"), 600, 0, "02-01-2025", 0);
        Categories c = open().get();
        row(c, 0).getMaqtab().performLongClick();
        // The add dialog is posted, so the looper runs before the dialog is fetched.
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.save1).performClick();
        assertEquals("Required", ((EditText) add.findViewById(R.id.nd11)).getError().toString());
        ((EditText) add.findViewById(R.id.nd11)).setText(".");
        // A lone dot is still not a number, so it is refused like an empty field.
        add.findViewById(R.id.save1).performClick();
        assertEquals("Required", ((EditText) add.findViewById(R.id.nd11)).getError().toString());
        ((EditText) add.findViewById(R.id.nd11)).setText("1,500");
        // Commas are dropped before parsing, so 1,500 is saved as 1500; Rent's share then becomes
        // 600 ÷ 1,500 = 40.00%.
        add.findViewById(R.id.save1).performClick();
        assertFalse(add.isShowing());
        assertEquals("1,500.00", row(c, 0).getTxt1().getText().toString());
        assertEquals("40.00%", row(c, 1).getImgDlt().getText().toString());
        row(c, 0).getMaqtab().performLongClick();
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.nd11)).setText("9");
        // Cancel discards the typed 9, so the stored revenue amount stays 1500.
        again.findViewById(R.id.cancel).performClick();
        assertFalse(again.isShowing());
        assertEquals(1500.0, db().getAmountById(revenue), 0.0);
    }

    @Test
    public void anAmountAddedDuringASearchStaysWhenItIsCleared() throws Exception {
        category("Revenue", "0");
        category("Rent", "1");
        Categories c = open().get();
        search(c).setQuery("rev", false);
        assertEquals(1, shown(c, 1));
        row(c, 0).getMaqtab().performLongClick();
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.nd11)).setText("1,500");
        add.findViewById(R.id.save1).performClick();
        // Clearing the query shows both categories again and keeps the amount added while the list
        // was filtered.
        search(c).setQuery("", false);
        assertEquals(2, shown(c, 2));
        assertEquals("1,500.00", row(c, 0).getTxt1().getText().toString());
    }

    @Test
    public void aTapOpensTheRowsNewestFirstWithTheirSerialAndTheyReloadOnM_E() {
        int rent = category("Rent", "1");
        row(rent, 10, 0, "01-01-2025", 0);
        row(rent, 20, 0, "02-01-2025", 0);
        M_E m = openRows(open().get(), 0);
        // Serials follow the stored order while the list shows that order reversed, so the 20 row
        // carries serial 2 but comes first.
        assertEquals("[2 20.00 02-01-2025, 1 10.00 01-01-2025]", entries(m).toString());
        // Balances run over the stored order: 10 after the first row, then 10 + 20 = 30 after the
        // second.
        assertEquals(List.of("30.00", "10.00"), List.of(entry(m, 0).getBalanceView().getText().toString(), entry(m, 1).getBalanceView().getText().toString()));
        row(rent, 30, 0, "03-01-2025", 0);
        // The M_E broadcast makes the screen read its rows again, and the third row then leads the
        // list.
        LocalBroadcastManager.getInstance(m).sendBroadcast(new Intent("M_E"));
        idle();
        assertEquals("3 30.00 03-01-2025", entries(m).get(0));
    }

    @Test
    public void thePlusInM_EAddsARowWithItsWeekdayAndNote() {
        category("Rent", "1");
        M_E m = openRows(open().get(), 0);
        m.findViewById(R.id.fab).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText amount = add.findViewById(R.id.nd11);
        add.findViewById(R.id.save1).performClick();
        assertEquals("Required", amount.getError().toString());
        amount.setText(".");
        // The dot is refused without closing the dialog.
        add.findViewById(R.id.save1).performClick();
        assertTrue(add.isShowing());
        amount.setText("1,250");
        ((EditText) add.findViewById(R.id.num41)).setText("jan");
        // 1,250 is saved as 1250 with today's date from AppState, the weekday name in the default
        // locale, and the typed note.
        add.findViewById(R.id.save1).performClick();
        assertFalse(add.isShowing());
        assertEquals(List.of("1 1,250.00 " + AppState.INSTANCE.todayDate()), entries(m));
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()), entry(m, 0).getWeekdayView().getText().toString());
        assertEquals("jan", entry(m, 0).getNoteView().getText().toString());
    }

    @Test
    public void optionsEditTheCategoryInEra3AndDeleteItOnlyAtZero() {
        int rent = category("Rent", "1");
        category("Spare", "2");
        row(rent, 250, 50, "02-01-2025", 0);
        ActivityController<Categories> controller = open();
        Categories c = controller.get();
        // upd1 opens Era3 on this category, prefilled with its current name.
        options(c, 0, R.id.upd1);
        Intent edit = shadowOf(c).getNextStartedActivity();
        assertEquals(Era3.class.getName(), edit.getComponent().getClassName());
        Era3 era3 = Robolectric.buildActivity(Era3.class, edit).setup().get();
        EditText name = era3.findViewById(R.id.era3_name);
        assertEquals("Rent", name.getText().toString());
        name.setText(" ");
        era3.findViewById(R.id.era3_save).performClick();
        assertEquals("Required", name.getError().toString());
        name.setText("Rent 2");
        era3.findViewById(R.id.era3_save).performClick();
        assertTrue(era3.isFinishing());
        controller.pause().resume();
        assertEquals("Rent 2", row(c, 0).getTvname().getText().toString());

        // Rent still has totals of 250 and 50, so its delete option shows the nodelete view
        // instead of a confirmation.
        assertNotNull(options(c, 0, R.id.upd3).findViewById(R.id.nodelete));
        int[] shown = {-1};
        // Records the item count at the moment the adapter announces a change, to check that the
        // removal comes before the notification.
        adapter(c).registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onChanged() { shown[0] = adapter(c).getItemCount(); }
        });
        // Spare has no rows, so it gets the confirmation, which names it.
        Dialog confirm = options(c, 1, R.id.upd3);
        assertTrue(((TextView) confirm.findViewById(R.id.rqdee)).getText().toString().endsWith("Spare"));
        confirm.findViewById(R.id.gedoo).performClick();
        // Rent 2 is the only G row left.
        assertEquals(1, db().getAllTableG().size());
        assertEquals(1, shown[0]); // published after the row is gone
    }

    @Test
    public void anEntryIsEditedInsideThePeriodWithTheDateWarningOrDeletedOnConfirmation() {
        int rent = category("Rent", "1");
        row(rent, 10, 0, "05-01-2025", 3);
        row(rent, 5, 0, "06-01-2025", 5);
        ContentValues period = new ContentValues();
        period.put("dfrom", "01-01-2025");
        period.put("name", "");
        period.put("dto", "31-12-2025");
        // A period covering all of 2025 bounds the dates an edit may take.
        DataBaseHelper1.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase().insert(DataBaseHelper1.PERIODS, null, period);
        int ali = (int) db().insertContact("Ali", "", "", "", "", "");
        // A contact record dated 01-03-2025, which is later than the date the edit below moves to.
        db().insertRecord(ali, 1.0, 0.0, "01-03-2025", "", 3, "");
        M_E m = openRows(open().get(), 0);
        entry(m, 0).getRowLayout().performLongClick();
        // The first shown row is the kind 5 one, and a long press on it opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        entry(m, 1).getRowLayout().performLongClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.all1_ms)).setText("40");
        ((TextView) edit.findViewById(R.id.all3_ms)).setText("05-01-2026");
        // 05-01-2026 lies outside the period, so the update is refused and the stored amount stays
        // 10.
        edit.findViewById(R.id.G_updt_ms).performClick();
        assertEquals(10.0, stored(rent)[0], 0.0);
        ((TextView) edit.findViewById(R.id.all3_ms)).setText("02-02-2025");
        edit.findViewById(R.id.G_updt_ms).performClick();
        assertFalse(edit.isShowing());
        idle();
        assertEquals(40.0, stored(rent)[0], 0.0);
        // After the saved edit, a warning dialog with the date_before_opening text is showing;
        // 02-02-2025 falls before the contact record's 01-03-2025.
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(warning.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.date_before_opening),
                ((TextView) shadowOf(warning).getView()).getText().toString());
        // The edited row keeps its place at position 1, since the order follows storage, not date.
        assertEquals("1 40.00 02-02-2025", entries(m).get(1));

        entry(m, 1).getRowLayout().performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.G_dlt_ms).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Confirming the delete leaves only the 5 row of 06-01-2025.
        confirm.findViewById(R.id.gedoo).performClick();
        idle();
        assertEquals(List.of("1 5.00 06-01-2025"), entries(m));
    }

    @Test
    public void anEditKeepsTheKindOfTheRow() {
        int rent = category("Rent", "1");
        row(rent, 10, 0, "05-01-2025", 1);
        M_E m = openRows(open().get(), 0);
        entry(m, 0).getRowLayout().performLongClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.all1_ms)).setText(".");
        // A dot is refused, which leaves the stored amount at 10.
        edit.findViewById(R.id.G_updt_ms).performClick();
        assertEquals(10.0, stored(rent)[0], 0.0);
        ((EditText) edit.findViewById(R.id.all1_ms)).setText("15");
        edit.findViewById(R.id.G_updt_ms).performClick();
        assertEquals(15.0, stored(rent)[0], 0.0);
        // The row is still of kind 1 after the edit, so the edit does not reset the kind.
        assertEquals(1.0, stored(rent)[1], 0.0);
    }
}
