/*
 * Checks AztecWriter through its encode methods: the symbol's own size when zero width and height
 * are asked, scaling and centring into a larger requested area, the effect of the layers,
 * error-correction and character-set hints, and the refusal of any format other than Aztec. All
 * tests share one writer, and the encode helper wraps at most one hint in a single-entry map.
 */
package barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class AztecWriterTest {
    private final AztecWriter writer = new AztecWriter();

    private BitMatrix encode(String text, int w, int h, EncodeHintType hint, Object value) {
        // With no hint the map itself is null, not empty, so the calls without hints hand the
        // writer null hints.
        Map<EncodeHintType, Object> hints = hint == null ? null : Collections.singletonMap(hint, value);
        return writer.encode(text, BarcodeFormat.AZTEC, w, h, hints);
    }

    @Test
    public void encodesAtLeastItsOwnSizeWithTheBullseyeInTheCentre() {
        // Zero width and height set no minimum, so the result keeps the symbol's own 15-module
        // size; module 7,7 is the centre, 6,7 the light ring beside it and 5,7 the next dark ring.
        BitMatrix own = writer.encode("Hello", BarcodeFormat.AZTEC, 0, 0);
        assertEquals(15, own.getWidth());
        assertEquals(15, own.getHeight());
        assertTrue(own.get(7, 7));
        assertFalse(own.get(6, 7));
        assertTrue(own.get(5, 7));
    }

    @Test
    public void scalesAndCentresIntoTheAskedSize() {
        BitMatrix big = encode("Hello", 100, 80, null, null);
        // The scale is the smaller whole ratio, min(100/15, 80/15) = 5, so 75 by 75 pixels are
        // drawn; the leftover 25 and 5 pixels split into offsets 12 and 2.
        assertEquals(100, big.getWidth());
        assertEquals(80, big.getHeight());
        // scale 5, offset (12, 2): the centre module 7,7 covers 47..51 x 37..41
        assertTrue(big.get(49, 39));
        assertFalse(big.get(0, 0));
        // Column 11 lies just left of the offset 12, so it belongs to the blank margin.
        assertFalse(big.get(11, 39));
    }

    @Test
    public void honoursLayersErrorCorrectionAndCharsetHints() {
        // Asking for four layers forces a 31-module symbol even though Hello fits a smaller one.
        assertEquals(31, encode("Hello", 0, 0, EncodeHintType.AZTEC_LAYERS, 4).getWidth());
        String text = "The quick brown fox jumps over the lazy dog 0123456789";
        // More error correction needs more check words, so the same text needs a larger symbol at
        // 90 than at 10.
        assertTrue(encode(text, 0, 0, EncodeHintType.ERROR_CORRECTION, 90).getWidth()
                > encode(text, 0, 0, EncodeHintType.ERROR_CORRECTION, 10).getWidth());
        // UTF-8 encodes the accented text differently from the writer's default charset, so the
        // two matrices differ.
        assertNotEquals(encode("\u00e9\u00e9\u00e9\u00e9", 0, 0, EncodeHintType.CHARACTER_SET, "UTF-8"),
                encode("\u00e9\u00e9\u00e9\u00e9", 0, 0, null, null));
        // An unknown charset name and a non-numeric error-correction value both throw instead of
        // falling back to a default.
        assertThrows(UnsupportedCharsetException.class, () -> encode("a", 0, 0, EncodeHintType.CHARACTER_SET, "nope"));
        assertThrows(NumberFormatException.class, () -> encode("a", 0, 0, EncodeHintType.ERROR_CORRECTION, "x"));
    }

    @Test
    public void refusesOtherFormats() {
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> writer.encode("a", BarcodeFormat.QR_CODE, 10, 10, null));
        assertEquals("Can only encode AZTEC, but got QR_CODE", e.getMessage());
    }
}
