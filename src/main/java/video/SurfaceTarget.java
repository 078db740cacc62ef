/*
 * Mutable holder for one SurfaceOutput; output stays null until assigned.
 */
package video;

import app.dispatch.SurfaceOutput;

/** Where a bound surface goes. */
public class SurfaceTarget {
    public SurfaceOutput output;
}
