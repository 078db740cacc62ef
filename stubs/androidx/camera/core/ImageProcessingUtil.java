// Stand-in for CameraX's ImageProcessingUtil YUV-to-RGBA conversion `d` (not in the served library).
package androidx.camera.core;

import app.camera.ImageBuffer;
import app.camera.ImageProxy;
import app.camera.ImageWrapper;

import java.nio.ByteBuffer;

public final class ImageProcessingUtil {
    private ImageProcessingUtil() {
    }

    /**
     * Converts the YUV image into RGBA in rgba, turned by rotationDegrees, and returns it in an
     * image from the wrapper; null when the image is short of data or the wrapper has none free.
     */
    public static ImageBuffer d(ImageProxy image, ImageWrapper wrapper, ByteBuffer rgba, int rotationDegrees, boolean onePixelShift) {
        // onePixelShift is ignored here, while CameraX uses it to correct a one-pixel chroma shift
        // that some devices produce.
        int w = image.getWidth();
        int h = image.getHeight();
        byte[] yuv = image.data;
        if (yuv == null || yuv.length < w * h * 3 / 2) {
            return null;
        }
        ImageBuffer out = wrapper.acquire();
        if (out == null) {
            return null;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (y / 2) * (w / 2) + x / 2;
                int lum = yuv[y * w + x] & 0xff;
                int u = (yuv[w * h + c] & 0xff) - 128;
                int v = (yuv[w * h + w * h / 4 + c] & 0xff) - 128;
                int dx = x;
                int dy = y;
                switch (rotationDegrees) {
                    case 90: dx = h - 1 - y; dy = x; break;
                    case 180: dx = w - 1 - x; dy = h - 1 - y; break;
                    case 270: dx = y; dy = w - 1 - x; break;
                    default: break;
                }
                int i = (dy * out.width + dx) * 4;
                rgba.put(i, clamp(lum + 1.402 * v));
                rgba.put(i + 1, clamp(lum - 0.344 * u - 0.714 * v));
                rgba.put(i + 2, clamp(lum + 1.772 * u));
                rgba.put(i + 3, (byte) 255);
            }
        }
        out.pixels = rgba;
        return out;
    }

    private static byte clamp(double value) {
        return (byte) Math.max(0, Math.min(255, (int) Math.round(value)));
    }
}
