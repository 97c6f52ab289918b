package jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.launch.Launcher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The jobs (numbered as in JOBS.md) and the rules they rest on. Each scenario is a method of
 * Scenarios run on the game's side: the stand-in launcher starts the game and Bura once, and loads
 * Scenarios through the class loader that applies the mixins.
 */
class JobsTest {
    @ParameterizedTest(name = "{0}")
    @ValueSource(strings = {
        "start", // jobs 1 and 4
        "malformedConfig",
        "moduleApi", // job 2
        "moduleLifecycle", // job 3
        "configScreen", // job 5
        "chunkUploads", // job 6
        "budgetAndScales",
        "spikeWindowAndBackoff",
        "rebuildScheduling", // job 7
        "queueOrderAndReplacement",
        "optimizationsOff",
        "animatedTextures", // job 8
        "blockEntities", // job 9
        "entityRendering", // job 10
        "mobAi", // job 11
        "debugLabel", // job 12
        "telemetry", // job 13
        "lodPlaceholders", // job 14, with a drain held to its budget
        "cacheBounds",
        "exampleMixins", // job 15
    })
    void inGame(String scenario) throws Throwable {
        Method method = Class.forName("jobs.Scenarios", true, Launcher.launch()).getDeclaredMethod(scenario);
        method.setAccessible(true);
        try {
            method.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    @Test
    void declaredModuleShutsDownWhenTheGameCloses(@TempDir Path gameDir) throws Exception { // job 3
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfabric.gameDir=" + gameDir, "-cp", System.getProperty("java.class.path"), Launcher.class.getName())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, game.waitFor());
        assertTrue(Files.exists(gameDir.resolve("config/test_module.shutdown")));
    }
}
