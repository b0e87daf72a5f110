package com.belverex.maps.api.util;

public class Utils
{
  /**
   * Returns o cast to c, or null when o is not an instance of c.
   */
  public static <T> T safeCast(Object o, Class<T> c)
  {
    return c.isInstance(o) ? c.cast(o) : null;
  }
  
  public static boolean isLowercaseAscii(String s)
  {
    for(int i = 0; i < s.length(); i++)
      if(s.charAt(i) < 'a' || s.charAt(i) > 'z')
        return false;
    return true;
  }
  
  public static boolean isUppercaseAscii(String s)
  {
    for(int i = 0; i < s.length(); i++)
      if(s.charAt(i) < 'A' || s.charAt(i) > 'Z')
        return false;
    return true;
  }
}
