/*
 * Checks ColorMath's XYZ, luminance and alpha compositing helpers and the value behaviour of
 * PaddingInsets. The tests run under Robolectric with a plain Application, so Android classes such
 * as Rect work without the app's own start-up.
 */
package colorutil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorMathTest {
    @Test
    public void convertsToXyzAndLuminance() {
        double[] xyz = new double[3];
        ColorMath.rgbToXyz(255, 255, 255, xyz);
        // White converts to the D65 reference white, about 95.05, 100, 108.9, within 0.01.
        assertArrayEquals(new double[] {95.05, 100.0, 108.9}, xyz, 0.01);
        double[] fromColor = new double[3];
        ColorMath.colorToXyz(0xFFFFFFFF, fromColor);
        assertArrayEquals(xyz, fromColor, 1e-9);
        // Luminance ignores alpha, so transparent white still gives 1.0; pure red gives the sRGB
        // red weight 0.2126.
        assertEquals(1.0, ColorMath.calculateLuminance(0x00FFFFFF), 1e-6);
        assertEquals(0.2126, ColorMath.calculateLuminance(0xFFFF0000), 1e-4);
        assertEquals(0.0, ColorMath.calculateLuminance(0xFF000000), 1e-9);
    }

    @Test
    public void compositesAndSetsAlpha() {
        assertEquals(0xFF800000, ColorMath.compositeColors(0x80FF0000, 0xFF000000));
        // Two alphas of 0x80 combine to 255 - 127*127/255, about 192 (0xC0); red becomes
        // 255*128/192 = 170 (0xAA).
        assertEquals(0xC0AA0000, ColorMath.compositeColors(0x80FF0000, 0x80000000));
        assertEquals(0, ColorMath.compositeColors(0, 0));
        // Only the top byte changes; the RGB bits stay as they were.
        assertEquals(0x80345678, ColorMath.withAlpha(0x12345678, 0x80));
    }

    @Test
    public void refusesOutOfRangeArguments() {
        // An output array shorter than three, and alpha outside 0..255, are rejected.
        assertThrows(IllegalArgumentException.class, () -> ColorMath.rgbToXyz(1, 2, 3, new double[2]));
        assertThrows(IllegalArgumentException.class, () -> ColorMath.withAlpha(0, 256));
        assertThrows(IllegalArgumentException.class, () -> ColorMath.withAlpha(0, -1));
    }

    @Test
    public void paddingInsetsCompareByValue() {
        // All-zero insets return the shared NONE instance, not an equal new object.
        assertSame(PaddingInsets.NONE, PaddingInsets.of(0, 0, 0, 0));
        assertEquals(PaddingInsets.of(1, 2, 3, 4), PaddingInsets.fromRect(new Rect(1, 2, 3, 4)));
        assertEquals(PaddingInsets.of(1, 2, 3, 4).hashCode(), PaddingInsets.of(1, 2, 3, 4).hashCode());
        // maxOf takes each side's maximum: left max(4,0)=4, top max(0,8)=8, right max(4,2)=4,
        // bottom max(0,8)=8.
        assertEquals(PaddingInsets.of(4, 8, 4, 8),
                PaddingInsets.maxOf(PaddingInsets.of(4, 0, 4, 0), PaddingInsets.of(0, 8, 2, 8)));
        assertEquals("Insets{left=1, top=2, right=3, bottom=4}", PaddingInsets.of(1, 2, 3, 4).toString());
    }
}
