// Stand-in for the Google Drive Android API's DriveResourceClient (see Drive): the root folder is a
// folder on the device, and createFile keeps the contents there under the title, never replacing an
// earlier file of the same title (as Drive keeps both): a later one gets " (2)", " (3)", ...
package com.google.android.gms.drive;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.io.File;
import java.io.IOException;

public class DriveResourceClient {
    private final File root;

    DriveResourceClient(File root) {
        this.root = root;
    }

    public Task<DriveFolder> getRootFolder() {
        root.mkdirs();
        // Tasks come back completed; the real client may finish them later.
        return Tasks.forResult(new DriveFolder(root));
    }

    public Task<DriveContents> createContents() {
        try {
            root.mkdirs();
            return Tasks.forResult(new DriveContents(File.createTempFile("contents", null, root.getParentFile())));
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public Task<DriveFile> createFile(DriveFolder folder, MetadataChangeSet metadata, DriveContents contents) {
        File file = new File(folder.dir, metadata.getTitle());
        for (int n = 2; file.exists(); n++) file = new File(folder.dir, metadata.getTitle() + " (" + n + ")");
        if (!contents.file.renameTo(file)) return Tasks.forException(new IOException("cannot keep " + file));
        return Tasks.forResult(new DriveFile(file, metadata));
    }
}
