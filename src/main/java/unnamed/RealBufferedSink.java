package unnamed;

import java.io.IOException;

/**
 * Collects writes in buffer and passes only complete segments to sink after each write. The
 * partial tail stays buffered until emit, flush or close.
 */
final class RealBufferedSink implements BufferedSinkExt {

    public final Buffer2 buffer = new Buffer2();
    public final Sink sink;
    boolean closed;

    /**
     * A null sink is rejected here, so later calls never check it.
     */
    RealBufferedSink(Sink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("sink == null");
        }
        this.sink = sink;
    }

    @Override
    public BufferedSinkExt writeDecimalLong(long v) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.writeDecimalLong(v);
        return emitCompleteSegments();
    }

    @Override
    public BufferedSinkExt writeHexLong(long v) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.writeHexLong(v);
        return emitCompleteSegments();
    }

    @Override 
    public Buffer2 buffer2() {
        return buffer;
    }

    @Override 
    public void write(Buffer2 source, long byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.write(source, byteCount);
        emitCompleteSegments();
    }

    @Override 
    public BufferedSinkExt write(byte[] source) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.write(source);
        return emitCompleteSegments();
    }

    @Override 
    public BufferedSinkExt write(byte[] source, int offset, int byteCount) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.write(source, offset, byteCount);
        return emitCompleteSegments();
    }

    @Override 
    public BufferedSinkExt writeByteString(bytes.ByteString byteString) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.writeByteString(byteString);
        return emitCompleteSegments();
    }

    @Override 
    public BufferedSinkExt writeUtf8(String string) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.writeUtf8(string);
        return emitCompleteSegments();
    }

    @Override 
    public long writeAll(Source source) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("source == null");
        }
        long totalBytesRead = 0;
        long readCount;
        while ((readCount = source.read(buffer, 8192)) != -1) {
            totalBytesRead += readCount;
            emitCompleteSegments();
        }
        return totalBytesRead;
    }

    @Override 
    public BufferedSinkExt writeByte(int b) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.writeByte(b);
        return emitCompleteSegments();
    }

    @Override 
    public BufferedSinkExt writeIntLe(int i) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.writeIntLe(i);
        return emitCompleteSegments();
    }

    @Override 
    public BufferedSinkExt writeShort(int s) throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        buffer.writeShort(s);
        return emitCompleteSegments();
    }

    @Override 
    public BufferedSinkExt emitCompleteSegments() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        long byteCount = buffer.completeSegmentByteCount();
        if (byteCount > 0) {
            sink.write(buffer, byteCount);
        }
        return this;
    }

    @Override 
    public BufferedSinkExt emit() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        long byteCount = buffer.size();
        if (byteCount > 0) sink.write(buffer, byteCount);
        return this;
    }

    @Override 
    public void flush() throws IOException {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        if (buffer.size > 0) {
            sink.write(buffer, buffer.size);
        }
        sink.flush();
    }

    @Override 
    public void close() throws IOException {
        if (closed) return;

        // Emit buffered data to the underlying sink. If this fails, we still need
        // to close the sink; otherwise we risk leaking resources.
        Throwable thrown = null;
        try {
            if (buffer.size > 0) {
                sink.write(buffer, buffer.size);
            }
        } catch (Throwable e) {
            thrown = e;
        }

        try {
            sink.close();
        } catch (Throwable e) {
            if (thrown == null) thrown = e;
        }
        // From here on, every write, emit and flush throws IllegalStateException.
        closed = true;

        if (thrown != null) ThrowableUtil.throwAsUnchecked(thrown);
    }

  @Override public Timeout2 timeout() {
    return sink.timeout();
  }

  @Override 
  public String toString() {
    return "buffer(" + sink + ")";
  }
}
