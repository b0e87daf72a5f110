/*
 * A null-or-empty check and left padding. padStart("7", 3, '0') gives "007", and a string already
 * minLength or longer keeps its content.
 */
package com.belverex.maps.api.util;

public class Strings
{
  public static boolean isNullOrEmpty(String string)
  {
    return string == null || string.length() == 0;
  }
  
  public static String padStart(String string, int minLength, char padChar)
  {
    StringBuilder sb = new StringBuilder(minLength);
    for(int i = string.length(); i < minLength; i++)
      sb.append(padChar);
    return sb.append(string).toString();
  }
}
