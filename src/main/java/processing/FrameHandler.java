/*
 * Three entry points into a native frame pipeline, one for each input form: a byte array, a
 * Bitmap, or a YUV frame in three ByteBuffers. The long and int arguments are passed through, and
 * each call answers with a byte array.
 */
package processing;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/** A native pipeline's frame input: raw bytes, a bitmap or a YUV frame, each answered with bytes. */
public interface FrameHandler {
    byte[] process(long l1, long l2, long l3, byte[] blobs, int i1, int i2, int i3, int i4);

    byte[] processBitmap(long l1, long l2, Bitmap bitmap, int i1, int i2, int i3, int i4);

    byte[] processYuvFrame(long l1, long l2, ByteBuffer byteBuffer, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i1, int i2, int i3, int i4, int i5, int i6);
}
