/*
 * Copies key bindings saved under an older mod id into the given mappings, reading the options
 * file directly and acting only once per run. A key that already has its own entry in the file is
 * left alone. Otherwise the first line with the legacy prefix supplies the value.
 */
package net.daldefen.ultimatemusket.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

final class ClientLegacyKeybinds {
    private static boolean checked;

    static void restore(KeyMapping... keys) {
        if (checked) {
            return;
        }
        // Set before any early return, so a missing file or a read error is not retried on each
        // later call.
        checked = true;

        Path file = Minecraft.m_91087_().f_91069_.toPath().resolve("options.txt");
        if (!Files.exists(file)) {
            return;
        }

        try {
            List<String> lines = Files.readAllLines(file);
            for (KeyMapping key : keys) {
                String current = "key_" + key.m_90860_() + ":";
                if (lines.stream().anyMatch(line -> line.startsWith(current))) {
                    continue;
                }

                // Only the mod id inside the prefix changes; the rest of the key name stays the
                // same.
                String legacy = current.replace("ultimatemusket", "flintlockrockets");
                lines.stream()
                    .filter(line -> line.startsWith(legacy))
                    .findFirst()
                    .ifPresent(line -> {
                        try {
                            // A stored value the parser rejects is skipped and the key keeps its
                            // default.
                            key.m_90848_(InputConstants.m_84851_(line.substring(legacy.length())));
                        } catch (IllegalArgumentException ignored) {
                        }
                    });
            }
            KeyMapping.m_90854_();
        } catch (IOException e) {
            LogUtils.getLogger().warn("Could not read legacy musket key bindings", e);
        }
    }
}
