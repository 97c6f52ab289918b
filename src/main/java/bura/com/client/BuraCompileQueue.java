package bura.com.client;

import bura.com.config.BuraConfigManager;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_846;

/**
 * Section rebuilds held back by ChunkRebuildThrottleMixin, one pending task per section. Each frame
 * drain() hands them to their dispatchers within the rebuild budget.
 */
@Environment(EnvType.CLIENT)
public final class BuraCompileQueue {
    /** A boosted section goes first for this many frames. */
    private static final int BOOST_FRAMES = 20;

    private static final Long2ObjectOpenHashMap<Pending> PENDING = new Long2ObjectOpenHashMap<>();
    private static final Long2IntOpenHashMap BOOSTED = new Long2IntOpenHashMap();

    private BuraCompileQueue() {}

    public static void boost(long sectionNode) {
        BOOSTED.put(sectionNode, BuraFrameId.get());
    }

    /**
     * A newer task for the same section replaces the pending one. While "Bura Optimizations" is OFF
     * the task goes to the dispatcher at once.
     */
    public static void enqueue(class_846 dispatcher, class_846.class_851.class_4577 task, double weightedDistSq, long sectionNode) {
        if (!ClientChunkThrottle.enabled()) {
            dispatcher.method_22756(task);
            return;
        }
        PENDING.put(sectionNode, new Pending(dispatcher, task, weightedDistSq, sectionNode));
    }

    public static int size() { return PENDING.size(); }

    /**
     * Recently boosted sections first, then the smallest weighted distance. At least one task goes
     * each frame so the queue always moves; the rest wait for the next frame, with a LOD placeholder
     * submitted for them when enableLodPlaceholders is on. Returns how many were handed on.
     */
    static int drain() {
        if (PENDING.isEmpty()) return 0;
        int frameId = BuraFrameId.get();
        BOOSTED.long2IntEntrySet().removeIf(e -> frameId - e.getIntValue() > BOOST_FRAMES);
        List<Pending> order = new ArrayList<>(PENDING.values());
        order.sort(Comparator.comparingInt((Pending p) -> BOOSTED.containsKey(p.node) ? 0 : 1)
                .thenComparingDouble(p -> p.weightedDistSq));

        long budgetNs = BuraConfigManager.get().performance().chunkRebuildBudgetMs() * 1_000_000L;
        if (!ClientChunkThrottle.isSingleplayer()) budgetNs = (long) (budgetNs * BuraConfig.multiplayerCompileCapScale);
        long start = System.nanoTime();
        int scheduled = 0;
        for (Pending p : order) {
            if (scheduled == 0 || System.nanoTime() - start < budgetNs) {
                PENDING.remove(p.node);
                p.dispatcher.method_22756(p.task);
                scheduled++;
            } else if (BuraConfig.enableLodPlaceholders && !p.lodSubmitted && !BuraLodCache.has(p.node)) {
                p.lodSubmitted = true;
                BuraLodGenerator.submit(p.node);
            }
        }
        return scheduled;
    }

    @Environment(EnvType.CLIENT)
    private static final class Pending {
        private final class_846 dispatcher;
        private final class_846.class_851.class_4577 task;
        private final double weightedDistSq;
        private final long node;
        private boolean lodSubmitted;

        private Pending(class_846 dispatcher, class_846.class_851.class_4577 task, double weightedDistSq, long node) {
            this.dispatcher = dispatcher;
            this.task = task;
            this.weightedDistSq = weightedDistSq;
            this.node = node;
        }
    }
}
