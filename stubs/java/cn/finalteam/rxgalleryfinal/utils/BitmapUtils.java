// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal.utils.BitmapUtils): writes a scaled-down JPEG
// of an image.
package cn.finalteam.rxgalleryfinal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {
    /** Longest side of a big thumbnail, in pixels. */
    private static final int THUMBNAIL_BIG_SIDE = 1080;

    /**
     * Decodes originalPath at a power-of-two sample size that brings its longest side near
     * THUMBNAIL_BIG_SIDE and writes it as a JPEG to targetFile (which may be the same file; an
     * image already within the size is then left as it is).
     * Returns targetFile's path, or null when the image can't be read or written.
     */
    public static String createThumbnailBig(File targetFile, String originalPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originalPath, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sampleSize = 1;
        while (side / (sampleSize * 2) >= THUMBNAIL_BIG_SIDE) {
            sampleSize *= 2;
        }
        if (sampleSize == 1 && targetFile.getPath().equals(originalPath)) {
            // Already within the size: the image is its own big thumbnail.
            return originalPath;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(originalPath, options);
        if (bitmap == null) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(targetFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("BitmapUtils", "createThumbnailBig", e);
            return null;
        } finally {
            bitmap.recycle();
        }
        return targetFile.getPath();
    }
}
