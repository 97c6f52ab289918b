package bura.com.client;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BuraLodGenerator {
    private BuraLodGenerator() {}

    private static final int MAX_QUEUE = 512;
    /**
     * One daemon worker with a 512-slot queue. DiscardPolicy drops submissions silently when the
     * queue is full, so callers get no error.
     */
    private static final ThreadPoolExecutor EXEC = new ThreadPoolExecutor(1, 1,
            0L, TimeUnit.MILLISECONDS,
            new ArrayBlockingQueue<>(MAX_QUEUE),
            r -> { Thread t = new Thread(r, "bura-lod-gen"); t.setDaemon(true); return t; },
            new ThreadPoolExecutor.DiscardPolicy());

    // Lightweight placeholder types that report readiness
    @Environment(EnvType.CLIENT)
    public static final class BuraLodMesh { public final boolean ready; public BuraLodMesh(boolean ready) { this.ready = ready; } }
    /**
     * Shared instances, so placeholder() never allocates.
     */
    public static final BuraLodMesh READY = new BuraLodMesh(true);
    public static final BuraLodMesh NOT_READY = new BuraLodMesh(false);

    // Submit a section for LOD generation; the node is cached as ready once the job has run. Jobs beyond the queue limit are dropped.
    public static void submit(long sectionNode) {
        // Cheap placeholder job that marks the node as LOD-ready after a tiny delay.
        EXEC.execute(() -> {
            try {
                // Any throwable, including an interrupt during the sleep, is swallowed, and the
                // node is then never cached.
                Thread.sleep(30L);
                BuraLodCache.put(sectionNode, READY);
            } catch (Throwable ignored) {}
        });
    }

    // Convenience: create a ready/not-ready placeholder object for callers who don't run the generator.
    public static BuraLodMesh placeholder(boolean ready) { return ready ? READY : NOT_READY; }
}
