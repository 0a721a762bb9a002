/*
 * Colour and bitmap helpers: formatting a colour without alpha, and a box blur of part of a scaled
 * bitmap.
 */
package com.zalralor.helpers;

import android.content.Context;
import android.graphics.Bitmap;

public class GraphicsHelper {
    /**
     * Drops the alpha byte: 0x80FF0000 gives "#FF0000".
     */
    public static String removeAlpha(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * Scales the bitmap to (width + x) by (height + y), takes the width by height part from (x, y)
     * and box-blurs it with the given radius.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius, int width, int height, int x, int y) {
        // The scaled bitmap is just big enough to cut out width by height at (x, y): for width 100
        // and x 10 it is 110 wide, and columns 10 to 109 are used.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width + x, height + y, true);
        int[] src = new int[width * height];
        // Stride equals width, so src holds the cut-out region row by row.
        scaled.getPixels(src, 0, width, x, y, width, height);
        int[] out = new int[src.length];
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, so with radius 1 a corner pixel averages 4
                // pixels and an interior one 9. n is never zero, because the pixel itself is
                // always included.
                for (int dy = Math.max(0, row - radius); dy <= Math.min(height - 1, row + radius); dy++) {
                    for (int dx = Math.max(0, col - radius); dx <= Math.min(width - 1, col + radius); dx++) {
                        int p = src[dy * width + dx];
                        // >>> keeps the alpha channel from being sign-extended, since alpha 0x80
                        // and above makes the int negative.
                        a += p >>> 24;
                        r += (p >> 16) & 0xFF;
                        g += (p >> 8) & 0xFF;
                        b += p & 0xFF;
                        n++;
                    }
                }
                // Integer division truncates each channel's average. With radius r the work is
                // width times height times up to (2r+1) squared.
                out[row * width + col] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }
}
