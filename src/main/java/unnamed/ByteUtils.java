/*
 * Static helpers for byte-level work: bounds checks that raise index errors, byte-order reversal,
 * range comparison, and rethrowing a checked Throwable without declaring it.
 */
package unnamed;

import java.nio.charset.Charset;

public final class ByteUtils {
  public static final Charset UTF_8 = Charset.forName("UTF-8");

  public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
    // OR-ing the two values is negative if either one is negative. Comparing arrayLength - offset
    // avoids the overflow that offset + count could hit: length 10, offset 4, count 7 gives 6 < 7,
    // so it throws.
    if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
      throw new ArrayIndexOutOfBoundsException(
          String.format("size=%s offset=%s byteCount=%s", arrayLength, offset, count));
    }
  }

  public static int reverseInt(int i) {
    // Swaps byte order, so 0x11223344 becomes 0x44332211.
    return (i & 0xff000000) >>> 24
        | (i & 0xff0000) >>> 8
        | (i & 0xff00) << 8
        | (i & 0xff) << 24;
  }

  public static short reverseShort(short s) {
    int i = s & 0xffff;
    return (short) ((i & 0xff00) >>> 8
        | (i & 0xff) << 8);
  }
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
    // Erasure turns the cast into a no-op, so the checked Throwable leaves undeclared.
    throw (T) t;
  }

  public static void throwAsUnchecked(Throwable t) {
    ByteUtils.<RuntimeException>sneakyThrow(t);
  }

  /** Returns true if a range within {@code a} is equal to a range within {@code b}. */
  public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int byteCount) {
    for (int i = 0; i < byteCount; i++) {
      // Indices are not checked first, so an out-of-range slice throws
      // ArrayIndexOutOfBoundsException, and a byteCount of zero or less yields true.
      if (a[i + aOffset] != b[i + bOffset]) return false;
    }
    return true;
  }
}
