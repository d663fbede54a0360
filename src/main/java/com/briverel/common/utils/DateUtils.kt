/*
 * Date helpers built on java.util.Calendar and SimpleDateFormat, all in the device's default time
 * zone. They give the current date parts, format year, month and day (month is 1-12 throughout)
 * into several text shapes, and name weekdays in Chinese. They also measure the length between two
 * texts parsed with a caller's pattern, split into days, hours and minutes by the constants below.
 */
package com.briverel.common.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

/**
 * Today's parts, dates as text ("yyyy-MM-dd" unless a name says otherwise), weekdays in Chinese
 * and the length of a period.
 */
object DateUtils {
    /**
     * Milliseconds per minute, hour and day, used by the period methods; a day is taken as exactly
     * 24 hours.
     */
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, since Calendar counts Sunday as 1.
     */
    private val weeks = arrayOf("日", "一", "二", "三", "四", "五", "六")

    fun getCurYear(): Int = Calendar.getInstance()[Calendar.YEAR]

    /**
     * Calendar's months start at 0, so 1 is added to give 1-12.
     */
    fun getCurMonth(): Int = Calendar.getInstance()[Calendar.MONTH] + 1

    fun getCurDay(): Int = Calendar.getInstance()[Calendar.DATE]

    fun getCurHour(): Int = Calendar.getInstance()[Calendar.HOUR_OF_DAY]

    fun getCurMinute(): Int = Calendar.getInstance()[Calendar.MINUTE]

    /** The number of days in the month (1-12) of the year. */
    fun getMonthDays(year: Int, month: Int): Int {
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            4, 6, 9, 11 -> 30
            // Leap year rule: divisible by 4 but not by 100, or divisible by 400, so February 2000
            // has 29 days and February 1900 has 28. A month outside 1-12 gives -1.
            2 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
            else -> -1
        }
    }

    /** Pads one digit with a 0: 8 gives "08", 12 stays "12". */
    private fun toChange(value: Int): String = if (value >= 10) "$value" else "0$value"

    /** Today as "yyyy-MM-dd". */
    fun getCurDate(): String = getDateByDate(Date())

    /** The date as "yyyy-MM-dd". */
    fun getDateByDate(date: Date): String = SimpleDateFormat("yyyy-MM-dd").format(date)

    /** "yyyy-MM-dd", e.g. 2024, 3, 5 gives "2024-03-05". */
    fun getYearMonthDay(year: Int, month: Int, day: Int): String =
        "$year-${toChange(month)}-${toChange(day)}"

    /** "yyyy/MM/dd", e.g. 2024, 3, 5 gives "2024/03/05". */
    fun getYearMonthDaySplit(year: Int, month: Int, day: Int): String =
        "$year/${toChange(month)}/${toChange(day)}"

    /** "yyyy-MM-dd 周X", e.g. 2024, 3, 5 gives "2024-03-05 周二". */
    fun getYearMonthDayAndWeekDay(year: Int, month: Int, day: Int): String =
        "${getYearMonthDay(year, month, day)} 周${getDayWeekDay(year, month, day)}"

    /** "M月d日 周X", e.g. 2024, 3, 5 gives "3月5日 周二". */
    fun getMonthDayAndWeekDay(year: Int, month: Int, day: Int): String =
        "${month}月${day}日 周${getDayWeekDay(year, month, day)}"

    /** Today as "M月d日 周X". */
    fun getMonthDayAndWeekDay(): String =
        getMonthDayAndWeekDay(getCurYear(), getCurMonth(), getCurDay())

    /** "yyyy-MM-dd" as "yyyy年MM月dd日"; text of another shape comes back as it is. */
    fun getYearMonthDayByStr(date: String?): String {
        // Null gives "". For example, "2024-03-05" gives "2024年03月05日", keeping the leading zeros.
        val split = date?.split("-") ?: return ""
        if (split.size != 3) return date
        return "${split[0]}年${split[1]}月${split[2]}日"
    }

    /** The weekday of the date in Chinese, "一" to "日". */
    fun getDayWeekDay(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        // clear() drops the current time so that only the given date is set; month is turned back
        // into Calendar's 0-based form.
        calendar.clear()
        calendar.set(year, month - 1, day)
        return weeks[calendar[Calendar.DAY_OF_WEEK] - 1]
    }

    /** Today's weekday in Chinese, "一" to "日". */
    fun getCurDayWeekDay(): String = weeks[Calendar.getInstance()[Calendar.DAY_OF_WEEK] - 1]

    /** Now moved by days. */
    fun getDaybyNumber(days: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, days)
        return calendar.time
    }

    /** Now moved by months. */
    fun getMonth(months: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.MONTH, months)
        return calendar.time
    }

    /** Yesterday. */
    fun getPreDate(): Date = getDaybyNumber(-1)

    /** Tomorrow. */
    fun getNextDate(): Date = getDaybyNumber(1)

    /**
     * The date of a date-time text ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd") with split between
     * its parts, e.g. "2024-03-05 10:00:00" and "/" give "2024/03/05"; other text comes back as it
     * is.
     */
    fun formatDateToYR(time: String?, split: String): String {
        if (time.isNullOrEmpty()) return ""
        // Anything after the first space, such as the time, is dropped before splitting.
        val parts = time.trim().substringBefore(" ").split("-")
        if (parts.size != 3) return time
        return parts.joinToString(split)
    }

    private fun between(start: String?, end: String?, pattern: String): Long? {
        return try {
            val format = SimpleDateFormat(pattern)
            // Both texts go through one format. A text that doesn't parse gives null, and each
            // caller then returns "".
            val s = format.parse(start ?: "") ?: return null
            val e = format.parse(end ?: "") ?: return null
            // An end before the start gives a negative length.
            e.time - s.time
        } catch (e: Exception) {
            null
        }
    }

    /** Whole days from start to end in the pattern, e.g. "2020/01/01" to "2020/01/03" gives "2". */
    fun toDays(start: String?, end: String?, pattern: String): String {
        val diff = between(start, end, pattern) ?: return ""
        // Integer division drops the remainder, so 47 hours gives "1".
        return "${diff / DAY}"
    }

    /** Days, hours and minutes from start to end, e.g. "1天2小时05分". */
    fun toDayHourSec(start: String?, end: String?, pattern: String): String {
        val diff = between(start, end, pattern) ?: return ""
        // For example, 93,900,000 ms is 1 day; the 7,500,000 left is 2 hours; the 300,000 left
        // after that is 5 minutes, giving "1天2小时05分". Only the minutes are padded.
        return "${diff / DAY}天${diff % DAY / HOUR}小时${toChange((diff % HOUR / MINUTE).toInt())}分"
    }

    /** Hours and minutes from start to end, e.g. "09:00" to "10:30" gives "1小时30分". */
    fun toHourSec(start: String?, end: String?, pattern: String): String {
        val diff = between(start, end, pattern) ?: return ""
        // Hours are not wrapped at a day, so 26.5 hours gives "26小时30分".
        return "${diff / HOUR}小时${toChange((diff % HOUR / MINUTE).toInt())}分"
    }
}
