// The example's start: the stand-in launcher starts the game and Bura, then ExampleSession plays
// Minecraft's part, loaded through the game's class loader like all game code.
package net.fabricmc.loader.launch;

public final class Example {
    private Example() {
    }

    public static void main(String[] args) throws ReflectiveOperationException {
        ClassLoader game = Launcher.launch();
        ((Runnable) Class.forName("net.fabricmc.loader.launch.ExampleSession", true, game).getDeclaredConstructor().newInstance()).run();
    }
}
