/*
 * Prepares a temporary game directory once per JVM in the static initialiser, then lets every test
 * class boot the mod from it. The legacy config and options file written there are what the
 * migration checks later expect to find carried over.
 */
package net.daldefen.ultimatemusket;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInLoader;

/**
 * Boots the mod once per test run, as an integrated client, from a game directory an older
 * install left behind: its config and key bindings still under the old mod's name.
 */
public final class TestGame {
    /**
     * The same three-entry list ModLoadingTest expects to be in force after boot.
     */
    public static final String LEGACY_CONFIG = "allowedThrowableItems = [\"minecraft:firework_rocket\", \"minecraft:snowball\", \"minecraft:splash_potion\"]\n";
    public static final Path DIRECTORY;

    static {
        try {
            DIRECTORY = Files.createTempDirectory("ultimatemusket-game");
            Files.createDirectories(DIRECTORY.resolve("config"));
            Files.writeString(DIRECTORY.resolve("config/flintlockrockets-common.toml"), LEGACY_CONFIG);
            // Binds the fire key under the old mod's key name; ClientHudTest checks that this
            // binding reaches the mod's fire mapping.
            Files.writeString(DIRECTORY.resolve("options.txt"), "key_key.flintlockrockets.fire_rocket:key.mouse.4\n");
        } catch (IOException e) {
            // Wrapping the exception makes a failed setup fail class initialisation, and with it
            // every test that touches TestGame.
            throw new UncheckedIOException(e);
        }
    }

    private TestGame() {
    }

    public static void boot() {
        StandInLoader.boot(DIRECTORY, Dist.CLIENT);
    }
}
