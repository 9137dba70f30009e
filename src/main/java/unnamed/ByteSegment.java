/*
 * Abstract base holding a byte array and length; package-private constructor.
 */
package unnamed;

public abstract class ByteSegment {
	
	public byte[] data;
	
	public int length;

	ByteSegment() {}
}
