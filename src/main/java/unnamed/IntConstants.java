package unnamed;

/**
 * Two int mode values, 1 and 2; callers compare against them exactly.
 */
public class IntConstants {
  public static final int MODE_FIRST = 1;

  public static final int MODE_SECOND = 2;
}
