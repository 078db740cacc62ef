/*
 * Checks CameraIdentifier's argument rules and value semantics: an empty id list is rejected with
 * a fixed message, getInternalId works only with a single id, and equals, hashCode and toString
 * depend on the ordered ids and the compat id.
 */
package app.camera;

import static org.junit.Assert.*;

import compat.CompatId;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class CameraIdentifierTest {
    private static CameraIdentifier id(CompatId compat, String... ids) {
        // Wraps the ids in an ArrayList so each identifier gets its own mutable list.
        return new CameraIdentifier(new ArrayList<>(List.of(ids)), compat);
    }

    @Test
    public void checksIdsAndComparesByValue() {
        assertEquals("Camera ID set cannot be empty.",
                assertThrows(IllegalArgumentException.class, () -> id(null)).getMessage());
        assertEquals("0", id(null, "0").getInternalId());
        assertThrows(IllegalStateException.class, () -> id(null, "0", "1").getInternalId());
        CameraIdentifier a = id(new CompatId("c"), "0", "1");
        assertEquals(a, id(new CompatId("c"), "0", "1"));
        assertEquals(a.hashCode(), id(new CompatId("c"), "0", "1").hashCode());
        // The same ids in another order are unequal, so order matters.
        assertNotEquals(a, id(new CompatId("c"), "1", "0"));
        assertNotEquals(a, id(null, "0", "1"));
        assertEquals("CameraIdentifier{cameraIds=0,1, compatId=CompatId(value=c)}", a.toString());
        assertEquals("CameraIdentifier{cameraIds=0}", id(null, "0").toString());
    }
}
