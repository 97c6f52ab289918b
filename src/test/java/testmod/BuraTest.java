/*
 * Runs named scenarios inside the launched game, and checks in a separate process that a declared
 * module shuts down on exit. inGame looks each scenario up by name through the class loader that
 * Launcher.launch() returns and invokes it as a static method.
 * declaredModuleShutsDownWhenTheGameCloses starts a fresh JVM on the same class path with its own
 * game directory and waits for it to end.
 */
package testmod;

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
 * What Bura does and the rules it rests on. Each scenario is a method of
 * Scenarios run on the game's side: the stand-in launcher starts the game and Bura once, and loads
 * Scenarios through the class loader that applies the mixins.
 */
class BuraTest {
    /**
     * Each string must match a static method name in Scenarios and also labels its run.
     */
    @ParameterizedTest(name = "{0}")
    @ValueSource(strings = {
        "start",
        "malformedConfig",
        "moduleApi",
        "moduleLifecycle",
        "configScreen",
        "chunkUploads",
        "budgetAndScales",
        "spikeWindowAndBackoff",
        "rebuildScheduling",
        "queueOrderAndReplacement",
        "optimizationsOff",
        "animatedTextures",
        "blockEntities",
        "entityRendering",
        "mobAi",
        "debugLabel",
        "telemetry",
        "lodPlaceholders",
        "cacheBounds",
        "exampleMixins",
    })
    void inGame(String scenario) throws Throwable {
        // Initializing the class through the launched loader is what applies the mixins to what
        // Scenarios touches; an unknown name fails here with NoSuchMethodException.
        Method method = Class.forName("testmod.Scenarios", true, Launcher.launch()).getDeclaredMethod(scenario);
        method.setAccessible(true);
        try {
            method.invoke(null);
        } catch (InvocationTargetException e) {
            // Rethrowing the cause reports the scenario's own assertion failure instead of the
            // reflective wrapper.
            throw e.getCause();
        }
    }

    @Test
    void declaredModuleShutsDownWhenTheGameCloses(@TempDir Path gameDir) throws Exception {
        // Output is discarded, so only the exit code and the marker file show the outcome.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfabric.gameDir=" + gameDir, "-cp", System.getProperty("java.class.path"), Launcher.class.getName())
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        assertEquals(0, game.waitFor());
        // The marker under the temporary game directory is expected to be written as the game
        // closes.
        assertTrue(Files.exists(gameDir.resolve("config/test_module.shutdown")));
    }
}
