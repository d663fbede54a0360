// A stand-in for the QR helper of zxinglibrary (com.yzq.zxinglibrary), written for this project on
// zxing core: create() draws a QR code (with an optional logo in its middle), scan() reads one from
// a bitmap. There is no camera scanner: start() lets the user pick a picture holding the code, and
// onActivityResult() returns the text read from it.
package com.yzq.zxinglibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.RGBLuminanceSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

public final class ZxingHelper {
    public static final int REQUEST_CODE_SCAN = 0x2D1;
    private static Context appContext;

    private ZxingHelper() {
    }

    /** Asks for a picture holding a QR code; the activity gets it back with REQUEST_CODE_SCAN. */
    public static void start(Activity activity) {
        appContext = activity.getApplicationContext();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        activity.startActivityForResult(intent, REQUEST_CODE_SCAN);
    }

    /** The text of the QR code in the picked picture, or null (another request, cancelled, no code). */
    public static String onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_SCAN || resultCode != Activity.RESULT_OK
                || data == null || data.getData() == null || appContext == null) return null;
        try (InputStream in = appContext.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = in != null ? BitmapFactory.decodeStream(in) : null;
            Result result = bitmap != null ? scan(bitmap) : null;
            return result != null ? result.getText() : null;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Reads a QR code from bitmap, or returns null when it holds none. */
    public static Result scan(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
        } catch (ReaderException e) {
            return null;
        }
    }

    /** A width x height QR code of content; logoRes (0 for none) is drawn in its middle. Null if content cannot be encoded. */
    public static Bitmap create(Context context, String content, int width, int height, int logoRes) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logoRes != 0) {
            Bitmap logo = BitmapFactory.decodeResource(context.getResources(), logoRes);
            if (logo != null) {
                Bitmap withLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                int size = Math.min(width, height) / 5;
                int left = (width - size) / 2;
                int top = (height - size) / 2;
                new Canvas(withLogo).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
                bitmap = withLogo;
            }
        }
        return bitmap;
    }
}
