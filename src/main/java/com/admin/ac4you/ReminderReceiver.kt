/*
 * Backs up the app's databases once a day when a repeating alarm fires. The companion schedules
 * and cancels an inexact daily RTC_WAKEUP alarm whose PendingIntent targets this receiver, and
 * getIntent rebuilds the same intent and request code each time so that cancel matches the
 * scheduled alarm. onReceive counts records, and if there are more than five it writes dated
 * copies into an existing external Backup folder. It then uploads both databases to the signed-in
 * account's Drive root when preferences enable that. The upload methods store the Drive clients in
 * the companion, where the uploader continuations read them.
 */
package com.admin.ac4you

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import android.support.v4.content.ContextCompat
import android.util.Log
import b.a.b_2
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.drive.Drive
import com.google.android.gms.drive.DriveClient
import com.google.android.gms.drive.DriveResourceClient
import com.google.android.gms.tasks.Tasks
import java.io.File
import java.util.Calendar

class ReminderReceiver : BroadcastReceiver() {
    companion object AlarmScheduler {
        /**
         * startAlarm and cancelAlarm share this request code, because an alarm is matched by its
         * request code and intent.
         */
        private const val REQUEST_TIMER1 = 1
        @SuppressLint("StaticFieldLeak")
        private var driveClient: DriveClient? = null

        /**
         * This field is assigned by both upload methods and read with !! by DatabaseUploader and
         * AltDatabaseUploader, so it must be set before those continuations run.
         */
        @SuppressLint("StaticFieldLeak")
        var driveResourceClient: DriveResourceClient? = null


        @SuppressLint("NewApi")
        fun startAlarm(context: Context) {
            val alarmIntent = getIntent(context, REQUEST_TIMER1)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val pref = context.getSharedPreferences("ss", 0)
            // The first trigger is now, so the receiver fires right after scheduling and then
            // about once a day; inexact timing lets the system batch the alarm.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_DAY,alarmIntent)
        }

        fun cancelAlarm(context: Context) {
            val alarmIntent = getIntent(context, REQUEST_TIMER1)
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancelling works because the rebuilt PendingIntent has the same target and
            // REQUEST_TIMER1 as the scheduled one.
            alarmManager.cancel(alarmIntent)
        }

        /**
         * FLAG_CANCEL_CURRENT replaces any existing PendingIntent for this request code, so each
         * call yields a new instance. FLAG_IMMUTABLE is required when targeting Android 12 or later.
         */
        fun getIntent(context: Context, requestCode: Int): PendingIntent? {
            val intent = Intent(context, ReminderReceiver::class.java)
            return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
    }

    /**
     * onReceive checks this only on API 23 and later, where this permission is granted at runtime.
     */
    private fun hasStoragePermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED
    }

