/*
 * Gathers unrelated behaviours behind one class, and several methods pick their result from the
 * integer kind fixed at construction. Kind 0 changes equals and toString, kind 2 makes apply
 * convert postview images to bitmaps, kinds 10 and 11 change createAny, and kind 23 changes
 * getInstance. The native-pipeline style methods ignore their arguments and return constants or
 * empty arrays. Static helpers tear down the Bluetooth classic connection kept in
 * BtClassicManager's shared static fields, map a picker type word to a MIME pattern, and check a
 * session config's use cases and features before handing preferred features to a resolver.
 */
package camera.features;

import app.camera.ConfigHolder;
import app.camera.ImageBuffer;
import app.camera.ImageCapture;
import app.camera.ImageConversionException;
import app.camera.ImageProxy;
import app.camera.ImageUtil;
import app.camera.ImageWrapper;
import app.camera.UseCase;
import app.camera.VideoCapture;
import app.dispatch.ImageRequest;
import app.printer.BtClassicManager;

import logging.Logger2;
import tasks.TaskHolder;
import groups.ReceiverSet;
import groups.FeatureGroup;
import results.MissingFeature;
import results.Resolved;
import results.Unsupported;
import results.UnsupportedUseCase;
import errors.UnexpectedStateException;
import session.StreamSession;
import images.ResultFuture;
import components.Input;
import components.Transform;
import feature.Feature;
import kinds.ImageCaptureFeature;
import kinds.PreviewFeature;
import kinds.VideoFeature;
import kinds.StreamFeature;
import coroutines.Dispatchers;
import filters.UseCaseFilter;
import buffers.Empty;
import mapping.UseCaseMapper;
import factory.Factory;
import factory.Slot;
import processing.FrameHandler;
import lifecycle.Lifecycle;
import time.Clock;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.SystemClock;

import androidx.camera.core.ImageProcessingUtil;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.crypto.KeyAgreement;

