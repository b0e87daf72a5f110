package com.belverex.maps.api.model;

import com.belverex.maps.api.TypedString;
import com.belverex.maps.api.util.Utils;

/**
 * ISO 3166-1 alpha-2 country code.
 */
public class IsoCountry extends TypedString<IsoCountry>
{
  private static final long serialVersionUID = 1L;

  /** Default country */
  public static final IsoCountry DEFAULT = new IsoCountry("XD");
  
  /** Undefined country */
  public static final IsoCountry UNDEFINED = new IsoCountry("XU");
  
  public IsoCountry(String value)
  {
    super(value);
  }

  /**
   * An iso country must be: 
   * 1. Two characters long
   * 2. All uppercase ASCII
   */
  @Override
  protected String validate(String value)
  {
    if(value == null)
      throw new NullPointerException("ISO Country code is null.");
    
    // Exactly two characters, each accepted by Utils.isUppercaseAscii. The value is returned as
    // given, so no case folding happens here.
    if(value.length() != 2 || !Utils.isUppercaseAscii(value))
      throw new IllegalArgumentException("ISO Country code is invalid: '" + value + "'.");
    
    return value;
  }
}
