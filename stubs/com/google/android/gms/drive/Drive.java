// Stand-in for the Google Drive Android API (play-services-drive), which no registry here serves: a
// small working replacement that keeps each created file, under its title and with its contents, in
// the folder files/Drive on the device, so an upload can be read back.
package com.google.android.gms.drive;

import android.content.Context;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import java.io.File;

public final class Drive {
    public static DriveClient getDriveClient(Context context, GoogleSignInAccount account) {
        return new DriveClient();
    }

    public static DriveResourceClient getDriveResourceClient(Context context, GoogleSignInAccount account) {
        // Account ignored: all accounts share one folder.
        return new DriveResourceClient(folder(context));
    }

    /** The folder that stands for the account's Drive. */
    public static File folder(Context context) {
        return new File(context.getFilesDir(), "Drive");
    }
}
