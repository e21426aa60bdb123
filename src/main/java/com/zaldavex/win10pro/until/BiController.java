package com.zaldavex.win10pro.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BiController {

    // The blur works on a copy shrunk by SCALE, averaging RADIUS pixels on each side.
    private static final int SCALE = 4;
    private static final int RADIUS = 6;

    /**
     * Decodes the image file at the stored path; null when it cannot be read.
     */
    public static Bitmap getBitmapFromUri(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A blurred copy of the bitmap at its own size, from a box blur run across then down a shrunk
     * copy. Null when there is no bitmap.
     */
    public static Bitmap blurWallpaper(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = Math.max(1, bitmap.getWidth() / SCALE);
        int h = Math.max(1, bitmap.getHeight() / SCALE);
        int[] pixels = new int[w * h];
        int[] across = new int[w * h];
        Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, across, h, w, w, 1);
        boxBlur(across, pixels, w, h, 1, w);
        Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        return Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
    }

    // Averages each pixel with its neighbours along its line; lines start lineStep apart and their
    // pixels lie step apart.
    private static void boxBlur(int[] in, int[] out, int lines, int length, int lineStep, int step) {
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - RADIUS);
                int to = Math.min(length - 1, i + RADIUS);
                for (int k = from; k <= to; k++) {
                    int c = in[start + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
