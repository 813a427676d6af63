/*
 * Runs a runtime-permission round trip for a calling activity and reports the outcome as the
 * activity result. Callers launch it through Companion.startActivityForResult, which stores the
 * permission names in the intent, and onCreate rejects any launch without them. Each onResume asks
 * the checker whether any permission is missing, then either requests them or finishes with
 * PERMISSIONS_GRANTED. A refused request turns off the next check and shows a dialog. From there
 * the user either finishes with PERMISSIONS_DENIED or opens the app's settings page, and the
 * following resume checks again.
 */
package com.admin.ac4you;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import java.util.Arrays;
import java.util.HashMap;

public final class PermissionsActivity extends AppCompatActivity
{
    private static final String PACKAGE_URL_SCHEME;
    private static final int PERMISSIONS_GRANTED;
    private static final int PERMISSIONS_DENIED;
    private static final int PERMISSION_REQUEST_CODE;
    /**
     * Intent extra key for the String[] of permission names that the launcher writes, onCreate
     * requires and onResume reads.
     */
    private static final String EXTRA_PERMISSIONS;
    public static final PermissionsLauncher Companion;
    /**
     * Created in onCreate, so onResume can use it without a null check.
     */
    private  PermissionsChecker checker;

    /**
     * Whether the next onResume should check and request permissions; false only between a refused
     * request and the resume that follows the system dialog.
     */
    private boolean requiresCheck;
    /**
     * Lazily created map from view id to looked-up View, filled by findCachedView and emptied by
     * clearViewCache.
     */
    private HashMap viewCache;


    /**
     * Static entry that lets the dialog's settings button reach the private startAppSettings.
     */
    public static final void openSettingsFor(PermissionsActivity activity) {
        (activity).startAppSettings();
    }


    private final void requestPermissions(String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, PermissionsActivity.PERMISSION_REQUEST_CODE);
    }


    /**
     * Only PERMISSION_DENIED counts as failure, so an empty array yields true, while {GRANTED,
     * DENIED} returns false at its second entry.
     */
    private final boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private final String[] getPermissionsFromIntent() {
        return getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
    }

    private final void finishGranted() {
        setResult(PERMISSIONS_GRANTED);
        finish();
    }

    private final void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle((R.string.string_permission_help));
        builder.setMessage(R.string.string_permission_help_text);

        // Quit reports PERMISSIONS_DENIED to the caller and closes the activity.
        builder.setNegativeButton(R.string.string_permission_quit,new DialogInterface.OnClickListener(){

                    @Override
                    public final void onClick(DialogInterface dialog, int i)
                    {
                        PermissionsActivity.this.setResult(PERMISSIONS_DENIED);
                        PermissionsActivity.this.finish();

                    }
    });

        // Settings leaves the activity open; requiresCheck is re-armed on the resume after the
        // refusal, so coming back from settings runs the check again.
        builder.setPositiveButton(R.string.string_settings,new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                PermissionsActivity.openSettingsFor(PermissionsActivity.this);
            }
        });

        builder.show();


    }

    // Opens the system settings page of this app so the user can grant permissions there.
    private final void startAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        StringBuilder sb = new StringBuilder();
        sb.append(PACKAGE_URL_SCHEME);
        sb.append(getPackageName());
        // The URI takes the form "package:" plus this package name, e.g.
        // "package:com.admin.ac4you", so the settings screen opens for this app.
        intent.setData(Uri.parse(sb.toString()));

        startActivity(intent);
    }

    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Keys are boxed ints; a view that findViewById cannot find is stored as null and is
        // therefore looked up again on the next call.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without the extra there is nothing to request, so a direct launch fails immediately.
        if (getIntent() == null || !java.lang.Boolean.valueOf(getIntent().hasExtra(EXTRA_PERMISSIONS)).booleanValue()) {
            throw new RuntimeException("This Activity needs to be launched using the static startActivityForResult() method.");
        }
        checker = new PermissionsChecker(this);
        requiresCheck = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only a result for PERMISSION_REQUEST_CODE with no denied entry finishes as granted;
        // anything else, including another request code, goes to the dialog.
        if (requestCode == PERMISSION_REQUEST_CODE && allPermissionsGranted(grantResults)) {
            requiresCheck = true;
            finishGranted();
            return;
        }
        // Skips the check in the onResume that follows the system dialog, which would otherwise
        // request the same permissions again instead of leaving the dialog up.
        requiresCheck = false;
        showMissingPermissionDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from a denied request the check is skipped once so the dialog can be shown.
        if (requiresCheck) {
            String[] permissions = getPermissionsFromIntent();
            // Each call receives its own copy of the intent's array.
            if (checker.lacksPermissions(Arrays.copyOf(permissions , permissions.length))) {
                requestPermissions(Arrays.copyOf(permissions , permissions.length));
            }
            else {
                finishGranted();
            }
        }
        else {
            // Re-arms the check so a later resume, such as after visiting the settings page, looks
            // at the permissions again.
            requiresCheck = true;
        }
    }




    /**
     * Gives callers access to the launch intent and the result and request codes; its only
     * instance is Companion.
     */
    public static final class PermissionsLauncher {

        public final int getPERMISSIONS_GRANTED() {
            return PERMISSIONS_GRANTED;
        }

        /**
         * The caller's onActivityResult receives requestCode along with the result code set by
         * finishGranted or by the dialog's quit button.
         */
        public final void startActivityForResult(Activity activity, int requestCode, String... permissions) {
            Intent intent = new Intent(activity, PermissionsActivity.class);

            intent.putExtra(EXTRA_PERMISSIONS,permissions);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, null);

        }


        public final int getPERMISSIONS_DENIED() {
            return PERMISSIONS_DENIED;
        }

        public final int getPERMISSION_REQUEST_CODE() {
            return PERMISSION_REQUEST_CODE;
        }


        private PermissionsLauncher() {
        }
    }

    static {
        PACKAGE_URL_SCHEME = "package:";
        // GRANTED and DENIED are result codes; the request code is the one passed to
        // ActivityCompat.requestPermissions and matched in onRequestPermissionsResult.
        PERMISSIONS_GRANTED = 0;
        PERMISSIONS_DENIED = 1;
        PERMISSION_REQUEST_CODE = 0;
        EXTRA_PERMISSIONS = ".EXTRA_PERMISSIONS";
        Companion = new PermissionsLauncher();
    }
}
