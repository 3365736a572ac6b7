/*
 * Static color helpers for packed ARGB ints: sRGB to CIE XYZ conversion, relative luminance,
 * source-over compositing of two colors, and alpha replacement. calculateLuminance converts
 * through a per-thread scratch array, so repeated calls allocate nothing after the first call on
 * each thread.
 */
package colorutil;

import android.graphics.Color;

public final class ColorMath {
    /**
     * One three-element array per thread, created lazily by getXyzCache; each calculateLuminance
     * call on that thread overwrites its contents.
     */
    private static final ThreadLocal<double[]> xyzCache = new ThreadLocal<>();

    /**
     * Converts 0–255 channels to XYZ, scaled so that white has Y = 100. Each channel is
     * normalized, linearized with the sRGB curve (linear below 0.04045, power 2.4 above), then
     * mixed by the sRGB-to-XYZ matrix. Example: 255,255,255 gives linear 1,1,1 and Y = (0.2126 +
     * 0.7152 + 0.0722) × 100 = 100.
     */
    public static void rgbToXyz(int r, int g, int b, double[] outXyz) {
        double x;
        double y;
        double z;
        double r2 = r / 255.0d;
        double g2 = g / 255.0d;
        double b2 = b / 255.0d;
        // outXyz must have exactly three slots; any other length throws before anything is written
        // to it.
        if (outXyz.length == 3) {
            if (r2 < 0.04045d) {
                x = r2 / 12.92d;
            } else {
                x = Math.pow((r2 + 0.055d) / 1.055d, 2.4d);
            }
            if (g2 < 0.04045d) {
                y = g2 / 12.92d;
            } else {
                y = Math.pow((g2 + 0.055d) / 1.055d, 2.4d);
            }
            if (b2 < 0.04045d) {
                z = b2 / 12.92d;
            } else {
                z = Math.pow((b2 + 0.055d) / 1.055d, 2.4d);
            }
            outXyz[0] = ((x * 0.4124d) + (y * 0.3576d) + (z * 0.1805d)) * 100.0d;
            outXyz[1] = ((x * 0.2126d) + (y * 0.7152d) + (z * 0.0722d)) * 100.0d;
            outXyz[2] = ((x * 0.0193d) + (y * 0.1192d) + (z * 0.9505d)) * 100.0d;
            return;
        }
        throw new IllegalArgumentException("outXyz must have a length of 3.");
    }

    /**
     * Returns Y scaled to 0–1. Alpha is ignored, so black gives 0 and white gives 1 whatever its
     * alpha.
     */
    public static double calculateLuminance(int color) {
        double[] result = getXyzCache();
        colorToXyz(color, result);
        return result[1] / 100.0d;
    }

    public static void colorToXyz(int color, double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    /**
     * Combined alpha of two layers: 255 minus the product of their transparencies. Example: 128
     * over 128 gives 255 − (127×127)/255 = 255 − 63 = 192, using integer division.
     */
    private static int alphaBlend(int alpha1, int alpha2) {
        return 255 - (((255 - alpha2) * (255 - alpha1)) / 255);
    }

    public static int compositeColors(int foreground, int background) {
        int bgAlpha = Color.alpha(background);
        int fgAlpha = Color.alpha(foreground);
        int alpha = alphaBlend(fgAlpha, bgAlpha);
        return Color.argb(alpha, blendChannel(Color.red(foreground), fgAlpha, Color.red(background), bgAlpha, alpha), blendChannel(Color.green(foreground), fgAlpha, Color.green(background), bgAlpha, alpha), blendChannel(Color.blue(foreground), fgAlpha, Color.blue(background), bgAlpha, alpha));
    }

    /**
     * Weights the foreground channel by its alpha and the background channel by its alpha times
     * what the foreground lets through, then divides by the combined alpha. A combined alpha of 0
     * returns 0 instead of dividing by zero. Example: red 255 at alpha 128 over opaque black gives
     * a = 255 and (255×255×128)/(255×255) = 128.
     */
    private static int blendChannel(final int c1, final int a1, final int c2, final int a2, final int a) {
        return a == 0 ? 0 : (((c1 * 255) * a1) + ((c2 * a2) * (255 - a1))) / (a * 255);
    }

    private static double[] getXyzCache() {
        double[] cached = xyzCache.get();
        if (cached != null) {
            return cached;
        }
        double[] created = new double[3];
        xyzCache.set(created);
        return created;
    }

    public static int withAlpha(int color, int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the low 24 RGB bits and puts alpha in the top byte; for alpha 128 and above the
        // resulting int is negative, as is normal for packed ARGB.
        return (16777215 & color) | (alpha << 24);
    }
}
