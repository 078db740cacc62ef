/*
 * Holds the target that a surface is bound to.
 */
package app.dispatch;

/** Binds a surface to its target. */
public class SurfaceBinding {
    public Object target;
}
