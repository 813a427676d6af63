/*
 * Robolectric tests of M, the ledger screen reached by tapping a contact's row in EE, and of its
 * entry, calculator, edit and delete dialogs. Contacts and records are seeded through the
 * DatabaseHelper singleton, and entries() reads DataBaseHelper1's DETAILSS table directly to check
 * what each save, update or delete wrote. openM follows the launcher to EE, binds the named
 * contact's row itself and starts M from the intent the row's click produced. Dialog helpers
 * always act on ShadowDialog's latest dialog, so any dialog opened later, such as a calculator or
 * a confirmation, takes over every helper call that follows. Both databases are closed after each
 * test.
 */
package com.admin.ac4you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;

/** A contact's ledger M, opened from EE's rows: entry dialog, calculator, MAdapter's edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class LedgerTest {

    /**
     * Reuses ContactsTest's closing so the database singletons do not carry one test's data into
     * the next.
     */
    @After
    public void closeDatabases() throws Exception {
        new ContactsTest().closeDatabases();
    }

    private static DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Address and email are M's two filter keys, page its code. */
    private static int contact(String name, String address, String email, String code) {
        // The id is returned as an int because insertRecord and the expected entries() rows take
        // it in that form.
        return (int) db().insertContact(name, "", "", address, email, code);
    }

    private static void idle() {
        // Runs 100 ms of queued main-looper work, such as list loads, before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** From the launcher to EE, then a tap on the contact's row. */
    static M openM(String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_ee).performClick();
        EE ee = Robolectric.buildActivity(EE.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        ContactsAdapter list = (ContactsAdapter) ((RecyclerView) ee.findViewById(R.id.AlraeeRC)).getAdapter();
        // Walks EE's list until the name matches. A name that is not listed runs past the end and
        // throws.
        int position = 0;
        while (!list.getList().get(position).getContactName().equals(name)) position++;
        // Creates and binds a holder for that position directly instead of relying on laid-out
        // rows, then clicks the view that opens M.
        ContactsAdapter.Companion.ItemHolder row = list.onCreateViewHolder(ee.findViewById(R.id.AlraeeRC), 0);
        list.onBindViewHolder(row, position);
        row.getMaqtab_1().performClick();
        Intent opened = shadowOf(ee).getNextStartedActivity();
        assertEquals(M.class.getName(), opened.getComponent().getClassName());
        M m = Robolectric.buildActivity(M.class, opened).setup().get();
        idle();
        return m;
    }

    private static Dialog dialog() {
        // Always the most recently shown dialog. After a press opens another dialog, callers must
        // fetch dialog() again to reach it.
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    private static String text(Object from, int id) {
        // Accepts either M or a Dialog. Anything else is cast to Dialog and throws.
        TextView v = from instanceof M ? ((M) from).findViewById(id) : ((Dialog) from).findViewById(id);
        return v.getText().toString();
    }

    private static void press(Dialog d, int... keys) {
        for (int k : keys) d.findViewById(k).performClick();
    }

    /**
     * Builds and binds a fresh holder for one position, so its views show exactly what the adapter
     * binds there.
     */
    static MAdapter.Companion.HolderAmeel1 row(M m, int position) {
        RecyclerView list = m.findViewById(R.id.RcycAmeel1);
        MAdapter a = (MAdapter) list.getAdapter();
        MAdapter.Companion.HolderAmeel1 holder = a.onCreateViewHolder(list, a.getItemCount());
        a.onBindViewHolder(holder, position);
        return holder;
    }

    private static List<String> rows(M m) {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < ((RecyclerView) m.findViewById(R.id.RcycAmeel1)).getAdapter().getItemCount(); i++)
            shown.add(row(m, i).getAmountView().getText() + " " + row(m, i).getDateView().getText());
        return shown;
    }

    /** Rows of the entry table as "owner typ m d totno". */
    private static List<String> entries() {
        List<String> all = new ArrayList<>();
        Cursor c = DataBaseHelper1.getInstance(RuntimeEnvironment.getApplication()).getReadableDatabase().rawQuery("SELECT * FROM DETAILSS", null);
        while (c.moveToNext()) all.add(c.getInt(1) + " " + c.getInt(6) + " " + c.getDouble(2) + " " + c.getDouble(3) + " " + c.getString(7));
        c.close();
        return all;
    }

    @Test
    public void tapInEeOpensMWithTitleTotalAndEntriesNewestFirstAndUpGoesToEe() {
        int ali = contact("Ali", "", "", "");
        contact("Omar", "", "", "");
        db().insertRecord(ali, 100.0, 0.0, "01-02-2024", "", 3, "Thursday");
        db().insertRecord(ali, 50.5, 0.0, "03-02-2024", "", 3, "Saturday");
        M m = openM("Ali");
        assertEquals("Ali", m.getSupportActionBar().getTitle().toString());
        assertEquals("150.50", text(m, R.id.dtl_d1));
        assertEquals(List.of("50.50 03-02-2024", "100.00 01-02-2024"), rows(m));
        assertEquals("2", row(m, 0).getNumberView().getText().toString());
        assertEquals(EE.class.getName(), m.getSupportParentActivityIntent().getComponent().getClassName());
        assertTrue(shadowOf(m).clickMenuItem(android.R.id.home));
    }

    @Test
    public void entryDialogSavesType3WithIts204MirrorAndCancelSavesNothing() {
        int box = contact("Box", "", "", "204");
        int ali = contact("Ali", "", "", "");
        M m = openM("Ali");
        // M shows the entry dialog as soon as it opens, with today's date and weekday filled in.
        Dialog entry = dialog();
        assertTrue(entry.isShowing());
        Date today = new Date();
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(today), text(entry, R.id.nd21));
        assertEquals(new SimpleDateFormat("EEEE").format(today), text(entry, R.id.dayofday));
        entry.findViewById(R.id.nd21).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog();
        // Months are zero-based here, so (2024, 1, 5) is 5 February 2024, a Monday.
        picker.updateDate(2024, 1, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05-02-2024", text(entry, R.id.nd21));
        assertEquals("Monday", text(entry, R.id.dayofday));
        EditText amount = entry.findViewById(R.id.nd11);
        press(entry, R.id.save1);
        // Saving with no amount sets the "Required" error. Typing an amount clears it, and the
        // grouped "1,250" is read as 1250.
        assertEquals("Required", amount.getError().toString());
        amount.setText("1,250");
        assertEquals(null, amount.getError());
        type(entry, R.id.num41, "rent");
        press(entry, R.id.save1);
        assertFalse(entry.isShowing());
        assertEquals("1,250.00", text(m, R.id.dtl_d1));
        assertEquals(List.of("1,250.00 05-02-2024"), rows(m));
        int id = db().getRecordsByCategory(ali).get(0).getId();
        // One save writes two rows: Ali's type-3 row, and a type-204 row owned by Box whose fourth
        // column holds the id of Ali's record.
        assertEquals(List.of(ali + " 3 1250.0 0.0 Monday", box + " 204 1250.0 " + (double) id + " Monday"), entries());

        m.findViewById(R.id.masadd).performClick();
        idle();
        type(dialog(), R.id.nd11, "9");
        // A second entry opened with masadd and then cancelled leaves the two rows as they were.
        press(dialog(), R.id.cancel);
        assertFalse(dialog().isShowing());
        assertEquals(2, entries().size());
    }

    @Test
    public void aContactWithKeysSavesType1AndSystemAccountsTakeNoEntries() {
        int shop = contact("Shop", "Main St", "", "");
        M m = openM("Shop");
        type(dialog(), R.id.nd11, "70");
        press(dialog(), R.id.save1);
        assertEquals("70.00", text(m, R.id.dtl_d1));
        assertEquals(1, entries().size());
        assertTrue(entries().get(0).startsWith(shop + " 1 70.0 0.0 "));

        contact("Box", "", "", "204");
        Dialog before = dialog();
        M box = openM("Box");
        box.findViewById(R.id.masadd).performClick();
        idle();
        // The latest dialog is still the one from before. Neither opening Box's ledger nor
        // pressing masadd there showed a dialog.
        assertEquals(before, dialog());
    }

    @Test
    public void calculatorKeysAndOkIntoTheAmount() {
        contact("Ali", "", "", "");
        openM("Ali");
        Dialog entry = dialog();
        press(entry, R.id.clcc21);
        Dialog calc = dialog();
        // The leading 0 is dropped, and minus replaces the plus just typed, giving "12-". y00
        // appends "00" and yc appends "000", so "8.5" becomes "8.500000". The preview is 12 −
        // 3×4/8.5 = 10.588…, shown as "10.59".
        press(calc, R.id.y0, R.id.y1, R.id.y2, R.id.ypls, R.id.ymins, R.id.y3, R.id.ystar, R.id.y4);
        press(calc, R.id.ydiv, R.id.y8, R.id.dott, R.id.y5, R.id.y00, R.id.yc);
        assertEquals("12-3*4/8.500000", text(calc, R.id.vls));
        assertEquals("10.59", text(calc, R.id.txtx2));
        // Eight backspaces remove the eight characters "8.500000", leaving "12-3*4/".
        for (int i = 0; i < 8; i++) press(calc, R.id.btimg);
        press(calc, R.id.y6, R.id.y7, R.id.y9);
        assertEquals("12-3*4/679", text(calc, R.id.vls));
        // The "+" is removed by the backspace, and the second point is ignored because 679.5
        // already has one.
        press(calc, R.id.dott, R.id.y5, R.id.ypls, R.id.btimg, R.id.dott);
        assertEquals("12-3*4/679.5", text(calc, R.id.vls));
        // A long press on backspace clears the whole expression.
        calc.findViewById(R.id.btimg).performLongClick();
        assertEquals("", text(calc, R.id.vls));
        // A leading point counts as 0.5, and 0.5 + 2 evaluates to "2.5".
        press(calc, R.id.dott, R.id.y5, R.id.ypls, R.id.y2, R.id.yequal);
        assertEquals("2.5", text(calc, R.id.vls));
        // yok copies the expression into the amount and closes. yok2 closes without copying, so
        // the 7 is not copied.
        press(calc, R.id.yok);
        assertFalse(calc.isShowing());
        assertEquals("2.5", text(entry, R.id.nd11));
        press(entry, R.id.clcc21);
        press(dialog(), R.id.y7, R.id.yok2);
        assertEquals("2.5", text(entry, R.id.nd11));
    }

    /**
     * Opens the calculator from the entry dialog, presses the keys, confirms with yok and returns
     * the amount field.
     */
    private static String calculate(Dialog entry, int... keys) {
        press(entry, R.id.clcc21);
        press(dialog(), keys);
        press(dialog(), R.id.yok);
        return text(entry, R.id.nd11);
    }

    @Test
    public void calculatorResultsAfterEqualsStayWholeNumbers() {
        contact("Ali", "", "", "");
        openM("Ali");
        Dialog entry = dialog();
        // 100 − 150 keeps a decimal as "-50.0". 25 with yc, then y00, becomes 2500000, and times 4
        // gives "10000000". A digit typed after "=" appends to the result, so "5" then "5" reads
        // "55".
        assertEquals("-50.0", calculate(entry, R.id.y1, R.id.y00, R.id.ymins, R.id.y1, R.id.y5, R.id.y0, R.id.yequal));
        assertEquals("10000000", calculate(entry, R.id.y2, R.id.y5, R.id.yc, R.id.y00, R.id.ystar, R.id.y4, R.id.yequal));
        assertEquals("55", calculate(entry, R.id.y2, R.id.ypls, R.id.y3, R.id.yequal, R.id.y5));
        press(entry, R.id.clcc21);
        press(dialog(), R.id.y5, R.id.ydiv, R.id.y0, R.id.yequal);
        // Dividing by zero shows "Infinity" and does not throw.
        assertEquals("Infinity", text(dialog(), R.id.vls));
    }

    @Test
    public void calculatorTakesATrailingDivideAsTheEighthOperatorAndTimesAsTheNinth() {
        contact("Ali", "", "", "");
        openM("Ali");
        press(dialog(), R.id.clcc21);
        Dialog calc = dialog();
        press(calc, R.id.y1);
        // Eight 1s joined by seven pluses. The preview after the trailing divide is "8.00", so the
        // dangling operator is left out of the sum.
        for (int i = 0; i < 7; i++) press(calc, R.id.ypls, R.id.y1);
        press(calc, R.id.ydiv);
        assertEquals("8.00", text(calc, R.id.txtx2));
        press(calc, R.id.ypls, R.id.y1, R.id.ystar);
        assertEquals("9.00", text(calc, R.id.txtx2));
        press(calc, R.id.y2);
        // The full expression is 8 + 1×2 = 10, shown as "10.00".
        assertEquals("1+1+1+1+1+1+1+1+1*2", text(calc, R.id.vls));
        assertEquals("10.00", text(calc, R.id.txtx2));
    }

    @Test
    public void aClosedMIsNoLongerReloadedByTheBroadcast() {
        int ali = contact("Ali", "", "", "");
        M open = openM("Ali");
        // A second M on the same intent is destroyed at once. Only the M still open reacts to the
        // "MADELAISHA" broadcast and reloads to 70.00.
        M closed = Robolectric.buildActivity(M.class, open.getIntent()).setup().destroy().get();
        db().insertRecord(ali, 70.0, 0.0, "01-02-2024", "", 3, "Thursday");
        LocalBroadcastManager.getInstance(open).sendBroadcast(new Intent("MADELAISHA"));
        idle();
        assertEquals("70.00", text(open, R.id.dtl_d1));
        assertEquals("0.00", text(closed, R.id.dtl_d1));
    }

    private static Dialog longPress(M m, int position) {
        row(m, position).getRowLayout().performLongClick();
        return dialog();
    }

    @Test
    public void longPressEditsUpdatesAndDeletesWithTheTotalFollowing() {
        contact("Box", "", "", "204");
        int ali = contact("Ali", "", "", "");
        M m = openM("Ali");
        for (String[] e : new String[][] {{"100", "01-02-2024"}, {"40", "05-02-2024"}}) {
            m.findViewById(R.id.masadd).performClick();
            idle();
            // The dialog's date and weekday fields are typed directly, so the weekdays stored are
            // "Day1" and "Day5".
            type(dialog(), R.id.nd21, e[1]);
            type(dialog(), R.id.dayofday, "Day" + e[1].charAt(1));
            type(dialog(), R.id.nd11, e[0]);
            press(dialog(), R.id.save1);
        }
        assertEquals("140.00", text(m, R.id.dtl_d1));
        // Rows are newest first, so position 1 is the 100 entry, shown as "No. 1".
        Dialog edit = longPress(m, 1);
        assertEquals("100.00", text(edit, R.id.all1_ms));
        assertEquals("01-02-2024", text(edit, R.id.all3_ms));
        assertEquals("No. 1", text(edit, R.id.tizy_ms));
        press(edit, R.id.G_cncl_ms);
        assertFalse(edit.isShowing());

        edit = longPress(m, 1);
        type(edit, R.id.all1_ms, "2500");
        // The amount field regroups what is typed, so "2500" shows as "2,500".
        assertEquals("2,500", text(edit, R.id.all1_ms));
        press(edit, R.id.G_updt_ms);
        Dialog warning = dialog();
        assertTrue(warning != edit && warning.isShowing());
        ((android.app.AlertDialog) warning).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2,540.00", text(m, R.id.dtl_d1));
        // The expected mirror row "1 204 2500.0 1.0 Day1" relies on Box being the first contact
        // and the edited record the first record, both with id 1.
        assertTrue(entries().containsAll(List.of(ali + " 3 2500.0 0.0 Day1", "1 204 2500.0 1.0 Day1")));

        Dialog delete = longPress(m, 0);
        press(delete, R.id.G_dlt_ms);
        // Position 0 is record 2. gedattoo backs out of the confirmation and leaves all four rows.
        assertEquals(" Record N.O :2", text(dialog(), R.id.alertTitle));
        press(dialog(), R.id.gedattoo);
        assertEquals(4, entries().size());
        press(longPress(m, 0), R.id.G_dlt_ms);
        // gedoo deletes record 2 and its 204 row, leaving 2,500.00 and two rows.
        press(dialog(), R.id.gedoo);
        idle();
        assertEquals("2,500.00", text(m, R.id.dtl_d1));
        assertEquals(List.of("2,500.00 01-02-2024"), rows(m));
        assertEquals(2, entries().size());
    }

    @Test
    public void editOfAType1EntryKeepsItsWeekdayAndOutsideThePeriodDoesNothing() {
        int shop = contact("Shop", "1", "2", "");
        db().insertRecord(shop, 30.0, 0.0, "01-02-2024", "", 1, "Thursday");
        M m = openM("Shop");
        press(dialog(), R.id.cancel);
        Dialog edit = longPress(m, 0);
        // Editing only the note of a type-1 entry closes the dialog and leaves its row, weekday
        // included, unchanged.
        type(edit, R.id.all4_ms, "paid");
        press(edit, R.id.G_updt_ms);
        idle();
        assertFalse(edit.isShowing());
        assertEquals(List.of(shop + " 1 30.0 0.0 Thursday"), entries());

        // Adds a March period. The entry dated 01-02-2024 falls outside it, so the next update
        // keeps the dialog open and changes nothing.
        DataBaseHelper1.getInstance(m).getWritableDatabase().execSQL(
                "INSERT INTO PERIODS (dfrom, name, dto) VALUES (?, '', ?)", new Object[] {"01-03-2024", "31-03-2024"});
        edit = longPress(m, 0);
        type(edit, R.id.all1_ms, "99");
        press(edit, R.id.G_updt_ms);
        assertTrue(edit.isShowing());
        assertEquals(List.of(shop + " 1 30.0 0.0 Thursday"), entries());
    }

    @Test
    public void mListsAndTotalsTheEntriesOfAContactWithOnlyAnEmailOrOnlyAPage() {
        contact("Mail", "", "a@b.c", "");
        contact("Page", "", "", "12");
        for (String name : new String[] {"Mail", "Page"}) {
            M m = openM(name);
            type(dialog(), R.id.nd11, "345");
            press(dialog(), R.id.save1);
            assertEquals("345.00", text(m, R.id.dtl_d1));
            assertEquals(1, rows(m).size());
        }
    }
}
