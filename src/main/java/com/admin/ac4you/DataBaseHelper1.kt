package com.admin.ac4you

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Environment
import java.io.File

/**
 * The file Sb.Ora.db. It holds the entry rows (DETAILSS), in ContactValuesAmeel's order:
 * id, id0 (owner id), m, d, dt ("dd-MM-yyyy"), nt, typ, totno. The contacts' entries, M's rows
 * and the linked rows of the system accounts are all rows of this table; DatabaseHelper reads and
 * writes them here too. PERIODS holds the accounting periods: col 1 start and col 5 end,
 * "dd-MM-yyyy".
 */
class DataBaseHelper1 private constructor(private val context: Context) :
    SQLiteOpenHelper(context, DB_NAME, null, DB_VERSION) {

    /** Only named as the element type of a list in ReportEE. */
    class kshf22

    override fun onCreate(db: SQLiteDatabase) {
        // Same columns as H2 in Mn_Ora.db, so entryValues and ContactValuesAmeel serve both
        // tables.
        db.execSQL("CREATE TABLE $ENTRIES (id INTEGER PRIMARY KEY AUTOINCREMENT, id0 INTEGER, m REAL, d REAL, dt TEXT, nt TEXT, typ INTEGER, totno TEXT)")
        db.execSQL("CREATE TABLE $PERIODS (id INTEGER PRIMARY KEY AUTOINCREMENT, dfrom TEXT, name TEXT, status INTEGER, nt TEXT, dto TEXT)")
    }

    /**
     * Empty, so a higher DB_VERSION leaves the existing tables as they are.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    /** All entry rows of one contact (id0), every column, a linked row's d as 0. */
    fun getContactEntries(contactId: Int): Cursor {
        // linkedOwners() goes first because the CASE in AMOUNTS holds its seven ? marks before the
        // id0 one.
        return readableDatabase.rawQuery("SELECT $AMOUNTS FROM $ENTRIES WHERE id0 = ?", linkedOwners() + contactId.toString())
    }

    /** All entry rows but the linked ones, every column. */
    fun getAllData(): Cursor {
        return readableDatabase.rawQuery("SELECT * FROM $ENTRIES WHERE NOT $LINKED", linkedOwners())
    }

    /** One contact's entry rows dated from start to end ("dd-MM-yyyy"), compared as yyyyMMdd, a linked row's d as 0. */
    fun getRecordsInRange(contactId: Int, start: String?, end: String?): Cursor {
        // Arguments follow the ? order: the seven owners, the contact id, start three times, then
        // end three times. A null start or end throws when bound.
        return readableDatabase.rawQuery(
            "SELECT $AMOUNTS FROM $ENTRIES WHERE id0 = ? AND $DATE_YYYYMMDD BETWEEN " +
                    "CAST(substr(?,7,4)||substr(?,4,2)||substr(?,1,2) AS INTEGER) AND " +
                    "CAST(substr(?,7,4)||substr(?,4,2)||substr(?,1,2) AS INTEGER)",
            linkedOwners() + arrayOf(contactId.toString(), start, start, start, end, end, end))
    }

    /** The opening amounts (type 7 rows), one per row in col 0. */
    fun getCashAmounts(): Cursor {
        // Linked rows may match too, but 7 is no linked code, so none of them are counted here.
        return readableDatabase.rawQuery("SELECT m FROM $ENTRIES WHERE typ = ?", arrayOf("7"))
    }

    /** The second amount (d) of every entry row but the linked ones, in col 0. */
    fun getCreditAmounts(): Cursor {
        return readableDatabase.rawQuery("SELECT d FROM $ENTRIES WHERE NOT $LINKED", linkedOwners())
    }

    /** The arguments of LINKED: the id of the system account of each code, 0 when there is none. */
    fun linkedOwners(): Array<String?> =
        LINKED_TYPES.map { DatabaseHelper.getInstance(context).findIdByCode(it.toString()).toString() }.toTypedArray()

    /** Sets m, d, dt, nt, typ and totno of the entry row id. True when a row was changed. */
    fun updateEntry(id: String, m: Double, d: Double, dt: String, nt: String, typ: String, totno: String): Boolean {
        return writableDatabase.update(ENTRIES, entryValues(m, d, dt, nt, typ, totno), "id = ?", arrayOf(id)) > 0
    }

    /**
     * Only dt changes. Returns the number of rows changed, 0 for an unknown id.
     */
    fun updateRecordDate(id: String, date: String): Int {
        val values = ContentValues()
        values.put("dt", date)
        return writableDatabase.update(ENTRIES, values, "id = ?", arrayOf(id))
    }

    fun deleteEntry(id: String): Int {
        return writableDatabase.delete(ENTRIES, "id = ?", arrayOf(id))
    }

    /** Deletes every entry row of the contact. */
    fun deleteContactEntries(contactId: String): Int {
        return writableDatabase.delete(ENTRIES, "id0 = ?", arrayOf(contactId))
    }

    /** The period rows stored under that name; col 1 start, col 5 end. */
    fun getPeriods(name: String): Cursor {
        return readableDatabase.rawQuery("SELECT * FROM $PERIODS WHERE name = ?", arrayOf(name))
    }

    /** The status of every period, in col 0. */
    fun queryStatus(): Cursor {
        return readableDatabase.rawQuery("SELECT status FROM $PERIODS", null)
    }

    /** Entry rows of type 7 (true) or of any other type (false). */
    fun countPrimary(opening: Boolean): Int {
        val where = if (opening) "typ = ?" else "typ <> ?"
        // count() binds "7" to the single ?. A row with a NULL typ is in neither count.
        return count("SELECT count(*) FROM $ENTRIES WHERE $where")
    }

    /** Period rows with a status of 7 or more (true), or below 7 (false). */
    fun countSecondary(closed: Boolean): Int {
        val where = if (closed) "status >= ?" else "status < ?"
        return count("SELECT count(*) FROM $PERIODS WHERE $where")
    }

    private fun count(sql: String): Int {
        // Every query given here must hold exactly one ?. count(*) always returns one row, so
        // moveToFirst succeeds.
        val cursor = readableDatabase.rawQuery(sql, arrayOf("7"))
        cursor.moveToFirst()
        val n = cursor.getInt(0)
        cursor.close()
        return n
    }

    /** Copies Sb.Ora.db into <external storage>/<app_name>/Backup/ under the name dt. */
    fun backupDatabaseNamed(context: Context, dt: String) {
        copyToBackup(context, DB_NAME, dt)
    }

    companion object {
        const val DB_NAME = "Sb.Ora.db"
        const val DB_VERSION = 1
        const val ENTRIES = "DETAILSS"
        const val PERIODS = "PERIODS"
        // The date "dd-MM-yyyy" in dt as a yyyyMMdd number
        const val DATE_YYYYMMDD = "CAST(substr(dt,7,4)||substr(dt,4,2)||substr(dt,1,2) AS INTEGER)"
        // The codes of the system accounts: M's 204, GG's 202, 203 and 707, RecordAdapter2's 5, 6
        // and 505. The linked rows are the rows that the account whose page holds a code (0 when
        // there is none) keeps under that code: d holds the id of the entry they copy, so it
        // counts 0 wherever amounts are summed, and sums over the whole ledger leave these rows
        // out, as their m repeats that entry. LINKED takes linkedOwners() as its arguments.
        @JvmField val LINKED_TYPES = listOf(5, 6, 202, 203, 204, 505, 707)
        /**
         * Expands to "id0 = CASE typ WHEN 5 THEN ? WHEN 6 THEN ? ... ELSE -1 END". For any other
         * type id0 is compared with -1, which no AUTOINCREMENT id equals. An owner of 0 (no
         * account) matches rows stored under owner 0.
         */
        val LINKED = "id0 = CASE typ ${LINKED_TYPES.joinToString(" ") { "WHEN $it THEN ?" }} ELSE -1 END"
        /**
         * Carries the seven ? marks of LINKED, so every query using AMOUNT_D or AMOUNTS must bind
         * linkedOwners() at that point.
         */
        val AMOUNT_D = "CASE WHEN $LINKED THEN 0 ELSE d END"
        // An entry row's columns, d as an amount
        val AMOUNTS = "id, id0, m, $AMOUNT_D AS d, dt, nt, typ, totno"

        /** Whether a row of that type and owner is a linked row; owners as linkedOwners() gives them. */
        @JvmStatic
        fun isLinked(typ: Int, id0: Int, owners: Array<String?>): Boolean =
            typ in LINKED_TYPES && owners[LINKED_TYPES.indexOf(typ)] == id0.toString()

        /** d as an amount: 0 on a linked row. */
        @JvmStatic
        fun amountD(row: ContactValuesAmeel, owners: Array<String?>): Double = if (isLinked(row.type, row.ownerId, owners)) 0.0 else row.d

        private var instance: DataBaseHelper1? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): DataBaseHelper1 {
            if (instance == null) {
                // The application context, so the instance kept for the process holds no activity.
                instance = DataBaseHelper1(context.applicationContext)
            }
            return instance!!
        }

        /** An entry row's columns after id and id0, as DETAILSS and the categories' rows (H2) hold them. */
        @JvmStatic
        fun entryValues(m: Double, d: Double, dt: String, nt: String, typ: String, totno: String): ContentValues {
            val values = ContentValues()
            values.put("m", m)
            values.put("d", d)
            values.put("dt", dt)
            values.put("nt", nt)
            values.put("typ", typ)
            values.put("totno", totno)
            return values
        }

        /** Copies the database file databaseName into <external storage>/<app_name>/Backup/ as fileName. */
        @JvmStatic
        fun copyToBackup(context: Context, databaseName: String, fileName: String) {
            val dir = File(Environment.getExternalStorageDirectory().toString() + File.separator +
                    context.getString(R.string.app_name) + File.separator + "Backup")
            // overwrite = true replaces a backup of the same name. copyTo creates the missing
            // folders and throws if the database file does not exist yet.
            context.getDatabasePath(databaseName).copyTo(File(dir, fileName), true)
        }

        /** Deletes every row of the table; called after getInstance. */
        @JvmStatic
        fun clearTable(table: String) {
            // instance!! throws if getInstance has not run in this process.
            instance!!.writableDatabase.delete(table, null, null)
        }
    }
}