public final class GenericDelegate implements
        Transform,
        FrameHandler,
        Factory,
        com.google.android.libraries.vision.visionkit.pipeline.alt.a_2,
        Lifecycle,
        Clock
{

    /**
     * Kind 6 matches no case in any switch, so this shared instance gets every default: identity
     * equals, SHA-512 digests, pass-through apply and a new Slot(true) from createAny.
     */
    public static final GenericDelegate instance = new GenericDelegate(6);

    // Selects which of the implemented behaviours this instance provides.
    public final int kind;

    public GenericDelegate(int kind) {
        // The field is final, so an instance's behaviour cannot change after construction.
        this.kind = kind;
    }

    @Override
    public boolean equals(Object object) {
        switch (kind) {
            case 0: {
                boolean equal = true;
                // GenericDelegate is final, so for kind 0 any other GenericDelegate counts as
                // equal, whatever its kind; for example new GenericDelegate(0).equals(instance) is
                // true.
                if (this != object) {
                    if (object == null || this.getClass() != object.getClass()) {
                        equal = false;
                    }
                }
                return equal;
            }
            default:
                // Every other kind falls back to Object identity.
                return super.equals(object);
        }
    }

    @Override
    public long getElapsedRealtime() {
        // Milliseconds since boot, including deep sleep, so changes to the wall clock do not
        // affect it.
        return SystemClock.elapsedRealtime();
    }

    @Override
    public long initialize(byte[] blobs, long l1, long l2, long l3, long l4, long l5) {
        // Each initialize method ignores its arguments and returns 1 without allocating anything.
        return 1L;
    }

    @Override
    public long initializeFrameBufferReleaseCallback(long l) {
        return 1L;
    }

    @Override
    public long initializeFrameManager() {
        return 1L;
    }

    @Override
    public long initializeIsolationCallback() {
        return 1L;
    }

    @Override
    public long initializeResultsCallback() {
        return 1L;
    }

    @Override
    public Object getInstance(Provider provider) throws NoSuchAlgorithmException {
        // Kind 23 asks for an ECDH KeyAgreement and every other kind asks for a SHA-512
        // MessageDigest. A null provider uses the default provider lookup instead of a specific one.
        switch (kind) {
            case 23:
                return provider == null ? KeyAgreement.getInstance("ECDH")
                        : KeyAgreement.getInstance("ECDH", provider);
            default:
                return provider == null ? MessageDigest.getInstance("SHA-512")
                        : MessageDigest.getInstance("SHA-512", provider);
        }
    }

    @Override
    public byte[] process(long l1, long l2, long l3, byte[] blobs, int i1, int i2, int i3, int i4) {
        // Each process method ignores its frame arguments and returns the array from
        // Empty.shared().empty().
        return Empty.shared().empty();
    }

    @Override
    public byte[] processBitmap(long l1, long l2, Bitmap bitmap, int i1, int i2, int i3, int i4) {
        return Empty.shared().empty();
    }

    @Override
    public byte[] processYuvFrame(long l1, long l2, ByteBuffer byteBuffer, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i1, int i2, int i3, int i4, int i5, int i6) {
        return Empty.shared().empty();
    }

    @Override
    public void start(long l) {
    }

    @Override
    public boolean stop(long l) {
        // Reports success without doing any work; start, waitUntilIdle and close are likewise
        // empty.
        return true;
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                // Kind 0 prints a fixed label with no field values, in line with its equals, which
                // compares no fields.
                return "MemoryEagerGcSettings{}";
            default:
                return super.toString();
        }
    }

    @Override
    public void waitUntilIdle(long l) {
    }

    @Override
    public void onEvent() {
    }

    @Override
    public Object apply(Object object) {
        try {
            switch (kind) {
                case 2:
                    return convertPostview(object);
                default:
                    return object;
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original checked exception, for example
            // ImageConversionException, without wrapping it, even though apply declares no checked
            // exceptions.
            throw sneakyThrow(thrown);
        }
    }

    // Converts a postview image (YUV or JPEG) into a bitmap rotated by the image's rotation.
    private static Bitmap convertPostview(Object object) throws ImageConversionException {
        // The request supplies the source format, the image object and the rotation to apply.
        final ImageRequest request = (ImageRequest) object;
        final int format = request.format;
        final Object image = request.image;
        final int rotationDegrees = request.rotationDegrees;
        ImageWrapper wrapper = null;
        try {
            // YUV_420_888 takes the YUV path, as the error label below shows. JPEG and JPEG_R
            // take the JPEG path, and any other format is rejected.
            if (format != ImageFormat.JPEG && format != ImageFormat.JPEG_R) {
                if (format != ImageFormat.YUV_420_888) {
                    throw new IllegalArgumentException("Invalid postview image format : " + format);
                }
                final ImageProxy yuvImage = (ImageProxy) image;
                // A rotation of 90 or 270 swaps the output dimensions, so a 640x480 YUV frame at
                // 90 degrees gets a 480x640 target.
                final boolean rotated = rotationDegrees % 180 != 0;
                final int width = rotated ? yuvImage.getHeight() : yuvImage.getWidth();
                final int height = rotated ? yuvImage.getWidth() : yuvImage.getHeight();

                // The RGBA_8888 target uses the rotated size, and the wrapper is kept so the
                // finally block can close it.
                wrapper = new ImageWrapper(ImageUtil.createImages(width, height, PixelFormat.RGBA_8888, 2));
                final ImageBuffer converted = ImageProcessingUtil.d(yuvImage, wrapper,
                        ByteBuffer.allocateDirect(yuvImage.getWidth() * yuvImage.getHeight() * 4), rotationDegrees, false);
                // The source image is closed before the null check, so it is released even when
                // conversion fails.
                yuvImage.close();
                if (converted == null) {
                    throw new ImageConversionException("Can't covert YUV to RGB", null);
                }
                final Bitmap bitmap = ResultFuture.toBitmap(converted);
                // The converted image is closed once its pixels are in the bitmap.
                converted.close();
                return bitmap;
            } else {
                final ImageProxy jpegImage = (ImageProxy) image;
                // The JPEG is decoded unrotated, and its source image is closed right after
                // decoding.
                final Bitmap decoded = ResultFuture.toBitmap(jpegImage);
                jpegImage.close();
                final Matrix matrix = new Matrix();
                matrix.postRotate((float) rotationDegrees);
                // postRotate and filtering apply the rotation, so a 640x480 decode rotated by 90
                // yields a 480x640 bitmap.
                return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
        }
        catch (UnsupportedOperationException unsupportedOperationException) {
            // The error label comes from the format, so every format other than YUV_420_888 is
            // reported as JPEG.
            final String source = format == ImageFormat.YUV_420_888 ? "YUV" : "JPEG";
            throw new ImageConversionException("Can't convert " + source + " to bitmap", unsupportedOperationException);
        }
        finally {
            // Only the YUV path sets the wrapper; this runs on success and on every exception.
            if (wrapper != null) {
                wrapper.close();
            }
        }
    }

    @Override
    public Object create(Input input) {
        return AnalyticsConnectorRegistrar.zza(input);
    }

    @Override
    public Object createAny() {
        // Each call returns a new empty container: a sorted TreeSet for kind 10, a sorted
        // thread-safe ConcurrentSkipListMap for kind 11, otherwise a Slot(true).
        switch (kind) {
            case 10:
                return new TreeSet<>();
            case 11:
                return new ConcurrentSkipListMap<>();
            default:
                return new Slot(true);
        }
    }

    @Override
    public void close(long l1, long l2, long l3, long l4, long l5) {
    }

    public static final void closeConnection() {
        // The reader thread is interrupted first, before its stream and socket are closed.
        Thread thread = BtClassicManager.readerThread;
        if (thread != null) {
            thread.interrupt();
        }

        // Each static field is cleared whether or not it held a value, so a second call only
        // reassigns nulls.
        BtClassicManager.readerThread = null;

        try {
            OutputStream outputstream = BtClassicManager.outputStream;
            if (outputstream != null) {
                outputstream.close();
            }
        } catch (IOException ignored) {
        }

        BtClassicManager.outputStream = null;

        try {
            BluetoothSocket bluetoothsocket = BtClassicManager.socket;
            if (bluetoothsocket != null) {
                bluetoothsocket.close();
            }
        } catch (IOException ignored) {
        }

        BtClassicManager.socket = null;
        // The address is cleared last, after the socket is closed and cleared.
        BtClassicManager.address = null;
    }
    public static final String mimeTypeFor(String extension)
    {
        switch (extension) {
            case "media":
                return "media";
            case "dir":
                return "dir";
            case "image":
                return "image/*";
            case "audio":
                return "audio/*";
            case "video":
                return "video/*";
            case "any":
                return "*/*";
            case "custom":
                return "*/*";
        }
        // Any word not listed gets null.
        return null;
    }
    public static ReceiverSet resolveFeatureGroup(final ConfigHolder config, final StreamSession streamSession) {

        final TaskHolder resolver = new TaskHolder(streamSession, 7);
        Logger2.log("ResolvedFeatureGroup", "resolveFeatureGroup: sessionConfig = " + config + ", lensFacing = " + streamSession.getLensFacing());
        final Set requiredFeatures = (Set) config.requiredFeatures;
        final List preferredFeatures = (List) config.preferredFeatures;
        // A config with no required or preferred features has no feature group, signalled by null.
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
            return null;
        }
        if (requiredFeatures.isEmpty() && preferredFeatures.isEmpty()) {
            throw new IllegalArgumentException("Must have at least one required or preferred feature");
        }
        final List useCases = (List) config.useCases;
        final boolean isCollection = useCases instanceof Collection;
        boolean hasImageCapture = false;
        boolean hasVideoOrPreview = false;
        // hasImageCapture becomes true if any use case is an ImageCapture.
        if (!isCollection || !useCases.isEmpty()) {
            for (final Object next : useCases) {
                if (next instanceof ImageCapture) {
                    hasImageCapture = true;
                    break;
                }
            }
        }
        if (!isCollection || !useCases.isEmpty()) {
            for (final Object next : useCases) {
                final UseCase useCase = (UseCase) next;
                // A use case sets hasVideoOrPreview if it is a VideoCapture or passes
                // UseCaseFilter.isImageOrVideo.
                if (!(useCase instanceof VideoCapture) && !UseCaseFilter.isImageOrVideo(useCase)) {
                    continue;
                }
                hasVideoOrPreview = true;
                break;
            }
        }

        // group holds the first failure found or the resolver's result; the null checks skip later
        // steps once a failure is recorded.
        Object group = null;
        for (final Object next : useCases) {
            final UseCase useCase = (UseCase) next;
            // The first use case whose mapping is UNDEFINED stops the scan and is reported.
            if (UseCaseMapper.toFeatureGroup(useCase) == FeatureGroup.UNDEFINED) {
                group = new UnsupportedUseCase(useCase);
                break;
            }
        }
        if (group == null) {
            for (final Object next : requiredFeatures) {
                final Feature feature = (Feature) next;
                // A required image capture feature needs an ImageCapture use case, and a required
                // preview, video or stream feature needs a video or preview use case; the first
                // unmet one becomes a MissingFeature.
                if (feature instanceof ImageCaptureFeature) {
                    if (!hasImageCapture) {
                        group = new MissingFeature(FeatureGroup.IMAGE_CAPTURE.toString(), feature);
                        break;
                    }
                } else if ((feature instanceof PreviewFeature || feature instanceof VideoFeature || feature instanceof StreamFeature)
                        && !hasVideoOrPreview) {
                    group = new MissingFeature(FeatureGroup.PREVIEW + " or " + FeatureGroup.VIDEO_CAPTURE, feature);
                    break;
                }
            }
        }
        if (group == null) {
            // Image capture features are only kept when an image capture use case is present.
            final Collection filtered = new ArrayList<>();
            // Unlike required features, an unusable preferred feature is dropped rather than
            // failing; preferred [ImageCaptureFeature, PreviewFeature] without an ImageCapture use
            // case passes only the PreviewFeature on.
            for (final Object next : preferredFeatures) {
                final Feature feature = (Feature) next;
                if (!(feature instanceof ImageCaptureFeature) || hasImageCapture) {
                    filtered.add(next);
                }
            }
            group = resolver.resolve(config, (List) filtered, 0, Dispatchers.DEFAULT);
        }

        // Only a Resolved result returns normally; each known failure type becomes an
        // IllegalArgumentException with its own message.
        if (group instanceof Resolved) {
            final ReceiverSet resolve = ((Resolved) group).group;
            Logger2.log("ResolvedFeatureGroup", "resolvedFeatureGroup = " + resolve);
            return resolve;
        }
        if (group instanceof Unsupported) {
            throw new IllegalArgumentException("Feature group is not supported");
        }
        if (group instanceof UnsupportedUseCase) {
            throw new IllegalArgumentException(((UnsupportedUseCase) group).useCase + " is not supported");
        }
        if (group instanceof MissingFeature) {
            final MissingFeature missing = (MissingFeature) group;
            // The message reads as the missing use case label, then " must be added for ", then
            // the feature.
            throw new IllegalArgumentException(missing.message + " must be added for " + missing.feature);
        }
        // Any other result type from the resolver ends here.
        throw new UnexpectedStateException();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the throwable is rethrown as-is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...), although it
        // never returns.
        throw (T) thrown;
    }
}
