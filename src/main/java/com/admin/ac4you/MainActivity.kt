/*
 * Wires the launcher's buttons once in onCreate. Plain buttons start their screen with no extras,
 * report buttons add a begin and an end date, and the same pass schedules the daily alarm. Each
 * click builds a fresh Intent, so the dates are read at click time, not when the screen is
 * created.
 */
package com.admin.ac4you

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.widget.Button

// The screen that starts the program: it opens each screen that nothing else opens.
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        open(R.id.open_ee, EE::class.java)
        report(R.id.open_report_ee, ReportEE::class.java, false)
        report(R.id.open_ee_report, EeReportActivity::class.java, false)
        report(R.id.open_ee_report_months, EeReportActivity::class.java, true)
        report(R.id.open_hia_1, Hia_1::class.java, false)
        report(R.id.open_hia_1_months, Hia_1::class.java, true)
        open(R.id.open_food, Food::class.java)
        // Runs on every creation of this screen; BackupTest expects exactly one daily RTC_WAKEUP
        // alarm aimed at ReminderReceiver after a single launch.
        ReminderReceiver.startAlarm(this)
        open(R.id.open_contact_list, ContactListActivity::class.java)
        open(R.id.open_contact_list2, ContactList2Activity::class.java)
        open(R.id.open_adel_list, AdelListActivity::class.java)
        open(R.id.open_categories, Categories::class.java)
    }

    // Opens a report on this month so far, or its twelve-month form under "Sami" as EE sends it.
    private fun report(button: Int, screen: Class<*>, months: Boolean) {
        findViewById<Button>(button).setOnClickListener {
            val today = AppState.todayDate()
            // The month form swaps the day for 01 and keeps the rest, so a todayDate of 15-03-2025
            // gives 01-03-2025 and the range runs from the month's first day to today.
            val from = if (months) "Sami" else "01-" + today.substring(3)
            startActivity(Intent(this, screen).putExtra(AppConstants.beginDateKey, from)
                .putExtra(AppConstants.endDateKey, if (months) from else today))
        }
    }

    private fun open(button: Int, screen: Class<*>) {
        findViewById<Button>(button).setOnClickListener { startActivity(Intent(this, screen)) }
    }
}
