/*
 * Checks that converting Joda times to protobuf PTime snaps a minute that lies one off a quarter
 * hour onto that quarter, carrying into the next hour when needed; other minutes pass unchanged.
 * hm prints without zero padding, so 11:00 reads "11:0".
 */
package com.belverex.maps.api.model.conversion;

import static org.junit.Assert.assertEquals;

import com.belverex.europcar.protobuf.EuropcarCommon.PTime;

import org.joda.time.DateTime;
import org.joda.time.LocalTime;
import org.junit.Test;

public class BasicProtobufConverterTest {

    private static String hm(PTime t) {
        return t.getHour() + ":" + t.getMinute();
    }

    @Test
    public void localTimeOneMinuteOffAQuarterIsRounded() {
        assertEquals("10:30", hm(BasicProtobufConverter.toProtobuf(new LocalTime(10, 31))));
        // 10:59 is one below 11:00, so the minute rounds up and the hour carries.
        assertEquals("11:0", hm(BasicProtobufConverter.toProtobuf(new LocalTime(10, 59))));
        assertEquals("10:7", hm(BasicProtobufConverter.toProtobuf(new LocalTime(10, 7))));
    }

    @Test
    public void dateTimeOneMinuteOffAQuarterIsRounded() {
        assertEquals("8:45", hm(BasicProtobufConverter.toProtobufTime(new DateTime(2030, 5, 1, 8, 46))));
        assertEquals("9:15", hm(BasicProtobufConverter.toProtobufTime(new DateTime(2030, 5, 1, 9, 14))));
        // 13 is two off 15, so it is kept.
        assertEquals("9:13", hm(BasicProtobufConverter.toProtobufTime(new DateTime(2030, 5, 1, 9, 13))));
    }
}
