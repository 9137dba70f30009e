package unnamed;

import java.util.Arrays;

/**
 * Abstraction that defines details of a single "base64-like" alphabet: six-bit
 * encodings, and optionality of padding character.
 */
public final class Base64Alphabet {
    /**
     * Placeholder used for invalid character in base64 decoding table
     */
    public final static int INVALID_VALUE = -1;

    /**
     * Placeholder used to mark skippable base64 characters such as the padding character
     */
    public final static int SKIP_VALUE = -2;

    /**
     * The NUL character.
     */
    final static char NUL_CHAR = '\000';
    /**
     * Names, flags and line length are stored before the length check, so they are set even when
     * the constructor then throws.
     */
    final String name;
    private final int[] decodeTable = new int[128];
    final boolean usePadding;
    final char padChar;

    /**
     * Lookup table used when encoding base64 values.
     */
    private final char[] encodeTable = new char[64];

    /**
     * Redundant alternative encoding table that contains encoded values
     * as bytes, for <code>byte[]</code> based access.
     */
    private final byte[] encodeTableBytes = new byte[64];

    /**
     * Maximum number of encoded base64 characters to output during encoding
     * before adding a linefeed (written as an escaped "\n").
     */
    final int lineLength;

    /*
    /**********************************************************
    /* Construction
    /**********************************************************
     */

    public Base64Alphabet(String name, String base, boolean usePadding, char padChar, int maxLineLength) {
        this.name = name;
        this.usePadding = usePadding;
        this.padChar = padChar;
        this.lineLength = maxLineLength;

        int alphaLen = base.length();
        if (alphaLen != 64) {
            throw new IllegalArgumentException("Base64Alphabet length must be exactly 64 (was " + alphaLen + ")");
        }

        // Copies exactly 64 chars, so the index of a character in base is its six-bit value.
        base.getChars(0, alphaLen, encodeTable, 0);

        Arrays.fill(decodeTable, INVALID_VALUE);
        for (int i = 0; i < alphaLen; ++i) {
            char alpha = encodeTable[i];
            // Keeps only the low 8 bits of the character, which matches the char only while it is
            // below 128.
            encodeTableBytes[i] = (byte) alpha;
            // Every alphabet character must be below 128 or this throws
            // ArrayIndexOutOfBoundsException; if a character appears twice, its last index wins.
            decodeTable[alpha] = i;
        }

        // Mark the padding character as skippable
        if (usePadding) {
            // Runs after the alphabet loop, so if padChar is also an alphabet character, the skip
            // mark replaces its value; padChar must be below 128 too.
            decodeTable[padChar] = SKIP_VALUE;
        }
    }

    public Base64Alphabet(Base64Alphabet other, String name, boolean usePadding, char padChar, int maxLineLength) {
        this.name = name;

        // Copy the other alphabet's tables
        System.arraycopy(other.encodeTableBytes, 0, this.encodeTableBytes, 0, other.encodeTableBytes.length);
        System.arraycopy(other.encodeTable, 0, this.encodeTable, 0, other.encodeTable.length);
        // The decode table is copied as it stands, so its skip mark belongs to the source's pad
        // char; the usePadding and padChar given here do not change it.
        System.arraycopy(other.decodeTable, 0, this.decodeTable, 0, other.decodeTable.length);

        this.usePadding = usePadding;
        this.padChar = padChar;
        this.lineLength = maxLineLength;
    }

    public Base64Alphabet(Base64Alphabet base, String newName, int maxLineLength) {
        this(base, newName, base.usePadding, base.padChar, maxLineLength);
    }

    /*
    /**********************************************************
    /* Public API
    /**********************************************************
     */

    public String getName() {
        return name;
    }

    public boolean isUsePadding() {
        return usePadding;
    }

    public boolean isPadChar(char ch) {
        return ch == padChar;
    }

    public boolean isPadValue(int value) {
        return value == padChar;
    }

    public char getPadChar() {
        return padChar;
    }

    public byte getPadByte() {
        return (byte) padChar;
    }

    public int getLineLength() {
        return lineLength;
    }

    /**
     * Method for decoding individual base64 character, returning value it has,
     * if any; or one of {@link #INVALID_VALUE} and {@link #SKIP_VALUE}
     * in case of invalid or skippable (padding) characters
     * respectively.
     */
    public int decode(char ch) {
        // char is unsigned, so only the upper bound needs checking.
        return (ch <= 127) ? decodeTable[ch] : INVALID_VALUE;
    }

    public int decode(int value) {
        return (value <= 127) ? decodeTable[value] : INVALID_VALUE;
    }

    public int decode(byte value) {
        // Bytes 0x80 to 0xFF are negative in Java, so the lower bound keeps them out of the table.
        return (value >= 0 && value <= 127) ? decodeTable[value] : INVALID_VALUE;
    }

    public char getEncodeChar(int index) {
        return encodeTable[index];
    }

    /**
     * Convenience method for translating given input quad, <code>q</code>
     * as characters in 4-character sequence.
     */
    public int encodeQuadToChars(int q, char[] dst, int ptr) {
        // q holds 24 bits, taken six at a time from the top; for example 0x4D616E gives indexes
        // 19, 22, 5, 46.
        dst[ptr++] = encodeTable[(q >> 18) & 0x3F];
        dst[ptr++] = encodeTable[(q >> 12) & 0x3F];
        dst[ptr++] = encodeTable[(q >> 6) & 0x3F];
        dst[ptr++] = encodeTable[q & 0x3F];
        return ptr;
    }

