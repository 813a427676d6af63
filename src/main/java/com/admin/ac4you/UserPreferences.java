/*
 * Keeps the app's default SharedPreferences in static fields and reads and writes the welcome_seen
 * flag through them. init must run before any getter or setter, since prefs stays null until then.
 */
package com.admin.ac4you;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

@SuppressLint("StaticFieldLeak")
public final class UserPreferences {
    private static SharedPreferences prefs;
    private static Context context;
    private static Uri defaultStorage;
    public static final UserPreferences INSTANCE;

    public final void init(Context ctx) {
        UserPreferences.context = ctx;
        // With readAgain false, the XML defaults are written only if they have not been applied
        // before, so stored values are kept.
        PreferenceManager.setDefaultValues(UserPreferences.context, R.xml.preferences, false);
        prefs =PreferenceManager.getDefaultSharedPreferences(context);
        defaultStorage=Uri.fromFile(context.getFilesDir());
    }

    private final void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = UserPreferences.prefs.edit();
        editor = editor.putBoolean(key, value);
        // apply writes asynchronously, while commit, used below API 9, writes synchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();
    }

    public final boolean getWelcomeSeen() {
        return prefs.getBoolean("welcome_seen", false);
    }

    public final void setWelcomeSeen() {
        this.setBoolean("welcome_seen", true);
    }

    private UserPreferences() {
    }

    static {
        INSTANCE = new UserPreferences();
    }
}
