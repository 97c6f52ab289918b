// Stand-in for a short session of Minecraft on a small made-up world: sections near and far that ask
// for rebuilds, the block and particle atlases, entities and block entities near and far, mobs on the
// server world, and the F3 overlay. Each frame calls the game's methods as the game would, fires the
// end of the client tick and prints what ran; then it opens Bura's config screen as Mod Menu does.
package net.fabricmc.loader.launch;

import bura.com.client.BuraCompileQueue;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_332;
import net.minecraft.class_340;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_746;
import net.minecraft.class_824;
import net.minecraft.class_846;
import net.minecraft.class_898;

public final class ExampleSession implements Runnable {
    /** Frame times in milliseconds; the 70 ms frame is a spike. */
    private static final double[] FRAME_MS = {16, 16, 17, 16, 16, 70, 18, 17, 16, 16, 16, 16, 17, 16};

    private final class_310 client = class_310.method_1551();
    private final class_846 builder = new class_846();
    private final List<class_846.class_851> sections = new ArrayList<>();
    private final class_1059 blockAtlas = new class_1059(class_1059.field_5275);
    private final class_1059 particleAtlas = new class_1059(class_1059.field_17898);
    private final class_898 entityRenderer = new class_898();
    private final class_824 blockEntityRenderer = new class_824();
    private final List<class_10017> entities = new ArrayList<>();
    private final List<class_11954> blockEntities = new ArrayList<>();
    private final List<class_1309> serverMobs = new ArrayList<>();
    private final class_340 debugHud = new class_340();
    private final class_12075 cameraState = new class_12075();
    private final class_4587 matrices = new class_4587();

    public ExampleSession() {
        class_1937 clientWorld = new class_1937(true);
        class_3218 serverWorld = new class_3218();
        client.field_1724 = new class_746(clientWorld, new class_243(0, 64, 0));
        serverWorld.players.add(new class_1657(serverWorld, new class_243(0, 64, 0)));
        // Two sections near the camera, the rest 48 to 160 blocks away, ahead and behind.
        for (int[] at : new int[][] {{0, 0}, {-16, 0}, {48, 48}, {0, 96}, {0, -96}, {-160, 16}, {96, 128}}) {
            sections.add(builder.new class_851(new class_2338(at[0], 64, at[1])));
        }
        class_1299<?> zombie = new class_1299<>();
        class_1299<?> cow = new class_1299<>();
        entity(zombie, 10);
        entity(zombie, 80);
        entity(cow, 90);
        entity(class_1299.field_6097, 100);
        for (int x : new int[] {4, 60, 70, 80, 90}) {
            class_11954 state = new class_11954();
            state.field_62673 = new class_2338(x, 64, 0);
            blockEntities.add(state);
        }
        serverMobs.add(new class_1308(serverWorld, new class_243(20, 64, 0)));
        serverMobs.add(new class_1308(serverWorld, new class_243(300, 64, 0)));
        serverMobs.add(new class_1309(serverWorld, new class_243(300, 64, 0)));
        debugHud.shown = true;
    }

    private void entity(class_1299<?> type, double distance) {
        class_10017 state = new class_10017();
        state.field_58171 = type;
        state.field_53332 = distance * distance;
        entities.add(state);
    }

    @Override
    public void run() {
        client.method_1514();
        for (int frame = 0; frame < FRAME_MS.length; frame++) {
            frame(frame, FRAME_MS[frame]);
        }
        openConfigScreen();
    }

    private void frame(int frame, double frameMs) {
        client.frameNs = (long) (frameMs * 1_000_000L);
        client.field_1773.method_19418().pos = new class_243(0, 70, frame * 0.25);
        builder.scheduled.clear();
        builder.uploads = 0;
        blockAtlas.animationTicks = 0;
        particleAtlas.animationTicks = 0;
        serverMobs.forEach(mob -> mob.aiTicks = 0);

        // Every section asks for a rebuild on the first frame, then one in turn.
        int asked = frame == 0 ? sections.size() : 1;
        for (int i = 0; i < asked; i++) {
            sections.get(frame == 0 ? i : frame % sections.size()).method_22777();
        }
        int scheduledAtOnce = builder.scheduled.size();
        builder.method_22761();
        blockAtlas.method_4612();
        particleAtlas.method_4612();
        class_11659 queue = new class_11659();
        entities.forEach(state -> entityRenderer.method_72976(state, cameraState, 0, 0, 0, matrices, queue));
        int entitiesDrawn = queue.submitted.size();
        blockEntities.forEach(state -> blockEntityRenderer.method_3555(state, matrices, queue, cameraState));
        serverMobs.forEach(class_1309::method_6023);
        class_332 context = new class_332(240);
        debugHud.method_1846(context);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);

        System.out.printf("frame %2d %5.1f ms | rebuilds asked %d, scheduled %d now + %d from the queue, %d queued"
                + " | uploads %d | atlas ticks %d+%d | entities %d/%d | block entities %d/%d | AI ticks %d/%d | F3 %s%n",
            frame, frameMs, asked, scheduledAtOnce, builder.scheduled.size() - scheduledAtOnce, BuraCompileQueue.size(),
            builder.uploads, blockAtlas.animationTicks, particleAtlas.animationTicks, entitiesDrawn, entities.size(),
            queue.submitted.size() - entitiesDrawn, blockEntities.size(),
            serverMobs.stream().mapToInt(mob -> mob.aiTicks).sum(), serverMobs.size(), context.drawn);
    }

    private void openConfigScreen() {
        client.method_1507(new class_437(class_2561.method_43470("Mods")) {});
        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        client.method_1507(modMenu.getModConfigScreenFactory().create(client.field_1755));
        class_332 context = new class_332(240);
        client.field_1755.method_25394(context, 0, 0, 0.0F);
        System.out.println("config screen:");
        context.drawn.forEach(line -> System.out.println("  " + line));
    }
}
