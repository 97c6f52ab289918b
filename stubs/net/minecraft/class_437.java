// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// A screen: it keeps the widgets that its init adds and draws their text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    public final List<Object> children = new ArrayList<>();
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    protected int field_22789;
    protected int field_22790;

    protected class_437(class_2561 title) {
        field_22785 = title;
    }

    public void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        children.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    protected <T> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    /**
     * Unlike Minecraft, where each drawable widget renders itself, this stub only records the text
     * of buttons and text fields on the context.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (Object child : children) {
            if (child instanceof class_4185 button) {
                context.method_27534(field_22793, button.message, button.x + button.width / 2, button.y + 6, 0xFFFFFF);
            } else if (child instanceof class_342 field) {
                context.method_51433(field_22793, field.method_1882(), field.x + 4, field.y + 6, 0xE0E0E0, true);
            }
        }
    }
}