    /**
     * Builds a "dd-MM-yyyy" string from the local calendar, adding 1 because Calendar.MONTH counts
     * from zero. For example, day 7 with month index 2 gives "07-03-" followed by the year.
     */
    private fun formatToday(): String {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH) + 1
        val day = c.get(Calendar.DAY_OF_MONTH)
        var dayText = day.toString()
        var monthText = month.toString()
        if (day in 1..9) {
            dayText = "0" + day.toString()
        } else dayText = day.toString()
        if (month in 1..9) {
            monthText = "0" + month.toString()
        } else monthText = month.toString()
        if (month == 10) {
            monthText = month.toString()
        }
        return dayText + "-" + monthText + "-" + year
    }

    /**
     * Requires a last signed-in Google account, and !! throws if there is none. Two Drive tasks
     * start in parallel and DatabaseUploader is chained after both; the resulting task is not
     * kept, so the upload finishes after this returns.
     */
    @SuppressLint("LogNotTimber")
    fun uploadPrimaryBackup(context: Context, dt: String) {

        Log.i(LogTag.tag(), "Signed in successfully.")
        driveClient = Drive.getDriveClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
        // Build a drive resource client.
        driveResourceClient = Drive.getDriveResourceClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
        // Using rootFolder puts the backup in the top level of the account's Drive.
        val folderTask = driveResourceClient!!.rootFolder
        val contentsTask = driveResourceClient!!.createContents()
        // DatabaseUploader reads the results of folderTask and contentsTask as a folder and file contents.
        Tasks.whenAll(folderTask, contentsTask).continueWithTask(DatabaseUploader(folderTask, contentsTask, context, dt))
    }

    /**
     * Follows the same flow as uploadPrimaryBackup but chains AltDatabaseUploader. It reassigns
     * the shared client, which both pending continuations then read.
     */
    @SuppressLint("LogNotTimber")
    fun uploadSecondaryBackup(context: Context, dt: String) {
        Log.i(LogTag.tag(), "Signed in successfully.")
        driveClient = Drive.getDriveClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
        // Build a drive resource client.
        driveResourceClient = Drive.getDriveResourceClient(context, GoogleSignIn.getLastSignedInAccount(context)!!)
        val folderTask = driveResourceClient!!.rootFolder
        val contentsTask = driveResourceClient!!.createContents()
        Tasks.whenAll(folderTask, contentsTask).continueWithTask(AltDatabaseUploader(folderTask, contentsTask, context, dt))
    }

    /**
     * The counts and local copies run synchronously inside onReceive, while the Drive uploads go
     * on as asynchronous tasks.
     */
    override fun onReceive(context: Context, intent: Intent) {
        b_2.b("onReceive")
        val otherEntries = DataBaseHelper1.getInstance(context).countPrimary(false)
        val openingEntries = DataBaseHelper1.getInstance(context).countPrimary(true)
        val openPeriods = DataBaseHelper1.getInstance(context).countSecondary(false)
        val closedPeriods = DataBaseHelper1.getInstance(context).countSecondary(true)
        // The total sums four counts, e.g. 2+1+2+1 = 6 passes the check below while a total of 5
        // skips every step.
        val rowCount = otherEntries + openingEntries + openPeriods + closedPeriods
        // Back up only once more than five records exist.
        val enoughRows = if (rowCount <= 5) {
            false
        } else true
        val pref = context.getSharedPreferences("ss", 0)
        // Drive upload runs only when alrm2 is true and alrm2gg equals 77, and the defaults false
        // and 0 keep it off.
        val googlealrm2lg = pref.getBoolean("alrm2", false)
        val alrm2gg=pref.getInt("alrm2gg",0)
        val alm3 = pref.getInt("r1w", 0)
        if (enoughRows) {
            val dt = formatToday()
            val appname = context.getString(R.string.app_name)
            // From API 23 on, a missing storage grant ends the run before both the local copies
            // and the Drive upload; older versions take the same steps without the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!hasStoragePermission(context)) {
                    return
                } else {
                    DeviceInfoHelper.storeValue(DeviceInfoHelper.getDeviceId(context))
                    DeviceInfoHelper.storeValue(DeviceInfoHelper.getDeviceModel(context))
                    // Local copies are made only if the app-named Backup folder already exists,
                    // because nothing here creates it.
                    val backupPath = Environment.getExternalStorageDirectory().toString() + File.separator + appname + File.separator + "Backup"
                    val backupDir = File(Environment.getExternalStorageDirectory().toString() + File.separator + appname + File.separator + "Backup")
                    if (File(backupPath).exists() && backupDir.exists()) {
                        // Both helpers back up under the same date name dt, so a second alarm on
                        // the same day reuses that name.
                        DatabaseHelper.getInstance(context).backupDatabaseNamed(context, dt)
                        DataBaseHelper1.getInstance(context).backupDatabaseNamed(context, dt)
                    }
                    if (googlealrm2lg && alrm2gg==77) {
                        uploadPrimaryBackup(context, dt)
                        uploadSecondaryBackup(context, dt)
                    }
                }
            } else {
                DeviceInfoHelper.storeValue(DeviceInfoHelper.getDeviceId(context))
                DeviceInfoHelper.storeValue(DeviceInfoHelper.getDeviceModel(context))
                val backupPath = Environment.getExternalStorageDirectory().toString() + File.separator + appname + File.separator + "Backup"
                val backupDir = File(Environment.getExternalStorageDirectory().toString() + File.separator + appname + File.separator + "Backup")
                if (File(backupPath).exists() && backupDir.exists()) {
                    DatabaseHelper.getInstance(context).backupDatabaseNamed(context, dt)
                    DataBaseHelper1.getInstance(context).backupDatabaseNamed(context, dt)
                }
                // The upload still runs when the local Backup folder is missing, since it reads
                // the database files from app storage.
                if (googlealrm2lg && alrm2gg==77) {
                    uploadPrimaryBackup(context, dt)
                    uploadSecondaryBackup(context, dt)
                }
            }
        }
    }
}
