// Stand-in for remote images and the static map service: a tiny RGB canvas written as PNG.
package replacement;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Png {
    final int width;
    final int height;
    private final int[] pixels;

    Png(int width, int height, int background) {
        this.width = Math.max(1, Math.min(width, 2048));
        this.height = Math.max(1, Math.min(height, 2048));
        this.pixels = new int[this.width * this.height];
        java.util.Arrays.fill(pixels, background);
    }

    void rect(int x, int y, int w, int h, int color) {
        for (int j = Math.max(0, y); j < Math.min(height, y + h); j++) {
            for (int i = Math.max(0, x); i < Math.min(width, x + w); i++) {
                pixels[j * width + i] = color;
            }
        }
    }

    void disc(int cx, int cy, int r, int color) {
        for (int j = cy - r; j <= cy + r; j++) {
            for (int i = cx - r; i <= cx + r; i++) {
                if (i >= 0 && j >= 0 && i < width && j < height && (i - cx) * (i - cx) + (j - cy) * (j - cy) <= r * r) {
                    pixels[j * width + i] = color;
                }
            }
        }
    }

    /** A placeholder picture whose colours follow from the name, so each name keeps its own look. */
    static Png forName(String name, int w, int h) {
        int hash = name.hashCode();
        int base = 0x404040 | (hash & 0xBFBFBF);
        Png png = new Png(w, h, base);
        int stripe = Math.max(1, png.height / 5);
        png.rect(0, png.height - stripe, png.width, stripe, (base >> 1) & 0x7F7F7F);
        png.disc(png.width / 2, png.height / 2, Math.max(1, Math.min(png.width, png.height) / 4), 0xFFFFFF ^ base);
        return png;
    }

    byte[] encode() throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + width * 3];
        for (int y = 0; y < height; y++) {
            row[0] = 0;
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                row[1 + x * 3] = (byte) (c >> 16);
                row[2 + x * 3] = (byte) (c >> 8);
                row[3 + x * 3] = (byte) c;
            }
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, width);
        writeInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }
}
