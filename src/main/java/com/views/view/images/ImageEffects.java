/*
 * Blurs a bitmap by copying its pixels into an int array, running three horizontal-then-vertical
 * box-blur passes that alternate between two arrays, and writing the pixels back. Each pass keeps
 * a running sum per line, so its cost does not grow with the radius.
 */
package com.views.view.images;

import android.graphics.Bitmap;

/** Bitmap effects. */
public final class ImageEffects {

    private ImageEffects() {
    }

    /**
     * Blurs with three passes of a box blur of the given radius (close to a Gaussian blur).
     * With reuseInput the input bitmap (which must be mutable) receives the result.
     */
    public static Bitmap blur(Bitmap input, int radius, boolean reuseInput) {
        // A non-mutable input is copied to a mutable ARGB_8888 bitmap even when reuseInput is
        // true, because setPixels needs a mutable target.
        Bitmap out = reuseInput && input.isMutable() ? input : input.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth(), h = out.getHeight();
        int[] pixels = new int[w * h];
        int[] tmp = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 3; pass++) {
            // The row pass reads pixels and writes tmp, and the column pass writes back into
            // pixels, so each of the three passes ends with the result in pixels.
            boxBlur(pixels, tmp, w, h, radius, 1, w);   // rows
            boxBlur(tmp, pixels, h, w, radius, w, 1);   // columns
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with its neighbours along lines of length len; step is the distance
     * between neighbours, lineStep the distance between lines. Edges repeat the end pixels.
     */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int lineStep) {
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[base + Math.min(Math.max(i, 0), len - 1) * step];
                // Each of the four channels is summed on its own; >>> keeps alpha unsigned, and a
                // channel sum stays below 255 * (2r + 1), far from overflow.
                a += p >>> 24; red += (p >> 16) & 0xFF; g += (p >> 8) & 0xFF; b += p & 0xFF;
            }
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (a / div) << 24 | (red / div) << 16 | (g / div) << 8 | (b / div);
                // Slides the window one step: it adds the pixel r + 1 ahead and drops the one r
                // behind, both clamped to the line.
                int in = src[base + Math.min(i + r + 1, len - 1) * step];
                int outP = src[base + Math.max(i - r, 0) * step];
                a += (in >>> 24) - (outP >>> 24);
                red += ((in >> 16) & 0xFF) - ((outP >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((outP >> 8) & 0xFF);
                b += (in & 0xFF) - (outP & 0xFF);
            }
        }
    }
}
