/*
 * Converts between millisecond timestamps and text with SimpleDateFormat, building a new formatter
 * on each call in the default locale and time zone.
 */
package com.zenvetia.calligraphy.utils

import com.zenvetia.calligraphy.base.IKeepEntity
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object TimeUtils {

    private val isoDateFormat = SimpleDateFormat("yyyy-MM-dd\'T\'HH:mm:ss.SSSZ")

    /**
     * Reads the current time in the default zone and returns Calendar.AM (0) or Calendar.PM (1).
     */
    fun getAmPm(): Int {
        val calendar = GregorianCalendar()
        return calendar.get(Calendar.AM_PM)
    }

    fun formatWithPattern(time: Long, pattern: String = "yyyy.MM.dd"): String {
        return SimpleDateFormat(pattern).format(Date(time))
    }

    fun formatDate(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd").format(Date(time))
    }
    /**
     * A null or unparseable string yields 0.
     */
    fun parseTime(time: String?, pattern: String): Long {
        // An invalid pattern throws IllegalArgumentException here, outside the try, so it reaches
        // the caller.
        val format: DateFormat = SimpleDateFormat(pattern)
        return try {
            val date: Date = format.parse(time ?: return 0)
            date.time
        } catch (e: ParseException) {
            return 0
        }
    }

    fun formatDateTime(time: Long): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time))
    }

    /**
     * Holds a start and end date string. Both start non-null but may later be set to null.
     */
    class DateVo(startStr: String, endStr: String) : IKeepEntity {
        var startDate: String? = startStr
        var endDate: String? = endStr
    }
}
