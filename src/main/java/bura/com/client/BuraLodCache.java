/*
 * Keeps a bounded, lock-guarded map from node keys to LOD placeholder objects, stamping each entry
 * with the BuraFrameId frame number when it is stored or read. Every put checks the size limit;
 * over it, entries idle longer than the age limit are dropped, and if that is not enough the whole
 * cache is cleared.
 */
package bura.com.client;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BuraLodCache {
    private static final Long2ObjectOpenHashMap<Object> CACHE = new Long2ObjectOpenHashMap<>();
    private static final Long2IntOpenHashMap LAST_FRAME = new Long2IntOpenHashMap();

    private BuraLodCache() {}

    public static synchronized void put(long node, Object lodPlaceholder) {
        CACHE.put(node, lodPlaceholder);
        LAST_FRAME.put(node, BuraFrameId.get());
        clearIfTooLarge();
    }

    /**
     * Checks presence without refreshing the entry's frame stamp.
     */
    public static synchronized boolean has(long node) { return CACHE.containsKey(node); }

    public static synchronized Object get(long node) {
        Object v = CACHE.get(node);
        if (v != null) LAST_FRAME.put(node, BuraFrameId.get());
        return v;
    }

    public static synchronized void invalidate(long node) { CACHE.remove(node); LAST_FRAME.remove(node); }

    private static void clearIfTooLarge() {
        int maxEntries = Math.max(512, BuraConfig.lodCacheMaxEntries);
        if (CACHE.size() <= maxEntries) return;
        evictStale(BuraFrameId.get());
        if (CACHE.size() > maxEntries) { CACHE.clear(); LAST_FRAME.clear(); CACHE.trim(); LAST_FRAME.trim(); }
    }

    private static void evictStale(int frameId) {
        int maxAge = Math.max(120, BuraConfig.lodCacheMaxAgeFrames);
        int maxEntries = Math.max(512, BuraConfig.lodCacheMaxEntries);
        // With default config the cut stops at 6144 entries (75% of 8192), removing only entries
        // last touched more than 600 frames ago.
        int targetEntries = Math.max(256, (int)(maxEntries * 0.75));
        LongIterator it = LAST_FRAME.keySet().iterator();
        while (it.hasNext()) {
            long node = it.nextLong();
            int last = LAST_FRAME.get(node);
            if (frameId - last > maxAge) { it.remove(); CACHE.remove(node); }
            if (CACHE.size() <= targetEntries) break;
        }
    }
}
