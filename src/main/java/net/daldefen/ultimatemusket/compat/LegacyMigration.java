/*
 * Carries data from the old "flintlockrockets" namespace into this mod. It remaps missing registry
 * entries, rewrites item ids inside saved stack tags and copies the old config file once. The id
 * mapping in replacement is shared by both remapping paths.
 */
package net.daldefen.ultimatemusket.compat;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.daldefen.ultimatemusket.UltimateMusket;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;

public final class LegacyMigration {
    public static final String OLD_ID = "flintlockrockets";

    public static ResourceLocation replacement(ResourceLocation old) {
        // Ids from any other namespace come back unchanged. An old id keeps its path under the new
        // namespace, except that flintlock_launcher_upgrade becomes rocket_launcher_upgrade.
        if (!OLD_ID.equals(old.m_135827_())) return old;
        String path = old.m_135815_().equals("flintlock_launcher_upgrade") ? "rocket_launcher_upgrade" : old.m_135815_();
        return UltimateMusket.id(path);
    }

    @SubscribeEvent
    public void missingMappings(MissingMappingsEvent event) {
        remap(event, ForgeRegistries.ITEMS);
        remap(event, ForgeRegistries.BLOCKS);
        remap(event, ForgeRegistries.ENTITY_TYPES);
        remap(event, ForgeRegistries.MOB_EFFECTS);
        remap(event, ForgeRegistries.SOUND_EVENTS);
        remap(event, ForgeRegistries.RECIPE_SERIALIZERS);
    }

    private static <T> void remap(MissingMappingsEvent event, IForgeRegistry<T> registry) {
        // Only mappings from the old namespace are visited. A mapping whose replacement is not
        // registered is left unhandled.
        for (var mapping : event.getMappings(registry.getRegistryKey(), OLD_ID)) {
            ResourceLocation id = replacement(mapping.getKey());
            if (registry.containsKey(id)) mapping.remap(registry.getValue(id));
        }
    }

    public static ItemStack readStack(CompoundTag saved) {
        // The tag is copied so that rewriting ids does not change the caller's saved tag.
        CompoundTag migrated = saved.m_6426_();
        migrateStackIds(migrated);
        return ItemStack.m_41712_(migrated);
    }

    private static void migrateStackIds(Tag value) {
        if (value instanceof CompoundTag compound) {
            // A compound counts as a stack only if it has a string "id" and a byte "Count". Its id
            // is rewritten only when the replacement item exists.
            if (compound.m_128425_("id", Tag.TAG_STRING) && compound.m_128425_("Count", Tag.TAG_BYTE)) {
                ResourceLocation id = ResourceLocation.m_135820_(compound.m_128461_("id"));
                if (id != null && OLD_ID.equals(id.m_135827_())) {
                    ResourceLocation replacement = replacement(id);
                    if (ForgeRegistries.ITEMS.containsKey(replacement)) compound.m_128359_("id", replacement.toString());
                }
            }
            // Every child is searched, so stacks nested deep inside other tags or lists are
            // migrated too.
            for (String key : compound.m_128431_()) migrateStackIds(compound.m_128423_(key));
        } else if (value instanceof ListTag list) {
            for (Tag child : list) migrateStackIds(child);
        }
    }

    public static void copyLegacyConfig() {
        Path directory = FMLPaths.CONFIGDIR.get();
        Path old = directory.resolve("flintlockrockets-common.toml");
        Path current = directory.resolve("ultimatemusket-common.toml");
        // The old file is copied only when the new one is absent, so an existing config is never
        // overwritten. A failed copy is logged and startup goes on.
        if (Files.exists(old) && !Files.exists(current)) {
            try {
                Files.copy(old, current);
            } catch (IOException e) {
                LogUtils.getLogger().warn("Could not copy legacy musket configuration to {}", current, e);
            }
        }
    }
}
