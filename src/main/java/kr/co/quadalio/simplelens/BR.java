/*
 * Data-binding variable ids; DataBinderMapperImpl maps them back to these same names.
 */
package kr.co.quadalio.simplelens;

public class BR {
  public static final int _all = 0;

  public static final int item = 1;
}
