// Stand-in for the Google Drive Android API's DriveFolder (see Drive): a folder on the device.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFolder {
    final File dir;

    DriveFolder(File dir) {
        this.dir = dir;
    }
}
