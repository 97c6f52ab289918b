/*
 * Screen that edits the shared BuraSettings. It lays out two ON/OFF toggle buttons and eight
 * numeric text fields in one column. The toggles write to the settings as soon as they are
 * clicked. The text fields are parsed only when the screen closes, and then the settings are saved
 * and the parent screen is shown again. Labels, the header and the info line are drawn by hand in
 * method_25394 rather than added as widgets.
 */
package bura.com.config;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public final class BuraConfigScreen extends class_437 {
    /**
     * Screen handed back to method_1507 when this one closes.
     */
    private final class_437 parent;

    private class_4185 enabledToggle;
    private class_4185 clampToggle;
    private class_342 uploadBudgetField;
    private class_342 rebuildBudgetField;
    private class_342 entityBudgetField;
    private class_342 aiCullDistanceField;
    private class_342 lodCacheEntriesField;
    private class_342 lodCacheAgeField;
    private class_342 visibilityCacheEntriesField;
    private class_342 visibilityCacheAgeField;

    /**
     * Text labels beside the fields, with the positions they were built at. They are rebuilt in
     * method_25426 and drawn every frame in method_25394.
     */
    private final List<LabelEntry> labels = new ArrayList<>();
    private String headerLine = "";
    private String infoLine = "";

    public BuraConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Bura Config"));
        this.parent = parent;
    }

    /**
     * Builds the column from y 34, with each field 22 below the previous one and extra gaps
     * between groups. The toggle sits at 34, then the fields at 62, 84, 106, 128, 154, 176, 198
     * and 220, and the clamp toggle at 250. Labels start 170 left of centre and fields start 40
     * right of it.
     */
    @Override
    protected void method_25426() {
        int centerX = this.field_22789 / 2;
        int y = 34;
        int labelWidth = 170;
        int fieldWidth = 80;
        int lineHeight = 22;
        int fieldX = centerX + 40;
        int labelX = centerX - labelWidth;

        // Cleared first so that a repeated call to this method does not stack a second set of
        // labels.
        labels.clear();
        headerLine = buildHeader();
        infoLine = BuraConfigManager.get().general().infoMessage();

        // Reads the current flag again on each click instead of capturing it, so the button stays
        // in step with the shared settings. It also relabels itself with the new state.
        enabledToggle = class_4185.method_46430(label("Bura Optimizations", BuraConfigManager.get().general().isEnabled()), button -> {
            boolean next = !BuraConfigManager.get().general().isEnabled();
            BuraConfigManager.get().general().setEnabled(next);
            button.method_25355(label("Bura Optimizations", next));
        }).method_46434(labelX, y, labelWidth + fieldWidth, 20).method_46431();
        this.method_37063(enabledToggle);

        y += lineHeight + 6;
        addLabel(labelX, y, "Chunk upload budget (ms)");
        uploadBudgetField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().chunkUploadBudgetMs()));
        this.method_37063(uploadBudgetField);

        y += lineHeight;
        addLabel(labelX, y, "Chunk rebuild budget (ms)");
        rebuildBudgetField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().chunkRebuildBudgetMs()));
        this.method_37063(rebuildBudgetField);

        y += lineHeight;
        addLabel(labelX, y, "Entity budget (ms)");
        entityBudgetField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().entityBudgetMs()));
        this.method_37063(entityBudgetField);

        y += lineHeight;
        addLabel(labelX, y, "AI cull distance");
        aiCullDistanceField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().aiCullDistance()));
        this.method_37063(aiCullDistanceField);

        y += lineHeight + 4;
        addLabel(labelX, y, "LOD cache max entries");
        lodCacheEntriesField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().lodCacheMaxEntries()));
        this.method_37063(lodCacheEntriesField);

        y += lineHeight;
        addLabel(labelX, y, "LOD cache max age (frames)");
        lodCacheAgeField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().lodCacheMaxAgeFrames()));
        this.method_37063(lodCacheAgeField);

        y += lineHeight;
        addLabel(labelX, y, "Visibility cache max entries");
        visibilityCacheEntriesField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().visibilityCacheMaxEntries()));
        this.method_37063(visibilityCacheEntriesField);

        y += lineHeight;
        addLabel(labelX, y, "Visibility cache max age (frames)");
        visibilityCacheAgeField = makeNumberField(fieldX, y, String.valueOf(BuraConfigManager.get().performance().visibilityCacheMaxAgeFrames()));
        this.method_37063(visibilityCacheAgeField);

        y += lineHeight + 8;
        clampToggle = class_4185.method_46430(label("Clamp frametimes", BuraConfigManager.get().performance().clampFrametimes()), button -> {
            boolean next = !BuraConfigManager.get().performance().clampFrametimes();
            BuraConfigManager.get().performance().setClampFrametimes(next);
            button.method_25355(label("Clamp frametimes", next));
        }).method_46434(labelX, y, labelWidth + fieldWidth, 20).method_46431();
        this.method_37063(clampToggle);

        // The Done button sits 28 above the bottom of the screen's height and routes through
        // method_25419, the same path that applies and saves the fields.
        int bottom = this.field_22790 - 28;
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), button -> this.method_25419())
                .method_46434(centerX - 60, bottom, 120, 20)
                .method_46431());
    }

    /**
     * Order matters: the field text is parsed into the settings before save() writes them and
     * applies the clamped cache limits, and only then is the parent shown.
     */
    @Override
    public void method_25419() {
        applyFields();
        BuraConfigManager.save();
        this.field_22787.method_1507(parent);
    }

    /**
     * Title, header and info line are centred at y 12, 24 and 36. They are drawn after the
     * superclass call so that they appear over whatever it renders.
     */
    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        int titleX = this.field_22789 / 2;
        graphics.method_27534(this.field_22793, this.field_22785, titleX, 12, 0xFFFFFF);
        if (!headerLine.isBlank()) {
            graphics.method_25300(this.field_22793, headerLine, titleX, 24, 0xA0A0A0);
        }
        if (!infoLine.isBlank()) {
            graphics.method_25300(this.field_22793, infoLine, titleX, 36, 0x909090);
        }
        for (LabelEntry label : labels) {
            // Each label is shifted down 6 from its field's y to line up vertically with the
            // 20-high field.
            graphics.method_51433(this.field_22793, label.text, label.x, label.y + 6, 0xD0D0D0, false);
        }
    }

    /**
     * Each setter receives the parsed text, or the current value when parsing fails, so bad input
     * leaves that setting unchanged. No range check happens here. Only the four cache values are
     * later clamped, and only in BuraConfig, by save().
     */
    private void applyFields() {
        BuraConfigManager.get().performance().setChunkUploadBudgetMs(parseLong(uploadBudgetField.method_1882(),
                BuraConfigManager.get().performance().chunkUploadBudgetMs()));
        BuraConfigManager.get().performance().setChunkRebuildBudgetMs(parseLong(rebuildBudgetField.method_1882(),
                BuraConfigManager.get().performance().chunkRebuildBudgetMs()));
        BuraConfigManager.get().performance().setEntityBudgetMs(parseLong(entityBudgetField.method_1882(),
                BuraConfigManager.get().performance().entityBudgetMs()));
        BuraConfigManager.get().performance().setAiCullDistance(parseDouble(aiCullDistanceField.method_1882(),
                BuraConfigManager.get().performance().aiCullDistance()));
        BuraConfigManager.get().performance().setLodCacheMaxEntries(parseInt(lodCacheEntriesField.method_1882(),
                BuraConfigManager.get().performance().lodCacheMaxEntries()));
        BuraConfigManager.get().performance().setLodCacheMaxAgeFrames(parseInt(lodCacheAgeField.method_1882(),
                BuraConfigManager.get().performance().lodCacheMaxAgeFrames()));
        BuraConfigManager.get().performance().setVisibilityCacheMaxEntries(parseInt(visibilityCacheEntriesField.method_1882(),
                BuraConfigManager.get().performance().visibilityCacheMaxEntries()));
        BuraConfigManager.get().performance().setVisibilityCacheMaxAgeFrames(parseInt(visibilityCacheAgeField.method_1882(),
                BuraConfigManager.get().performance().visibilityCacheMaxAgeFrames()));
    }

    /**
     * Trims before parsing, so " 8 " gives 8. Empty or non-numeric text gives the fallback.
     */
    private static long parseLong(String value, long fallback) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * Accepts anything Double.parseDouble does after trimming, so "64" gives 64.0 and "1e2" gives
     * 100.0.
     */
    private static double parseDouble(String value, double fallback) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    /**
     * Text outside the int range, such as "3000000000", also throws NumberFormatException and
     * yields the fallback.
     */
    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException ex) {
            return fallback;
        }
    }

    private void addLabel(int x, int y, String text) {
        labels.add(new LabelEntry(x, y, text));
    }

    /**
     * Width is fixed at 80 here, matching fieldWidth in method_25426. The initial text is set
     * before the widget is returned and added.
     */
    private class_342 makeNumberField(int x, int y, String value) {
        class_342 field = new class_342(this.field_22793, x, y, 80, 20, class_2561.method_43473());
        field.method_1852(value);
        field.method_1880(12);
        return field;
    }

    /**
     * Produces a label such as "Clamp frametimes: ON".
     */
    private class_2561 label(String name, boolean enabled) {
        return class_2561.method_43470(name + ": " + (enabled ? "ON" : "OFF"));
    }

    /**
     * A null or blank version becomes "unknown" and a null or blank status becomes "Alpha", so
     * empty settings still give "Bura unknown • Alpha".
     */
    private String buildHeader() {
        String version = BuraConfigManager.get().general().lastLoadedVersion();
        String status = BuraConfigManager.get().general().statusLabel();
        if (version == null || version.isBlank()) {
            version = "unknown";
        }
        if (status == null || status.isBlank()) {
            status = "Alpha";
        }
        return "Bura " + version + " • " + status;
    }

    @Environment(EnvType.CLIENT)
    private static final class LabelEntry {
        private final int x;
        private final int y;
        private final String text;

        private LabelEntry(int x, int y, String text) {
            this.x = x;
            this.y = y;
            this.text = text;
        }
    }
}
