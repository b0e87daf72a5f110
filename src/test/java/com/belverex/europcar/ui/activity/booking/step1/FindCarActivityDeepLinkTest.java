/*
 * Checks which deep-link query strings the find-car screen's private checkDeepLink accepts. Each
 * case builds a link, turns its query into a parameter map with the project's URI utility, and
 * calls the method by reflection on a bare activity instance. Dates are built relative to the
 * current clock, so the accepted case stays in the future on every run.
 */
package com.belverex.europcar.ui.activity.booking.step1;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belverex.europcar.util.EuropcarURIUtils;

import java.lang.reflect.Method;
import java.util.Map;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FindCarActivityDeepLinkTest {

    private static String in(int days) {
        return DateTime.now().plusDays(days).toString("yyyyMMddHHmm");
    }

    /** Runs the activity's deep-link check on the query parameters of a link. */
    private static boolean accepted(String query) throws Exception {
        Map<String, String> parameters = EuropcarURIUtils.getUrlParameters("https://m.example.com/book?" + query);
        // The method is private, so it is looked up by name with its Map parameter type and made
        // accessible. Renaming it or changing its parameter makes this throw
        // NoSuchMethodException.
        Method check = FindCarActivity.class.getDeclaredMethod("checkDeepLink", Map.class);
        check.setAccessible(true);
        // It runs on a new instance whose lifecycle has not been run. The boxed Boolean result is
        // unboxed here.
        return (Boolean) check.invoke(new FindCarActivity(), parameters);
    }

    @Test
    public void linkNeedsFutureOrderedDatesAndWellFormedStations() throws Exception {
        String stations = "&STATIONCO=ABCD12&STATIONCI=EFGH34";
        // The one accepted case: pick-up tomorrow, return the day after, and both station codes
        // given in upper case.
        assertTrue(accepted("DATECO=" + in(1) + "&DATECI=" + in(2) + stations));
        // Each rejected case changes one thing: a pick-up in the past, a date not in yyyyMMddHHmm,
        // equal dates, a lower-case station code, or a missing return station.
        assertFalse(accepted("DATECO=" + in(-1) + "&DATECI=" + in(2) + stations));
        assertFalse(accepted("DATECO=2031-01-01&DATECI=" + in(2) + stations));
        assertFalse(accepted("DATECO=" + in(1) + "&DATECI=" + in(1) + stations));
        assertFalse(accepted("DATECO=" + in(1) + "&DATECI=" + in(2) + "&STATIONCO=abcd12&STATIONCI=EFGH34"));
        assertFalse(accepted("DATECO=" + in(1) + "&DATECI=" + in(2) + "&STATIONCO=ABCD12"));
    }
}
