/*
 * Sum over one field, built from that field and the "sum" prefix.
 */
package features;

import camera.features.NamedResource;
import camera.features.ResourceRegistry;

/** Sum of a field, keyed "sum_" and the field's path. */
public class SumAggregate extends NamedResource {
    public SumAggregate(ResourceRegistry field) {
        super(field, "sum");
    }
}
