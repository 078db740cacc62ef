/*
 * Releases query targets with DispatchTask kind 4 and checks that a target's document references,
 * its persisted documents, its query-to-id mapping and the target itself are all removed.
 * Releasing an unknown id throws IllegalStateException. A document stays in persistence while any
 * other target still references it.
 */
package local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.printer.DispatchTask;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
        // The target is registered everywhere a release must clear: by id, by query, with its
        // referenced keys, and in persistence.
        ctx.targets.put(7, data);
        ctx.targetIds.put("rooms", 7);
        ctx.references.byTarget.put(7, new HashSet<>(keys));
        p.documents.addAll(keys);
        p.targets.add(data);
        // Value 7 is the target id, and kind 4 releases it.
        new DispatchTask(ctx, 7, 4).run();
        assertTrue(p.documents.isEmpty() && p.targets.isEmpty() && ctx.targetIds.isEmpty() && ctx.references.byTarget.isEmpty());
        assertNull(ctx.targets.get(7));
        // A second release of 7 finds no target and throws.
        assertEquals("Tried to release nonexistent target: 7",
                assertThrows(IllegalStateException.class, () -> new DispatchTask(ctx, 7, 4).run()).getMessage());
        // A document that another target still references stays until that target is released too.
        ctx.targets.put(5, data);
        ctx.targets.put(6, new TargetData("lobby"));
        ctx.references.byTarget.put(5, new HashSet<>(keys));
        ctx.references.byTarget.put(6, new HashSet<>(keys.subList(0, 1)));
        p.documents.addAll(keys);
        // Target 5 drops both keys, but rooms/a is still referenced by target 6, so only rooms/b
        // leaves persistence.
        new DispatchTask(ctx, 5, 4).run();
        assertEquals(Set.of(keys.get(0)), p.documents);
        new DispatchTask(ctx, 6, 4).run();
        assertTrue(p.documents.isEmpty());
    }
}
