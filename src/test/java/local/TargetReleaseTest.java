package local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.printer.DispatchTask;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import store.Persistence;
import util.DocumentKey;

@RunWith(RobolectricTestRunner.class)
public class TargetReleaseTest {
    @Test
    public void releasesReferencesThenTarget() {
        Persistence p = new Persistence();
        MutationContext ctx = new MutationContext(p);
        TargetData data = new TargetData("rooms");
        List<DocumentKey> keys = List.of(new DocumentKey("rooms/a"), new DocumentKey("rooms/b"));
        ctx.targets.put(7, data);
        ctx.targetIds.put("rooms", 7);
        ctx.references.byTarget.put(7, new HashSet<>(keys));
        p.documents.addAll(keys);
        p.targets.add(data);
        new DispatchTask(ctx, 7, 4).run();
        assertTrue(p.documents.isEmpty() && p.targets.isEmpty() && ctx.targetIds.isEmpty() && ctx.references.byTarget.isEmpty());
        assertNull(ctx.targets.get(7));
        assertEquals("Tried to release nonexistent target: 7",
                assertThrows(IllegalStateException.class, () -> new DispatchTask(ctx, 7, 4).run()).getMessage());
    }
}
