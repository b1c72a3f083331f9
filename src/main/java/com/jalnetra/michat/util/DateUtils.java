/*
 * Date helpers built on SimpleDateFormat and Calendar, using the default locale and time zone,
 * with labels read through ContextHolder.context. formatChatTime compares a timestamp with the
 * starts of today, yesterday and the day before. Older dates use getWeekdayName when isSameWeek
 * holds, otherwise a month-day or full date depending on isSameYear.
 */
package com.jalnetra.michat.util;

import com.jalnetra.michat.R;
import com.nortanex.imclient.utils.ContextHolder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * 解析日期字符串
     *
     * @param str yyyy-MM-dd HH:mm:ss
     */
    public static Long parseDate(String str) {
        // Any failure, including a null or malformed string, leaves the result null.
        Long date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(str).getTime();
        } catch (Exception ignore) {
        }
        return date;
    }

    /**
     * 格式化总时间
     *
     * @param durationMs 毫秒
     */
    public static String formatDuration(long durationMs) {
        // Hours are dropped by the modulo 60. For example, 3,725,000 ms is 3725 s, giving minutes
        // 62 % 60 = 2 and seconds 5, so "02:05".
        long totalSeconds = durationMs / 1000;
        long minutes = (totalSeconds / 60) % 60;
        long seconds = totalSeconds % 60;
        DecimalFormat formatter = new DecimalFormat("00");
        return String.format("%s:%s", formatter.format(minutes), formatter.format(seconds));
    }

    /**
     * 格式化聊天时间
     */
    public static String formatChatTime(long timeMills, boolean isListTime) {
        String formatTime;
        Date date = new Date(timeMills);
        formatTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        // Midnight today in the default time zone; the other boundaries are whole days of
        // 86,400,000 ms back from it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date todayStartTime = calendar.getTime();

        // 昨天开始时间
        Date yesterdayStartTime = new Date(todayStartTime.getTime() - 86400000L);
        // 前天开始时间
        Date beforeYesterdayStartTime = new Date(yesterdayStartTime.getTime() - 86400000L);

        // Times at or after today's start keep the plain HH:mm.
        if (date.before(todayStartTime)) {
            // Not before yesterday's start means the time falls within yesterday.
            if (!date.before(yesterdayStartTime)) {
                // With isListTime only the label is returned; otherwise the label is joined to
                // HH:mm with a space.
                if (isListTime) {
                    return ContextHolder.context.getString(R.string.zuotian);
                }
                formatTime = ContextHolder.context.getString(R.string.zuotian) + " " + formatTime;
            } else if (date.before(beforeYesterdayStartTime)) {
                if (isSameWeek(date, new Date())) {
                    if (isListTime) {
                        return getWeekdayName(date);
                    }
                    formatTime = getWeekdayName(date) + " " + formatTime;
                } else {
                    if (isSameYear(date, new Date())) {
                        if (isListTime) {
                            return new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
                        }
                        formatTime = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date) + " " + formatTime;
                    } else {
                        if (isListTime) {
                            return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
                        }
                        formatTime = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date) + " " + formatTime;
                    }
                }
            } else {
                if (isListTime) {
                    return ContextHolder.context.getString(R.string.qiantian);
                }
                formatTime = ContextHolder.context.getString(R.string.qiantian) + " " + formatTime;
            }
        }
        return formatTime;
    }

    /**
     * 时间戳格式化
     *
     * @param dateTime          时间戳
     * @param dateTimeFormatter 时间格式
     */
    public static String formatDate(Long dateTime, String dateTimeFormatter) {
        // A null timestamp gives null. An invalid pattern makes SimpleDateFormat throw
        // IllegalArgumentException, and yyyy-MM-dd is used instead.
        if (dateTime == null) return null;

        String dateTimeStr;
        Date date = new Date(dateTime);
        try {
            dateTimeStr = new SimpleDateFormat(dateTimeFormatter, Locale.getDefault()).format(date);
        } catch (IllegalArgumentException ignore) {
            dateTimeStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        return dateTimeStr;
    }

    public static String getWeekdayName(Date date) {
        // Ordered to match Calendar.DAY_OF_WEEK, which runs from 1 for Sunday to 7 for Saturday,
        // so the index is dayOfWeek - 1.
        String[] weekDays = {
                ContextHolder.context.getString(R.string.xingqiri),
                ContextHolder.context.getString(R.string.xingqiyi),
                ContextHolder.context.getString(R.string.xingqier),
                ContextHolder.context.getString(R.string.xingqisan),
                ContextHolder.context.getString(R.string.xingqisi),
                ContextHolder.context.getString(R.string.xingqiwu),
                ContextHolder.context.getString(R.string.xingqiliu)
        };
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDays[dayOfWeek - 1];
    }

    public static boolean isSameWeek(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);

        // Week numbers follow Calendar's locale rules, under which late December days can carry
        // week 1 of the next year. So a one-year gap still matches when the earlier date is in
        // December (MONTH 11) and both week numbers agree.
        int _y = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
        if (_y == 0) {
            if (c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if (1 == _y) {
            if (11 == c2.get(Calendar.MONTH) && c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if (-1 == _y) {
            if (11 == c1.get(Calendar.MONTH) && c1.get(Calendar.WEEK_OF_YEAR) == c2.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isSameYear(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR) == 0;
    }
}
