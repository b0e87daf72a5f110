/*
 * Returns the reference unchanged, or throws NullPointerException with the message text if it is
 * null.
 */
package com.belverex.maps.api.util;

public class Preconditions
{
  public static <T> T checkNotNull(T reference, Object errorMessage)
  {
    if(reference == null)
      throw new NullPointerException(String.valueOf(errorMessage));
    return reference;
  }
}