    public void appendQuad(StringBuilder builder, int q) {
        builder.append(encodeTable[(q >> 18) & 0x3F]);
        builder.append(encodeTable[(q >> 12) & 0x3F]);
        builder.append(encodeTable[(q >> 6) & 0x3F]);
        builder.append(encodeTable[q & 0x3F]);
    }

    /**
     * outputBytes is 1 or 2; with padding this always writes 4 chars, without it 2 or 3 (one byte
     * gives two chars plus two pads).
     */
    public int encodePartialToChars(int q, int outputBytes, char[] dst, int ptr) {
        dst[ptr++] = encodeTable[(q >> 18) & 0x3F];
        dst[ptr++] = encodeTable[(q >> 12) & 0x3F];
        final char pad = padChar;
        if (usePadding) {
            dst[ptr++] = (outputBytes == 2) ? encodeTable[(q >> 6) & 0x3F] : pad;
            dst[ptr++] = pad;
        } else if (outputBytes == 2) {
            dst[ptr++] = encodeTable[(q >> 6) & 0x3F];
        }
        return ptr;
    }

    public void appendPartial(StringBuilder builder, int q, int outputBytes) {
        builder.append(encodeTable[(q >> 18) & 0x3F]);
        builder.append(encodeTable[(q >> 12) & 0x3F]);
        if (usePadding) {
            builder.append((outputBytes == 2) ? encodeTable[(q >> 6) & 0x3F] : padChar);
            builder.append(padChar);
        } else if (outputBytes == 2) {
            builder.append(encodeTable[(q >> 6) & 0x3F]);
        }
    }

    public byte getEncodeByte(int index) {
        return encodeTableBytes[index];
    }

    /**
     * Convenience method for translating given input quad, <code>q</code>
     * as bytes in 4-byte sequence.
     */
    public int encodeQuadToBytes(int q, byte[] dst, int ptr) {
        dst[ptr++] = encodeTableBytes[(q >> 18) & 0x3F];
        dst[ptr++] = encodeTableBytes[(q >> 12) & 0x3F];
        dst[ptr++] = encodeTableBytes[(q >> 6) & 0x3F];
        dst[ptr++] = encodeTableBytes[q & 0x3F];
        return ptr;
    }

    public int encodePartialToBytes(int q, int outputBytes, byte[] dst, int ptr) {
        dst[ptr++] = encodeTableBytes[(q >> 18) & 0x3F];
        dst[ptr++] = encodeTableBytes[(q >> 12) & 0x3F];
        final byte pad = (byte) padChar;
        if (usePadding) {
            dst[ptr++] = (outputBytes == 2) ? encodeTableBytes[(q >> 6) & 0x3F] : pad;
            dst[ptr++] = pad;
        } else if (outputBytes == 2) {
            dst[ptr++] = encodeTableBytes[(q >> 6) & 0x3F];
        }
        return ptr;
    }

    public String encode(byte[] data) {
        return encodeWithQuotes(data, false);
    }

    /**
     * Convenience method that takes in given byte array and encodes it
     * as Base64.
     */
    public String encodeWithQuotes(byte[] data, boolean addQuotes) {
        int lastPartialLen = data.length % 3;
        // This is a byte count, a multiple of 3, not a triplet count; 10 bytes give fullTriplets 9
        // and lastPartialLen 1.
        int fullTriplets = data.length - lastPartialLen;
        // Rough estimate of the output length
        int approxLen = ((data.length + (data.length >> 2) + (data.length >> 3)));
        // About 1.375 times the input, a bit over the 4/3 ratio; the builder grows if quotes and
        // linefeeds need more.
        StringBuilder builder = new StringBuilder(approxLen);
        if (addQuotes) {
            builder.append('"');
        }

        // Read full triplets (3 bytes)
        int linesLeft = getLineLength() >> 2;
        // Empty input skips both loops and returns "" or just the two quotes.
        for (int ptr = 0; ptr <= fullTriplets - 3; ) {
            // The first byte is not masked; its sign bits land above bit 23, and appendQuad's 0x3F
            // masks drop them.
            int quad = (((int) data[ptr++]) << 8);
            quad |= (((int) data[ptr++]) & 0xFF);
            quad = (quad << 8) | (((int) data[ptr++]) & 0xFF);
            appendQuad(builder, quad);
            // ... with possible linefeed
            if (--linesLeft <= 0) {
                // Two characters, backslash and 'n', not a real newline; they do not count toward
                // the line length.
                builder.append('\\');
                builder.append('n');
                linesLeft = getLineLength() >> 2;
            }
        }

        // And leftovers, if any
        if (lastPartialLen > 0) {
            int ptr = fullTriplets;
            // The first leftover byte goes to bits 16-23 to match the quad layout; sign bits above
            // are masked off later.
            int quad = (((int) data[ptr++]) << 16);
            int bytes = 1;
            if (lastPartialLen == 2) {
                quad |= ((((int) data[ptr]) & 0xFF) << 8);
                ++bytes;
            }
            appendPartial(builder, quad, bytes);
        }
        if (addQuotes) {
            builder.append('"');
        }
        return builder.toString();
    }

    /*
    /**********************************************************
    /* Other
    /**********************************************************
     */

    @Override
    public String toString() {
        return name;
    }
}
