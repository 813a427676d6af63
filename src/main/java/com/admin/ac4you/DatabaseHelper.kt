package com.admin.ac4you

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The file Mn_Ora.db. It holds the contacts (CONTACTS, in ContactValues' order: id, name, number,
 * telephone, address, email, page), the categories (G, same columns) and the categories' rows
 * (H2, in ContactValuesAmeel's order). The entry rows are the table DETAILSS of DataBaseHelper1;
 * the methods here that read or write entries work on that table.
 */
class DatabaseHelper private constructor(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE $CONTACTS (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, telephone TEXT, address TEXT, email TEXT, page TEXT)")
        db.execSQL("CREATE TABLE $CATEGORIES (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, telephone TEXT, address TEXT, email TEXT, page TEXT)")
        // Same columns as DETAILSS, so entryValues and readEntries serve both tables.
        db.execSQL("CREATE TABLE $CATEGORY_ROWS (id INTEGER PRIMARY KEY AUTOINCREMENT, id0 INTEGER, m REAL, d REAL, dt TEXT, nt TEXT, typ INTEGER, totno TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    // The database that holds the entry rows
    private fun entries(): DataBaseHelper1 = DataBaseHelper1.getInstance(context)

    // ---- contacts

    fun insertContact(name: String, number: String, telephone: String, address: String, email: String, page: String): Long {
        // -1 when the insert fails.
        return writableDatabase.insert(CONTACTS, null, contactValues(name, number, telephone, address, email, page))
    }

    fun updateContactRecord(id: Int?, name: String, number: String, telephone: String, address: String, email: String, page: String): Int {
        // A null id binds as "null", which matches no row, so 0 is returned.
        return writableDatabase.update(CONTACTS, contactValues(name, number, telephone, address, email, page),
            "id = ?", arrayOf(id.toString()))
    }

    private fun contactValues(name: String, number: String, telephone: String, address: String, email: String, page: String): ContentValues {
        val values = ContentValues()
        values.put("name", name)
        values.put("number", number)
        values.put("telephone", telephone)
        values.put("address", address)
        values.put("email", email)
        values.put("page", page)
        return values
    }

    /** Every contact, as new objects with zero totals. */
    fun getAllContacts(): ArrayList<ContactValues> {
        // The totals stay 0 here. ListScreen.contacts() fills them in.
        return readContacts(CONTACTS)
    }

    fun deleteContact(id: Int): Int {
        return writableDatabase.delete(CONTACTS, "id = ?", arrayOf(id.toString()))
    }

    /** The name of the contact id. */
    fun getNameById(id: String): String {
        val cursor = readableDatabase.rawQuery("SELECT name FROM $CONTACTS WHERE id = ?", arrayOf(id))
        var name = ""
        if (cursor.moveToFirst()) name = cursor.getString(0)
        cursor.close()
        return name
    }

    /** The id of the system account whose page holds the code ("202", "204", ...), or 0. */
    fun findIdByCode(code: String): Int {
        // If several contacts hold the code, the first row found wins. 0 means none: AUTOINCREMENT
        // ids start at 1.
        val cursor = readableDatabase.rawQuery("SELECT id FROM $CONTACTS WHERE page = ?", arrayOf(code))
        var id = 0
        if (cursor.moveToFirst()) id = cursor.getInt(0)
        cursor.close()
        return id
    }

    /** The number of entries in the sqlite_master of both database files, in col 0. */
    fun getTableCountMaster(): Cursor {
        val entryFileCount = DatabaseUtils.longForQuery(entries().readableDatabase, "SELECT count(*) FROM sqlite_master", null)
        // sqlite_master lists the tables, indexes, views and triggers of each file. The count of
        // the other file is bound as text and adds numerically in SQLite.
        return readableDatabase.rawQuery("SELECT count(*) + ? FROM sqlite_master", arrayOf(entryFileCount.toString()))
    }

    private fun readContacts(table: String): ArrayList<ContactValues> {
        val list = ArrayList<ContactValues>()
        // The column order is the order of the ContactValues constructor.
        val cursor = readableDatabase.rawQuery("SELECT id, name, number, telephone, address, email, page FROM $table", null)
        while (cursor.moveToNext()) {
            list.add(ContactValues(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                cursor.getString(4), cursor.getString(5), cursor.getString(6), 0.0, 0.0))
        }
        cursor.close()
        return list
    }

    // ---- categories (G) and their rows (H2)

    fun getAllTableG(): ArrayList<ContactValues> {
        return readContacts(CATEGORIES)
    }

    fun deleteFromTableG(id: Int): Int {
        return writableDatabase.delete(CATEGORIES, "id = ?", arrayOf(id.toString()))
    }

    /** The rows of category id. */
    fun getRecordsById(id: Int): Cursor {
        return readableDatabase.rawQuery("SELECT * FROM $CATEGORY_ROWS WHERE id0 = ?", arrayOf(id.toString()))
    }

    /** Adds a row, of the amount on that date, to the category whose page is "0". */
    fun insertEntry(amount: Double, date: String): Long {
        // With no category on page "0", the row goes to id0 0, which no category has.
        val cursor = readableDatabase.rawQuery("SELECT id FROM $CATEGORIES WHERE page = ?", arrayOf("0"))
        var id0 = 0
        if (cursor.moveToFirst()) id0 = cursor.getInt(0)
        cursor.close()
        return insertCategoryRow(id0, amount, date, "", "")
    }

    /** Adds a row to category id0: the amount m on date dt, with its note nt and weekday totno. */
    fun insertCategoryRow(id0: Int, m: Double, dt: String, nt: String, totno: String): Long {
        // d is 0 and typ "0", so getAmountById counts the whole amount.
        val values = DataBaseHelper1.entryValues(m, 0.0, dt, nt, "0", totno)
        values.put("id0", id0)
        return writableDatabase.insert(CATEGORY_ROWS, null, values)
    }

    /** What stands on category id: its rows' m minus d. */
    fun getAmountById(id: Int): Double {
        val cursor = readableDatabase.rawQuery(
            "SELECT IFNULL(SUM(m), 0) - IFNULL(SUM(d), 0) FROM $CATEGORY_ROWS WHERE id0 = ?", arrayOf(id.toString()))
        cursor.moveToFirst()
        val amount = cursor.getDouble(0)
        cursor.close()
        return amount
    }

    fun deleteFromTableH2(id: Int): Int {
        // By owner: removes every row of category id. deleteFromTableH removes one row by its own
        // id.
        return writableDatabase.delete(CATEGORY_ROWS, "id0 = ?", arrayOf(id.toString()))
    }

    // ---- entry rows (DETAILSS in Sb.Ora.db)

    /** Inserts an entry row: owner id0, amounts m and d (d is the linked row id of a system account row). */
    fun insertRecord(id0: Int, m: Double, d: Double, dt: String, nt: String, typ: Int, totno: String): Long {
        val values = DataBaseHelper1.entryValues(m, d, dt, nt, typ.toString(), totno)
        values.put("id0", id0)
        // Written to DETAILSS in Sb.Ora.db, not to this file. Returns -1 on failure.
        return entries().writableDatabase.insert(DataBaseHelper1.ENTRIES, null, values)
    }

    /** Sets m, d, dt, nt, typ and totno of the entry row id. */
    fun updateEntry(id: Int, m: Double, d: Double, dt: String, nt: String, typ: String, totno: String): Boolean {
        return entries().updateEntry(id.toString(), m, d, dt, nt, typ, totno)
    }

    /** Sets every column of the entry row id, its owner id0 included. */
    fun updateRecord(id: Int, m: Double, d: Double, dt: String, nt: String, typ: String, totno: String, id0: Int): Int {
        val values = DataBaseHelper1.entryValues(m, d, dt, nt, typ, totno)
        values.put("id0", id0)
        // Unlike updateEntry, this also moves the row to owner id0.
        return entries().writableDatabase.update(DataBaseHelper1.ENTRIES, values, "id = ?", arrayOf(id.toString()))
    }

    fun deleteEntry(id: Int): Int {
        return entries().deleteEntry(id.toString())
    }

    fun deleteContactEntries(contactId: Int): Int {
        return entries().deleteContactEntries(contactId.toString())
    }

    /** The id of the row linked to the entry (d = entryId) whose type is one of the three, or 0. */
    fun findLinkedRow(entryId: Double, typ1: String, typ2: String, typ3: String): Int {
        // entryId binds as a Double's text, e.g. 12.0 as "12.0". d has REAL affinity, so the
        // compare is numeric and matches d = 12. Returns 0 when no row matches.
        return firstInt("SELECT id FROM ${DataBaseHelper1.ENTRIES} WHERE d = ? AND typ IN (?, ?, ?)",
            arrayOf(entryId.toString(), typ1, typ2, typ3))
    }

    /** The id of the row linked to the entry (d = entryId) whose type is from typFrom to typTo, or 0. */
    fun findLinkedRowByTypes(entryId: Double, typFrom: Int, typTo: Int): Int {
        // BETWEEN takes both ends. The text arguments compare as numbers against the INTEGER typ.
        return firstInt("SELECT id FROM ${DataBaseHelper1.ENTRIES} WHERE d = ? AND typ BETWEEN ? AND ?",
            arrayOf(entryId.toString(), typFrom.toString(), typTo.toString()))
    }

    /** The weekday (totno) stored in the row id. */
    fun getDayName(id: Int): String {
        val cursor = entries().readableDatabase.rawQuery(
            "SELECT totno FROM ${DataBaseHelper1.ENTRIES} WHERE id = ?", arrayOf(id.toString()))
        var day = ""
        if (cursor.moveToFirst()) day = cursor.getString(0)
        cursor.close()
        return day
    }

    /** The ids of the rows of id0, in ascending order, in col 0. */
    fun getIdsOf(id0: Int): Cursor {
        return entries().readableDatabase.rawQuery(
            "SELECT id FROM ${DataBaseHelper1.ENTRIES} WHERE id0 = ? ORDER BY id", arrayOf(id0.toString()))
    }

    fun hasRecordForDate(id0: Int, date: String): Boolean {
        // Relies on 0 never being a row id.
        return getRecordIdForDate(id0, date) != 0
    }

    /** The id of the row of id0 dated date, or 0. */
    fun getRecordIdForDate(id0: Int, date: String): Int {
        // dt is compared as exact text, so date must use the same dd-MM-yyyy layout. If several
        // rows match, any one of them is returned.
        return firstInt("SELECT id FROM ${DataBaseHelper1.ENTRIES} WHERE id0 = ? AND dt = ?", arrayOf(id0.toString(), date))
    }

    fun updateAmountById(id: Int, amount: Double): Int {
        val values = ContentValues()
        values.put("m", amount)
        return entries().writableDatabase.update(DataBaseHelper1.ENTRIES, values, "id = ?", arrayOf(id.toString()))
    }

    /** The latest date of the type 3 rows as a yyMMdd number, 0 when there is none. */
    fun countTableH(): Int {
        // MAX over yyMMdd numbers. The year keeps only two digits, so the key is 250712 for day
        // 12, month 07 of year 25.
        return firstInt("SELECT IFNULL(MAX($DATE_YYMMDD), 0) FROM ${DataBaseHelper1.ENTRIES} WHERE typ = ?", arrayOf("3"))
    }

    /** One row: the sum of m of the type 3 rows of id0. */
    fun getRecordsOf(id0: Int): Cursor {
        return entries().readableDatabase.rawQuery(
            "SELECT IFNULL(SUM(m), 0) FROM ${DataBaseHelper1.ENTRIES} WHERE id0 = ? AND typ = ?", arrayOf(id0.toString(), "3"))
    }

    /** One row: the sum of m of the type 1 and type 2 rows of id0. */
    fun getRecordsOfKind(id0: Int): Cursor {
        return entries().readableDatabase.rawQuery(
            "SELECT IFNULL(SUM(m), 0) FROM ${DataBaseHelper1.ENTRIES} WHERE id0 = ? AND typ IN (?, ?)", arrayOf(id0.toString(), "1", "2"))
    }

    /** The type 3 rows of id0. */
    fun getRecordsByCategory(id0: Int): ArrayList<ContactValuesAmeel> {
        return readEntries("id0 = ? AND typ = ?", arrayOf(id0.toString(), "3"))
    }

    /** All rows of id0. */
    fun getRecordsByColumnId(id0: Int): ArrayList<ContactValuesAmeel> {
        return readEntries("id0 = ?", arrayOf(id0.toString()))
    }

    /** The rows of category id (H2). */
    fun getCategoryRows(id: Int): ArrayList<ContactValuesAmeel> {
        return readEntries("id0 = ?", arrayOf(id.toString()), readableDatabase, CATEGORY_ROWS)
    }

    // Entry rows as objects, oldest first, with dateNumber = the date as yyyyMMdd and balance = the running
    // balance up to and including the row: m less d (a linked row's d counting 0)
    private fun readEntries(where: String, args: Array<String>, db: SQLiteDatabase = entries().readableDatabase,
                            table: String = DataBaseHelper1.ENTRIES): ArrayList<ContactValuesAmeel> {
        val list = ArrayList<ContactValuesAmeel>()
        val cursor = db.rawQuery(
            "SELECT id, id0, m, d, dt, nt, typ, totno, ${DataBaseHelper1.DATE_YYYYMMDD} FROM $table WHERE $where ORDER BY id", args)
        var balance = 0.0
        // Fetched once per read. H2 rows from insertCategoryRow have typ 0, which is no linked
        // code, so their d always counts.
        val owners = entries().linkedOwners()
        while (cursor.moveToNext()) {
            val row = ContactValuesAmeel(cursor.getInt(0), cursor.getInt(1), cursor.getDouble(2), cursor.getDouble(3),
                cursor.getString(4), cursor.getString(5), cursor.getInt(6), cursor.getString(7), 0.0, cursor.getInt(8), 0, 0.0, "", 0)
            // E.g. rows (m 100, d 0), (m 0, d 40), then a linked row (m 60, d 12) give balances
            // 100, 60 and 120: the linked d is an entry id, not an amount.
            balance += row.m - DataBaseHelper1.amountD(row, owners)
            row.balance = balance
            list.add(row)
        }
        cursor.close()
        return list
    }

    /** m minus d over the contact's entries. */
    fun getBalance(id0: Int): Double {
        // The owners come first for the ? marks of AMOUNT_D, then id0. The m of linked rows is
        // counted here, unlike in sumM.
        return sum("IFNULL(SUM(m), 0) - IFNULL(SUM(${DataBaseHelper1.AMOUNT_D}), 0)", "id0 = ?", *entries().linkedOwners(), id0.toString())
    }

    // Amount sums over the entries but the linked rows; month, year and range keys are yyMM, yy
    // and yyMMdd numbers. Type 7 rows (opening amounts) are the kind kept apart.

    fun sumAmountEqualMonthPrefix(yyMM: Int): Double = sumM("$DATE_YYMMDD / 100 = CAST(? AS INTEGER)", yyMM.toString())

    /**
     * Month key = yyMMdd / 100, so 250712 becomes 2507. The <= takes in every earlier month as
     * well.
     */
    fun sumAmountUpToMonthPrefix(yyMM: Int): Double = sumM("$DATE_YYMMDD / 100 <= CAST(? AS INTEGER)", yyMM.toString())

    /** The type 7 rows of the month. */
    fun sumAmountBelowMonthPrefix(yyMM: Int): Double = sumM("typ = 7 AND $DATE_YYMMDD / 100 = CAST(? AS INTEGER)", yyMM.toString())

    /**
     * Year key = yyMMdd / 10000, so 250712 becomes 25.
     */
    fun sumAmountUpToYear(yy: Int): Double = sumM("$DATE_YYMMDD / 10000 <= CAST(? AS INTEGER)", yy.toString())

    fun sumAmountForYear(yy: Int): Double = sumM("$DATE_YYMMDD / 10000 = CAST(? AS INTEGER)", yy.toString())

    /** The type 7 rows of the year (true) or the other rows of the year (false). */
    fun sumAmountForYearByKind(yy: Int, opening: Boolean): Double {
        val kind = if (opening) "typ = 7" else "typ <> 7"
        return sumM("$kind AND $DATE_YYMMDD / 10000 = CAST(? AS INTEGER)", yy.toString())
    }

    fun sumAmountForDate(date: String): Double = sumM("dt = ?", date)

    fun sumAmountByRange(from: Int, to: Int): Double =
        sumM("$DATE_YYMMDD BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)", from.toString(), to.toString())

    fun sumAmountUpTo(date: String): Double =
        sumM("$DATE_YYMMDD <= CAST(substr(?,9,2)||substr(?,4,2)||substr(?,1,2) AS INTEGER)", date, date, date)

    /** The type 7 rows of that date. */
    fun sumAmountBeforeEra(date: String): Double = sumM("typ = 7 AND dt = ?", date)

    fun sumAmountUpToDateKey(to: Int): Double = sumM("$DATE_YYMMDD <= CAST(? AS INTEGER)", to.toString())

    /** The type 7 rows of the range. */
    fun sumAmountBeforeEraRange(from: Int, to: Int): Double =
        sumM("typ = 7 AND $DATE_YYMMDD BETWEEN CAST(? AS INTEGER) AND CAST(? AS INTEGER)", from.toString(), to.toString())

    private fun sumM(where: String, vararg args: String): Double =
        sum("IFNULL(SUM(m), 0)", "NOT ${DataBaseHelper1.LINKED} AND $where", *entries().linkedOwners(), *args)

    private fun sum(expr: String, where: String, vararg args: String?): Double {
        val cursor = entries().readableDatabase.rawQuery("SELECT $expr FROM ${DataBaseHelper1.ENTRIES} WHERE $where", args)
        // An aggregate always returns one row. IFNULL turns the empty SUM into 0.
        cursor.moveToFirst()
        val total = cursor.getDouble(0)
        cursor.close()
        return total
    }

    private fun firstInt(sql: String, args: Array<String>): Int {
        val cursor = entries().readableDatabase.rawQuery(sql, args)
        var n = 0
        if (cursor.moveToFirst()) n = cursor.getInt(0)
        cursor.close()
        return n
    }

    /** Called by Hia_1 with "0" and "3"; the code shows nothing that it writes. */
    fun resetStatus(code: String) {
    }

    /** Copies Mn_Ora.db into <external storage>/<app_name>/Backup/ as <dt>.db. */
    fun backupDatabaseNamed(context: Context, dt: String) {
        // ".db" is added here. The backup of DataBaseHelper1 keeps dt as given.
        DataBaseHelper1.copyToBackup(context, DB_NAME, "$dt.db")
    }

    // ---- a category's rows in M_E (RecordAdapter) and the category's add and edit in Era3

    /** Sets m, d, dt, nt, typ and totno of the category row id (H2). */
    fun insertEntry(id: Int, m: Double, d: Double, dt: String, nt: String, typ: String, totno: String): Int {
        return writableDatabase.update(CATEGORY_ROWS, DataBaseHelper1.entryValues(m, d, dt, nt, typ, totno),
            "id = ?", arrayOf(id.toString()))
    }

    /** Deletes the category row id (H2). */
    fun deleteFromTableH(id: Int): Int {
        return writableDatabase.delete(CATEGORY_ROWS, "id = ?", arrayOf(id.toString()))
    }

    fun insertTableG(name: String, page: String): Long {
        // A category gets only a name and a page. The other columns are empty strings.
        return writableDatabase.insert(CATEGORIES, null, contactValues(name, "", "", "", "", page))
    }

    fun updateTableG(id: Int, name: String, page: String): Int {
        val values = ContentValues()
        values.put("name", name)
        values.put("page", page)
        // The other columns of the category are left as they are.
        return writableDatabase.update(CATEGORIES, values, "id = ?", arrayOf(id.toString()))
    }

    companion object {
        const val DB_NAME = "Mn_Ora.db"
        const val DB_VERSION = 1
        const val CONTACTS = "CONTACTS"
        const val CATEGORIES = "G"
        const val CATEGORY_ROWS = "H2"
        // The date "dd-MM-yyyy" in dt as a yyMMdd number
        const val DATE_YYMMDD = "CAST(substr(dt,9,2)||substr(dt,4,2)||substr(dt,1,2) AS INTEGER)"

        private var instance: DatabaseHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DatabaseHelper {
            if (instance == null) {
                // The application context, so the instance kept for the process holds no activity.
                instance = DatabaseHelper(context.applicationContext)
            }
            return instance!!
        }
    }
}
