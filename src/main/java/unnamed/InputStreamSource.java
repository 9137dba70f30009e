/*
 * Adapts an InputStream to Source: each read checks the timeout, copies bytes straight into the
 * sink's tail segment, and advances that segment's limit and the sink size by the count read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

final class InputStreamSource implements Source {
  final Timeout2 timeout;
  final InputStream stream;

  InputStreamSource(Timeout2 timeout, InputStream stream) {
    this.timeout = timeout;
    this.stream = stream;
  }

  @Override
  public void close() throws IOException {
    stream.close();
  }

  @Override
  public String toString() {
    return "source(" + stream + ")";
  }

  @Override public Timeout2 timeout() {
    return timeout;
  }

  @Override public long read(Buffer2 sink, long byteCount) throws IOException {
    if (byteCount < 0) throw new IllegalArgumentException("byteCount < 0: " + byteCount);
    if (byteCount == 0) return 0;

    try {
      timeout.throwIfReached();
      BufferSegment tail = sink.writableSegment(1);
      // Copies are capped by room left in the 8192-byte segment; limit 8000 with byteCount 1000
      // reads at most 192.
      int maxToCopy = (int) Math.min(byteCount, 8192 - tail.limit);
      int bytesRead = stream.read(tail.data, tail.limit, maxToCopy);
      // End of stream returns -1 before limit or size change.
      if (bytesRead == -1) return -1;
      tail.limit += bytesRead;
      sink.size += bytesRead;
      return bytesRead;
    } catch (AssertionError e) {
      // Only an AssertionError that SocketLogger recognizes as a getsockname error becomes an
      // IOException; any other is rethrown.
      if (SocketLogger.isAndroidGetsocknameError(e)) throw new IOException(e);
      throw e;
    }
  }
}
