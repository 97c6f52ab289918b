/*
 * Plain mutable data tree of the mod's client settings, split into general, performance and visual
 * sections. Gson turns it into the layout of bura.json and builds it back from that file, so each
 * field name is also a JSON key. Field initializers supply the defaults, both for defaults() and
 * for keys missing from the file, because Gson builds these objects through their no-argument
 * constructors. Callers keep and mutate the section objects returned by the accessors.
 */
package bura.com.config;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class BuraSettings {
    /**
     * Each section starts as a non-null default instance. The setters below replace a whole
     * section without copying it.
     */
    private General general = new General();
    private Performance performance = new Performance();
    private Visuals visuals = new Visuals();

    /**
     * Private, so code outside this class gets instances only through defaults(). Gson can still
     * call it by reflection when it reads the file.
     */
    private BuraSettings() {
    }

    /**
     * Returns a new, independent object each time, with every field at its initializer value.
     */
    public static BuraSettings defaults() {
        return new BuraSettings();
    }

    public General general() {
        return general;
    }

    public void setGeneral(General general) {
        this.general = general;
    }

    public Performance performance() {
        return performance;
    }

    public void setPerformance(Performance performance) {
        this.performance = performance;
    }

    public Visuals visuals() {
        return visuals;
    }

    public void setVisuals(Visuals visuals) {
        this.visuals = visuals;
    }

    @Environment(EnvType.CLIENT)
    public static final class General {
        private boolean enabled = true;
        private boolean showVersionBadge = true;
        private String statusLabel = "Alpha";
        /**
         * Empty until a load; BuraConfigManager.load() overwrites it on every load with the
         * running mod version or "unknown".
         */
        private String lastLoadedVersion = "";
        /**
         * Shown as the screen's info line when it is not blank.
         */
        private String infoMessage = "Experimental client-side optimization";

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean showVersionBadge() {
            return showVersionBadge;
        }

        public void setShowVersionBadge(boolean showVersionBadge) {
            this.showVersionBadge = showVersionBadge;
        }

        public String statusLabel() {
            return statusLabel;
        }

        public void setStatusLabel(String statusLabel) {
            this.statusLabel = statusLabel;
        }

        public String lastLoadedVersion() {
            return lastLoadedVersion;
        }

        public void setLastLoadedVersion(String lastLoadedVersion) {
            this.lastLoadedVersion = lastLoadedVersion;
        }

        public String infoMessage() {
            return infoMessage;
        }

        public void setInfoMessage(String infoMessage) {
            this.infoMessage = infoMessage;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Performance {
        private long chunkUploadBudgetMs = 5L;
        private long chunkRebuildBudgetMs = 8L;
        private long entityBudgetMs = 10L;
        private double aiCullDistance = 64.0;
        /**
         * Flipped directly by the screen's second toggle; the change reaches the file on the next
         * save.
         */
        private boolean clampFrametimes = true;
        /**
         * All four cache defaults lie inside their clamp ranges, so the defaults pass to
         * BuraConfig unchanged.
         */
        private int lodCacheMaxEntries = 8192;
        private int lodCacheMaxAgeFrames = 600;
        private int visibilityCacheMaxEntries = 20000;
        private int visibilityCacheMaxAgeFrames = 400;

        public long chunkUploadBudgetMs() {
            return chunkUploadBudgetMs;
        }

        public void setChunkUploadBudgetMs(long chunkUploadBudgetMs) {
            this.chunkUploadBudgetMs = chunkUploadBudgetMs;
        }

        public long chunkRebuildBudgetMs() {
            return chunkRebuildBudgetMs;
        }

        public void setChunkRebuildBudgetMs(long chunkRebuildBudgetMs) {
            this.chunkRebuildBudgetMs = chunkRebuildBudgetMs;
        }

        public long entityBudgetMs() {
            return entityBudgetMs;
        }

        public void setEntityBudgetMs(long entityBudgetMs) {
            this.entityBudgetMs = entityBudgetMs;
        }

        public double aiCullDistance() {
            return aiCullDistance;
        }

        public void setAiCullDistance(double aiCullDistance) {
            this.aiCullDistance = aiCullDistance;
        }

        public boolean clampFrametimes() {
            return clampFrametimes;
        }

        public void setClampFrametimes(boolean clampFrametimes) {
            this.clampFrametimes = clampFrametimes;
        }

        public int lodCacheMaxEntries() {
            return lodCacheMaxEntries;
        }

        public void setLodCacheMaxEntries(int lodCacheMaxEntries) {
            this.lodCacheMaxEntries = lodCacheMaxEntries;
        }

        public int lodCacheMaxAgeFrames() {
            return lodCacheMaxAgeFrames;
        }

        public void setLodCacheMaxAgeFrames(int lodCacheMaxAgeFrames) {
            this.lodCacheMaxAgeFrames = lodCacheMaxAgeFrames;
        }

        public int visibilityCacheMaxEntries() {
            return visibilityCacheMaxEntries;
        }

        public void setVisibilityCacheMaxEntries(int visibilityCacheMaxEntries) {
            this.visibilityCacheMaxEntries = visibilityCacheMaxEntries;
        }

        public int visibilityCacheMaxAgeFrames() {
            return visibilityCacheMaxAgeFrames;
        }

        public void setVisibilityCacheMaxAgeFrames(int visibilityCacheMaxAgeFrames) {
            this.visibilityCacheMaxAgeFrames = visibilityCacheMaxAgeFrames;
        }
    }

    @Environment(EnvType.CLIENT)
    public static final class Visuals {
        private boolean showProfilerOverlay = false;
        private boolean enableDebugMarkers = false;
        private boolean renderHud = false;

        public boolean showProfilerOverlay() {
            return showProfilerOverlay;
        }

        public void setShowProfilerOverlay(boolean showProfilerOverlay) {
            this.showProfilerOverlay = showProfilerOverlay;
        }

        public boolean enableDebugMarkers() {
            return enableDebugMarkers;
        }

        public void setEnableDebugMarkers(boolean enableDebugMarkers) {
            this.enableDebugMarkers = enableDebugMarkers;
        }

        public boolean renderHud() {
            return renderHud;
        }

        public void setRenderHud(boolean renderHud) {
            this.renderHud = renderHud;
        }
    }
}
