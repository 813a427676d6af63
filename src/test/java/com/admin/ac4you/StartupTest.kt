/*
 * Checks the start-up paths under Robolectric. MainActivity must be the single launcher.
 * PermissionsActivity must answer its caller when the permission is already granted, when the help
 * dialog's quit button is pressed, and when its settings button is pressed. The welcome flag in
 * UserPreferences must persist once it is set. permissionsScreen opens the permission screen
 * through startActivityForResult from a MainActivity. helpDialog then feeds in a refusal and
 * returns the dialog whose buttons the tests press.
 */
package com.admin.ac4you

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.support.v7.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StartupTest {
    /**
     * This is a getter, so each use reads the current test's application instead of one captured
     * when the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test fun launcherIsTheStartScreen() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails if the launcher filter matches no activity or more than one.
        assertEquals(MainActivity::class.java.name, app.packageManager.queryIntentActivities(main, 0).single().activityInfo.name)
    }

    private fun permissionsScreen(): Activity {
        val caller = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        PermissionsActivity.Companion.startActivityForResult(caller, 5, Manifest.permission.READ_CONTACTS)
        // The shadow records the intent instead of launching it, so the permission screen is built
        // from that recorded intent.
        val asked = shadowOf(caller).nextStartedActivityForResult
        assertEquals(5, asked.requestCode)
        return Robolectric.buildActivity(PermissionsActivity::class.java, asked.intent).setup().get()
    }

    @Test fun permissionsAllGrantedGivesGranted() {
        // The grant must come before permissionsScreen, because the asserts below expect the
        // screen to have finished during its own setup.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = permissionsScreen()
        assertTrue(screen.isFinishing)
        assertEquals(PermissionsActivity.Companion.permissionS_GRANTED, shadowOf(screen).resultCode)
    }

    private fun helpDialog(screen: Activity): AlertDialog {
        // This clears the intents recorded so far, so a later nextStartedActivity returns only
        // what the dialog started.
        shadowOf(screen).clearNextStartedActivities()
        // Request code 0 with result -1, which is PackageManager.PERMISSION_DENIED, reports a
        // refusal. The latest dialog shown after that is taken as the help dialog.
        screen.onRequestPermissionsResult(0, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(-1))
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test fun permissionsQuitGivesDenied() {
        val screen = permissionsScreen()
        assertFalse(screen.isFinishing)
        helpDialog(screen).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling the main looper runs any work the click posted before the result is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
        assertEquals(PermissionsActivity.Companion.permissionS_DENIED, shadowOf(screen).resultCode)
    }

    @Test fun permissionsSettingsOpensTheAppDetails() {
        val screen = permissionsScreen()
        helpDialog(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(screen).nextStartedActivity
        // The positive button must open this app's own details page in system settings, addressed
        // by a package: URI.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test fun welcomeFlagIsKept() {
        // init must run before the flag is read. The test expects the flag to be false in a fresh
        // test application.
        UserPreferences.INSTANCE.init(app)
        assertFalse(UserPreferences.INSTANCE.welcomeSeen)
        UserPreferences.INSTANCE.setWelcomeSeen()
        assertTrue(UserPreferences.INSTANCE.welcomeSeen)
    }
}
