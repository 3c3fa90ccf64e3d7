/*
 * Packs a string for sending as text: compress takes its UTF-8 bytes, GZIP-compresses them and
 * Base64-encodes the result on a single line, and unCompress undoes those steps in reverse order.
 * Both sides must use NO_WRAP and UTF-8 for a string to round-trip.
 */
package talbenor.mv;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZIP {

    // 压缩GZIP -> Base64
    public static String compress(String str) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The block must close before toByteArray is called, because closing the stream is what
        // writes the GZIP trailer.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(str.getBytes("utf-8"));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // Base64 -> 解压缩GZIP
    public static String unCompress(String strBase64) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream gunzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(strBase64, Base64.NO_WRAP)))) {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = gunzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        }
        return out.toString("utf-8");
    }
}
