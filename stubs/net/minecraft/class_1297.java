// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// An entity: its world, position and view direction.
package net.minecraft;

public class class_1297 {
    private final class_1937 world;
    private final class_243 pos;
    public class_243 rotation = new class_243(0.0, 0.0, 1.0);

    public class_1297(class_1937 world, class_243 pos) {
        this.world = world;
        this.pos = pos;
    }

    public class_1937 method_73183() {
        return world;
    }

    public double method_5858(class_1297 other) {
        double dx = pos.field_1352 - other.pos.field_1352;
        double dy = pos.field_1351 - other.pos.field_1351;
        double dz = pos.field_1350 - other.pos.field_1350;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_243 method_5828(float tickDelta) {
        return rotation;
    }
}
