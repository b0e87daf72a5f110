/*
 * Checks the date helpers: formatting the app's separate date and time objects as one string, and
 * counting full years of age.
 */
package com.belverex.europcar.util;

import static org.junit.Assert.assertEquals;

import com.belverex.europcar.model.datetime.Date;
import com.belverex.europcar.model.datetime.Time;
import com.google.gson.Gson;

import java.util.Calendar;

import org.joda.time.LocalDate;
import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void toStringTakesOneBasedMonthAndZeroesSeconds() {
        Date date = new Gson().fromJson("{year:2031,month:3,day:5}", Date.class);
        Time time = new Gson().fromJson("{hour:9,minute:7}", Time.class);
        // Month 3 prints as 03, so the month is one-based, and seconds and milliseconds come out
        // as zero.
        assertEquals("2031-03-05 09:07:00.000", DateUtils.toString(date, time, "yyyy-MM-dd HH:mm:ss.SSS"));
        // a null date keeps today
        assertEquals(LocalDate.now().toString(), DateUtils.toString(null, time, "yyyy-MM-dd"));
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyReached() {
        // Exactly thirty years ago gives 30; moving the birth date one day or one month later puts
        // this year's birthday still ahead, so the result is 29.
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.YEAR, -30);
        assertEquals(30, DateUtils.getYearsBetweenDateAndNow(dob.getTime()));
        dob.add(Calendar.DATE, 1);
        assertEquals(29, DateUtils.getYearsBetweenDateAndNow(dob.getTime()));
        dob.add(Calendar.DATE, -1);
        dob.add(Calendar.MONTH, 1);
        assertEquals(29, DateUtils.getYearsBetweenDateAndNow(dob.getTime()));
    }
}
