/*
 * The successful resolution outcome, carrying the chosen ReceiverSet.
 */
package results;

import groups.ReceiverSet;

/** Feature-group resolution succeeded with this group. */
public final class Resolved {
    public final ReceiverSet group;

    public Resolved(ReceiverSet group) {
        this.group = group;
    }
}
