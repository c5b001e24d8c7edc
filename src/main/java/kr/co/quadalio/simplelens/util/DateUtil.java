/*
 * Static helpers that format the current time, reformat and shift date strings, measure gaps
 * between them, and test them against now, all built on SimpleDateFormat and Calendar. Most
 * methods create a new formatter on each call. Parse failures are logged and turned into an empty
 * string, zero or a fixed boolean instead of being thrown. Locales come either from the device
 * default or from the first locale in the context's configuration.
 */
package kr.co.quadalio.simplelens.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 *
 * 날짜 정보 함수들
 *
 */
public class DateUtil {

    private static final String TAG = "DateUtil";

    public static String getCurrentDate(String format) {
        return getCurrentDate(format, TimeZone.getDefault());
    }

    public static String getCurrentDate(String format, TimeZone timeZone) {
        String dateFormat = format;
        // An empty or null format falls back to yyyy-MM-dd, so callers always get at least a date.
        if (TextUtils.isEmpty(format)) {
            dateFormat = "yyyy-MM-dd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        Date currTime = new Date();
        return sdf.format(currTime);
    }

    public static String getCurrentDate(String format, TimeZone timeZone, Locale locale) {
        String dateFormat = format;
        if (TextUtils.isEmpty(format)) {
            dateFormat = "yyyy-MM-dd";
        }

        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, locale);
        sdf.setTimeZone(timeZone);
        Date currTime = new Date();
        return sdf.format(currTime);
    }

    public static String getCurrentDate(Context context, String format) {
        // Unlike the other overloads, an empty format here gives an empty string instead of the
        // yyyy-MM-dd fallback.
        if (context == null || TextUtils.isEmpty(format)) {
            return "";
        }

        long now = System.currentTimeMillis();
        Locale locale;
        // From API 24 the configuration holds a locale list, and its first entry is the user's top
        // choice. Older versions expose a single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return new SimpleDateFormat(format, locale).format(now);
    }

    public static Locale getCurrentLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static String getCurrentDate(TimeZone timeZone) {
        Calendar now = Calendar.getInstance(timeZone);
        int year = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the raw value 0 becomes "01" in the zero-padded
        // year-month-day hour:minute:second output.
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DATE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int second = now.get(Calendar.SECOND);

        return String.format(Locale.getDefault(),
                "%04d-%02d-%02d %02d:%02d:%02d",
                year, month, day, hour, minute, second);
    }

    /**
     * Parses with inFormat and formats again with outFormat, both in the given locale. Any empty
     * argument or a parse error gives "". SimpleDateFormat.parse reads from the start of the
     * string and ignores trailing text.
     */
    public static String getFormatDate(String date, String inFormat, String outFormat, Locale locale) {
        if (!TextUtils.isEmpty(date)) {
            if (!TextUtils.isEmpty(inFormat)
                    && !TextUtils.isEmpty(outFormat)) {
                try {
                    SimpleDateFormat in = new SimpleDateFormat(inFormat, locale);
                    Date inDate = in.parse(date);

                    SimpleDateFormat sdf = new SimpleDateFormat(outFormat, locale);
                    return sdf.format(inDate);
                } catch (ParseException e) {
                    LogUtil.e(TAG, e.getMessage());
                }
            }
        }
        return "";
    }

    /**
     * Each offset may be negative and is added in the order year, month, day, hour, minute,
     * second. Order matters at month ends: a 31st moved by one month is clamped to the shorter
     * month's last day before the days are added.
     */
    public static String addDateTime(String format, int year, int month, int day, int hour, int minute, int second) {
        Calendar calendar = new GregorianCalendar();
        Date today = new Date();
        calendar.setTime(today);
        calendar.add(Calendar.YEAR, year);
        calendar.add(Calendar.MONTH, month);
        calendar.add(Calendar.DAY_OF_YEAR, day);
        calendar.add(Calendar.HOUR, hour);
        calendar.add(Calendar.MINUTE, minute);
        calendar.add(Calendar.SECOND, second);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(calendar.getTime());
    }

