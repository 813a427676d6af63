package com.admin.ac4you

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AppState {
    // Pieces of the expected package name that D assembles; this copy holds filler only.
    object ao {
        const val Pre = "xxxxxxxxxxxxxxxx"
        const val Pck = "xxxxxxxxxxxxxxxx"
    }

    // Today as "dd-MM-yyyy", the layout of the stored dates.
    fun todayDate(): String = SimpleDateFormat("dd-MM-yyyy", Locale.US).format(Date())

    /**
     * Stored as given, with no check. The SQL date keys slice dt by position, so only dd-MM-yyyy
     * yields right keys.
     */
    fun saveDate(date: String) {
        AppConstants.INSTANCE.setdate = date
    }
}
