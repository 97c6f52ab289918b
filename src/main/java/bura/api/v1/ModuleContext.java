package bura.api.v1;

import bura.api.v1.config.ConfigSnapshot;

/**
 * Context provided to modules during lifecycle. Provides access to the API and scoped module API.
 */
public interface ModuleContext {
    /**
     * In BuraApiImpl this is the same global instance that moduleApi() forwards to.
     */
    BuraApi api();
    /** Module-scoped API surface. */
    ModuleApi moduleApi();
    ConfigSnapshot config();
}
