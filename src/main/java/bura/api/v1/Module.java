package bura.api.v1;

/**
 * A module is a regular Java class written against the API.
 */
public interface Module {
    /** Descriptor using records for clean semantics. */
    ModuleDescriptor descriptor();

    /** Called when module is loaded; allows module to register features and listeners. */
    void onInitialize(ModuleContext context);

    /** Called when module is unloading. */
    void onShutdown();
}
