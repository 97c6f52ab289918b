package bura.com.client;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

@Environment(EnvType.CLIENT)
public final class BuraTelemetry {

	/**
	 * Guards the writer and both flush counters.
	 */
	private static final Object LOCK = new Object();
	private static BufferedWriter writer;
	private static final int FLUSH_LINE_INTERVAL = 120;
	private static final long FLUSH_NS = 1_000_000_000L;
	private static int pendingLines = 0;
	private static long lastFlushNs = System.nanoTime();

	static {
		try {
			Path logPath = FabricLoader.getInstance().getConfigDir().resolve("bura-telemetry.log");
			Files.createDirectories(logPath.getParent());
			// APPEND keeps earlier sessions, so a header line is added each time the file is
			// opened.
			writer = Files.newBufferedWriter(logPath, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			// Header
			writer.write("# timestamp_ms,frame_ms,avg_ms,max_ms,queue_size,uploads,scheduled,sch_ms\n");
			writer.flush();
		} catch (Throwable t) {
			// Telemetry is disabled if the log file cannot be opened
			writer = null;
		}
	}

	private BuraTelemetry() {}

	/**
	 * Log a single tick of telemetry data as one CSV line. Lines are buffered and flushed in batches.
	 */
	public static void logTick(long timestampMs, double frameMs, double avgMs, double maxMs, int queueSize, int uploads, int scheduled, double scheduleMs) {
		// writer is null when the static initializer failed, and then every call returns here.
		if (writer == null) return;
		if (!BuraConfig.telemetryEnabled) return;
		// Locale.ROOT keeps '.' as decimal separator so the comma-separated columns stay intact
		String line = String.format(Locale.ROOT, "%d,%.3f,%.3f,%.3f,%d,%d,%d,%.3f\n",
				timestampMs, frameMs, avgMs, maxMs, queueSize, uploads, scheduled, scheduleMs);
		synchronized (LOCK) {
			try {
				// A failed write is swallowed: the line is lost and the counters stay unchanged.
				writer.write(line);
				// Batch flushes to avoid disk I/O every frame which can spike frame time.
				pendingLines++;
				long now = System.nanoTime();
				// Flushes at 120 lines or after one second, whichever comes first. At 60 lines per
				// second, the time rule fires first, after about 60 lines.
				if (pendingLines >= FLUSH_LINE_INTERVAL || (now - lastFlushNs) >= FLUSH_NS) {
					writer.flush();
					pendingLines = 0;
					lastFlushNs = now;
				}
			} catch (IOException ignored) {}
		}
	}
}
