package com.drameto.fundation.util;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

/**
 * Checks DateUtils output against SimpleDateFormat in the default time zone. Today's times show as
 * HH:mm and older dates as year, month and day. The file also covers activity descriptions and
 * ages taken from a birth date.
 */
public class DateUtilsTest {

    @Test
    public void relativeDateShowsTimeTodayAndFullDateInOtherYears() {
        long now = System.currentTimeMillis();
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(now)), DateUtils.getRelativeDate(now));

        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        String expected = new SimpleDateFormat("yyyy年MM月dd日").format(lastYear.getTime());
        assertEquals(expected, DateUtils.getRelativeDate(lastYear.getTimeInMillis()));
    }

    @Test
    public void activeDescriptionSaysTodayOrGivesTheDate() {
        assertEquals("今天活跃", DateUtils.getActiveDesc(System.currentTimeMillis()));

        Calendar old = Calendar.getInstance();
        old.add(Calendar.YEAR, -2);
        String expected = new SimpleDateFormat("yyyy年MM月dd日").format(old.getTime()) + "活跃";
        assertEquals(expected, DateUtils.getActiveDesc(old.getTimeInMillis()));
    }

    @Test
    public void ageIsYearsSinceTheBirthYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Only the year counts. If the current year is Y the answer is Y − 1990 whatever the
        // month, so a birthday not yet reached this year is still included.
        assertEquals(year - 1990, DateUtils.yearsBetween("1990-05-01"));
        // A string that does not parse gives -1 rather than an exception.
        assertEquals(-1, DateUtils.yearsBetween("not a date"));
    }
}
