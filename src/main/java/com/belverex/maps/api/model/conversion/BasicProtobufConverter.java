/*
 * Converts between domain values and generated protobuf messages: locales both ways, and Joda-Time
 * dates and times to and from date/time messages. Locale conversions map null to null. When
 * converting times to protobuf, a minute lying one off a quarter hour is snapped onto that quarter
 * hour, so 10:14 and 10:16 are both sent as 10:15; other minutes pass through unchanged.
 */
package com.belverex.maps.api.model.conversion;

import com.belverex.europcar.protobuf.EuropcarCommon;
import com.belverex.maps.api.model.IsoLocale;
import com.belverex.maps.protobuf.Session;

import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.LocalTime;

public class BasicProtobufConverter
{
  public static IsoLocale fromProtobuf(com.belverex.maps.protobuf.Session.PIsoLocale pbLocale)
  {
    if(pbLocale == null)
      return null;
    
    // Protobuf string getters return an empty string for an unset field, and IsoLocale.locale
    // turns that into a null country.
    return IsoLocale.locale(pbLocale.getIsoLanguage(), pbLocale.getIsoCountry());
  }
  
  public static org.joda.time.LocalTime fromProtobuf(com.belverex.europcar.protobuf.EuropcarCommon.PTime pbTime)
  {
    return new LocalTime(pbTime.getHour(), pbTime.getMinute()); 
  }
  
  public static org.joda.time.DateMidnight fromProtobuf(com.belverex.europcar.protobuf.EuropcarCommon.PDate pbDate)
  {
    // This DateMidnight constructor uses the default time zone, so the result is the start of that
    // day in that zone.
    return new DateMidnight(pbDate.getYear(), pbDate.getMonth(), pbDate.getDay());
  }
  
  public static org.joda.time.DateTime fromProtobuf(com.belverex.europcar.protobuf.EuropcarCommon.PDate pbDate, com.belverex.europcar.protobuf.EuropcarCommon.PTime pbTime)
  {
    // Seconds and milliseconds are zero, and the default time zone applies.
    return new DateTime(pbDate.getYear(), pbDate.getMonth(), pbDate.getDay(), pbTime.getHour(), pbTime.getMinute());
  }
  
  public static com.belverex.maps.protobuf.Session.PIsoLocale toProtobuf(IsoLocale isoLocale)
  {
    if(isoLocale == null)
      return null;
    
    com.belverex.maps.protobuf.Session.PIsoLocale.Builder builder = com.belverex.maps.protobuf.Session.PIsoLocale.newBuilder()
      .setIsoLanguage(isoLocale.getLanguage().get());
    // The country is set only when present, so fromProtobuf reads an unset field back as no
    // country.
    if(isoLocale.getCountry() != null)
      builder.setIsoCountry(isoLocale.getCountry().get());
    return builder.build();
  }
  
  public static com.belverex.europcar.protobuf.EuropcarCommon.PTime toProtobuf(LocalTime time)
  {
    // Round minutes lying one off a quarter hour to that quarter hour
    if(time.getMinuteOfHour() == 1 ||
       time.getMinuteOfHour() == 16 ||
       time.getMinuteOfHour() == 31 ||
       time.getMinuteOfHour() == 46)
    {
      // 09:46 becomes 09:45 and 00:01 becomes 00:00; LocalTime has no date, so nothing else moves.
      time = time.minusMinutes(1);
    }
    else if(time.getMinuteOfHour() == 14 ||
        time.getMinuteOfHour() == 29 ||
        time.getMinuteOfHour() == 44 ||
        time.getMinuteOfHour() == 59)
    {
      // 09:59 becomes 10:00, and 23:59 wraps to 00:00 because LocalTime arithmetic wraps at
      // midnight.
      time = time.plusMinutes(1);
    }
    
    return com.belverex.europcar.protobuf.EuropcarCommon.PTime.newBuilder()
      .setHour(time.getHourOfDay())
      .setMinute(time.getMinuteOfHour())
      .build();
  }
  
  /**
   * Day, month and year come from the DateTime's own zone and chronology, with no conversion.
   */
  public static com.belverex.europcar.protobuf.EuropcarCommon.PDate toProtobufDate(DateTime dateTime)
  {
    return com.belverex.europcar.protobuf.EuropcarCommon.PDate.newBuilder()
      .setDay(dateTime.getDayOfMonth())
      .setMonth(dateTime.getMonthOfYear())
      .setYear(dateTime.getYear())
      .build();
  }
  
  /**
   * Applies the same snapping as toProtobuf(LocalTime), but to a full DateTime.
   */
  public static com.belverex.europcar.protobuf.EuropcarCommon.PTime toProtobufTime(DateTime dateTime)
  {
    // Round minutes lying one off a quarter hour to that quarter hour
    if(dateTime.getMinuteOfHour() == 1 ||
       dateTime.getMinuteOfHour() == 16 ||
       dateTime.getMinuteOfHour() == 31 ||
       dateTime.getMinuteOfHour() == 46)
    {
      dateTime = dateTime.minusMinutes(1);
    }
    else if(dateTime.getMinuteOfHour() == 14 ||
        dateTime.getMinuteOfHour() == 29 ||
        dateTime.getMinuteOfHour() == 44 ||
        dateTime.getMinuteOfHour() == 59)
    {
      // 23:59 becomes 00:00 of the following day; only the hour and minute are written to the
      // message.
      dateTime = dateTime.plusMinutes(1);
    }
    
    return com.belverex.europcar.protobuf.EuropcarCommon.PTime.newBuilder()
      .setHour(dateTime.getHourOfDay())
      .setMinute(dateTime.getMinuteOfHour())
      .build();
  }
}
