/*
 * Copies the local SQLite database "Sb.Ora.db" into Drive file contents and creates a starred
 * Drive file from them, as a continuation that runs once both the folder task and the contents
 * task have finished. then hands off to uploadDatabase, which reads both captured task results,
 * streams the database bytes into the contents, and calls createFile on the resource client held
 * in ReminderReceiver, so that client must be set before this runs.
 */
package com.admin.ac4you

import android.content.Context
import com.google.android.gms.drive.DriveContents
import com.google.android.gms.drive.DriveFile
import com.google.android.gms.drive.DriveFolder
import com.google.android.gms.drive.MetadataChangeSet
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import java.io.File
import java.io.FileInputStream

/**
 * date becomes the Drive title exactly as given, with no extension added.
 */
class AltDatabaseUploader( private val folderTask: Task<*>,
                           private val contentsTask: Task<*>,
                           private val context: Context,
                           private val date: String) : Continuation<Void, Task<DriveFile>> {

    /**
     * Returns the createFile task, so the chain started by Tasks.whenAll completes only when Drive
     * has created the file.
     */
    override fun then(task: Task<Void>): Task<DriveFile> {
        return uploadDatabase(task)
    }

    /**
     * Expects folderTask to have produced a folder and contentsTask to have produced contents; a null contents
     * result throws.
     */
    fun uploadDatabase(task: Task<Void>): Task<DriveFile> {
        // Reading result is valid here because this runs after whenAll; if either task failed,
        // reading its result throws.
        val folder = folderTask.result as DriveFolder?
        val contents = contentsTask.result!! as DriveContents
        val outputStream = contents.outputStream
        // The database is where the helper opened it, '/data/data/<package>/databases/' on a device.
        val databasePath = context.getDatabasePath("Sb.Ora.db").path
        // use closes both streams even when the copy throws, and copyTo moves the whole file in
        // buffered chunks.
        FileInputStream(File(databasePath)).use { fileIn -> outputStream.use { outputFileStream -> fileIn.copyTo(outputFileStream) } }
        val metadataChangeSet = MetadataChangeSet.Builder()
            .setTitle(date )
            .setMimeType("application/x-sqlite-3")
            .setStarred(true)
            .build()
        // The client is the static one most recently stored by ReminderReceiver's upload methods,
        // and !! throws if none was stored.
        return  ReminderReceiver.driveResourceClient!!.createFile(folder!!, metadataChangeSet, contents)
    }
}
