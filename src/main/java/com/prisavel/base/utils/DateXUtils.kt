/*
 * Stateless date helpers built on Calendar and SimpleDateFormat, using the device's default time
 * zone and locale. They cover current-date getters, month lengths and weekdays, zero-padded
 * year-month-day strings, conversions between millisecond timestamps, Date values and pattern
 * strings, and relative-time labels. Parsing goes through dateFormat2Date, which turns parse
 * failures into null; callers further up map that null to 0 or an empty string. Each call creates
 * its own Calendar or SimpleDateFormat, so no formatter is shared between calls.
 */
package com.prisavel.base.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateXUtils {
    /**
     * 获取每个月有多少天（通用）
     */
    fun getMonthDays(year: Int, month: Int): Int {
        return when (month) {
            1, 3, 5, 7, 8, 10, 12 -> 31
            4, 6, 9, 11 -> 30
            2 -> if (year % 4 == 0 && year % 100 != 0 || year % 400 == 0) 29 else 28
            else -> -1
        }
    }

    /**
     * 获取xx月1号星期几（通用）
     */
    fun getFirstDayWeekIndex(year: Int, month: Int): Int {
        val calendar = Calendar.getInstance()
        //注意month - 1
        calendar.set(year, month - 1, 0)
        return calendar[Calendar.DAY_OF_WEEK]
    }

    /**
     * 获取xx月xx日星期几（通用）
     */
    fun getDayWeek(year: Int, month: Int, date: Int): Int {
        val calendar = Calendar.getInstance()
        //注意month - 1
        calendar.set(year, month - 1, date - 1)
        return calendar[Calendar.DAY_OF_WEEK]
    }

    /**
     * 星期中文数字
     */
    fun getWeekDayByDate(year: Int, month: Int, date: Int): String {
        val calendar = Calendar.getInstance()
        //注意month - 1
        calendar.set(year, month - 1, date - 1)
        // 日期已往前推一天，所以取到的是前一天的星期值
        return when (calendar[Calendar.DAY_OF_WEEK]) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "日"
            else -> ""
        }
    }

    /**
     * 设置显示时间
     *
     * @param year year
     * @param month month
     * @param day day
     */
    fun setFormat(year: Int, month: Int, day: Int, split: String = "-"): String {
        // Month and day are zero-padded by toChange, so month 3 and day 7 with the default split
        // give year-03-07.
        return "$year$split${toChange(month)}$split${toChange(day)}"
    }

    /**
     * 获取当前年
     */
    fun getCurYear(): Int {
        return Calendar.getInstance()[Calendar.YEAR]
    }

    /**
     * 获取当前月
     */
    fun getCurMonth(): Int {
        // Calendar.MONTH counts from 0, hence the +1 so that January is 1.
        return Calendar.getInstance()[Calendar.MONTH] + 1
    }

    /**
     * 获取当前日
     */
    fun getCurDay(): Int {
        return Calendar.getInstance()[Calendar.DATE]
    }

    /**
     * 获取当前日期得（yyyy-MM-dd）
     */
    fun getToday(): String {
        val calendar = Calendar.getInstance()
        return calendar[Calendar.YEAR].toString() + "-" + toChange(
            calendar[Calendar.MONTH] + 1
        ) + "-" + toChange(calendar[Calendar.DATE])
    }

    /**
     * 获取下一天
     *
     */
    fun getNextDay(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, 1) //把日期往后增加一天.整数往后推,负数往前移动
        return calendar[Calendar.YEAR].toString() + "-" + toChange(
            calendar[Calendar.MONTH] + 1
        ) + "-" + toChange(calendar[Calendar.DATE])
    }

    /**
     * 获取当前时
     */
    fun getCurHour(): Int {
        return Calendar.getInstance()[Calendar.HOUR_OF_DAY]
    }

    /**
     * 获取当前分
     */
    fun getCurMinute(): Int {
        return Calendar.getInstance()[Calendar.MINUTE]
    }

    /**
     * 转换int为符合格式的值如2018-2-8转换为2018-02-08
     */
    fun toChange(value: Int): String {
        // Pads single-digit values with one leading zero: 8 becomes 08, while 12 stays 12.
        return if (value >= 10) "" + value else "0" + value
    }

    /**
     * 根据日期返回指定的格式
     */
    fun formatDateByPattern(data: Date, format: String = "yyyy-MM-dd"): String {
        return SimpleDateFormat(format).format(data)
    }

    /**
     *将时间戳转为时间字符串
     *
     * 格式为对应格式，例如yyyy-MM-dd HH:mm:ss
     * @param milliseconds 毫秒时间戳
     * @return 对应格式时间字符串
     */
    fun millis2String(milliseconds: Long?, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        // A null timestamp yields an empty string rather than a formatted epoch.
        if (milliseconds == null) return ""
        val date = Date(milliseconds)
        return SimpleDateFormat(format).format(date)
    }

    /**
     *将时间戳转为时间字符串
     *
     * 格式为对应格式，例如yyyy-MM-dd HH:mm:ss
     * @param milliseconds 毫秒时间戳
     * @return 对应格式时间字符串
     */
    fun millis2String(milliseconds: String?, format: String = "yyyy-MM-dd HH:mm:ss"): String {
        // Text that is not a whole number becomes null and therefore an empty string.
        return millis2String(milliseconds?.toLongOrNull(), format)
    }

    /**
     * @param dateString 需要转换成date类型的dateString
     * @param format     比如："yyyy-MM-dd"
     * @return 转换失败则返回null
     */
    fun dateFormat2Date(dateString: String?, format: String = "yyyy-MM-dd HH:mm:ss"): Date? {
        if (dateString == null) return null
        val format1 = SimpleDateFormat(format)
        try {
            // Parse failures are logged and fall through to null; only ParseException is caught.
            return format1.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * @param dateString 需要转换成date类型的dateString
     * @param format     比如："yyyy-MM-dd"
     * @return 转换失败则返回0
     */
    fun dateFormat2Stamp(dateString: String?, format: String = "yyyy-MM-dd HH:mm:ss"): Long {
        val date = dateFormat2Date(dateString, format)
        // A null or unparseable string maps to 0, the same value as the epoch itself.
        return date?.time ?: 0
    }

    /**
     * 获取当前时间
     */
    fun getCurDate(format: String = "yyyy-MM-dd"): String {
        val calendar: Calendar = Calendar.getInstance()
        val curDate = formatDateByPattern(calendar.time, format)
        return curDate
    }

    fun formatDateToMD(str: String?, type: Int = 2): String {
        if (str == null) return ""
        // type 1 converts dash-separated dates to slash-separated ones; any other type converts
        // the other way, and input that does not parse yields an empty string.
        val fromFormat = if (type == 1) "yyyy-MM-dd" else "yyyy/MM/dd"
        val toFormat = if (type == 1) "yyyy/MM/dd" else "yyyy-MM-dd"
        val fromDateFormat = SimpleDateFormat(fromFormat)
        val toDateFormat = SimpleDateFormat(toFormat)
        return try {
            toDateFormat.format(fromDateFormat.parse(str))
        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * 日期推算
     */
    fun getDateDifToday(value: Int, type: Int = 1): Date {
        var calendar: Calendar? = null
        calendar = Calendar.getInstance()
        calendar.time = Date()
        // type 1 shifts by days, 2 by months and any other value by years; value may be negative,
        // as getPreDate passes -1.
        when (type) {
            1 -> calendar.add(Calendar.DATE, value) // 日期添加值
            2 -> calendar.add(Calendar.MONTH, value) // 月份添加值
            else -> calendar.add(Calendar.YEAR, value) // 年添加值
        }
        return calendar.time
    }

    /**
     * 前一天
     */
    fun getPreDate(): Date {
        return getDateDifToday(-1)
    }

    /**
     * 后一天
     */
    fun getNextDate(): Date {
        return getDateDifToday(1)
    }

    /**
     * 获取标准的"十分钟前"
     */
    fun getStandardDate(timeStr: String): String {
        // diff is now minus the timestamp, and timeStr must be numeric or toLong throws
        // NumberFormatException. Minutes, hours and days are rounded up, so 90 minutes gives
        // diffHour 2 and the label 2小时前, and 59.5 minutes gives diffMin 60 and 1小时前. Seconds use
        // integer division, so gaps under 2 seconds and future timestamps, whose diff is negative,
        // fall through to 刚刚. Gaps of more than one whole day show the date in DEFAULT_DATE.
        val buffer = StringBuffer()
        val time = timeStr.toLong()
        val diff = System.currentTimeMillis() - time

        //毫秒 × 1000 = 秒
        //秒 × 60 = 分钟
        //分钟 × 60 = 小时
        //小时 × 24 = 天
        //秒
        val diffSec = Math.ceil((diff / 1000).toDouble()).toLong()
        //分钟
        val diffMin = Math.ceil((diff / 60 / 1000.0f).toDouble()).toLong()
        //小时
        val diffHour = Math.ceil((diff / 60 / 60 / 1000.0f).toDouble()).toLong()
        //天
        val diffDay_ = Math.ceil((diff / 24 / 60 / 60 / 1000.0f).toDouble()).toLong() - 1
        if (diffDay_ > 0) {
            buffer.append(millis2String(time, DEFAULT_DATE))
        } else if (diffHour - 1 > 0) {
            // diffHour reaches 24 only for gaps above 23 hours and up to one day, which show 昨天
            // without the 前 suffix.
            if (diffHour >= 24) {
                buffer.append("昨天")
            } else {
                buffer.append(diffHour.toString() + "小时")
            }
        } else if (diffMin - 1 > 0) {
            if (diffMin == 60L) {
                buffer.append("1小时")
            } else {
                buffer.append(diffMin.toString() + "分钟")
            }
        } else if (diffSec - 1 > 0) {
            if (diffSec == 60L) {
                buffer.append("1分钟")
            } else {
                buffer.append(diffSec.toString() + "秒")
            }
        } else {
            buffer.append("刚刚")
        }
        // The suffix is skipped for 刚刚, 昨天 and the plain date, which are the cases this condition
        // excludes.
        if (buffer.toString() != "刚刚" && diffHour < 24 && diffDay_ <= 0) {
            buffer.append("前")
        }
        return buffer.toString()
    }

    /**
     * 获取标准的"十分钟前"
     */
    fun getStandardDateByString(date: String?): String? {
        if (date == null) {
            return ""
        }
        val dateTime: Date? = dateFormat2Date(date, "yyyy-MM-dd HH:mm:ss")
        // An unparseable string gives time 0, so the result is the epoch formatted with
        // DEFAULT_DATE.
        return getStandardDate((dateTime?.time ?: 0).toString()!!)
    }

    /**
     * 获取两个Date之间的间隔天数		//endDate - beginDate
     */
    fun getTimeDistance(beginDate: Date?, endDate: Date?): Int {
        val calendar1 = Calendar.getInstance()
        calendar1.time = beginDate
        val calendar2 = Calendar.getInstance()
        calendar2.time = endDate
        // 得到两个日期相差的天数 
        val date1 = calendar1.time.time
        val date2 = calendar2.time.time
        // betweenDays counts whole 24-hour periods, and the checks below add one more when the
        // remainder crosses midnight. For example, 23:00 to 01:00 the next day gives 0 periods,
        // and calendar2 moved back one day lands on calendar1's day of month, so the result is 1;
        // 01:00 to 23:00 on the same day gives 0.
        var betweenDays = ((date2 - date1) / (1 * 3600L * 24 * 1000)).toInt()
        calendar2.add(Calendar.DAY_OF_MONTH, -betweenDays)
        calendar2.add(Calendar.DAY_OF_MONTH, -1) // 先让 calendar2 减一天  
        return if (calendar1[Calendar.DAY_OF_MONTH] == calendar2[Calendar.DAY_OF_MONTH]) { // 比较两天的`日`  
            betweenDays + 1
        } else {
            betweenDays
        }
    }

    /**
     * The pattern getStandardDate uses for timestamps more than a day old.
     */
    val DEFAULT_DATE: String = "yyyy-MM-dd"
}
