// Stand-in for the Google Drive Android API's DriveFile (see Drive): a file kept on the device, with
// the metadata it was created with.
package com.google.android.gms.drive;

import java.io.File;

public class DriveFile {
    private final File file;
    private final MetadataChangeSet metadata;

    DriveFile(File file, MetadataChangeSet metadata) {
        this.file = file;
        this.metadata = metadata;
    }

    public File getFile() {
        return file;
    }

    public MetadataChangeSet getMetadata() {
        return metadata;
    }
}
