/*
 * Exercises the contacts list EE and the contact form D as a user reaches them. openEe clicks the
 * launcher's button and builds EE from the started Intent, and back cycles EE through stop and
 * restart as on returning from D. Rows are read by binding holders by hand, and contacts and
 * records are inserted through DatabaseHelper. CheckedD lets D be built past its package-name
 * check, and PhoneBook answers contact queries with one row. closeDatabases resets both helper
 * singletons by reflection and is reused by the other test classes after each test.
 */
package com.admin.ac4you;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The contacts screen EE, from the launcher, and adding or editing a contact in D. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** D behind its package-name check: answers with the name the check assembles. */
    public static class CheckedD extends D {
        @Override
        public String getPackageName() {
            // The name is assembled from characters at fixed positions of AppState.ao's two
            // fields, so it changes with them; plain D, without this override, does not get
            // through setup, as dStopsAtItsPackageNameCheck shows.
            String pre = AppState.ao.Pre, pck = AppState.ao.Pck;
            return "" + pre.charAt(5) + "om." + pck.charAt(4) + "d" + pck.charAt(13) + "i" + pck.charAt(9)
                    + "." + pck.charAt(4) + pck.charAt(5) + 4 + "you";
        }
    }

    /** The phone book, one contact. */
    public static class PhoneBook extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and order, and returns a one-row cursor of
         * display_name and data1 every time.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {"display_name", "data1"});
            c.addRow(new Object[] {"Sara", "0551"});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void closeDatabases() throws Exception {
        for (Class<?> c : new Class<?>[] {DatabaseHelper.class, DataBaseHelper1.class}) {
            // Each helper keeps its singleton in a static field named instance, and nulling it
            // makes the next getInstance build a new helper.
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    private DatabaseHelper db() {
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    private int contact(String name, String phone2) {
        // phone2 is passed as insertContact's third argument, and the other fields stay empty.
        return (int) db().insertContact(name, "", phone2, "", "", "");
    }

    private ActivityController<EE> openEe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.open_ee).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(EE.class.getName(), opened.getComponent().getClassName());
        ActivityController<EE> ee = Robolectric.buildActivity(EE.class, opened).setup();
        // The looper is drained so that any work EE posts while starting has run before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ee;
    }

    private static ContactsAdapter adapter(EE ee) {
        return (ContactsAdapter) ((RecyclerView) ee.findViewById(R.id.AlraeeRC)).getAdapter();
    }

    private static List<String> names(EE ee) {
        List<String> names = new ArrayList<>();
        for (ContactValues c : adapter(ee).getList()) names.add(c.getContactName());
        return names;
    }

    private static String text(EE ee, int id) {
        return ((TextView) ee.findViewById(id)).getText().toString().trim();
    }

    private static ContactsAdapter.Companion.ItemHolder row(EE ee, int position) {
        RecyclerView list = ee.findViewById(R.id.AlraeeRC);
        ContactsAdapter.Companion.ItemHolder holder = adapter(ee).onCreateViewHolder(list, 0);
        adapter(ee).onBindViewHolder(holder, position);
        return holder;
    }

    // Types q in the toolbar's search; the filter works on its own thread, so this waits (2 s at most) for n rows
    private static void search(EE ee, String q, int n) throws Exception {
        ((SearchView) ((Toolbar) ee.findViewById(R.id.toolbar)).getMenu().findItem(R.id.app_bar_search).getActionView()).setQuery(q, false);
        // Runs up to 100 rounds of 20 ms. A miss is not an error here, since the caller's
        // assertions see the real list.
        for (int i = 0; i < 100 && adapter(ee).getItemCount() != n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void back(ActivityController<EE> ee) {
        // Follows the same path as leaving EE for D and coming back, so onRestart, onStart and
        // onResume all run before the looper drains.
        ee.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private CheckedD startD(Intent intent) {
        return Robolectric.buildActivity(CheckedD.class, intent).setup().get();
    }

    private static void save(D d, String name) {
        ((AutoCompleteTextView) d.findViewById(R.id.Dnm)).setText(name);
        d.findViewById(R.id.Dsv).performClick();
    }

    @Test
    public void openEeWithNoContactsShowsTheDocsTextAndUpGoesToTheLauncher() {
        EE ee = openEe().get();
        assertEquals(View.VISIBLE, ee.findViewById(R.id.DOCs).getVisibility());
        assertEquals(0, adapter(ee).getItemCount());
        assertEquals(MainActivity.class.getName(), ee.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void openEeShowsEachContactWithItsTotalsAndTheGrandTotals() {
        int ali = contact("Ali", "");
        contact("Omar", "");
        db().insertRecord(ali, 100.0, 0.0, "01-02-2024", "", 3, "");
        db().insertRecord(ali, 20.0, 250.0, "02-02-2024", "", 7, "");
        EE ee = openEe().get();
        assertEquals(View.GONE, ee.findViewById(R.id.DOCs).getVisibility());
        assertEquals(2, adapter(ee).getItemCount());
        // The row is looked up by name, since the list order is not what this test checks.
        ContactsAdapter.Companion.ItemHolder aliRow = row(ee, names(ee).indexOf("Ali"));
        // The first contact's first amounts sum to 100 + 20 = 120 and its second amounts to 250,
        // and the difference is 250 − 120 = 130.
        assertEquals("120.00", aliRow.getTxt1().getText().toString());
        assertEquals("250.00", aliRow.getTxttt().getText().toString());
        assertEquals("130.00", aliRow.getTxt2().getText().toString());
        // The grand totals equal that contact's totals, since the other contact has no records.
        assertEquals("120.00", text(ee, R.id.alihem));
        assertEquals("250.00", text(ee, R.id.lahom));
        assertEquals("130.00", text(ee, R.id.allrs));
        assertEquals("130.00", text(ee, R.id.farq2));
        assertEquals("20.00", text(ee, R.id.sabq2));
        // The values fit farq2 ÷ sabq2 × 100, here 130 ÷ 20 × 100 = 650; the key-check test fits
        // the same rule with 60 ÷ 40.
        assertEquals("%650.00", text(ee, R.id.farq4));
    }

    @Test
    public void searchShowsEachMatchingContactOnce() throws Exception {
        contact("Ali 1", "1");
        contact("Omar", "");
        EE ee = openEe().get();
        // Both the name and the phone2 value contain 1, and the contact still appears only once.
        search(ee, "1", 1);
        assertEquals(List.of("Ali 1"), names(ee));
    }

    @Test
    public void ordrbySortsByEachOfItsFourOrders() {
        int b = contact("B", "");
        int a = contact("A", "");
        int c = contact("C", "");
        db().insertRecord(b, 50.0, 10.0, "01-02-2024", "", 3, "");
        db().insertRecord(a, 10.0, 80.0, "01-02-2024", "", 3, "");
        db().insertRecord(c, 0.0, 75.0, "01-02-2024", "", 3, "");
        EE ee = openEe().get();
        Spinner order = ee.findViewById(R.id.ordrby);
        // The orders for positions 0 to 3: by name; by second amount, highest first (80, 75, 10);
        // by first amount, highest first (50, 10, 0); by second minus first, highest first (75,
        // 70, −40).
        String[] expected = {"[A, B, C]", "[A, C, B]", "[B, A, C]", "[C, A, B]"};
        // Counting down makes each selection differ from the one before it, ending on 0.
        for (int i = 3; i >= 0; i--) {
            order.setSelection(i);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], names(ee).toString());
        }
    }

    @Test
    public void fabOpensDInAddModeAndTheNewContactShowsOnReturn() {
        ActivityController<EE> ee = openEe();
        ee.get().findViewById(R.id.fab).performClick();
        Intent add = shadowOf(ee.get()).getNextStartedActivity();
        assertEquals(D.class.getName(), add.getComponent().getClassName());
        assertEquals(AppConstants.addLabel, add.getStringExtra(AppConstants.whatLabel));
        CheckedD d = startD(add);
        ((EditText) d.findViewById(R.id.d_ph)).setText("0599");
        // The name's surrounding spaces are trimmed, the phone typed in d_ph is saved as the
        // contact number, and the telephone stays empty.
        save(d, "  Nadia ");
        assertTrue(d.isFinishing());
        ContactValues saved = db().getAllContacts().get(0);
        assertEquals("Nadia", saved.getContactName());
        assertEquals("0599", saved.getContactNumber());
        assertEquals("", saved.getTelephone());
        // Returning reloads EE, which lists the new contact and hides the empty-list text.
        back(ee);
        assertEquals(List.of("Nadia"), names(ee.get()));
        assertEquals(View.GONE, ee.get().findViewById(R.id.DOCs).getVisibility());
    }

    @Test
    public void dRefusesAnEmptyOrExistingNameAndCancelSavesNothing() {
        contact("Ali", "");
        Intent add = new Intent().putExtra(AppConstants.whatLabel, AppConstants.addLabel);
        CheckedD d = startD(add);
        AutoCompleteTextView name = d.findViewById(R.id.Dnm);
        save(d, "   ");
        assertNotNull(name.getError());
        save(d, "Ali");
        // An existing name in add mode gets the exist Name error, and the form stays open.
        assertTrue(name.getError().toString().startsWith("exist Name"));
        assertTrue(!d.isFinishing());
        // csv2 closes the form without saving, leaving only the contact seeded at the start.
        d.findViewById(R.id.csv2).performClick();
        assertTrue(d.isFinishing());
        assertEquals(1, db().getAllContacts().size());
    }

    @Test
    public void dSuggestsPhoneBookNamesAndAsksForThePermissionOnTap() {
        // Registers PhoneBook under the contacts authority, so D's phone book reads reach it.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        CheckedD d = startD(new Intent().putExtra(AppConstants.whatLabel, AppConstants.addLabel));
        AutoCompleteTextView name = d.findViewById(R.id.Dnm);
        name.performClick();
        // The first tap on the name field asks for READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(d).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Request code 1 with a granted result of 0 is delivered by hand after the permission is
        // granted, and it loads the suggestions.
        d.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_CONTACTS}, new int[] {0});
        // Each suggestion is the display name and the number joined by a colon.
        assertEquals("Sara:0551", name.getAdapter().getItem(0));
        name.setText("Sara:0551");
        name.getOnItemClickListener().onItemClick(null, null, 0, 0);
        // Picking a suggestion splits it at the colon: the name stays in the field and the number
        // fills d_ph.
        assertEquals("Sara", name.getText().toString());
        assertEquals("0551", ((EditText) d.findViewById(R.id.d_ph)).getText().toString());
    }

    @Test
    public void dStopsAtItsPackageNameCheck() {
        Intent add = new Intent().putExtra(AppConstants.whatLabel, AppConstants.addLabel);
        try {
            // Without CheckedD's override the setup throws NullPointerException, and no contact is
            // saved.
            Robolectric.buildActivity(D.class, add).setup();
            // This error is not of the caught type, so a D that starts fails the test.
            throw new AssertionError("D passed its package-name check");
        } catch (NullPointerException refused) {
            assertEquals(0, db().getAllContacts().size());
        }
    }

    private Dialog longPressFirstRow(EE ee, int option) {
        // Long-pressing the row's card opens the options dialog, and the chosen option opens the
        // dialog that is returned.
        row(ee, 0).getCrdmaqtab_1().performLongClick();
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(option).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void longPressEditOpensDInUpdateModeAndTheEditShowsOnReturn() {
        contact("Ali", "");
        contact("Omar", "");
        ActivityController<EE> ee = openEe();
        longPressFirstRow(ee.get(), R.id.upd1);
        Intent edit = shadowOf(ee.get()).getNextStartedActivity();
        assertEquals(D.class.getName(), edit.getComponent().getClassName());
        assertEquals(AppConstants.updateLabel, edit.getStringExtra(AppConstants.whatLabel));
        CheckedD d = startD(edit);
        AutoCompleteTextView name = d.findViewById(R.id.Dnm);
        assertEquals("Ali", name.getText().toString());
        save(d, "Omar");
        // In update mode, a name held by another contact gets the exist Custmor error rather than
        // exist Name.
        assertTrue(name.getError().toString().startsWith("exist Custmor"));
        save(d, "Ali Hasan");
        assertTrue(d.isFinishing());
        back(ee);
        assertEquals("[Ali Hasan, Omar]", names(ee.get()).toString());
        // srch_byt puts the other contact first.
        ee.get().findViewById(R.id.srch_byt).performClick();
        assertEquals("[Omar, Ali Hasan]", names(ee.get()).toString());
    }

    @Test
    public void longPressDeleteRemovesTheContactAndItsEntries() {
        int ali = contact("Ali", "");
        contact("Omar", "");
        db().insertRecord(ali, 5.0, 0.0, "01-02-2024", "", 3, "");
        EE ee = openEe().get();
        // Deletes the first row through its options and the confirmation.
        longPressFirstRow(ee, R.id.upd3).findViewById(R.id.gedoo).performClick();
        assertEquals(List.of("Omar"), names(ee));
        assertEquals(1, db().getAllContacts().size());
        // The contact's entries in DataBaseHelper1 are removed along with it.
        Cursor entries = DataBaseHelper1.getInstance(ee).getContactEntries(ali);
        assertEquals(0, entries.getCount());
        entries.close();
    }

    @Test
    public void afterThePdfARowOpensTheContactItShows() {
        contact("Ali", "");
        contact("Omar", "");
        // Storage permission is granted before the PDF export below runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EE ee = openEe().get();
        ee.findViewById(R.id.srch_byt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(ee).clickMenuItem(R.id.ee_pdf);
        // The activity the export starts is taken off the queue, so the next one read comes from
        // the row tap.
        shadowOf(ee).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idle();
        View first = ((RecyclerView) ee.findViewById(R.id.AlraeeRC)).getChildAt(0);
        assertEquals("Ali", ((TextView) first.findViewById(R.id.txtnm)).getText().toString());
        // The row tap sends the contact it shows as a Parcelable under contactKey.
        first.findViewById(R.id.maqtab_1).performClick();
        ContactValues opened = shadowOf(ee).getNextStartedActivity().getParcelableExtra(AppConstants.contactKey);
        assertEquals("Ali", opened.getContactName());
    }

    @Test
    public void aContactDeletedDuringASearchStaysGoneWhenItIsCleared() throws Exception {
        contact("Rami", "");
        contact("Omar", "");
        EE ee = openEe().get();
        search(ee, "rami", 1);
        longPressFirstRow(ee, R.id.upd3).findViewById(R.id.gedoo).performClick();
        // Clearing the search leaves the deleted contact out.
        search(ee, "", 1);
        assertEquals(List.of("Omar"), names(ee));
    }

    @Test
    public void backToEeReloadsTotalsAndTheKeyCheckClearsTheEntries() {
        ActivityController<EE> ee = openEe();
        // The contact is added after EE opened, so only the reload on return can show it.
        int ali = contact("Ali", "");
        db().insertRecord(ali, 40.0, 100.0, "01-02-2024", "", 7, "");
        back(ee);
        assertEquals("40.00", text(ee.get(), R.id.alihem));
        // farq2 is 100 − 40 = 60, and 60 ÷ 40 × 100 gives 150.
        assertEquals("% 150.00", text(ee.get(), R.id.farq4));
        assertEquals(List.of("Ali"), names(ee.get()));
        Cursor all = DataBaseHelper1.getInstance(ee.get()).getAllData();
        // By now DataBaseHelper1 holds no entries, even though the totals just read still show 40.
        assertEquals(0, all.getCount());
        all.close();
        back(ee);
        // The next return reads the cleared entries, so the totals drop to 0.00.
        assertEquals("0.00", text(ee.get(), R.id.alihem));
    }

    @Test
    public void dsPageTakesDigitsOnlySoMOpensOnTheContact() {
        CheckedD d = startD(new Intent().putExtra(AppConstants.whatLabel, AppConstants.addLabel));
        ((EditText) d.findViewById(R.id.d_pg)).getText().append("B-12");
        // The field keeps the typed B-12 as it is, and saving keeps only its digits, 12.
        save(d, "Zaki");
        assertEquals("12", db().getAllContacts().get(0).getPage());
        // The stored page lets LedgerTest.openM open M on this contact by name, with the contact's
        // name as the title.
        assertEquals("Zaki", LedgerTest.openM("Zaki").getSupportActionBar().getTitle().toString());
    }
}
