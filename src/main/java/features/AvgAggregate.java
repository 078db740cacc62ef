/*
 * Average over one field, built from that field and the "average" prefix.
 */
package features;

import camera.features.NamedResource;
import camera.features.ResourceRegistry;

/** Mean of a field, keyed "average_" and the field's path. */
public class AvgAggregate extends NamedResource {
    public AvgAggregate(ResourceRegistry field) {
        super(field, "average");
    }
}
