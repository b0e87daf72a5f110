package com.belverex.maps.api.util;

public class StationSummaryUtil
{
  /**
   * Given a Maps Id, is the station at an airport ?
   */
  public static boolean isAtAirport(String mapsId)
  {
    // The length check guards charAt: ids of three or fewer characters are never airports. A null
    // id throws.
    return mapsId.length() > 3 && mapsId.charAt(3) == 'T';
  }
}
