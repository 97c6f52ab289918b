/*
 * Drives Bura's hooks through the objects in CLIENT and BUILDER and asserts what each feature
 * yields, one static method per scenario. Frame metrics, the compile queue and the caches are
 * static and carry over between scenarios, so most scenarios begin with calm, which reloads
 * defaults and plays 40 ordinary frames. A frame is played by frame, which sets the frame time and
 * runs BUILDER's upload pass. Rebuild requests go through askRebuilds, and BUILDER.scheduled
 * records what reached the dispatcher. Switches on BuraConfig that a scenario turns on are turned
 * off again so later scenarios start without them.
 */
package testmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import bura.api.v1.BuraApi;
import bura.api.v1.EventIds;
import bura.api.v1.Module;
import bura.api.v1.ModuleApi;
import bura.api.v1.ModuleContext;
import bura.api.v1.ModuleDescriptor;
import bura.api.v1.events.Event;
import bura.api.v1.events.Registration;
import bura.com.Bura;
import bura.com.client.BuraCompileQueue;
import bura.com.client.BuraConfig;
import bura.com.client.BuraFrameId;
import bura.com.client.BuraLodCache;
import bura.com.client.BuraLodGenerator;
import bura.com.client.BuraVisibilityCache;
import bura.com.client.ClientChunkThrottle;
import bura.com.config.BuraConfigManager;
import bura.com.config.BuraSettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.LongConsumer;
import java.util.function.LongPredicate;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_10017;
import net.minecraft.class_1059;
import net.minecraft.class_11659;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_1299;
import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.minecraft.class_340;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_824;
import net.minecraft.class_846;
import net.minecraft.class_898;
import net.minecraft.server.MinecraftServer;

import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

/** The game's side of BuraTest: each method plays one thing Bura does on the stand-in game. */
final class Scenarios {
    /**
     * Shared by every scenario; the helpers reset the parts they rely on, such as BUILDER.uploads
     * and BUILDER.scheduled, before each use.
     */
    private static final class_310 CLIENT = class_310.method_1551();
    private static final class_846 BUILDER = new class_846();
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir();
    /**
     * CONFIG is the file BuraConfigManager loads and saves; scenarios read it back to check what
     * was persisted.
     */
    private static final Path CONFIG = CONFIG_DIR.resolve("bura.json");

    private Scenarios() {
    }

    /** One frame as the game runs it: its time is set, then the chunk upload pass runs. Returns the uploads. */
    private static int frame(double frameMs) {
        // The frame time goes in as nanoseconds, so 16 ms becomes 16_000_000 and 80 ms becomes
        // 80_000_000.
        CLIENT.frameNs = (long) (frameMs * 1_000_000L);
        // Zeroing the counter makes the return value count only this frame's uploads.
        BUILDER.uploads = 0;
        BUILDER.method_22761();
        return BUILDER.uploads;
    }

    /** Default settings, singleplayer, the camera at rest at the origin, and calm frames until no spike is left. */
    private static void calm() throws IOException {
        // With no file, load falls back to defaults, undoing setters such as setEnabled(false) or
        // setChunkRebuildBudgetMs(0) from earlier scenarios.
        Files.deleteIfExists(CONFIG);
        BuraConfigManager.load();
        CLIENT.singleplayer = true;
        // The camera stays at one position on every frame, so the camera speed worked out from
        // frame to frame settles at zero.
        CLIENT.field_1773.method_19418().pos = new class_243(0, 64, 0);
        CLIENT.field_1724 = new class_746(new class_1937(true), new class_243(0, 64, 0));
        // Forty frames outlast the six-frame spike window and the fifteen 0.05 steps that raise
        // the backoff scale from its 0.25 floor back to 1.0, and they pull the average toward 16
        // ms.
        for (int i = 0; i < 40; i++) {
            frame(16);
        }
    }

    private static class_846.class_851 section(int x, int z) {
        // Sections are inner instances of BUILDER, all at y 64, so only x and z differ between the
        // sections of a scenario.
        return BUILDER.new class_851(new class_2338(x, 64, z));
    }

