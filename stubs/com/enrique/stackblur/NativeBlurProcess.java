// Replaces the StackBlur library (com.enrique.stackblur): stack blur of a Bitmap in plain Java.
package com.enrique.stackblur;

import android.graphics.Bitmap;

public class NativeBlurProcess {

    public NativeBlurProcess() {
    }

    /**
     * Returns a new ARGB_8888 bitmap; the source is left as it is. Each channel gets a triangular
     * (stack) kernel of the given radius, first along rows and then along columns.
     */
    public Bitmap blur(Bitmap original, int radius) {
        int w = original.getWidth();
        int h = original.getHeight();
        int[] pixels = new int[w * h];
        original.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius >= 1) {
            int[] line = new int[Math.max(w, h)];
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, radius, line);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, radius, line);
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Blurs n pixels starting at start, step apart, in place. Weights run r+1-|k| for offsets k in
     * [-r, r], with edge pixels repeated, so the sum of weights is (r+1)^2.
     */
    private static void blurLine(int[] px, int start, int step, int n, int r, int[] out) {
        long div = (long) (r + 1) * (r + 1);
        for (int shift = 0; shift < 32; shift += 8) {
            long sum = 0;
            long left = 0;
            long right = 0;
            for (int k = -r; k <= r; k++) {
                int c = channel(px, start, step, n, k, shift);
                sum += (long) (r + 1 - Math.abs(k)) * c;
                if (k <= 0) {
                    left += c;
                } else {
                    right += c;
                }
            }
            right += channel(px, start, step, n, r + 1, shift);
            for (int i = 0; i < n; i++) {
                int v = (int) ((sum + div / 2) / div);
                out[i] = (shift == 0 ? 0 : out[i]) | (v << shift);
                sum += right - left;
                int next = channel(px, start, step, n, i + 1, shift);
                left += next - channel(px, start, step, n, i - r, shift);
                right += channel(px, start, step, n, i + r + 2, shift) - next;
            }
        }
        for (int i = 0; i < n; i++) {
            px[start + i * step] = out[i];
        }
    }

    private static int channel(int[] px, int start, int step, int n, int i, int shift) {
        int idx = i < 0 ? 0 : (i >= n ? n - 1 : i);
        return (px[start + idx * step] >>> shift) & 0xFF;
    }
}
