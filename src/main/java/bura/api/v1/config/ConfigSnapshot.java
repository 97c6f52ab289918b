package bura.api.v1.config;

/** Read-only snapshot of configuration safe for modules to query. */
public interface ConfigSnapshot {
    /**
     * Each getter takes a key and returns a value; there is no presence check.
     */
    boolean getBoolean(String key);
    int getInt(String key);
    double getDouble(String key);
    String getString(String key);
}
