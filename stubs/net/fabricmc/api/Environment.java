// Stand-in for Fabric Loader: only what Bura calls.
// Marks what exists on one side only; the stand-in host runs the client and strips nothing.
package net.fabricmc.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface Environment {
    EnvType value();
}
