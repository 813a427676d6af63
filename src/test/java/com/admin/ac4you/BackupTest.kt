/*
 * Drives the backup from the outside. launch builds MainActivity and takes the one alarm it
 * schedules, and entries seeds records through DatabaseHelper. fire grants storage access, fires
 * that alarm and drains the main looper, so the receiver's work is finished before any assertion
 * runs. The copies are checked byte for byte against the app's own database files. reset clears
 * the signed-in account and the helper singletons, so no test sees another test's data or sign-in.
 */
package com.admin.ac4you

import android.Manifest
import android.app.AlarmManager
import android.os.Environment
import android.os.Looper
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.drive.Drive
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The daily backup, scheduled from the launcher, to the Backup folder and to Drive. */
@RunWith(RobolectricTestRunner::class)
class BackupTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    /**
     * Formatted once per test instance; the backup files are expected under this day's dd-MM-yyyy
     * name.
     */
    private val today = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date())
    private val backup get() = File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Backup")

    @After fun reset() {
        GoogleSignIn.setLastSignedInAccount(null)
        // Nulls both helper singletons, so the next getInstance opens the databases afresh.
        ContactsTest().closeDatabases()
    }

    private fun launch(): ShadowAlarmManager.ScheduledAlarm {
        Robolectric.buildActivity(MainActivity::class.java).setup()
        // single fails the test if the launch scheduled no alarm or more than one.
        return alarms.scheduledAlarms.single()
    }

    // A contact with n entries, made through the app's helper
    private fun entries(n: Int) {
        val db = DatabaseHelper.getInstance(app)
        val id = db.insertContact("Ali", "", "", "", "", "").toInt()
        // Amounts 0, 10, 20 and so on, all of kind 3 on one date; the tests vary only the count.
        repeat(n) { db.insertRecord(id, 10.0 * it, 0.0, "01-02-2024", "", 3, "") }
    }

    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun database(name: String) = app.getDatabasePath(name).readBytes()

    @Test fun launcherSchedulesADailyAlarmForTheReceiver() {
        val alarm = launch()
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        val sent = shadowOf(alarm.operation).savedIntent
        assertEquals(ReminderReceiver::class.java.name, sent.component!!.className)
        assertEquals(1, app.packageManager.queryBroadcastReceivers(sent, 0).size)
    }

    @Test fun theAlarmCopiesBothDatabasesToTheBackupFolder() {
        val alarm = launch()
        entries(6)
        backup.mkdirs()
        fire(alarm)
        assertArrayEquals(database("Mn_Ora.db"), File(backup, "$today.db").readBytes())
        // The second database is copied under the bare date, with no extension, beside the first
        // one's dated .db file.
        assertArrayEquals(database("Sb.Ora.db"), File(backup, today).readBytes())
        assertTrue(DeviceInfoHelper.storedValues.contains(DeviceInfoHelper.getDeviceModel(app)))
        assertFalse(Drive.folder(app).exists())
    }

    @Test fun fiveRowsOrNoPermissionBackUpNothing() {
        val alarm = launch()
        entries(5)
        backup.mkdirs()
        fire(alarm)
        // Five entries are one short of a backup: the folder stays empty even with permission
        // granted.
        assertEquals(0, backup.list()!!.size)
        entries(1)
        // There are six entries now, but storage permission is withdrawn, so this firing also
        // copies nothing.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        assertEquals(0, backup.list()!!.size)
    }

    @Test fun withTheFlagsAndAnAccountBothDatabasesGoToDrive() {
        val alarm = launch()
        entries(6)
        // Sets both flag values in the ss preferences; together with the account set below, these
        // are the conditions the test names for the Drive copy.
        app.getSharedPreferences("ss", 0).edit().putBoolean("alrm2", true).putInt("alrm2gg", 77).commit()
        GoogleSignIn.setLastSignedInAccount(GoogleSignInAccount("user@example.com"))
        fire(alarm)
        val drive = Drive.folder(app)
        // Drive gets exactly the two files, named as in the Backup folder.
        assertEquals(setOf("$today.db", today), drive.list()!!.toSet())
        assertArrayEquals(database("Mn_Ora.db"), File(drive, "$today.db").readBytes())
        assertArrayEquals(database("Sb.Ora.db"), File(drive, today).readBytes())
    }
}
