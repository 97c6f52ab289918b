package bura.com.client;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BuraVisibilityCache {
    /**
     * For each section, the last frame it is forced visible. An entry whose last frame lies more
     * than visibilityCacheMaxAgeFrames back is stale.
     */
    private static final Long2IntOpenHashMap VISIBLE_UNTIL = new Long2IntOpenHashMap();

    private BuraVisibilityCache() {}

    public static void forceVisible(long node, int frames) {
        int frameId = BuraFrameId.get();
        VISIBLE_UNTIL.put(node, frameId + frames);
        if (VISIBLE_UNTIL.size() <= BuraConfig.visibilityCacheMaxEntries) return;
        VISIBLE_UNTIL.long2IntEntrySet().removeIf(e -> frameId - e.getIntValue() > BuraConfig.visibilityCacheMaxAgeFrames);
        // If removing stale entries did not get under the limit, everything is dropped.
        if (VISIBLE_UNTIL.size() > BuraConfig.visibilityCacheMaxEntries) { VISIBLE_UNTIL.clear(); VISIBLE_UNTIL.trim(); }
    }

    public static boolean isForcedVisible(long node) {
        return VISIBLE_UNTIL.containsKey(node) && BuraFrameId.get() - VISIBLE_UNTIL.get(node) <= 0;
    }

    public static void invalidate(long node) { VISIBLE_UNTIL.remove(node); }
}
