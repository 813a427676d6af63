package com.admin.ac4you

import android.content.Context
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat

/**
 * any() over no permissions is false, so an empty call never reports a lack.
 */
class PermissionsChecker(private val context: Context) {
    // True when any of the permissions is not granted yet.
    fun lacksPermissions(vararg permissions: String): Boolean =
        permissions.any { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }
}
