/*
 * Encodes text as a QR code with ZXing and copies the resulting matrix into an ARGB bitmap, one
 * pixel at a time.
 */
package com.ixlazo.data.common.util.zxing;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

public class QRCodeUtil {

    /** A black on white QR code of the content, width x height pixels; null if it cannot be made. */
    public static Bitmap createQRCodeBitmap(String content, int width, int height) {
        try {
            // The UTF-8 hint makes the writer encode non-ASCII text, such as Chinese, as UTF-8
            // bytes; the matrix comes back at the requested width and height.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height,
                    Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
            // Pixels are stored row by row. With width 200, the pixel at x 3 on row 2 lands at 2 *
            // 200 + 3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the array holds whole rows with no padding
            // between them.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