    /** Clears the record of scheduled sections, then each section asks for a rebuild in turn. */
    private static void askRebuilds(class_846.class_851... sections) {
        // Clearing first lets a scenario compare BUILDER.scheduled with exactly the sections
        // dispatched from this call onward, both at once and by later frames.
        BUILDER.scheduled.clear();
        for (class_846.class_851 section : sections) {
            // Each request passes the rebuild throttle, which dispatches it now or holds it in
            // BuraCompileQueue.
            section.method_22777();
        }
    }

    private static JsonObject savedConfig() throws IOException {
        return JsonParser.parseString(Files.readString(CONFIG)).getAsJsonObject();
    }

    static void start() throws IOException {
        assertEquals("1.0", BuraApi.get().apiVersion());
        // Startup is expected to have stored this version string as general.lastLoadedVersion in
        // the saved config.
        String version = FabricLoader.getInstance().getModContainer("bura").orElseThrow().getMetadata().getVersion().getFriendlyString();
        assertEquals(version, savedConfig().getAsJsonObject("general").get("lastLoadedVersion").getAsString());

        long[] tick = {0};
        // The listener keeps the time handed to RENDER_TICK listeners; ending one client tick must
        // fire it with a System.nanoTime value taken no earlier than before.
        Registration listener = BuraApi.get().renderTickEvent(EventIds.RENDER_TICK).register(timeNs -> tick[0] = timeNs);
        long before = System.nanoTime();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(CLIENT);
        // Unregistered before the assertion so the listener does not outlive the scenario.
        listener.unregister();
        assertTrue(tick[0] >= before);
    }

    static void malformedConfig() throws IOException {
        // A truncated JSON document; load is expected to replace it with defaults (an upload
        // budget of 5 ms), both in memory and on disk.
        Files.writeString(CONFIG, "{ \"performance\": ");
        BuraConfigManager.load();
        assertEquals(5, BuraConfigManager.get().performance().chunkUploadBudgetMs());
        assertEquals(5, savedConfig().getAsJsonObject("performance").get("chunkUploadBudgetMs").getAsInt());
    }

    private static Module module(String id) {
        return new Module() {
            @Override
            public ModuleDescriptor descriptor() {
                // Modules are told apart by the id in their descriptor; the lifecycle methods do
                // nothing because only registration is under test.
                return new ModuleDescriptor(id, id, "1.0");
            }

            @Override
            public void onInitialize(ModuleContext context) {
            }

            @Override
            public void onShutdown() {
            }
        };
    }

    static void moduleApi() {
        BuraApi api = BuraApi.get();
        Module first = module("other_module");
        Module second = module("other_module");
        // Registering second under the same id replaces first, and unregistering first's now stale
        // registration must leave second in place.
        Registration stale = api.featureRegistry().registerModule(first);
        api.featureRegistry().registerModule(second);
        stale.unregister();
        assertSame(second, api.featureRegistry().findModule("other_module").orElseThrow());

        int[] calls = {0};
        Event<Runnable> event = api.event("testmod:typed", Runnable.class);
        Runnable listener = () -> calls[0]++;
        // One listener registered twice runs twice per invoke; after one registration is removed
        // it runs once, so 2 + 1 gives 3 calls.
        Registration once = event.register(listener);
        event.register(listener);
        event.invoke(Runnable::run);
        once.unregister();
        event.invoke(Runnable::run);
        assertEquals(3, calls[0]);
        // An id already created as a Runnable event cannot be fetched again as a render tick
        // event.
        assertThrows(ClassCastException.class, () -> api.renderTickEvent("testmod:typed"));

        long[] seen = {0};
        // Two calls with the same id return one shared event, so the listener added through the
        // first sees the 42 passed to the second.
        api.renderTickEvent("testmod:tick").register(timeNs -> seen[0] = timeNs);
        api.renderTickEvent("testmod:tick").invoke(42L);
        assertEquals(42L, seen[0]);

        // The instance can be set only once and never to null; a later attempt, direct or through
        // a second Bura initialization, fails naming the caller or saying it is already set, and
        // the first instance stays.
        assertThrows(NullPointerException.class, () -> BuraApi.Holder.setInstance(null));
        assertTrue(assertThrows(IllegalStateException.class, () -> BuraApi.Holder.setInstance(api)).getMessage().endsWith("from: testmod"));
        assertTrue(assertThrows(IllegalStateException.class, () -> new Bura().onInitialize()).getMessage().contains("already set"));
        assertSame(api, BuraApi.get());
    }

