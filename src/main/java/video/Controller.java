/*
 * refresh clears activeToken and bumps refreshCount, so the count records how many refreshes ran
 * and no token stays active afterwards.
 */
package video;

import app.dispatch.PendingToken;

/** Refreshes when its pending token fires while still the active one. */
public class Controller {
    public PendingToken activeToken;
    public int refreshCount;

    /** Consumes the pending token and counts the refresh. */
    public void refresh() {
        activeToken = null;
        refreshCount++;
    }
}
