/*
 * Turns any mix of values into a fixed-width hex identifier by hashing them with MD5, and offers a
 * base-36 formatter alongside. createMD5Digest joins each part's toString, hashes the UTF-8 bytes
 * and formats the digest as an unsigned number.
 */
package com.belverex.maps.api.util;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Tools
{
  public static int RADIX_16 = 16;
  public static int RADIX_36 = 36;

  public static int TARGET_LENGTH_16 = 32;
  /**
   * 32 hex digits hold exactly 128 bits, and 25 base-36 digits suffice for any 128-bit value
   * because 36^25 exceeds 2^128.
   */
  public static int TARGET_LENGTH_36 = 25;
  
  public static String createMD5Digest(Object...parts)
  {
    StringBuilder sb = new StringBuilder();
    
    for(Object part : parts)
    {
      sb.append(part.toString());
    }
    
    MessageDigest md;
    
    try
    {
      md = MessageDigest.getInstance("MD5");
      md.update(sb.toString().getBytes("UTF-8"));
    }
    catch(NoSuchAlgorithmException e)
    {
      throw new RuntimeException(e);
    }
    catch(UnsupportedEncodingException e)
    {
      throw new RuntimeException(e);
    }
    
    // Signum 1 keeps the 128-bit digest non-negative; the width of 32 restores leading zeros that
    // BigInteger.toString drops.
    return toBase16ID(new BigInteger(1, md.digest()));    
  }
  
  public static String toBase36ID(BigInteger bigInt)
  {
    return Strings.padStart(bigInt.toString(RADIX_36), TARGET_LENGTH_36, '0');
  }
  
  public static String toBase16ID(BigInteger bigInt)
  {
    return Strings.padStart(bigInt.toString(RADIX_16), TARGET_LENGTH_16, '0');
  }
}
