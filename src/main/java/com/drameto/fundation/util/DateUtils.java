/*
 * Formats epoch-millisecond times as Chinese date labels using the default time zone.
 * getRelativeDate and getActiveDesc compare the year, then the month, then the day of month of now
 * and the given time, and pick a label by the first field that differs. Each formatting call
 * builds its own SimpleDateFormat.
 */
package com.drameto.fundation.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday as 1.
     */
    private static String[] WEEK_NAMES = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    public static final String DATE_PATTERN = "yyyyMMdd";


    public static String format(long time, String pattern) {
        // A new formatter per call, so no formatter is shared between calls.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getRelativeDate(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String ret;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.MONTH) == then.get(Calendar.MONTH)) {
                // Days are only compared within one month: now 1 March and then 28 February falls
                // to the month-day format, not yesterday. A future time gives a negative
                // difference and takes the default branch.
                switch (now.get(Calendar.DAY_OF_MONTH) - then.get(Calendar.DAY_OF_MONTH)) {
                    case 0:
                        ret = getHourMinute(time);
                        break;
                    case 1:
                        ret = "昨天";
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // Example: now Friday the 15th, then Tuesday the 12th in the same week of
                        // the month gives 周二; a Sunday or an earlier week gives the date instead.
                        if (then.get(Calendar.WEEK_OF_MONTH) == now.get(Calendar.WEEK_OF_MONTH)) {
                            if (then.get(Calendar.DAY_OF_WEEK) != 1) {
                                ret = WEEK_NAMES[then.get(Calendar.DAY_OF_WEEK) - 1];
                            } else {
                                ret = format(time, "MM月dd日");
                            }
                        } else {
                            ret = format(time, "MM月dd日");
                        }
                        break;
                    default:
                        ret = format(time, "MM月dd日");
                }
            } else {
                ret = format(time, "MM月dd日");
            }
        } else {
            ret = format(time, "yyyy年MM月dd日");
        }
        return ret;
    }


    /**
     * 方法描述：根据时间戳获取时间点
     *
     * @param time 时间戳
     */
    public static String getHourMinute(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        return formatter.format(new Date(time));
    }


    @SuppressLint("SimpleDateFormat")
    public static String getToday() {
        return format(new Date().getTime(), DATE_PATTERN);
    }

    @SuppressLint("SimpleDateFormat")
    public static int yearsBetween(String timeStr) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        try {
            // Only the year fields are subtracted, so "2000-12-31" read during 2024 gives 24
            // whatever the month; a parse failure returns -1.
            then.setTimeInMillis(sdf.parse(timeStr).getTime());
            return now.get(Calendar.YEAR) - then.get(Calendar.YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;

    }

    public static String getActiveDesc(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        String desc;
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            if (now.get(Calendar.MONTH) == then.get(Calendar.MONTH)) {
                // Example: now the 20th, then the 17th of the same month gives "3天前活跃".
                int offset = now.get(Calendar.DAY_OF_MONTH) - then.get(Calendar.DAY_OF_MONTH);
                if (offset == 0) {
                    desc = "今天";
                } else {
                    desc = offset + "天前";
                }
            } else {
                // Months count without regard to the day: then 31 March and now 1 June gives
                // "2月前".
                int offset = now.get(Calendar.MONTH) - then.get(Calendar.MONTH);
                desc = offset + "月前";
            }
        } else {
            // A different year gives the full date, still followed by the 活跃 suffix.
            desc = format(time, "yyyy年MM月dd日");
        }
        return desc + "活跃";
    }
}
