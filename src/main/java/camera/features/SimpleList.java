/*
 * Final raw ArrayList subclass that adds no members of its own.
 */
package camera.features;

import java.util.ArrayList;

public final class SimpleList extends ArrayList {
}
