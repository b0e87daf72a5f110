/*
 * Holds an ISO language code as a typed string. Its validate method accepts exactly two lowercase
 * ASCII letters, such as "en", and throws otherwise.
 */
package com.belverex.maps.api.model;

import com.belverex.maps.api.TypedString;
import com.belverex.maps.api.util.Utils;

public class IsoLanguage extends TypedString<IsoLanguage>
{
  private static final long serialVersionUID = 1L;

  public IsoLanguage(String value)
  {
    super(value);
  }
  
  @Override
  protected String validate(String value)
  {
    if(value == null)
      throw new NullPointerException("ISO Language code is null.");
    
    // This is the reverse of IsoCountry, which needs uppercase, so "EN" or "eng" fails here.
    if(value.length() != 2 || !Utils.isLowercaseAscii(value))
      throw new IllegalArgumentException("ISO Language code is invalid: '" + value + "'.");
    
    return value;
  }
}
