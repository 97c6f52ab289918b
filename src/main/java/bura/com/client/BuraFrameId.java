/*
 * Global frame counter; nextFrame pre-increments and returns it, so the first frame is 1.
 */
package bura.com.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BuraFrameId {
    private static int frameId = 0;
    private BuraFrameId() {}
    public static int nextFrame() { return ++frameId; }
    public static int get() { return frameId; }
}