    static void moduleLifecycle() {
        // The test mod's declared module should have been initialized and registered under
        // test_module at startup.
        assertSame(TestModule.initialized, BuraApi.get().featureRegistry().findModule("test_module").orElseThrow());
        ModuleContext context = TestModule.initialized.context;
        ModuleApi moduleApi = context.moduleApi();
        // The context gives the module the same API instance, registry and render tick event that
        // the rest of the game sees.
        assertSame(BuraApi.get(), context.api());
        assertSame(BuraApi.get().featureRegistry(), moduleApi.featureRegistry());
        assertSame(BuraApi.get().renderTickEvent(EventIds.RENDER_TICK), moduleApi.renderTickEvent(EventIds.RENDER_TICK));
    }

    static void configScreen() throws IOException {
        calm();
        // An empty screen acts as the mod list, so the config screen has a parent to return to.
        class_437 parent = new class_437(class_2561.method_43470("Mods")) {
        };
        CLIENT.method_1507(parent);
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        // Opened through the entrypoint Mod Menu finds, with the current screen as parent, as Mod
        // Menu itself does.
        CLIENT.method_1507(modMenu.getModConfigScreenFactory().create(CLIENT.field_1755));
        class_332 context = new class_332(360);
        // Rendering records each drawn string in context.drawn; the header lines carry the version
        // from the saved config, followed by an @ suffix.
        CLIENT.field_1755.method_25394(context, 0, 0, 0.0F);
        String version = BuraConfigManager.get().general().lastLoadedVersion();
        assertTrue(context.drawn.stream().anyMatch(text -> text.startsWith("Bura " + version + " • Alpha @")), context.drawn::toString);
        assertTrue(context.drawn.stream().anyMatch(text -> text.startsWith("Experimental client-side optimization @")));

        // Children are in screen order: the enable toggle first, text fields from index 1, and
        // Done last.
        List<Object> widgets = CLIENT.field_1755.children;
        ((class_342) widgets.get(1)).method_1852("7"); // chunk upload budget
        ((class_342) widgets.get(2)).method_1852("9ms"); // chunk rebuild budget, garbled
        ((class_342) widgets.get(5)).method_1852("100"); // LOD cache entries, below its clamp
        ((class_4185) widgets.get(0)).press(); // Bura Optimizations: OFF
        ((class_4185) widgets.get(widgets.size() - 1)).press(); // Done

        // Pressing Done is expected to save the settings and return to the parent.
        assertSame(parent, CLIENT.field_1755);
        JsonObject saved = savedConfig();
        assertFalse(saved.getAsJsonObject("general").get("enabled").getAsBoolean());
        JsonObject performance = saved.getAsJsonObject("performance");
        assertEquals(7, performance.get("chunkUploadBudgetMs").getAsInt());
        // The unparsable "9ms" leaves the rebuild budget at 8 rather than saving a partial number.
        assertEquals(8, performance.get("chunkRebuildBudgetMs").getAsInt());
        assertEquals(100, performance.get("lodCacheMaxEntries").getAsInt());
        // The file keeps 100 as typed, but the runtime limit is raised to 512, the same LOD floor
        // that cacheBounds expects.
        assertEquals(512, BuraConfig.lodCacheMaxEntries);
    }

