package unnamed;

/**
 * One chunk of a circular doubly linked list of segments. Readable bytes are data[pos, limit).
 */
final class BufferSegment {
	/**
	 * The backing byte array.
	 */
	final byte[] data;

	/**
	 * Index of the first readable byte in {@code data}.
	 */
	int pos;

	/**
	 * Index one past the last readable byte in {@code data}.
	 */
	int limit;

	/**
	 * True if other segments use the same byte array.
	 */
	boolean shared;

	/**
	 * True if this segment owns the byte array and can append to it,
	 * extending {@code limit}.
	 */
	boolean owner;

	/**
	 * Next segment in a buffer's circularly-linked list of buffer segments,
	 * if one exists.
	 */
	BufferSegment next;

	/**
	 * Previous segment in a buffer's circularly-linked list of buffer
	 * segments, if one exists.
	 */
	BufferSegment prev;

	BufferSegment() {
		// Same value as SIZE; both must stay equal.
		this.data = new byte[8192];
		this.owner = true;
		this.shared = false;
	}

	BufferSegment(BufferSegment shared) {
		this(shared.data, shared.pos, shared.limit);
		// The source is marked shared too, so neither segment shifts its bytes down in writeTo.
		shared.shared = true;
	}

	BufferSegment(byte[] data, int pos, int limit) {
		this.data = data;
		this.pos = pos;
		this.limit = limit;
		// A view over an existing array never owns it, so nothing can be appended through it.
		this.owner = false;
		this.shared = true;
	}

	/**
	 * Removes this segment of a circularly-linked list and returns its
	 * successor. Returns null if the list is now empty.
	 */
	public BufferSegment unlink() {
		// Read before relinking: a segment linked to itself is the only element, so the list
		// becomes empty.
		BufferSegment result = next != this ? next : null;
		prev.next = next;
		next.prev = prev;
		next = null;
		prev = null;
		return result;
	}

	/**
	 * Appends a new segment to a circularly-linked list after this segment.
	 */
	public BufferSegment insertAfter(BufferSegment segment) {
		segment.prev = this;
		segment.next = this.next;
		this.next.prev = segment;
		this.next = segment;
		return segment;
	}

	/**
	 * Splits this segment so the next {@code byteCount} bytes are in a different
	 * buffer segment that shares this segment's data and is inserted before it.
	 * Returns that new segment.
	 *
	 * @param byteCount
	 *            the number of bytes to move into the new segment.
	 * @throws IllegalArgumentException
	 *             if the specified byteCount is less than 1 or greater than
	 *             the number of readable bytes.
	 */
	public BufferSegment split(int byteCount) {
		if (byteCount <= 0 || byteCount > limit - pos)
			throw new IllegalArgumentException();

		BufferSegment prefix = new BufferSegment(this);
		prefix.limit = prefix.pos + byteCount;
		pos += byteCount;
		// Inserted before this segment so the prefix bytes stay first. Example: pos 0, limit 100,
		// split(30) gives prefix [0,30) and leaves this at [30,100).
		prev.insertAfter(prefix);
		return prefix;
	}

	/**
	 * Moves this segment's bytes into its predecessor if they fit, then
	 * unlinks and recycles this segment.
	 */
	public void compact() {
		if (prev == this)
			throw new IllegalStateException(); // Can't compact a 1 element list.
		if (!prev.owner)
			return; // Cannot compact: prev isn't writable.
		int byteCount = limit - pos;
		// Room is the tail space plus, when prev is not shared, the head space writeTo can reclaim
		// by shifting. Example: prev pos 1000, limit 8000 gives 192 + 1000 = 1192 bytes.
		if (byteCount > BufferSegment.SIZE - prev.limit
				+ (prev.shared ? 0 : prev.pos))
			return; // Cannot compact: not enough writable space in prev.
		writeTo(prev, byteCount);
		unlink();
		SegmentPool.recycle(this);
	}

	/**
	 * Moves {@code byteCount} bytes from this segment to {@code sink}.
	 */
	public void writeTo(BufferSegment sink, int byteCount) {
		if (!sink.owner)
			throw new IllegalArgumentException();
		if (sink.limit + byteCount > SIZE) {
			if (sink.shared)
				throw new IllegalArgumentException();
			if (sink.limit + byteCount - sink.pos > SIZE)
				throw new IllegalArgumentException();
			// Slides the unread bytes to index 0 to make room; refused above when shared, as other
			// segments read the same array.
			System.arraycopy(sink.data, sink.pos, sink.data, 0, sink.limit
					- sink.pos);
			sink.limit -= sink.pos;
			sink.pos = 0;
		}

		System.arraycopy(data, pos, sink.data, sink.limit, byteCount);
		sink.limit += byteCount;
		pos += byteCount;
	}

	/**
	 * The size of all segments in bytes.
	 */
	static final int SIZE = 8192;
}
