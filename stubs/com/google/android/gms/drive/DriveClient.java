// Stand-in for the Google Drive Android API's DriveClient (see Drive): nothing is called on it.
package com.google.android.gms.drive;

public class DriveClient {
}