    static void chunkUploads() throws IOException {
        calm();
        class_846.class_851 section = section(0, 0);
        // A hundred queued uploads are more than either frame can take, so the counts measure the
        // budget rather than the queue.
        for (int i = 0; i < 100; i++) {
            BUILDER.method_22756(section.new class_4577());
        }
        // Two at least, then 5 ms of budget at an estimated 0.08 ms an upload; in a spike one, then four.
        assertEquals(64, frame(16));
        // 80 ms is a spike against the roughly 16 ms average that calm leaves.
        assertEquals(5, frame(80));
    }

    static void budgetAndScales() throws IOException {
        calm();
        // 10 ms at 0.08 ms an upload allows 125 uploads after the first two; 300 queued keep the
        // queue from running dry.
        BuraConfigManager.get().performance().setChunkUploadBudgetMs(10);
        class_846.class_851 section = section(0, 0);
        for (int i = 0; i < 300; i++) {
            BUILDER.method_22756(section.new class_4577());
        }
        assertEquals(2 + 125, frame(16));
        // In multiplayer, pickUploadBudgetNs turns 10 ms into 10_000_000 ns and scales it by
        // multiplayerBudgetScale to 8_000_000.
        CLIENT.singleplayer = false;
        // 80% of the budget, and 85% of that many uploads.
        assertEquals(8_000_000L, ClientChunkThrottle.pickUploadBudgetNs());
        assertEquals(1 + 85, frame(16));
    }

    static void spikeWindowAndBackoff() throws IOException {
        calm();
        assertEquals(1.0, ClientChunkThrottle.getBackoffScale());
        // 30 ms is under twice the average of about 16 ms, so no spike; the average moves to about
        // 17.4.
        frame(30);
        assertFalse(ClientChunkThrottle.isSpikeActive(), "under twice the average");
        // 80 ms is over 34.8 and more than 8 ms above the average, so the window opens at 6 frames
        // and backoff halves from 1.0 to 0.5.
        frame(80);
        assertTrue(ClientChunkThrottle.isSpikeActive());
        assertEquals(0.5, ClientChunkThrottle.getBackoffScale());
        // Five ordinary frames count the window down to 1 and raise backoff by 0.05 each, to 0.75.
        for (int i = 0; i < 5; i++) {
            frame(16);
        }
        assertTrue(ClientChunkThrottle.isSpikeActive());
        // The sixth frame empties the window and lifts backoff to 0.8.
        frame(16);
        assertFalse(ClientChunkThrottle.isSpikeActive());
        assertEquals(0.8, ClientChunkThrottle.getBackoffScale(), 1e-9);

        // A 10 s hitch counts as 250 ms with clampFrametimes on, and in full with it off.
        calm();
        double average = ClientChunkThrottle.getAvgFrameMs();
        frame(10_000);
        // 250 is MAX_FRAME_MS, and the average moves a tenth (AVG_WEIGHT) of the way toward it.
        assertEquals(average + (250 - average) * 0.1, ClientChunkThrottle.getAvgFrameMs(), 1e-9);
        calm();
        BuraConfigManager.get().performance().setClampFrametimes(false);
        frame(10_000);
        // Unclamped, a tenth of the way from about 16 toward 10000 gives about 1014, well over
        // 900.
        assertTrue(ClientChunkThrottle.getAvgFrameMs() > 900);
    }

    static void rebuildScheduling() throws IOException {
        calm();
        class_846.class_851 near = section(0, 0);
        class_846.class_851 far = section(0, 160);
        class_846.class_851 farther = section(0, 320);
        // Requests arrive farthest first; only near is dispatched at once and forced visible, and
        // the other two wait in the queue.
        askRebuilds(farther, near, far);
        assertEquals(List.of(near), BUILDER.scheduled);
        assertTrue(BuraVisibilityCache.isForcedVisible(near.method_62975()));
        assertEquals(2, BuraCompileQueue.size());
        // One drain at the default rebuild budget dispatches both, far before farther, because
        // drain sorts by smallest weighted distance.
        frame(16);
        assertEquals(List.of(near, far, farther), BUILDER.scheduled);
        assertEquals(0, BuraCompileQueue.size());
    }

