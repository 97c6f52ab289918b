package bura.api.v1;

/**
 * Immutable descriptor for a module.
 *
 * Using a record makes this clear and concise. API designers should prefer release-stable, small types like this.
 */
public record ModuleDescriptor(String id, String name, String version, String[] supportedApiVersions) {
    /**
     * Defaults supported API versions to {"1"}; the array reference is stored, not copied.
     */
    public ModuleDescriptor(String id, String name, String version) {
        this(id, name, version, new String[]{"1"});
    }
}
