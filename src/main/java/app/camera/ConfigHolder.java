/*
 * Groups what a session is built from: its use cases, its feature sets and the store of its
 * settings.
 */
package app.camera;

import feature.Feature;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A session configuration: its use cases, required and preferred (in priority order) features. */
public class ConfigHolder {
    /**
     * A LinkedHashSet drops duplicate features and keeps the order they were added in.
     */
    public Set<Feature> requiredFeatures = new LinkedHashSet<>();
    /**
     * List order is priority order, so the first entry is tried first.
     */
    public List<Feature> preferredFeatures = new ArrayList<>();
    public List<UseCase> useCases = new ArrayList<>();
    public ConfigStore store = new ConfigStore();
}