    static void queueOrderAndReplacement() throws IOException {
        calm();
        // The camera looks along +z: a section ahead sorts before a nearer one behind.
        class_846.class_851 ahead = section(0, 100);
        class_846.class_851 behind = section(0, -90);
        class_846.class_851 boosted = section(0, 300);
        // ahead asks twice, but enqueue keeps one pending task per section node, so three are
        // queued.
        askRebuilds(behind, ahead, ahead, boosted);
        // Boosting after the request stamps the current frame, and drain keeps a boost for 20
        // frames, so boosted goes first although it is the farthest.
        BuraCompileQueue.boost(boosted.method_62975());
        assertEquals(3, BuraCompileQueue.size());
        frame(16);
        assertEquals(List.of(boosted, ahead, behind), BUILDER.scheduled);
    }

    static void optimizationsOff() throws IOException {
        calm();
        // enabled() is now false, so isSpikeActive and getAvgFrameMs return false and 0.0 whatever
        // the 80 ms frame did, and enqueue hands far straight to the dispatcher.
        BuraConfigManager.get().general().setEnabled(false);
        frame(80);
        assertFalse(ClientChunkThrottle.isSpikeActive());
        assertEquals(0.0, ClientChunkThrottle.getAvgFrameMs());
        class_846.class_851 far = section(0, 200);
        askRebuilds(far);
        assertEquals(List.of(far), BUILDER.scheduled);
        assertEquals(0, BuraCompileQueue.size());
    }

    static void animatedTextures() throws IOException {
        calm();
        // The atlas built from class_1059.field_5275 is throttled; the one built from the gui
        // texture path is not.
        class_1059 blocks = new class_1059(class_1059.field_5275);
        class_1059 gui = new class_1059(new class_2960("minecraft:textures/atlas/gui.png"));
        frame(80);
        // Right after the 80 ms spike, the first atlas advances on 2 of 6 calls and the second on
        // all 6.
        for (int i = 0; i < 6; i++) {
            blocks.method_4612();
            gui.method_4612();
        }
        assertEquals(2, blocks.animationTicks);
        assertEquals(6, gui.animationTicks);
        // Past the spike window, an average of 20 ms still halves the block atlas ticks.
        for (int i = 0; i < 60; i++) {
            frame(20);
        }
        for (int i = 0; i < 6; i++) {
            blocks.method_4612();
        }
        assertEquals(2 + 3, blocks.animationTicks);
    }

    static void blockEntities() throws IOException {
        calm();
        class_824 renderer = new class_824();
        class_11954 near = new class_11954();
        near.field_62673 = new class_2338(10, 64, 0);
        class_11954 far = new class_11954();
        far.field_62673 = new class_2338(100, 64, 0);
        class_11659 queue = new class_11659();
        // One 80 ms frame opens the spike window, and no frame follows, so all 400 draw calls
        // happen inside it.
        frame(80);
        for (int i = 0; i < 200; i++) {
            renderer.method_3555(near, new class_4587(), queue, new class_12075());
            renderer.method_3555(far, new class_4587(), queue, new class_12075());
        }
        long farDrawn = queue.submitted.stream().filter(state -> state == far).count();
        // All 200 near draws reach the queue, while the far one is drawn only part of the time;
        // the wide range leaves room for how the skips fall.
        assertEquals(200, queue.submitted.size() - farDrawn);
        assertTrue(farDrawn > 50 && farDrawn < 150, "far block entities drawn: " + farDrawn);
    }

    private static class_10017 entity(class_1299<?> type, double distance) {
        class_10017 state = new class_10017();
        state.field_58171 = type;
        // The distance is stored squared, so 100 becomes 10000.
        state.field_53332 = distance * distance;
        return state;
    }

