/*
 * Date and duration helpers built on SimpleDateFormat, Calendar and millisecond constants. Pattern
 * strings are public fields that callers pass in. Most formatting methods create a fresh
 * SimpleDateFormat per call, while the three ThreadLocal formatters give each thread its own
 * instance. Units differ: formatData and getFriendlyDuration take seconds, while getExpiredHour
 * and the getFriendTimeOffer pair take milliseconds. Several methods print or swallow failures and
 * return null or -1 instead of throwing.
 */
package cn.mm.anymarc.support;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimeUtil {

    public static String dateFormatYMDHMS_f = "yyyyMMddHHmmss";
    public static String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public static String dateFormatHMS = "HH:mm:ss";
    public static String dateFormatHM = "HH:mm";
    /**
     * Pattern letter a puts the locale's am/pm marker in front of a 24-hour HH value.
     */
    public static String dateFormatAHM = "aHH:mm";
    public static String dateFormatHMS_S = "HH时mm分ss秒";
    public static String dateFormat = "yyyy-MM-dd HH:mm";
    public static String dateFormatD = "dd";
    public static String dateFormatMD = "MM/dd";
    public static String dateFormatM_D = "MM-dd";
    public static String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatYMD2 = "yyyy/MM/dd";
    public static String dateFormatYM = "yyyy-MM";
    public static String dateFormatMDHM = "MM-dd HH:mm";
    public static String dateFormatMDHMofChinese = "MM月dd日HH时mm分";
    public static String dateFormatYMDHMofChinese = "yyyy年MM月dd日 HH:mm";
    public static String dateFormatYMDofChinese = "yyyy年MM月dd日";
    public static String dateFormatMDofChinese = "MM月dd日";
    public static String dateFormatHMofChinese = "HH时mm分";
    public static String dateFormatM2 = "MM";
    public static String dateFormatM = "MM月";
    public static String dateFormatMofChinese = "MM月";
    public static final long ONE_MIN_MILLISECONDS = 60000; //1分钟
    /**
     * 60 × 60,000 = 3,600,000 ms.
     */
    public static final long ONE_HOUR_MILLISECONDS = 60 * ONE_MIN_MILLISECONDS; //1小时
    /**
     * 24 × 3,600,000 = 86,400,000 ms.
     */
    public static final long ONE_DAY_MILLISECONDS = 24 * ONE_HOUR_MILLISECONDS; //1天

    public static String formatData(String s, long time) {
        // Zero is treated as unset. Other values are seconds and are scaled to milliseconds; for
        // example, 1 formats one second after the epoch in the local zone.
        if (time == 0) {
            return "";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(s);
        return sdf.format(new Date(time * 1000L));
    }

    /**
     * Returns null when the pattern is invalid, since the exception is caught and printed.
     */
    public static String getCurrentDate(String fmt) {
        String result = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat(fmt);
            Calendar cal = new GregorianCalendar();
            result = format.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 当前时间的秒数
     *
     * @return 秒
     */
    public static int getCurrentSecond() {
        // Seconds since the epoch, truncated from milliseconds and cast to int.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * @return 当天已过去的秒数
     */
    public static int getCurrentTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // For example, 01:02:03 gives 3600 + 120 + 3 = 3723.
        return hour * 60 * 60 + minute * 60 + second;
    }

    /**
     * Returns null when the text does not parse. An invalid pattern throws from the constructor,
     * outside the try.
     */
    public static Date getDateByFormat(String dateStr, String format) {
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static int getDaysTo(Date d) {

        long now = System.currentTimeMillis();
        // Whole days elapsed, truncated toward zero: 36 hours ago gives 1, and a future date gives
        // zero or a negative count.
        return (int) ((now - d.getTime()) / 1000 / 3600 / 24);
    }

    /**
     * 将毫秒转换为小时
     */
    public static int getExpiredHour(long endTime) {
        int result = 0;
        // An endTime now or in the past gives 0. Otherwise whole hours remain, truncated, so 90
        // minutes left gives 1.
        long existTime = endTime - System.currentTimeMillis();
        if (existTime > 0) {
            result = (int) (existTime / ONE_HOUR_MILLISECONDS);
        }
        return result;
    }

    public static long getFirstTimeOfDay() {
        long result = -1;
        try {
            // Parses today's date plus midnight in the default zone. If anything in the chain
            // fails, including a null parse result, the method returns -1.
            result = getDateByFormat(getCurrentDate(dateFormatYMD) + " 00:00:00", dateFormatYMDHMS).getTime();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 根据毫秒数获取时分秒的描述
     */
    public static String getFriendTimeOffer(long times) {
        String result = "";
        // Example: 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, that is "1时2分5秒". Hours and
        // minutes are omitted when zero.
        int hour = (int) (times / ONE_HOUR_MILLISECONDS);
        if (hour > 0) {
            result += hour + "时";
        }
        int minute = (int) ((times % ONE_HOUR_MILLISECONDS) / ONE_MIN_MILLISECONDS);
        if (minute > 0) {
            result += minute + "分";
        }
        int second = (int) ((times % ONE_MIN_MILLISECONDS) / 1000);
        // For any non-negative input this test passes, so the seconds part is always appended:
        // 3,600,000 gives "1时0秒" and 0 gives "0秒".
        if (second >= 0) {
            result += second + "秒";
        }
        return result;
    }

    /**
     * 根据毫秒数获取时分的描述<br>
     * 不足1分钟时返回"小于1分钟"
     */
    public static String getFriendTimeOfferNoSecond(long times) {
        String result = "";
        int hour = (int) (times / ONE_HOUR_MILLISECONDS);
        if (hour > 0) {
            result += hour + "时";
        }
        int minute = (int) ((times % ONE_HOUR_MILLISECONDS) / ONE_MIN_MILLISECONDS);
        if (minute > 0) {
            result += minute + "分";
        }
        // Example: 3,725,000 gives "1时2分" and 30,000 gives "小于1分钟". Zero gives an empty string,
        // because neither part nor the remainder test applies.
        if (result.length() == 0 && times % ONE_MIN_MILLISECONDS > 0) {
            result += "小于1分钟";
        }
        return result;
    }

    /**
     * 友好的时长描述,参数为秒
     */
    public static String getFriendlyDuration(long duration) {
        // 3725 gives "1小时2分5秒", exactly 3600 gives "1小时0秒" and 60 gives "1分0秒".
        StringBuilder b = new StringBuilder();
        if (duration >= 3600) {
            // DF_TIME formats each part as a plain whole number.
            b.append(DF_TIME.format(duration / 3600));
            b.append("小时");
            duration = duration % 3600;
        }
        if (duration >= 60) {
            b.append(DF_TIME.format(duration / 60));
            b.append("分");
            duration = duration % 60;
        }
        b.append(DF_TIME.format(duration));
        b.append("秒");
        return b.toString();
    }

    /**
     * 友好显示时间
     *
     * @param date 时间{@link Date}对象
     * @return 描述性字段
     */
    public static String getFriendlyTime(final Date date) {
        // A null date gives a fixed placeholder instead of throwing.
        if (date == null) {
            return "-未知-";
        }
        final Calendar rightNow = Calendar.getInstance();
        final Calendar paramsDate = Calendar.getInstance();
        paramsDate.setTime(date);
        // 得到相差（绝对）天数, counted in local days by adding each instant's zone offset
        final long betweenAbsDay = ((rightNow.getTimeInMillis() + rightNow.getTimeZone().getOffset(rightNow.getTimeInMillis())) / ONE_DAY_MILLISECONDS)
                - ((date.getTime() + paramsDate.getTimeZone().getOffset(date.getTime())) / ONE_DAY_MILLISECONDS);
        final int ryear = rightNow.get(Calendar.YEAR);
        final int pyear = paramsDate.get(Calendar.YEAR);
        final int betweenYear = ryear - pyear;
        // Days are counted by local calendar day, so 23:50 yesterday seen at 00:10 today gives 1
        // and shows as yesterday. A future date gives a negative count and falls through to the
        // year checks.
        final int betweenDay = (int) betweenAbsDay;
        if (betweenDay == 0) {
            return new SimpleDateFormat("今天 HH:mm").format(date);
        } else if (betweenDay == 1) {
            return new SimpleDateFormat("昨天 HH:mm").format(date);
        } else if ((betweenYear == 0)) {// 今年
            return new SimpleDateFormat("MM月dd日 HH:mm").format(date);
        } else {
            return new SimpleDateFormat("yyyy年MM月dd日").format(date);
        }
    }

    public static long getLastTimeOfDay() {
        long result = -1;
        try {
            // A default SimpleDateFormat is lenient, so 24:00:00 rolls over to midnight at the
            // start of the next day. The method returns that instant, or -1 on failure.
            result = getDateByFormat(getCurrentDate(dateFormatYMD) + " 24:00:00", dateFormatYMDHMS).getTime();
        } catch (Exception e) {

        }
        return result;
    }

    public static String getStringByFormat(Date date, String format) {
        String result = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        try {
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String getStringByFormat(long date, String format) {
        String result = null;
        try {
            // format accepts the long boxed as a Long and treats it as epoch milliseconds.
            result = new SimpleDateFormat(format).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static long getTodayTimeBy(int hourOfDay) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so values outside 0–23 roll into neighbouring days; 24,
        // for example, gives the next midnight.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance, created on first
     * get.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    public static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };
    public static final ThreadLocal<SimpleDateFormat> dateFormater3 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyyMMdd");
        }
    };

    /**
     * Pattern "0" prints an integer with no grouping or decimals.
     */
    public static final DecimalFormat DF_TIME = new DecimalFormat("0");
}
