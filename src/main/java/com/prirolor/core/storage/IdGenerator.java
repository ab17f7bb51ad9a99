/*
 * Makes random IDs of the given length from digits and uppercase letters, using one shared Random;
 * a length of 0 gives an empty string.
 */
package com.prirolor.core.storage;

import java.util.Random;

public class IdGenerator {

  static Random random = new Random();

  public static String randomId(final int length) {
    StringBuilder sb = new StringBuilder(length);
    for( int i = 0; i < length; i++ )
      sb.append(getKey().charAt(random.nextInt(getKey().length())));
    return sb.toString();
  }

  private static String getKey() {
    return ("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ");
  }
}
