// Stand-in for Minecraft 1.21.11 (intermediary name): only what Bura calls, with plain bodies.
// The draw context: it keeps the text drawn on it.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();
    private final int height;

    public class_332(int height) {
        this.height = height;
    }

    public int method_51443() {
        return height;
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(text + " @" + x + "," + y);
        return x + text.length() * 6;
    }

    public void method_25300(class_327 font, String text, int centerX, int y, int color) {
        method_51433(font, text, centerX - text.length() * 3, y, color, true);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        method_25300(font, text.getString(), centerX, y, color);
    }
}
