/*
 * Shrinks a bitmap to half its width and height and blurs the copy with a stack blur, returning
 * the copy rather than the input. The blur makes two passes with running sums: a row pass stores
 * each pixel's blurred red, green and blue values in separate arrays, and a column pass blurs
 * those arrays and writes the results back into the pixel buffer, keeping each pixel's original
 * alpha. Both passes share one ring buffer, the division lookup table and an edge-index cache. A
 * separate helper turns a string into a same-length string by XOR-ing each character.
 */
package com.talnolix.mcard.ui.blur;

import android.content.Context;
import android.graphics.Bitmap;

import java.lang.reflect.Array;

public class Blur {
    public static Bitmap apply(Context context, Bitmap sentBitmap, int radius) {
        if (sentBitmap == null) {
            return null;
        }
        // The scaled copy is made before the radius check, so a radius below 1 still creates this
        // bitmap and then returns null; the source bitmap is never modified.
        Bitmap sentBitmap2 = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / 2, sentBitmap.getHeight() / 2, false);
        if (radius < 1) {
            return null;
        }
        int w = sentBitmap2.getWidth();
        int h = sentBitmap2.getHeight();
        int[] pix = new int[(w * h)];
        sentBitmap2.getPixels(pix, 0, w, 0, 0, w, h);
        int wm = w - 1;
        int hm = h - 1;
        int wh = w * h;
        // Window size and weights: for radius 2, div is 5, the weights are 1,2,3,2,1, and they add
        // up to divsum*divsum = 9.
        int div = radius + radius + 1;
        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];
        // Caches the clamped index of the pixel that enters the window at each position. The first
        // row fills it and later rows reuse it; the column pass then overwrites it with row
        // offsets.
        int[] vmin = new int[Math.max(w, h)];
        int divsum = (div + 1) >> 1;
        // Lookup table that divides a weighted sum by divsum squared. For radius 2 it has 9*256 =
        // 2304 entries and dv[i] = i/9; the largest possible sum, 255*9 = 2295, stays inside the
        // table.
        int[] dv = new int[(divsum * divsum * 256)];
        for (int i = 0; i < dv.length; i++) {
            dv[i] = i / (divsum * divsum);
        }
        // Ring buffer of the div pixels currently in the window, holding one red, green and blue
        // triple per slot; stackpointer marks the centre slot.
        int[][] stack = (int[][]) Array.newInstance(int.class, new int[]{div, 3});
        int yi = 0;
        int yw = 0;
        int r1 = radius + 1;
        // Counts rows, from 0 up to h.
        int x = 0;
        // Horizontal pass: running sums over a sliding stack of pixels per row
        while (x < h) {
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Seeds the row's window with offsets -radius..radius. Negative offsets clamp to pixel
            // 0, so the left edge repeats the first pixel. The centre and left half go into the
            // out sums and the right half into the in sums.
            for (int i = -radius; i <= radius; i++) {
                int p = pix[Math.min(wm, Math.max(i, 0)) + yi];
                int[] sir = stack[i + radius];
                // Takes bits 16-23 (red), 8-15 (green) and 0-7 (blue) of the packed colour.
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 255;
                int rbs = r1 - Math.abs(i);
                rsum += sir[0] * rbs;
                gsum += sir[1] * rbs;
                bsum += sir[2] * rbs;
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            int stackpointer = radius;
            for (int i = 0; i < w; i++) {
                // Writes the averaged colour for this position before the window moves.
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                // Subtracting the out sums takes one weight step off every pixel on the left half.
                // The oldest slot is then removed from the out sums, and the same slot is reused
                // for the incoming pixel.
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir = stack[((stackpointer - radius) + div) % div];
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];
                if (x == 0) {
                    // Clamping to wm makes the right edge repeat the row's last pixel.
                    vmin[i] = Math.min(i + radius + 1, wm);
                }
                int p = pix[yw + vmin[i]];
                sir[0] = (p & 16711680) >> 16;
                sir[1] = (p & 0xff00) >> 8;
                sir[2] = p & 255;
                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];
                // The incoming pixel joins the in sums, and adding the in sums raises every
                // right-half pixel by one weight step.
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                // Moves the centre one slot forward; the new centre pixel leaves the in sums and
                // joins the out sums.
                stackpointer = (stackpointer + 1) % div;
                sir = stack[stackpointer % div];
                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];
                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];
                yi++;
            }
            yw += w;
            x++;
        }
        // Vertical pass: same sliding stack per column, writing back into pix
        for (int i = 0; i < w; i++) {
            int routsum = 0;
            int goutsum = 0;
            int boutsum = 0;
            int rinsum = 0;
            int ginsum = 0;
            int binsum = 0;
            int rsum = 0;
            int gsum = 0;
            int bsum = 0;
            // Starts radius rows above the top. Math.max(0, yp) clamps those rows to row 0, so the
            // top edge repeats the first row.
            int yp = (-radius) * w;
            for (int x2 = -radius; x2 <= radius; x2++) {
                yi = Math.max(0, yp) + i;
                int[] sir2 = stack[x2 + radius];
                sir2[0] = r[yi];
                sir2[1] = g[yi];
                sir2[2] = b[yi];
                int rbs = r1 - Math.abs(x2);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (x2 > 0) {
                    rinsum += sir2[0];
                    ginsum += sir2[1];
                    binsum += sir2[2];
                } else {
                    routsum += sir2[0];
                    goutsum += sir2[1];
                    boutsum += sir2[2];
                }
                // Stops stepping down at the last row, so a window taller than the image keeps
                // reading row hm.
                if (x2 < hm) {
                    yp += w;
                }
            }
            yi = i;
            int stackpointer = radius;
            for (int x2 = 0; x2 < h; x2++) {
                // Keeps the original alpha bits and replaces red and green; the next line adds
                // blue.
                pix[yi] = ((pix[yi] & 0xff000000) | (dv[rsum] << 16)) | (dv[gsum] << 8);
                pix[yi] = pix[yi] | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] sir2 = stack[((stackpointer - radius) + div) % div];
                routsum -= sir2[0];
                goutsum -= sir2[1];
                boutsum -= sir2[2];
                if (i == 0) {
                    // Stores a row offset already multiplied by w, so that adding i gives the
                    // array index.
                    vmin[x2] = Math.min(x2 + r1, hm) * w;
                }
                int p = vmin[x2] + i;
                sir2[0] = r[p];
                sir2[1] = g[p];
                sir2[2] = b[p];
                rinsum += sir2[0];
                ginsum += sir2[1];
                binsum += sir2[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                sir2 = stack[stackpointer];
                routsum += sir2[0];
                goutsum += sir2[1];
                boutsum += sir2[2];
                rinsum -= sir2[0];
                ginsum -= sir2[1];
                binsum -= sir2[2];
                yi += w;
            }
        }
        // Writes the blurred pixels into the half-size copy, which is the bitmap returned.
        sentBitmap2.setPixels(pix, 0, w, 0, 0, w, h);
        return sentBitmap2;
    }

    /**
     * The argument must be a String; any other type fails the cast. Indices are paired from the
     * last character back: the last index uses 108, the one before it 86, and so on. A length of 3
     * gives keys 86,108 at indices 1,2 and 108 at index 0. A length of 4 gives 86,108,86,108 from
     * index 0 up.
     */
    public static String decode(Object signedValue) {
        String str = (String) signedValue;
        char[] out = new char[str.length()];
        // Walks from the end, alternating two XOR keys
        int i = out.length - 1;
        while (i >= 0) {
            int n = i - 1;
            out[i] = (char) (str.charAt(i) ^ 108);
            // With an odd length, index 0 is handled by the first XOR of a step, and the loop
            // stops here.
            if (n < 0) {
                break;
            }
            i = n - 1;
            out[n] = (char) (str.charAt(n) ^ 86);
        }
        return new String(out);
    }
}
