/*
 * Boots the shared test game once and checks what loading the mod leaves behind: entry counts
 * under the mod's namespace, the recipe serializer and flame_book ingredient, the network
 * channel's version and packet directions, the common config, and the effects of its event
 * handlers. The second test posts MissingMappingsEvent for ids under the old flintlockrockets
 * namespace and reads a saved musket through LegacyMigration, checking that old ids in stored
 * stacks are rewritten at every depth. Both tests rely on TestGame's legacy config file being
 * present when the config first loaded.
 */
package net.daldefen.ultimatemusket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.google.common.collect.HashMultimap;
import com.google.gson.JsonParser;

import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.network.EmptyAmmoHintS2CPacket;
import net.daldefen.ultimatemusket.network.FireRocketC2SPacket;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    /**
     * Counts only entries whose key matches the mod id, so vanilla and base-mod entries in the
     * same registry never change the totals.
     */
    private static long count(IForgeRegistry<?> registry) {
        return registry.getEntries().stream().filter(e -> e.getKey().m_135782_().m_135827_().equals("ultimatemusket")).count();
    }

    @Test
    void modLoads() {
        assertEquals(16, count(ForgeRegistries.ITEMS));
        assertEquals(6, count(ForgeRegistries.SOUND_EVENTS));
        assertEquals(3, count(ForgeRegistries.MOB_EFFECTS));
        assertEquals(2, count(ForgeRegistries.ENTITY_TYPES));
        // flare_light must be the only block the mod registers.
        assertTrue(ForgeRegistries.BLOCKS.containsKey(UltimateMusket.id("flare_light")) && count(ForgeRegistries.BLOCKS) == 1);
        assertTrue(ForgeRegistries.RECIPE_SERIALIZERS.containsKey(UltimateMusket.id("rocket_musket_smithing")));
        // Building the ingredient from JSON through its custom type proves the ingredient
        // serializer is registered under ultimatemusket:flame_book.
        Ingredient flameBook = Ingredient.m_43917_(JsonParser.parseString("{\"type\":\"ultimatemusket:flame_book\"}"));
        // Accepts a level 1 enchanted book of the tested enchantment and rejects an ordinary item.
        assertTrue(flameBook.test(EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44990_, 1))));
        assertFalse(flameBook.test(new ItemStack(Items.f_42690_)));

        SimpleChannel channel = NetworkRegistry.findTarget(UltimateMusket.id("messages"));
        // Clients announcing version 4 are refused, so the version string and this pair of
        // assertions change together.
        assertEquals("5", channel.getVersion());
        assertFalse(channel.acceptsVersion("4"));
        // Each packet is registered for one direction only: the fire request goes client to server
        // and the empty-ammo hint comes back.
        assertEquals(NetworkDirection.PLAY_TO_SERVER, channel.directionOf(FireRocketC2SPacket.class));
        assertEquals(NetworkDirection.PLAY_TO_CLIENT, channel.directionOf(EmptyAmmoHintS2CPacket.class));

        // The common config is registered under the mod's own file name and spec, not the legacy
        // flintlockrockets name.
        ModConfig config = ModList.get().getModContainerById("ultimatemusket").orElseThrow().getConfig(ModConfig.Type.COMMON).orElseThrow();
        assertEquals("ultimatemusket-common.toml", config.getFileName());
        assertSame(UltimateMusketConfig.SPEC, config.getSpec());
        // The legacy file was copied before the config loaded, so its list is the one in force.
        assertEquals(List.of("minecraft:firework_rocket", "minecraft:snowball", "minecraft:splash_potion"),
                UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.get());

        // Each handler once: the bayonet's +1 and a mark's x1.15 apply exactly once.
        ItemAttributeModifierEvent attributes = new ItemAttributeModifierEvent(
                new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET), EquipmentSlot.MAINHAND, HashMultimap.create());
        // One post runs every subscribed handler; with a single bayonet handler the attack
        // modifiers sum to exactly 1.0, and a second registration would make it 2.0.
        MinecraftForge.EVENT_BUS.post(attributes);
        assertEquals(1.0, attributes.getModifiers().get(Attributes.f_22281_).stream().mapToDouble(AttributeModifier::m_22218_).sum());
        ServerLevel level = StandInLoader.newLevel();
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        level.m_7967_(zombie);
        // The flare mark is applied for 100 ticks before the hit so the damage handler sees it.
        zombie.m_7292_(new MobEffectInstance(SignalRegistry.FLARE_MARK.get(), 100));
        // Worked number: 10 damage times the mark's 1.15 is 11.5, so health must drop by 11.5 from
        // the maximum; a doubled multiplier would give 13.225.
        zombie.m_6469_(level.m_269111_().m_269425_(), 10);
        assertEquals(zombie.m_21233_() - 11.5F, zombie.m_21223_(), 1e-4);
    }

    /**
     * Builds one mapping for flintlockrockets:oldPath and posts it in a MissingMappingsEvent for
     * the given registry; the anonymous remap override records whatever value a handler picks. If
     * no handler remaps the id, target stays null and null is returned, which the flare_light item
     * check expects.
     */
    private static <T> T remapped(IForgeRegistry<T> registry, String oldPath) {
        Object[] target = new Object[1];
        MissingMappingsEvent.Mapping<T> mapping = new MissingMappingsEvent.Mapping<>(registry, registry, new ResourceLocation("flintlockrockets", oldPath), 0) {
            @Override
            public void remap(T value) {
                target[0] = value;
            }
        };
        MinecraftForge.EVENT_BUS.post(new MissingMappingsEvent(registry.getRegistryKey(), registry, List.of(mapping)));
        // Unchecked cast; it holds because remap receives a value of the registry's own type.
        return (T) target[0];
    }

    @Test
    void legacyIdsAndStacksMigrate() {
        assertSame(ModItems.ROCKET_LAUNCHER_UPGRADE.get(), remapped(ForgeRegistries.ITEMS, "flintlock_launcher_upgrade"));
        assertSame(ModItems.AUTOLOADER_UPGRADE.get(), remapped(ForgeRegistries.ITEMS, "autoloader_upgrade"));
        assertSame(SignalRegistry.FLARE_LIGHT.get(), remapped(ForgeRegistries.BLOCKS, "flare_light"));
        assertSame(SignalRegistry.AMETHYST_PROJECTILE.get(), remapped(ForgeRegistries.ENTITY_TYPES, "amethyst_projectile"));
        // flare_light is remapped in the block registry only; under items the same old path stays
        // unmapped.
        assertNull(remapped(ForgeRegistries.ITEMS, "flare_light"));

        // A saved musket holding an old launcher stack, which holds an old stack of its own.
        CompoundTag inner = old("flintlockrockets:void_reach_upgrade");
        CompoundTag stored = old("flintlockrockets:flintlock_launcher_upgrade");
        // Nests the void reach upgrade and an id no handler knows inside the stored launcher
        // stack, giving three levels: musket, stored stack, inner list.
        stored.m_128469_("tag").m_128365_("Items", list(inner, old("flintlockrockets:gone")));
        ItemStack musket = RocketMusket.upgrade(new ItemStack(ewewukek.musketmod.Items.MUSKET));
        // Writes the storage list under the legacy key rather than the current one, the form an
        // old save holds.
        musket.m_41784_().m_128365_("FlintlockRocketsStoredRockets", list(stored));
        // The musket is saved to a tag first, so readStack sees it as it would be loaded from
        // disk.
        ItemStack read = LegacyMigration.readStack(musket.m_41739_(new CompoundTag()));
        CompoundTag ammo = RocketMusket.getStoredRocketTags(read).m_128728_(0);
        // The legacy list is read back as current storage, the outer stack's id is rewritten, and
        // the musket keeps its launcher upgrade.
        assertTrue(ItemStack.m_41712_(ammo).m_150930_(ModItems.ROCKET_LAUNCHER_UPGRADE.get()) && RocketMusket.isUpgraded(read));
        ListTag nested = ammo.m_128469_("tag").m_128437_("Items", 10);
        assertEquals("ultimatemusket:void_reach_upgrade", nested.m_128728_(0).m_128461_("id"));
        // An old id with no mapping is kept as written rather than dropped from the list.
        assertEquals("flintlockrockets:gone", nested.m_128728_(1).m_128461_("id"));
        // The source tag is left untouched, so migration does not write into the tags it reads.
        assertEquals("flintlockrockets:void_reach_upgrade", inner.m_128461_("id"));
    }

    /**
     * Starts from a real saved stack of two rockets so count and other fields are filled, then
     * swaps in the old id and adds an empty tag so a list can be nested inside.
     */
    private static CompoundTag old(String id) {
        CompoundTag tag = new ItemStack(Items.f_42688_, 2).m_41739_(new CompoundTag());
        tag.m_128359_("id", id);
        tag.m_128365_("tag", new CompoundTag());
        return tag;
    }

    /**
     * Copies the given tags into a new ListTag, keeping their order.
     */
    private static ListTag list(CompoundTag... tags) {
        ListTag list = new ListTag();
        list.addAll(List.of(tags));
        return list;
    }
}
