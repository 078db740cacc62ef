/*
 * Two constants naming whether something is excluded or included.
 */
package camera.features;

public enum InclusionMode
{
    EXCLUDE,
    INCLUDE;
}
