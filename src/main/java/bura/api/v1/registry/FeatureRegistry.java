package bura.api.v1.registry;

import bura.api.v1.events.Registration;

import java.util.Optional;

/** Registry for discoverable features (modules, pipelines, etc.). */
public interface FeatureRegistry {
    /**
     * In BuraApiImpl, registering an id already present replaces the earlier module.
     */
    Registration registerModule(bura.api.v1.Module module);
    Optional<bura.api.v1.Module> findModule(String id);
}
