/*
 * Two static conversions to Bitmap, chosen by argument type: JPEG bytes are decoded, and RGBA
 * pixels are copied into a new bitmap. Both signal input they cannot use with the same unchecked
 * exception instead of returning null.
 */
package images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.camera.ImageBuffer;
import app.camera.ImageProxy;

/** Turns camera images into bitmaps; throws UnsupportedOperationException when it cannot. */
public final class ResultFuture {
    private ResultFuture() {
    }

    /** Decodes a JPEG image. */
    public static Bitmap toBitmap(ImageProxy image) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(image.data, 0, image.data.length);
        // decodeByteArray returns null for bytes it cannot decode.
        if (bitmap == null) {
            throw new UnsupportedOperationException("Can't decode JPEG");
        }
        return bitmap;
    }

    /** Wraps the RGBA pixels of an image of format 1. */
    public static Bitmap toBitmap(ImageBuffer image) {
        // Only format 1 is accepted; any other value throws before a bitmap is made.
        if (image.format != 1) {
            throw new UnsupportedOperationException("Not RGBA: " + image.format);
        }
        Bitmap bitmap = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        // Rewinding makes the copy start at the first pixel even if the buffer was read before.
        // The buffer needs width*height*4 bytes, e.g. 1,228,800 for 640x480.
        image.pixels.rewind();
        bitmap.copyPixelsFromBuffer(image.pixels);
        return bitmap;
    }
}