    /**
     * Parses and formats with the same formatter, so the result keeps the input's layout. It
     * returns "" on an empty date, an empty format or a parse error.
     */
    public static String addDateTime(String date, String format, int year, int month, int day, int hour, int minute, int second) {
        if (!TextUtils.isEmpty(date)) {
            if (TextUtils.isEmpty(format)) {
                return "";
            }
            try {
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
                Date nDate = sdf.parse(date);
                Calendar calendar = new GregorianCalendar();
                calendar.setTime(nDate);

                calendar.add(Calendar.YEAR, year);
                calendar.add(Calendar.MONTH, month);
                calendar.add(Calendar.DAY_OF_YEAR, day);
                calendar.add(Calendar.HOUR, hour);
                calendar.add(Calendar.MINUTE, minute);
                calendar.add(Calendar.SECOND, second);

                return sdf.format(calendar.getTime());
            } catch (ParseException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return "";
    }

    /**
     * The millisecond gap is divided by 86,400,000 and truncated toward zero, so 47 hours gives 1
     * and minus 47 hours gives -1. Because parsing uses the default zone, a day that crosses a
     * 23-hour clock change counts as 0.
     */
    public static long getCompareDate(String start, String end, String format) {
        long diffDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date startDate = sdf.parse(start);
            Date endDate = sdf.parse(end);

            if (endDate != null && startDate != null) {
                long diff = endDate.getTime() - startDate.getTime();
                diffDays = diff / (24 * 60 * 60 * 1000);
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return diffDays;
    }

    /**
     * The millisecond gap divided by 60,000 and truncated, so 90 seconds gives 1. The value is in
     * minutes despite the variable name.
     */
    public static long getCompareMinute(String start, String end, String format) {
        long diffDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date startDate = sdf.parse(start);
            Date endDate = sdf.parse(end);

            if (endDate != null && startDate != null) {
                long diff = endDate.getTime() - startDate.getTime();
                diffDays = diff / (60 * 1000);
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return diffDays;
    }

    /**
     * The millisecond gap divided by 1,000, so sub-second parts are dropped.
     */
    public static long getCompareSecond(String start, String end, String format) {
        long diffDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            Date startDate = sdf.parse(start);
            Date endDate = sdf.parse(end);

            if (endDate != null && startDate != null) {
                long diff = endDate.getTime() - startDate.getTime();
                diffDays = diff / 1000;
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return diffDays;
    }

    /**
     * Compares strings, not instants: it is true only when date is written exactly as the current
     * time formatted with format. With a day-only format this is a same-day check.
     */
    public static boolean isToday(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return false;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        Date currTime = new Date();
        String strDate = sdf.format(currTime);
        return date.equals(strDate);
    }

    public static String timeToDate(long time, String format) {
        // The value is taken as milliseconds since the epoch; multiplying by 1 leaves it
        // unchanged.
        Date date = new Date(time * 1);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(date);
    }

    public static String timeToDate(long time, String format, TimeZone timeZone) {
        Date date = new Date(time * 1);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(timeZone);
        return sdf.format(date);
    }

    public static String getCurrentDayOfWeek() {
        return getDayOfWeek(new Date());
    }

    public static String getDayOfWeek(Date date) {
        // 1 : SUNDAY
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        String week = null;
        // Calendar numbers weekdays 1 for Sunday through 7 for Saturday, and each number maps to
        // its Korean weekday name.
        int dayNum = c.get(Calendar.DAY_OF_WEEK);
        if (dayNum == 1) {
            week = "일요일";
        } else if (dayNum == 2) {
            week = "월요일";
        } else if (dayNum == 3) {
            week = "화요일";
        } else if (dayNum == 4) {
            week = "수요일";
        } else if (dayNum == 5) {
            week = "목요일";
        } else if (dayNum == 6) {
            week = "금요일";
        } else if (dayNum == 7) {
            week = "토요일";
        }
        return week;
    }

    /**
     * Gives the current GMT time plus sec seconds in US English, so day and month names don't
     * follow the device language, with " GMT" appended. A negative sec gives a past time.
     */
    public static String getExpireDate(int sec) {
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        Calendar now = Calendar.getInstance(gmt);

        now.add(Calendar.SECOND, sec);
        SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", new Locale("en", "US"));

        format.setTimeZone(gmt);
        String expiresTime = format.format(now.getTime());

        if (!TextUtils.isEmpty(expiresTime)) {
            expiresTime = expiresTime + " GMT";
        }
        return expiresTime;
    }

    public static boolean isTimeOver(String endTime, String format, String timeZoneId) {
        // Failures count as over: empty inputs and unparsable text both return true.
        boolean isOver = true;

        if (TextUtils.isEmpty(endTime) || TextUtils.isEmpty(format)) {
            return isOver;
        }

        TimeZone timeZone = null;
        try {
            // An empty id uses the device zone. TimeZone.getTimeZone returns GMT for an id it
            // doesn't know.
            if (!TextUtils.isEmpty(timeZoneId)) {
                timeZone = TimeZone.getTimeZone(timeZoneId);
            } else {
                timeZone = TimeZone.getDefault();
            }
        } catch (Exception e) {
            // Do nothing.
        }

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            sdf.setTimeZone(timeZone);
            // Now is formatted and parsed again, so both sides have the format's precision. With
            // minutes, a current time of 10:30:45 becomes 10:30. An end of 10:31 gives a positive
            // gap and is not over, while an end of 10:30 gives 0 and is over.
            String curTime = sdf.format(new Date());
            Date sDate = sdf.parse(curTime);
            Date eDate = sdf.parse(endTime);

            if (eDate != null && sDate != null) {
                long diff = eDate.getTime() - sDate.getTime();
                if (diff > 0) {
                    isOver = false;
                }
            }
        } catch (ParseException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return isOver;
    }

    /**
     * 시간대별 시간을 구한다.
     *
     * @param   timezone 시간대
     * @return  시간대별 시간값
     */
    public static long getTimeWithTimeZone(TimeZone timezone) {
        Calendar currentCalendar = Calendar.getInstance(timezone);
        return currentCalendar.getTimeInMillis();
    }

    /**
     * 사용자가 설정한 Locale 정보를 가져온다.
     * @return Locale
     */
    public static Locale getLocale(Context context) {
        // Same lookup as getCurrentLocale: the first configured locale from API 24, the single
        // locale field before that.
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale;
    }
}
