/*
 * A chainable okio Sink that adds typed writes for bytes, shorts, little-endian ints, byte arrays,
 * UTF-8 strings, ByteStrings and decimal or hex longs, plus emit calls and access to an okio
 * Buffer.
 */
package unnamed;

import java.io.IOException;

import okio.Buffer;
import okio.ByteString;
import okio.Sink;
import okio.Source;

public interface BufferedSinkExt extends Sink {

    /**
     * Write and emit methods return a BufferedSinkExt rather than void, so calls can be chained;
     * writeAll instead returns a long.
     */
    BufferedSinkExt writeByte(int b) throws IOException;

    BufferedSinkExt writeShort(int b) throws IOException;

    long writeAll(Source source) throws IOException;

    BufferedSinkExt writeIntLe(int b2) throws IOException;

    BufferedSinkExt write(byte[] source, int offset, int byteCount) throws IOException;

    BufferedSinkExt writeUtf8(String string) throws IOException;

    Buffer buffer2();

    BufferedSinkExt writeByteString(ByteString string) throws IOException;

    BufferedSinkExt write(byte[] source) throws IOException;

    BufferedSinkExt emit() throws IOException;

    BufferedSinkExt writeDecimalLong(long v) throws IOException;

    BufferedSinkExt writeHexLong(long v) throws IOException;

    BufferedSinkExt emitCompleteSegments() throws IOException;
}
