/*
 * Checks RocketMusketSmithingRecipe, the mod's smithing recipe for musket upgrades. The static
 * block boots once and builds the level, the upgrade template stack and the recipe serializer that
 * all tests share. One test runs every recipe file in the data folder against a musket carrying
 * damage, an enchantment and custom tags, and checks both what carries over and what is refused.
 * The others build recipes from JSON through the serializer. They cover which base and upgrade
 * pairs are refused, stored ammo across an upgrade, recipe loading when one recipe fails, and JSON
 * and network round trips of FlameBookIngredient.
 */
package net.daldefen.ultimatemusket.recipe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ewewukek.musketmod.Items;
import io.netty.buffer.Unpooled;
import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.UltimateMusket;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.daldefen.ultimatemusket.registry.ModRecipeSerializers;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

class SmithingTest {
    private static final ServerLevel LEVEL;
    private static final ItemStack TEMPLATE;
    private static final RocketMusketSmithingRecipe.Serializer SERIALIZER;

    static {
        TestGame.boot();
        LEVEL = StandInLoader.newLevel();
        TEMPLATE = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("musketmod", "musket_upgrade_smithing_template")));
        // The cast runs during class setup, so a serializer of another type makes every test in
        // the class fail.
        SERIALIZER = (RocketMusketSmithingRecipe.Serializer) ModRecipeSerializers.ROCKET_MUSKET_SMITHING.get();
    }

    private static Item item(JsonObject json, String key) {
        // Reads json[key].item as a resource location and looks it up in the item registry.
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(json.getAsJsonObject(key).get("item").getAsString()));
    }

    private static SmithingRecipe recipe(String id) {
        // orElseThrow makes an unknown id fail the test at once.
        return (SmithingRecipe) LEVEL.m_7465_().m_44043_(UltimateMusket.id(id)).orElseThrow();
    }

    private static boolean matches(String id, ItemStack musket, Item upgrade) {
        // Container order is template, musket, upgrade.
        return recipe(id).m_5818_(new SimpleContainer(TEMPLATE, musket, new ItemStack(upgrade)), LEVEL);
    }

    @Test
    void everyUpgradeInstallsKeepingTheMusketsData() throws Exception {
        List<Path> files;
        // Path.of on the resource URI works when resources sit in a directory, because a jar URI
        // needs an open zip file system.
        try (var list = Files.list(Path.of(UltimateMusket.class.getResource("/data/ultimatemusket/recipes").toURI()))) {
            files = list.toList();
        }
        // Fixes the number of recipe files, so adding or removing one needs this count changed
        // too.
        assertEquals(37, files.size());
        for (Path file : files) {
            String id = file.getFileName().toString().replace(".json", "");
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            SmithingRecipe recipe = recipe(id);
            ItemStack musket = new ItemStack(item(json, "base"));
            // Damage 7, an enchantment, the loaded flag and a Custom tag, each checked on the
            // result to prove assembly carries the musket's data over.
            musket.m_41721_(7);
            musket.m_41663_(Enchantments.f_44988_, 2);
            musket.m_41784_().m_128379_("loaded", true);
            musket.m_41784_().m_128359_("Custom", "kept");
            SimpleContainer table = new SimpleContainer(new ItemStack(item(json, "template")), musket, new ItemStack(item(json, "addition")));
            // Incendiary recipes refuse a plain musket and match only once RocketMusket.upgrade
            // has been applied.
            if (id.startsWith("incendiary")) {
                assertFalse(recipe.m_5818_(table, LEVEL), id);
                RocketMusket.upgrade(musket);
            }
            assertTrue(recipe.m_5818_(table, LEVEL), id);
            ItemStack result = recipe.m_5874_(table, LEVEL.m_9598_());
            assertTrue(RocketMusket.hasAnyUpgrade(result) && result.m_41773_() == 7 && result.m_41793_()
                    && result.m_41783_().m_128471_("loaded") && result.m_41783_().m_128461_("Custom").equals("kept"), id);
            // A second match shows assembling left the table usable.
            assertTrue(recipe.m_5818_(table, LEVEL), id);
            table.m_6836_(1, result);
            // Once the result sits in the base slot the recipe refuses it, so the same upgrade
            // cannot go in twice.
            assertFalse(recipe.m_5818_(table, LEVEL), id);
        }
    }

    private static RocketMusketSmithingRecipe parse(String template, String base, String addition) {
        // Template and base are inserted as raw JSON, and the addition is always an item in the
        // ultimatemusket namespace. For example, "socket_bayonet_upgrade" becomes
        // ultimatemusket:socket_bayonet_upgrade.
        return SERIALIZER.m_6729_(UltimateMusket.id("test"), JsonParser.parseString("{\"template\":" + template
                + ",\"base\":" + base + ",\"addition\":{\"item\":\"ultimatemusket:" + addition + "\"}}").getAsJsonObject());
    }

    @Test
    void refusalsAndStoredAmmo() {
        // Even a recipe whose base takes both muskets installs the socket bayonet on the bayonet musket only.
        SmithingRecipe bayonet = parse("{\"item\":\"musketmod:musket_upgrade_smithing_template\"}",
                "[{\"item\":\"musketmod:musket\"},{\"item\":\"musketmod:musket_with_bayonet\"}]", "socket_bayonet_upgrade");
        ItemStack upgrade = new ItemStack(ModItems.SOCKET_BAYONET_UPGRADE.get());
        assertFalse(bayonet.m_5818_(new SimpleContainer(TEMPLATE, new ItemStack(Items.MUSKET), upgrade), LEVEL));
        assertTrue(bayonet.m_5818_(new SimpleContainer(TEMPLATE, new ItemStack(Items.MUSKET_WITH_BAYONET), upgrade), LEVEL));
        ItemStack launcher = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        // An upgraded musket refuses the grenade launcher but takes the rangefinder; after
        // addSuperpositionalReceiver it takes the grenade launcher as well.
        assertFalse(matches("grenade_launcher_musket_smithing", launcher, ModItems.GRENADE_LAUNCHER_UPGRADE.get()));
        assertTrue(matches("rangefinder_musket_smithing", launcher, ModItems.RANGEFINDER_UPGRADE.get()));
        RocketMusket.addSuperpositionalReceiver(launcher);
        assertTrue(matches("grenade_launcher_musket_smithing", launcher, ModItems.GRENADE_LAUNCHER_UPGRADE.get()));

        ItemStack pouch = new ItemStack(Items.MUSKET);
        RocketMusket.addStockMountedPouch(pouch);
        // 5 cartridges in the pouch, which must survive the rocket launcher upgrade.
        RocketMusket.tryInsertRockets(pouch, new ItemStack(Items.CARTRIDGE, 5));
        ItemStack result = recipe("rocket_launcher_musket_smithing").m_5874_(
                new SimpleContainer(TEMPLATE, pouch, new ItemStack(ModItems.ROCKET_LAUNCHER_UPGRADE.get())), LEVEL.m_9598_());
        assertEquals(5, RocketMusket.getStoredRocketCount(result));
        // The upgraded result reports 2 storage slots and still holds all 5.
        assertEquals(2, RocketMusket.getStorageSlots(result));
    }

    @Test
    void aRecipeWhoseAdditionInstallsNothingFailsAloneWhenRecipesLoad() {
        RecipeManager recipes = new RecipeManager();
        for (String addition : List.of("minecraft:diamond", "ultimatemusket:rangefinder_upgrade")) {
            // Each recipe's id is its addition string, so the diamond recipe's id is
            // minecraft:diamond.
            recipes.load(new ResourceLocation(addition), JsonParser.parseString("{\"type\":\"ultimatemusket:rocket_musket_smithing\","
                    + "\"template\":{\"item\":\"musketmod:musket_upgrade_smithing_template\"},\"base\":{\"item\":\"musketmod:musket\"},"
                    + "\"addition\":{\"item\":\"" + addition + "\"}}").getAsJsonObject());
        }
        // new ResourceLocation("diamond") defaults to the minecraft namespace, so this is the
        // diamond recipe, which is absent; the rangefinder recipe beside it still loaded.
        assertTrue(recipes.m_44043_(new ResourceLocation("diamond")).isEmpty());
        assertTrue(recipes.m_44043_(UltimateMusket.id("rangefinder_upgrade")).isPresent());
    }

    @Test
    void jsonAndNetworkRoundTripWithFlameBook() {
        // Reading the ingredient's JSON back gives the same singleton, not a copy.
        assertSame(FlameBookIngredient.INSTANCE, Ingredient.m_43917_(FlameBookIngredient.INSTANCE.m_43942_()));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        SERIALIZER.m_6178_(buffer, parse("{\"type\":\"ultimatemusket:flame_book\"}", "{\"item\":\"musketmod:musket\"}", "incendiary_munitions_upgrade"));
        RocketMusketSmithingRecipe synced = SERIALIZER.m_8005_(UltimateMusket.id("test"), buffer);
        // No bytes are left over, so the reader consumed exactly what the writer wrote.
        assertEquals(0, buffer.readableBytes());
        // The synced template slot accepts an enchanted book of f_44990_ at level 1 and refuses
        // the usual template.
        assertTrue(synced.m_266166_(EnchantedBookItem.m_41161_(new EnchantmentInstance(Enchantments.f_44990_, 1))));
        assertFalse(synced.m_266166_(TEMPLATE));
        assertTrue(synced.m_266343_(new ItemStack(Items.MUSKET)) && !synced.m_266343_(new ItemStack(Items.MUSKET_WITH_BAYONET)));
        assertTrue(RocketMusket.isIncendiary(synced.m_8043_(LEVEL.m_9598_())));
    }
}
