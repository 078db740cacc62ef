/*
 * Covers GenericDelegate, whose behaviour is chosen by the integer it is built with: resolving a
 * camera feature group from a use-case configuration, decoding postview images into bitmaps, and
 * small factory jobs such as MIME types, crypto instances and collections. resolveFeatureGroup
 * returns null when there are no use cases; otherwise it returns a group or throws
 * IllegalArgumentException with a message, which refusal captures. The bitmap test runs in native
 * graphics mode so that JPEG encoding and pixel reads give real results.
 */
package camera.features;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import app.camera.*;
import app.dispatch.ImageRequest;
import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;
import factory.Slot;
import feature.Feature;
import groups.FeatureGroup;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentSkipListMap;
import javax.crypto.KeyAgreement;
import kinds.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import session.StreamSession;

@RunWith(RobolectricTestRunner.class)
public class GenericDelegateTest {
    private static String refusal(ConfigHolder c, StreamSession s) {
        // Returns the message so each check can assert the exact reason for the refusal.
        return assertThrows(IllegalArgumentException.class, () -> GenericDelegate.resolveFeatureGroup(c, s)).getMessage();
    }

    @Test
    public void resolvesFeatureGroups() {
        Feature hdr = new StreamFeature("HDR"), fps = new PreviewFeature("FPS60"), jpegR = new ImageCaptureFeature("JPEG_R"), stab = new VideoFeature("STAB");
        // Two supported combinations: HDR, FPS60 and JPEG_R together, or HDR and STAB.
        StreamSession session = new StreamSession(1, List.of(Set.of(hdr, fps, jpegR), Set.of(hdr, stab)));
        ConfigHolder c = new ConfigHolder();
        // With no use cases, nothing is resolved and null is returned.
        assertNull(GenericDelegate.resolveFeatureGroup(c, session));
        c.useCases.add(new UseCase(FeatureGroup.PREVIEW));
        c.requiredFeatures.add(jpegR);
        // A required feature whose use case is missing is refused, and the message names both.
        assertEquals("IMAGE_CAPTURE must be added for JPEG_R", refusal(c, session));
        c.useCases.add(new ImageCapture());
        c.preferredFeatures.addAll(List.of(stab, fps, hdr));
        // Required JPEG_R comes first, then the preferred features in list order that still fit
        // one group; STAB shares no group with JPEG_R, so it is dropped, leaving FPS60 and HDR.
        assertEquals(List.of(jpegR, fps, hdr), List.copyOf(GenericDelegate.resolveFeatureGroup(c, session).receivers));
        c.requiredFeatures.add(stab);
        // Requiring STAB together with JPEG_R matches neither group.
        assertEquals("Feature group is not supported", refusal(c, session));
        c.useCases.add(new UseCase(FeatureGroup.UNDEFINED));
        // The message now names the UNDEFINED use case rather than the group mismatch, so use
        // cases are checked first.
        assertEquals("UseCase(UNDEFINED) is not supported", refusal(c, session));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void turnsPostviewImagesIntoBitmaps() throws Exception {
        GenericDelegate d = new GenericDelegate(2);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // The bitmap comes back 2 wide from a 4x2 JPEG, so the 90 in the request turns it.
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        ImageProxy image = new ImageProxy(4, 2, jpeg.toByteArray());
        Bitmap b = (Bitmap) d.apply(new ImageRequest(256, image, 90));
        assertEquals(2, b.getWidth());
        assertTrue(image.closed);
        // Twelve bytes make a 4x2 frame: eight luma bytes, then four chroma bytes at 128; only the
        // first pixel has full luma.
        byte[] yuv = new byte[12];
        yuv[0] = (byte) 255;
        yuv[8] = yuv[9] = yuv[10] = yuv[11] = (byte) 128;
        image = new ImageProxy(4, 2, yuv);
        b = (Bitmap) d.apply(new ImageRequest(35, image, 90));
        // After the 90-degree turn, the white pixel at (0,0) of the 4x2 frame lands at (1,0) of
        // the 2x4 bitmap.
        assertEquals(List.of(2, 4, Color.WHITE, Color.BLACK), List.of(b.getWidth(), b.getHeight(), b.getPixel(1, 0), b.getPixel(0, 0)));
        assertTrue(image.closed);
        ImageProxy shortYuv = new ImageProxy(4, 2, new byte[3]);
        // Three bytes cannot hold a 4x2 frame, so the conversion fails with
        // ImageConversionException.
        assertEquals("Can't covert YUV to RGB", assertThrows(ImageConversionException.class, () -> d.apply(new ImageRequest(35, shortYuv, 0))).getMessage());
        // The image is closed even when conversion fails.
        assertTrue(shortYuv.closed);
        // Format 17 is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> d.apply(new ImageRequest(17, shortYuv, 0)));
    }

    @Test
    public void smallJobs() throws Exception {
        assertEquals("image/*", GenericDelegate.mimeTypeFor("image"));
        assertEquals("*/*", GenericDelegate.mimeTypeFor("custom"));
        assertNull(GenericDelegate.mimeTypeFor("pdf"));
        // The shared instance yields SHA-512 digests, and kind 23 yields an ECDH key agreement.
        assertEquals("SHA-512", ((MessageDigest) GenericDelegate.instance.getInstance(null)).getAlgorithm());
        assertEquals("ECDH", ((KeyAgreement) new GenericDelegate(23).getInstance(null)).getAlgorithm());
        assertTrue(new GenericDelegate(10).createAny() instanceof TreeSet);
        assertTrue(new GenericDelegate(11).createAny() instanceof ConcurrentSkipListMap);
        assertTrue(((Slot) GenericDelegate.instance.createAny()).value);
        GenericDelegate zero = new GenericDelegate(0);
        assertTrue(zero.equals(GenericDelegate.instance) && !zero.equals("x") && !GenericDelegate.instance.equals(zero));
        assertEquals("MemoryEagerGcSettings{}", zero.toString());
        // create looks up Context through the given function and passes the result to the
        // registrar.
        assertEquals("ctx", ((AnalyticsConnectorRegistrar) zero.create(t -> t == Context.class ? "ctx" : null)).context);
        // Both reads match because Robolectric keeps the clock fixed unless it is advanced.
        assertEquals(SystemClock.elapsedRealtime(), zero.getElapsedRealtime());
    }
}
