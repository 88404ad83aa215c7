/*
 * Renders text as an Aztec code BitMatrix through the ZXing encoder. The hints version reads
 * charset, error-correction percent and layer count, defaulting to ISO-8859-1, 33 and 0, then
 * encodes the bytes and scales the code matrix into the requested size. Only BarcodeFormat.AZTEC
 * is accepted; any other format throws IllegalArgumentException.
 */
package aztec;

import com.google.zxing.BarcodeFormat; // was BarcodeFormat
import com.google.zxing.EncodeHintType; // was EncodeHintType
import com.google.zxing.Writer; // was h8.g_2

import java.nio.charset.Charset;
import java.util.Map;

import com.google.zxing.common.BitMatrix; // was k8.BitMatrix

public final class AztecWriter implements Writer {
  private static final Charset latin1 = Charset.forName("ISO-8859-1");

  private static BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int arrayId) {

    if (format == BarcodeFormat.AZTEC) {
      // Bytes come from the chosen charset, so characters it cannot represent are replaced before
      // encoding; a layer count of 0 leaves the size to the encoder.
      com.google.zxing.aztec.encoder.AztecCode aztec = com.google.zxing.aztec.encoder.Encoder.encode(contents.getBytes(charset), eccPercent, arrayId);
      return renderMatrix(aztec, width, height);
    }
    throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
  }

  private static BitMatrix renderMatrix(com.google.zxing.aztec.encoder.AztecCode code, int width, int height) {
    BitMatrix input = code.getMatrix();
    if (input == null) {
      throw new IllegalStateException();
    }
    int inputWidth = input.getWidth();
    int inputHeight = input.getHeight();
    // Output never shrinks below the code itself; the largest whole-module scale that fits is used
    // and the rest is split into margins. Example: a 23x23 code into 100x80 gives multiple min(4,
    // 3) = 3, leftPadding (100 - 69) / 2 = 15 and topPadding (80 - 69) / 2 = 5.
    int outputWidth = Math.max(width, inputWidth);
    int outputHeight = Math.max(height, inputHeight);

    int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
    int leftPadding = (outputWidth - inputWidth * multiple) / 2;
    int topPadding = (outputHeight - inputHeight * multiple) / 2;

    BitMatrix output = new BitMatrix(outputWidth, outputHeight);

    for (int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {

      for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
        if (input.get(inputX, inputY)) {
          // Each set module becomes a multiple-by-multiple square of set pixels.
          output.setRegion(outputX, outputY, multiple, multiple);
        }
      }
    }
    return output;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    // Null hints fall through to the defaults in the method below.
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) {
    Charset charset = latin1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so a Charset object or its name both work; an
        // unknown charset name or a non-numeric number throws.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encode(contents, format, width, height, charset, eccPercent, layers);
  }
}
