/*
 * For a picture long-pressed in a web page: save it to the gallery, tell whether it holds a QR
 * code and read that code's text (zxing). The picture is fetched from its URL (or decoded from a
 * data: URL) on a worker thread while the caller waits, at most 15 seconds; the last picture is
 * kept so asking twice about the same URL fetches it once.
 */
package com.belvaren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtil {

    private static String lastUrl;
    private static Bitmap lastBitmap;

    /** Saves the picture into the device's photo gallery; true when it was saved. */
    public static boolean displayToGallery(Context context, String url) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null) {
            return false;
        }
        String saved = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "IMG_" + System.currentTimeMillis(), null);
        return saved != null;
    }

    public static boolean isQRCode(String url, Context context) {
        return getQRCodeText(url, context) != null;
    }

    /** The text of the QR code in the picture, or null when it holds none. */
    public static String getQRCodeText(String url, Context context) {
        Bitmap bitmap = getBitmap(url);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
            return new QRCodeReader().decode(binary, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized Bitmap getBitmap(final String url) {
        if (url == null) {
            return null;
        }
        if (url.equals(lastUrl) && lastBitmap != null) {
            return lastBitmap;
        }
        Bitmap bitmap;
        if (url.startsWith("data:")) {
            try {
                byte[] bytes = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException e) {
                bitmap = null;
            }
        } else {
            final Bitmap[] result = new Bitmap[1];
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        InputStream in = conn.getInputStream();
                        result[0] = BitmapFactory.decodeStream(in);
                        in.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
            t.start();
            try {
                t.join(15000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            bitmap = result[0];
        }
        lastUrl = url;
        lastBitmap = bitmap;
        return bitmap;
    }
}