    static void entityRendering() throws IOException {
        calm();
        class_898 renderer = new class_898();
        class_1299<?> zombie = new class_1299<>();
        List<class_10017> entities = List.of(entity(zombie, 10), entity(zombie, 100), entity(class_1299.field_6097, 100));
        class_11659 queue = new class_11659();
        // A spike frame and then an ordinary one, each followed by drawing all three states into
        // the same queue.
        for (double frameMs : new double[] {80, 16}) {
            frame(frameMs);
            entities.forEach(state -> renderer.method_72976(state, new class_12075(), 0, 0, 0, new class_4587(), queue));
        }
        // Near and the player on both frames; the far one on one frame of the two.
        assertEquals(List.of(2L, 1L, 2L), entities.stream().map(state -> queue.submitted.stream().filter(s -> s == state).count()).toList());
    }

    static void mobAi() {
        class_3218 server = new class_3218();
        // One player stands at the server world's origin, and the entities sit 60 and 70 away
        // along x.
        server.players.add(new class_1657(server, new class_243(0, 64, 0)));
        class_1309 near = new class_1308(server, new class_243(60, 64, 0));
        class_1309 far = new class_1308(server, new class_243(70, 64, 0));
        class_1309 notMob = new class_1309(server, new class_243(70, 64, 0));
        class_1309 onClient = new class_1308(new class_1937(true), new class_243(70, 64, 0));
        for (class_1309 entity : List.of(near, far, notMob, onClient)) {
            entity.method_6023();
        }
        // Only the class_1308 on the server world at 70 misses its one AI tick; at 60, as a plain
        // class_1309, or on a world built with true, it ticks.
        assertEquals(List.of(1, 0, 1, 1), List.of(near.aiTicks, far.aiTicks, notMob.aiTicks, onClient.aiTicks));
    }

    static void debugLabel() {
        class_340 hud = new class_340();
        class_332 hidden = new class_332(240);
        hud.method_1846(hidden);
        // Nothing is drawn while shown is false; once it is set, the same call draws exactly the
        // one label checked below.
        hud.shown = true;
        class_332 shown = new class_332(240);
        hud.method_1846(shown);
        assertEquals(List.of(), hidden.drawn);
        assertEquals(List.of("Bura 1.21.11 @2,229"), shown.drawn);
    }

    static void telemetry() throws IOException {
        calm();
        // On only for these frames, then off again, so other scenarios' frames add no lines.
        BuraConfig.telemetryEnabled = true;
        for (int i = 0; i < 120; i++) {
            frame(16);
        }
        BuraConfig.telemetryEnabled = false;
        // The log begins with a header naming the eight comma-separated fields.
        List<String> lines = Files.readAllLines(CONFIG_DIR.resolve("bura-telemetry.log"));
        assertEquals("# timestamp_ms,frame_ms,avg_ms,max_ms,queue_size,uploads,scheduled,sch_ms", lines.get(0));
        String[] last = lines.get(lines.size() - 1).split(",");
        assertEquals(8, last.length);
        // After 160 frames of 16 ms the average prints as 16.000 and nothing is queued, uploaded
        // or scheduled; the timestamp, maximum and scheduling time vary by run and are not
        // compared.
        assertEquals(List.of("16.000", "16.000", "0", "0", "0"), List.of(last[1], last[2], last[4], last[5], last[6]));
    }

