/*
 * Decodes an image file at a reduced sample size, scales it to exactly the given width and height,
 * and writes it as a JPEG.
 */
package com.garmeria.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    public static void saveImageAsJpeg(String in, String out, int width, int height, int quality) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(in, options);
        // For a 4000x3000 source and an 800x600 target, min(5, 5) gives a sample size of 5; the
        // floor of 1 keeps targets larger than the source valid.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / width, options.outHeight / height));
        options.inJustDecodeBounds = false;

        Bitmap bm = BitmapFactory.decodeFile(in, options);
        // Scaling ignores aspect ratio, so the output is always width by height.
        Bitmap scaled = Bitmap.createScaledBitmap(bm, width, height, true);
        if (scaled != bm)
            bm.recycle();
        FileOutputStream fos = new FileOutputStream(out);
        scaled.compress(Bitmap.CompressFormat.JPEG, quality, fos);
        scaled.recycle();
        fos.close();
    }
}
