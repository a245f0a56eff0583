// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.fileName = modId + "-" + type.name().toLowerCase() + ".toml";
    }

    public Type getType() { return type; }
    public String getFileName() { return fileName; }
    public ForgeConfigSpec getSpec() { return spec; }

    /** Opens the file under the config directory, corrects it against the spec and saves it, as Forge's config tracker does. */
    public void load() {
        // Every config type is read from the config directory here at boot; Forge reads server
        // configs from each world's serverconfig folder when that server starts.
        Path file = FMLPaths.CONFIGDIR.get().resolve(fileName);
        CommentedFileConfig config = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        config.load();
        spec.setConfig(config);
    }

    public enum Type {
        COMMON, CLIENT, SERVER
    }
}
