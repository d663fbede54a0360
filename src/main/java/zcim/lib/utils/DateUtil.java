/*
 * Turns timestamps and dates into short Chinese display labels relative to the current day in the
 * default time zone. getSessionTime compares elapsed milliseconds against local midnight to choose
 * a time, "yesterday", a weekday or a date. The two getTime overloads convert seconds or a
 * "yyyy-MM-dd HH:mm:ss" string into a Date and pass it to getTimeDiffDesc, which labels today,
 * yesterday and the day before. getTimeDiffDesc2 is a fuller variant with a part-of-day prefix and
 * 12-hour afternoon hours. needDisplayTime decides whether two seconds values are far enough apart
 * to show a new time.
 */
package zcim.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    /**
     * Takes Unix seconds; zero or negative input returns null instead of a label.
     */
    public static String getSessionTime(int mTimeStamp){
        if (mTimeStamp <= 0){
            return null;
        }

    	String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};


    	SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd");
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");


        String result = null;
        // The long literal keeps seconds-to-milliseconds multiplication in long arithmetic so
        // large int seconds do not overflow.
        Long milliSecond = mTimeStamp*1000L;
    	// 获取当前时间和今天凌晨
    	long msCur = System.currentTimeMillis();
    	// Local midnight of today is the anchor; six days earlier is the oldest instant shown as a
    	// weekday.
    	long msToday = getTimesmorning();
		long msSixDayAgo = msToday - 86400000*6;
		// Elapsed time since the timestamp; a future timestamp gives a negative value and falls
		// into the today branch.
		long msTime = msCur-milliSecond;

        // Elapsed time shorter than the time since midnight means the timestamp is after midnight,
        // so only HH:mm is shown, e.g. "09:05".
        if (msTime < msCur - msToday){
        	// 今天
        	result = timeFormat.format(milliSecond);
        }
        else if (msTime < msCur - msSixDayAgo){
        	// 昨天
        	if (msTime < msCur - (msToday-86400000))
        		result = "昨天";
        	else{
        		// 一周内
        		Calendar cal = Calendar.getInstance();
        		cal.setTimeInMillis(milliSecond);
        		// DAY_OF_WEEK runs 1 (Sunday) to 7, so subtracting one indexes weekDays directly,
        		// e.g. Wednesday 4 gives index 3.
        		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        		if (w < 0)
        			w = 0;
        		result = weekDays[w];
        	}
        }
        else{
        	// 之前
        	result = dateFormat.format(milliSecond);
        }

        return result;
    }

    /**
     * 返回当天0点0分0秒0毫秒的毫秒数
     */
    public static long getTimesmorning(){
        // Calendar.getInstance uses the default time zone and locale, so "today" follows the
        // device clock settings.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static String getTime(int time) {
        // The factor 1000 widens to long before multiplying, e.g. 1700000000 seconds becomes
        // 1700000000000 ms without int overflow.
        java.util.Date date = new java.util.Date(1000*Long.parseLong(String.valueOf(time)));
        return getTimeDiffDesc(date);
    }
    
    /**
     * Expects exactly "yyyy-MM-dd HH:mm:ss"; a parse failure prints the stack trace, leaves date
     * null and returns null.
     */
    public static String getTime(String dateTime) {
    	String formatStr ="yyyy-MM-dd HH:mm:ss";
    	SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    	Date  date=null;
    	try {
    	  date = sdf.parse(dateTime);
    	} catch (ParseException e) {
    	  e.printStackTrace();
    	}
    	if (date == null) {
    		return null;
    	}
    	/*获取时间戳*/
    	String timeStamp = String.valueOf(date.getTime());
        return getTimeDiffDesc(date);
    }
    
    
    /**
     * Labels a date with a part-of-day word: early morning before 6, morning before 12, afternoon
     * 12 to 18, evening from 19, prefixed by yesterday, a weekday or month/day depending on age.
     */
    public static String getTimeDiffDesc2(Date dt) {
        if (dt == null) {
            return null;
        }

        String result = null;

        Calendar cal = Calendar.getInstance();

        Date curDate = new Date();
        cal.setTime(curDate);
        Calendar curCal = Calendar.getInstance();
        
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(dt);

		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

        // Sunday maps to index 0 of weekDays; the clamp keeps the index from going negative.
        int mDayOfWeek = targetCal.get(Calendar.DAY_OF_WEEK) - 1;
        if (mDayOfWeek < 0)
            mDayOfWeek = 0;

        // todayCal keeps the current time's milliseconds because only hour, minute and second are
        // zeroed.
        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.YEAR, curCal.get(Calendar.YEAR));
        todayCal.set(Calendar.MONTH, curCal.get(Calendar.MONTH));
        todayCal.set(Calendar.DAY_OF_MONTH, curCal.get(Calendar.DAY_OF_MONTH));
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);

        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.setTime(curDate);
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayCal.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCal.set(Calendar.MINUTE, 0);
        yesterdayCal.set(Calendar.SECOND, 0);

        Calendar lastWeekCal = Calendar.getInstance();
        lastWeekCal.setTime(curDate);
        // The weekday window reaches back seven days to that day's midnight; anything older gets a
        // month and day.
        lastWeekCal.add(Calendar.DAY_OF_MONTH, -7);
        lastWeekCal.set(Calendar.HOUR_OF_DAY, 0);
        lastWeekCal.set(Calendar.MINUTE, 0);
        lastWeekCal.set(Calendar.SECOND, 0);
        
        
        /* 返回 年月日 上午/下午 时:分 */
        int month = targetCal.get(Calendar.MONTH);
        int day = targetCal.get(Calendar.DAY_OF_MONTH);
        int hour = targetCal.get(Calendar.HOUR_OF_DAY);
        int minute = targetCal.get(Calendar.MINUTE);
        
        // Zero padding prefixes for hours and minutes below 10, e.g. 9 and 5 give "09:05".
        String HH = hour < 10 ? "0" : "";
        String mm = minute < 10 ? "0" : "";
        
        // 今天
        if (targetCal.after(todayCal)) {
        	// The 12-13 branch prints hour 12 unchanged and the later branches subtract 12, so
        	// 12:30 shows as 12:30 and 19:05 as 7:05, both without padding.
        	if (hour < 6)
                result = "凌晨 " + HH + hour  + ":" + mm + minute;
            else if (hour < 12)
                result =  "上午 " +HH+ hour  + ":" + mm + minute;
            else if (hour < 13)
                result =  "下午 "+ hour + ":" + mm + minute;
            else if (hour < 19)
                result =  "下午 "+ (hour - 12) + ":" + mm + minute;
            else
                result =  "晚上 "+ (hour - 12)  + ":" + mm +minute;
        }
        else if (targetCal.before(todayCal) == true
                && targetCal.after(yesterdayCal)) {
            // Every yesterday branch prints the bare 24-hour value, e.g. 15:04 shows as "昨天 3:04"
            // and 08:04 as "昨天 08:04".
            if (hour < 6)
                result = "昨天 " +HH+ hour  + ":" + mm + minute;
            else if (hour < 12)
                result = "昨天 " +HH+ hour + ":" + mm + minute;
            else if (hour < 13)
                result = "昨天 "+ hour + ":" + mm + minute;
            else if (hour < 19)
                result =  "昨天 "+ (hour - 12) + ":" + mm + minute;
            else
                result = "昨天 "+ (hour - 12)+ ":" + mm + minute;
        }
        else if (targetCal.before(yesterdayCal) == true
                && targetCal.after(lastWeekCal)) {
            if (hour < 6)
                result = weekDays[mDayOfWeek] + "凌晨 " +HH+ hour  + ":" + mm
                        + minute;
            else if (hour < 12)
                result = weekDays[mDayOfWeek] + "上午 "  + HH+hour  + ":" + mm + minute;
            else if (hour < 13)
                result = weekDays[mDayOfWeek] + "下午 " + hour + ":" + mm +minute;
            else if (hour < 19)
                result = weekDays[mDayOfWeek] + "下午 "+ (hour - 12) + ":" + mm + minute;
            else
                result = weekDays[mDayOfWeek] + "晚上 "+ (hour - 12) + ":" + mm + minute;
        }
        else {
            // Month is zero-based in Calendar, so one is added, e.g. MONTH 0 becomes "1月".
            if (hour < 6)
                result = (month + 1) + "月" + day + "日" +  "凌晨 " +HH+ hour  + ":" + mm + minute;
            else if (hour < 12)
                result = (month + 1) + "月" + day + "日" + "上午 "  +HH+ hour  + ":" + mm + minute;
            else if (hour < 13)
                result =  (month + 1) + "月" + day + "日" +"下午 "+ hour  + ":" + mm + minute;
            else if (hour < 19)
                result =  (month + 1) + "月" + day + "日" +"下午 "+ (hour - 12) + ":" + mm +  minute ;
            else
                result =  (month + 1) + "月" + day + "日" +"晚上 " + (hour - 12)   + ":" + mm + minute;
        }
        
        return result;
    }
    
    /**
     * Labels today, yesterday or the day before yesterday with HH:mm; older dates become
     * "year/month/day HH:mm" with unpadded month and day.
     */
    public static String getTimeDiffDesc(Date dt) {
        if (dt == null) {
            return null;
        }
        String result = null;
        
        Calendar cal = Calendar.getInstance();

        Date curDate = new Date();
        cal.setTime(curDate);
        Calendar curCal = Calendar.getInstance();
        
        Calendar targetCal = Calendar.getInstance();
        targetCal.setTime(dt);

		String[] weekDays = { "星期日", "星期一", "星期二", "星期三", "星期四",
				"星期五", "星期六" };

        // Computed but not read in this method.
        int mDayOfWeek = targetCal.get(Calendar.DAY_OF_WEEK) - 1;


        Calendar todayCal = Calendar.getInstance();
        todayCal.set(Calendar.YEAR, curCal.get(Calendar.YEAR));
        todayCal.set(Calendar.MONTH, curCal.get(Calendar.MONTH));
        todayCal.set(Calendar.DAY_OF_MONTH, curCal.get(Calendar.DAY_OF_MONTH));
        todayCal.set(Calendar.HOUR_OF_DAY, 0);
        todayCal.set(Calendar.MINUTE, 0);
        todayCal.set(Calendar.SECOND, 0);

        Calendar yesterdayCal = Calendar.getInstance();
        yesterdayCal.setTime(curDate);
        yesterdayCal.add(Calendar.DAY_OF_MONTH, -1);
        yesterdayCal.set(Calendar.HOUR_OF_DAY, 0);
        yesterdayCal.set(Calendar.MINUTE, 0);
        yesterdayCal.set(Calendar.SECOND, 0);

        Calendar lastWeekCal = Calendar.getInstance();
        lastWeekCal.setTime(curDate);
        // Despite the name, this marks midnight two days ago, the lower bound of the
        // day-before-yesterday label.
        lastWeekCal.add(Calendar.DAY_OF_MONTH, -2);
        lastWeekCal.set(Calendar.HOUR_OF_DAY, 0);
        lastWeekCal.set(Calendar.MINUTE, 0);
        lastWeekCal.set(Calendar.SECOND, 0);
        
        int year = targetCal.get(Calendar.YEAR);
        int month = targetCal.get(Calendar.MONTH);
        int day = targetCal.get(Calendar.DAY_OF_MONTH);
        int hour = targetCal.get(Calendar.HOUR_OF_DAY);
        int minute = targetCal.get(Calendar.MINUTE);
        
        String HH = hour < 10 ? "0" : "";
        String mm = minute < 10 ? "0" : "";
        
        // 今天
        if (targetCal.after(todayCal)) {
        	result = "今天 "+ HH + hour  + ":" + mm + minute;
        }
        else if (targetCal.before(todayCal) == true
                && targetCal.after(yesterdayCal)) {
            result = "昨天 " +HH+ hour  + ":" + mm + minute;
        }
        else if (targetCal.before(yesterdayCal) == true
                && targetCal.after(lastWeekCal)) {
        	result = "前天 "+ HH + hour  + ":" + mm + minute;
        }
        else {
        	result = year + "/"+ (month + 1) + "/" + day+" " + HH+ hour  + ":" + mm + minute;
        }
        
        // Any result containing the text "1970" becomes an empty string, which covers dates in the
        // epoch year shown in the dated format.
        if(result.contains("1970"))
        	result="";
        
        return result;
    }

    /**
     * Both arguments share one unit, seconds when they match getTime(int).
     */
    public static boolean needDisplayTime(int predateTime, int curdateTime) {
    	
        // A gap of at least 300 returns true, e.g. 1000 and 1300 gives true while 1000 and 1299 or
        // a negative gap gives false.
        if ((curdateTime - predateTime) >= 300) {
            return true;
        } else {
            return false;
        }
    }

}
