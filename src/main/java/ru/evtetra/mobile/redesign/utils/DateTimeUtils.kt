/*
 * Formats Dates as strings and parses offset timestamps. Each call builds a fresh SimpleDateFormat
 * in the default locale, so no formatter state is shared.
 */
package ru.evtetra.mobile.redesign.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateTimeUtils {
    val DATE_FORMAT_D_MMMM = "d MMMM"
    val DATE_FORMAT_D_MMMM_YYYY = "d MMMM yyyy"

    fun formatDateToString(date: Date, format: String) = SimpleDateFormat(format, Locale.getDefault()).format(date)

    /**
     * The Z pattern expects an offset such as +0300. Input that does not match makes parse throw
     * ParseException.
     */
    fun formatStringToDate(date: String) = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault()).parse(date)
}