    static void lodPlaceholders() throws Exception {
        calm();
        // With a zero budget, the elapsed time is never under budgetNs, so drain dispatches only
        // the one task it always hands on and leaves the rest queued.
        BuraConfigManager.get().performance().setChunkRebuildBudgetMs(0);
        BuraConfig.enableLodPlaceholders = true;
        class_846.class_851 first = section(32, 100);
        class_846.class_851 second = section(32, 200);
        class_846.class_851 third = section(32, 300);
        askRebuilds(third, second, first);
        // First frame: first is dispatched, and second and third, still queued with no cached LOD,
        // each get one placeholder request.
        frame(16);
        assertEquals(List.of(first), BUILDER.scheduled);
        // Second frame: second is dispatched; third is already marked lodSubmitted, so it is not
        // submitted again.
        frame(16);
        BuraConfig.enableLodPlaceholders = false;
        assertEquals(List.of(first, second), BUILDER.scheduled);
        // Placeholders arrive asynchronously, so the scenario polls up to 100 times, 20 ms apart,
        // for third's entry.
        for (int i = 0; i < 100 && !BuraLodCache.has(third.method_62975()); i++) {
            Thread.sleep(20);
        }
        assertSame(BuraLodGenerator.READY, BuraLodCache.get(third.method_62975()));
        assertTrue(BuraLodCache.has(second.method_62975()));
        // first was dispatched before any frame could request a placeholder for it.
        assertFalse(BuraLodCache.has(first.method_62975()));

        // A worker puts while the client thread puts and reads; no entry may be lost.
        BuraConfig.lodCacheMaxEntries = 200_000;
        Thread worker = new Thread(() -> {
            // The worker writes even keys 2 to 100000, while the client thread writes odd keys 3
            // to 100001 and reads the worker's keys.
            for (long n = 1; n <= 50_000; n++) BuraLodCache.put(n << 1, BuraLodGenerator.READY);
        });
        worker.start();
        for (long n = 1; n <= 50_000; n++) {
            BuraLodCache.put((n << 1) | 1, BuraLodGenerator.READY);
            BuraLodCache.get(n << 1);
        }
        // Waits up to 10 s for the worker to finish.
        worker.join(10_000);
        for (long n = 2; n <= 100_001; n++) {
            assertTrue(BuraLodCache.has(n), "lost " + n);
            BuraLodCache.invalidate(n); // so that cacheBounds starts with none of them
        }
    }

    static void cacheBounds() throws IOException {
        calm();
        BuraSettings.Performance performance = BuraConfigManager.get().performance();
        // Zero limits are expected to be raised to floors of 4096 visibility entries, 512 LOD
        // entries and 120 frames of age, which checkBounds relies on.
        performance.setVisibilityCacheMaxEntries(0);
        performance.setVisibilityCacheMaxAgeFrames(0);
        performance.setLodCacheMaxEntries(0);
        performance.setLodCacheMaxAgeFrames(0);
        // Pushes the edited settings to the runtime limits before the caches are filled.
        BuraConfigManager.applyRuntimeConfig(BuraConfigManager.get());
        // forceVisible(node, 2) keeps each node visible until two frames past the current one.
        checkBounds(node -> BuraVisibilityCache.forceVisible(node, 2), BuraVisibilityCache::isForcedVisible, 4096);
        checkBounds(node -> BuraLodCache.put(node, BuraLodGenerator.READY), BuraLodCache::has, 512);
    }

    /** Over the limit, stale entries (120 frames) go first; with none stale, everything goes. */
    private static void checkBounds(LongConsumer put, LongPredicate has, int maxEntries) {
        // Keys from 2^60 upward cannot meet the small node numbers used by earlier scenarios.
        long base = 1L << 60;
        put.accept(base);
        // After 125 frames, base in the visibility cache is 123 frames past its last visible
        // frame, beyond the 120-frame age, so it is stale.
        for (int i = 0; i < 125; i++) {
            BuraFrameId.nextFrame();
        }
        // The last of these puts reaches maxEntries + 1; the stale base is removed and the size
        // falls back to maxEntries, so base + 1 survives.
        for (long node = 1; node <= maxEntries; node++) {
            put.accept(base + node);
        }
        assertTrue(has.test(base + 1));
        // This put reaches maxEntries + 1 with nothing stale, so everything is dropped, base + 1
        // included.
        put.accept(base + maxEntries + 1);
        assertFalse(has.test(base + 1));
    }

    static void exampleMixins() {
        // A mixin counts as applied when a declared method of its target carries a MixinMerged
        // annotation naming that mixin class; the mixin name is the failure message.
        Map.of(class_310.class, "bura.com.mixin.client.ExampleClientMixin", MinecraftServer.class, "bura.com.mixin.ExampleMixin")
            .forEach((target, mixin) -> assertTrue(Arrays.stream(target.getDeclaredMethods())
                .map(method -> method.getAnnotation(MixinMerged.class))
                .anyMatch(merged -> merged != null && merged.mixin().equals(mixin)), mixin));
    }
}
