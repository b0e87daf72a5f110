/*
 * Pairs a required language with an optional country and converts between the "ll" or "ll_CC" text
 * form, java.util.Locale and value equality. parse checks the length and separator, then hands the
 * pieces to locale(), where each code type validates its own part. toString writes back the same
 * form that parse accepts.
 */
package com.belverex.maps.api.model;

import com.belverex.maps.api.util.Objects;
import com.belverex.maps.api.util.Strings;
import com.belverex.maps.api.util.Utils;

import java.io.Serializable;
import java.util.Locale;

public class IsoLocale implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final IsoLanguage language;
  private final IsoCountry country;
  
  public IsoLocale(IsoLanguage language, IsoCountry country)
  {
    super();
    
    // Only the language is mandatory; a null country means the locale has no country part.
    if(language == null)
      throw new NullPointerException("Language for Locale is null.");
    
    this.language = language;
    this.country = country;
  }
  
  public static IsoLocale locale(String language, String country)
  {
    // A null or empty country string leaves the country null rather than failing IsoCountry
    // validation, so locale("en", "") equals locale("en", null).
    return new IsoLocale(new IsoLanguage(language), Strings.isNullOrEmpty(country) ? null : new IsoCountry(country));
  }
  
  public static IsoLocale parse(String strLocale)
  {
    if(strLocale == null)
      throw new NullPointerException("Cannot parse locale, given string is null.");
    
    int len = strLocale.length(); 
    
    // "en" has length 2 and "en_GB" has length 5, so both pass; "eng" is rejected here, while
    // "en-GB" passes this check but fails the separator check below.
    if(len != 2 && len != 5)
      throw new IllegalArgumentException("Illegal locale format: '" + strLocale + ", expected [language code] or [language code]_[country code]");
    
    if(len == 2)
      return new IsoLocale(new IsoLanguage(strLocale), null);
    
    if(strLocale.charAt(2) != '_')
      throw new IllegalArgumentException("Illegal locale format: '" + strLocale + ", language & country not separated by an underscore ('_')");
    
    // Characters 0–1 become the language and characters 3–4 the country.
    return IsoLocale.locale(strLocale.substring(0, 2), strLocale.substring(3, 5));
  }
  
  public IsoLanguage getLanguage()
  {
    return language;
  }
  
  public IsoCountry getCountry()
  {
    return country;
  }
  
  public java.util.Locale toJavaLocale()
  {
    if(country == null)
      return new java.util.Locale(language.get());
    else
      return new java.util.Locale(language.get(), country.get());
  }

  @Override
  public int hashCode()
  {
    return Objects.hashCode(language, country);
  }

  @Override
  public boolean equals(Object other)
  {
    if(this == other)
      return true;
    
    // Get both as IsoLocale's
    IsoLocale otherLocale = Utils.safeCast(other, IsoLocale.class);
    
    // If other obh is not IsoLocale, return false
    if(otherLocale == null)
      return false;
    
    // Return if language & country are equals
    return language.equals(otherLocale.language) && Objects.equal(country, otherLocale.country);
  }
  
  @Override
  public String toString()
  {
    return language.get() + (country == null ? "" : ("_" + country.get()));
  }
}
