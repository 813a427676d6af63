/*
 * Makes and returns folders for PDFs and pictures in the app's external files area, creating them
 * when missing. It opens or shares a PDF through a FileProvider content URI, granting the
 * receiving app read access. It also reads the device's ANDROID_ID and its maker and model.
 * storeValue appends to storedValues, which lives only in memory.
 */
package com.admin.ac4you

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import android.support.v4.content.FileProvider
import java.io.File

object DeviceInfoHelper {
    // The device values that the daily backup stores, latest last.
    val storedValues = ArrayList<String?>()

    // The folder the PDFs are written to, ending with a separator.
    fun getPdfDirectory(context: Context): String {
        // getExternalFilesDir gives null when shared storage is unavailable, so the !! throws
        // then; mkdirs is a no-op when the folder exists.
        val dir = context.getExternalFilesDir("PDF")!!
        dir.mkdirs()
        return dir.path + File.separator
    }

    fun getPicturesDir(context: Context): File {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
        dir.mkdirs()
        return dir
    }

    fun openPdf(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(uriOf(context, file), "application/pdf")
        context.startActivity(intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    fun sharePdf(context: Context, file: File) {
        val intent = Intent(Intent.ACTION_SEND).setType("application/pdf")
            .putExtra(Intent.EXTRA_STREAM, uriOf(context, file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        context.startActivity(Intent.createChooser(intent, file.name))
    }

    /**
     * The authority is the package name plus ".provider"; getUriForFile throws
     * IllegalArgumentException for a file outside the provider's configured paths.
     */
    private fun uriOf(context: Context, file: File) =
        FileProvider.getUriForFile(context, context.packageName + ".provider", file)

    fun getDeviceId(context: Context): String? =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

    fun getDeviceModel(context: Context): String = Build.MANUFACTURER + " " + Build.MODEL

    fun storeValue(value: String?) {
        storedValues.add(value)
    }
}
