/*
 * Count of documents: takes no field, so NamedResource gets null.
 */
package features;

import camera.features.NamedResource;

/** Count of the documents, keyed "count". */
public class CountAggregate extends NamedResource {
    public CountAggregate() {
        super(null, "count");
    }
}
