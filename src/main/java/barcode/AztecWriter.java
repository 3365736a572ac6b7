/*
 * Renders text as an Aztec barcode bitmap. The public encode reads charset, error-correction
 * percent and layer count from the optional hints, defaulting to ISO-8859-1, 33 and 0. The private
 * encode checks the format and hands the text's bytes to Encoder, and renderMatrix then scales the
 * module grid by a whole-number factor and centers it.
 */
package barcode;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

public final class AztecWriter implements Writer {
    private static BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Charset charset, int eccPercent, int layers) {
        // Only AZTEC is accepted; any other format, including null, throws before any encoding
        // work is done.
        if (barcodeFormat == BarcodeFormat.AZTEC) {
            return renderMatrix(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
        }
        throw new IllegalArgumentException("Can only encode AZTEC, but got ".concat(String.valueOf(barcodeFormat)));
    }

    // Scales the code up to the requested size and centers it.
    private static BitMatrix renderMatrix(AztecCode code, int width, int height) {
        BitMatrix input = code.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            // If the requested size is smaller than the code, the output grows to the code's own
            // size, so the scale factor is never below 1.
            int outputWidth = Math.max(width, inputWidth);
            int outputHeight = Math.max(height, inputHeight);
            // Example: a 15x15 code in 100x80 gives multiple min(6,5)=5, left padding
            // (100-75)/2=12 and top padding (80-75)/2=2; the leftover border pixels stay unset.
            int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int outputY = topPadding;
            int inputY = 0;
            while (inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;
                while (inputX < inputWidth) {
                    if (input.get(inputX, inputY)) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                outputY += multiple;
            }
            return output;
        }
        throw new IllegalStateException();
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height) {
        return encode(contents, barcodeFormat, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> hints) {
        Charset charset = StandardCharsets.ISO_8859_1;
        int eccPercent = 33;
        int layers = 0;
        if (hints != null) {
            EncodeHintType charsetHint = EncodeHintType.CHARACTER_SET;
            if (hints.containsKey(charsetHint)) {
                // Hint values are read through toString, so strings and other objects both work;
                // an unknown charset name or a non-numeric value makes forName or parseInt throw.
                charset = Charset.forName(hints.get(charsetHint).toString());
            }
            EncodeHintType eccHint = EncodeHintType.ERROR_CORRECTION;
            if (hints.containsKey(eccHint)) {
                eccPercent = Integer.parseInt(hints.get(eccHint).toString());
            }
            EncodeHintType layersHint = EncodeHintType.AZTEC_LAYERS;
            if (hints.containsKey(layersHint)) {
                layers = Integer.parseInt(hints.get(layersHint).toString());
            }
        }
        return encode(contents, barcodeFormat, width, height, charset, eccPercent, layers);
    }
}
