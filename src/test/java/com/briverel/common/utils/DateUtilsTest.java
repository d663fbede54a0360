/*
 * Exercises the DateUtils singleton with fixed calendar values: its formatting, weekday,
 * month-length and range-length helpers.
 */
package com.briverel.common.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Dates as the schedule, meeting and form screens write and split them. */
public class DateUtilsTest {
    /**
     * DateUtils is reached through its INSTANCE field, so both tests share one object.
     */
    private final DateUtils dates = DateUtils.INSTANCE;

    /** CreateScheduleAct splits the picked item on " " and the date on "-", keeping "周二" as the week. */
    @Test
    public void scheduleDatesSplitAsTheScreensExpect() {
        String picked = dates.getYearMonthDayAndWeekDay(2024, 3, 5);
        assertEquals("2024-03-05 周二", picked);
        assertEquals("2024-03-05", dates.getYearMonthDay(2024, 3, 5));
        assertEquals("3月5日 周二", dates.getMonthDayAndWeekDay(2024, 3, 5));
        assertEquals("日", dates.getDayWeekDay(2024, 3, 10));
        assertEquals("2024年03月05日", dates.getYearMonthDayByStr("2024-03-05"));
        // February's length follows the leap rule: a year divisible by 4 gives 29, but the century
        // year on the next line is not divisible by 400, so it gives 28.
        assertEquals(29, dates.getMonthDays(2024, 2));
        assertEquals(28, dates.getMonthDays(2100, 2));
    }

    /** Form ranges are "start-end" with "/" inside, and their length is shown beside them. */
    @Test
    public void rangeLengths() {
        assertEquals("2024/03/05", dates.getYearMonthDaySplit(2024, 3, 5));
        assertEquals("2", dates.toDays("2020/01/01", "2020/01/03", "yyyy/MM/dd"));
        // The span is written as days, hours and minutes, with the minutes padded to two digits.
        assertEquals("1天2小时05分", dates.toDayHourSec("2020/01/01 08:00", "2020/01/02 10:05", "yyyy/MM/dd HH:mm"));
        assertEquals("1小时30分", dates.toHourSec("09:00", "10:30", "HH:mm"));
        // A start that does not parse with the given pattern gives an empty string instead of
        // throwing.
        assertEquals("", dates.toHourSec("9点", "10:30", "HH:mm"));
        assertEquals("2024/03/05", dates.formatDateToYR("2024-03-05 10:00:00", "/"));
    }
}
