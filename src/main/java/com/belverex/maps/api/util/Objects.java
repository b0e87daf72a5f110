/*
 * Null-safe equality and a varargs hash code built by Arrays.hashCode.
 */
package com.belverex.maps.api.util;

import java.util.Arrays;

public class Objects
{
  public static boolean equal(Object a, Object b)
  {
    return a == b || (a != null && a.equals(b));
  }
  
  public static int hashCode(Object... objects)
  {
    return Arrays.hashCode(objects);
  }
}
