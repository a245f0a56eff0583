/*
 * Its three ingredients come from JSON or the network through the nested Serializer, and its
 * upgrade Kind is fixed once in the constructor from the addition ingredient. Matching checks the
 * three slots and then the Kind's rules against the musket; assembling copies the musket and runs
 * the Kind's add action on the copy. The same install step also builds the display result from the
 * base ingredient.
 */
package net.daldefen.ultimatemusket.recipe;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.daldefen.ultimatemusket.registry.ModRecipeSerializers;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.level.Level;

/**
 * Installs one upgrade on a musket at the smithing table: slot 0 the template, slot 1 the musket,
 * slot 2 the upgrade item. The upgrade follows from the addition item, and a musket is refused by
 * the same rules as the held-musket tooltip (ClientTooltipEvents.getIncompatibilityReason).
 */
public class RocketMusketSmithingRecipe implements SmithingRecipe {
    private final ResourceLocation id;
    private final Ingredient template;
    private final Ingredient base;
    private final Ingredient addition;
    /**
     * Not serialized; rebuilt from addition each time the recipe is read, so the same ingredients
     * always give the same Kind.
     */
    private final Kind kind;

    public RocketMusketSmithingRecipe(ResourceLocation id, Ingredient template, Ingredient base, Ingredient addition) {
        this.id = id;
        this.template = template;
        this.base = base;
        this.addition = addition;
        // Only the first item addition lists picks the Kind, so an addition listing no items fails
        // on index 0 and one whose first item installs nothing throws in Kind.of. For example, a
        // first item matching ModItems.GUNSHIELD_UPGRADE gives GUNSHIELD.
        this.kind = Kind.of(addition.m_43908_()[0]);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        ItemStack musket = container.m_8020_(1);
        // The checks short-circuit in order. Example: a musket whose getAbilityUpgradeCount is 1,
        // offered GRENADE_LAUNCHER (an ability kind), matches only if isSuperpositionalReceiver is
        // true; offered GUNSHIELD, it is not held back by that count.
        return template.test(container.m_8020_(0)) && base.test(musket) && addition.test(container.m_8020_(2))
                && (kind != Kind.SOCKET_BAYONET || musket.m_150930_(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET))
                && !kind.installed.test(musket)
                && (kind != Kind.INCENDIARY || RocketMusket.canReceiveIncendiary(musket))
                // A musket holds one ability upgrade unless it has the superpositional receiver.
                && !(kind.ability && RocketMusket.getAbilityUpgradeCount(musket) > 0
                        && !RocketMusket.isSuperpositionalReceiver(musket));
    }

    /**
     * Works on a copy, so damage, enchantments, stored ammo, earlier upgrades and every other tag
     * carry over while the input stays untouched.
     */
    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        // Assumes m_5818_ already passed for this container; none of its checks are repeated here.
        return install(container.m_8020_(1));
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // The preview is the base ingredient's first listed item with this recipe's upgrade added.
        return install(base.m_43908_()[0]);
    }

    private ItemStack install(ItemStack musket) {
        ItemStack result = musket.m_41777_();
        // add belongs to the Kind chosen in the constructor, so one recipe instance always
        // installs the same upgrade.
        kind.add.accept(result);
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipeSerializers.ROCKET_MUSKET_SMITHING.get();
    }

    @Override
    public boolean m_266166_(ItemStack stack) {
        // Tests the template ingredient alone, without the Kind rules that m_5818_ adds.
        return template.test(stack);
    }

    @Override
    public boolean m_266343_(ItemStack stack) {
        // Accepts anything base accepts, even a musket that m_5818_ will refuse for an upgrade it
        // already has.
        return base.test(stack);
    }

    @Override
    public boolean m_266253_(ItemStack stack) {
        return addition.test(stack);
    }

    /**
     * JSON names three ingredients, "template", "base" and "addition"; the network carries the
     * same three in that order.
     */
    public static class Serializer implements RecipeSerializer<RocketMusketSmithingRecipe> {
        @Override
        public RocketMusketSmithingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // A missing key gives json.get a null, which is passed on to Ingredient.m_43917_ as
            // is; the constructor then derives the Kind.
            return new RocketMusketSmithingRecipe(id, Ingredient.m_43917_(json.get("template")),
                    Ingredient.m_43917_(json.get("base")), Ingredient.m_43917_(json.get("addition")));
        }

        @Override
        public RocketMusketSmithingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            // Java evaluates arguments left to right, so the three reads come off the buffer as
            // template, base, addition, matching m_6178_.
            return new RocketMusketSmithingRecipe(id, Ingredient.m_43940_(buffer),
                    Ingredient.m_43940_(buffer), Ingredient.m_43940_(buffer));
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, RocketMusketSmithingRecipe recipe) {
            // kind is not written because the reader rebuilds it from addition.
            recipe.template.m_43923_(buffer);
            recipe.base.m_43923_(buffer);
            recipe.addition.m_43923_(buffer);
        }
    }

    /**
     * The installing item of each kind is the one ClientTooltipEvents.getUpgradeKind maps to it.
     * ability marks the kinds a musket holds only one of without the superpositional receiver.
     */
    private enum Kind {
        /**
         * Each constant takes the installing item's supplier, the ability flag, the installed test
         * and the add action; plain items are wrapped in lambdas to fit the same Supplier shape.
         */
        LAUNCHER(ModItems.ROCKET_LAUNCHER_UPGRADE, true, RocketMusket::isUpgraded, RocketMusket::upgrade),
        INCENDIARY(ModItems.INCENDIARY_MUNITIONS_UPGRADE, false, RocketMusket::isIncendiary, RocketMusket::addIncendiary),
        /**
         * m_5818_ also requires the musket in slot 1 to be ewewukek.musketmod's
         * MUSKET_WITH_BAYONET for this kind.
         */
        SOCKET_BAYONET(ModItems.SOCKET_BAYONET_UPGRADE, false, RocketMusket::isSocketBayonet, RocketMusket::addSocketBayonet),
        VOID_REACH(ModItems.VOID_REACH_UPGRADE, false, RocketMusket::isVoidReach, RocketMusket::addVoidReach),
        AQUATIC(() -> Items.f_42716_, false, RocketMusket::isAquatic, RocketMusket::addAquatic),
        WALL_GUN(ModItems.WALL_GUN_UPGRADE, false, RocketMusket::isWallGun, RocketMusket::addWallGun),
        GRENADE_LAUNCHER(ModItems.GRENADE_LAUNCHER_UPGRADE, true, RocketMusket::isGrenadeLauncher, RocketMusket::addGrenadeLauncher),
        STOCK_MOUNTED_POUCH(ModItems.STOCK_MOUNTED_POUCH_UPGRADE, false, RocketMusket::isStockMountedPouch, RocketMusket::addStockMountedPouch),
        ARCANE_CONDUIT(ModItems.ARCANE_CONDUIT_UPGRADE, false, RocketMusket::isArcaneConduit, RocketMusket::addArcaneConduit),
        MOBILE_DISPENSER(ModItems.MOBILE_DISPENSER_UPGRADE, true, RocketMusket::isMobileDispenser, RocketMusket::addMobileDispenser),
        TOTEM_SAFETY(() -> Items.f_42747_, false, RocketMusket::isTotemSafety, RocketMusket::addTotemSafety),
        COPPER_PELLETS(() -> ewewukek.musketmod.Items.BLUNDERBUSS, true, RocketMusket::isCopperPellets, RocketMusket::addCopperPellets),
        /**
         * Not an ability itself, so it can still go on a musket that already holds one.
         */
        SUPERPOSITIONAL_RECEIVER(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE, false, RocketMusket::isSuperpositionalReceiver, RocketMusket::addSuperpositionalReceiver),
        GUNSHIELD(ModItems.GUNSHIELD_UPGRADE, false, RocketMusket::isGunshield, RocketMusket::addGunshield),
        FLAMETHROWER(ModItems.FLAMETHROWER_NOZZLE_UPGRADE, true, RocketMusket::isFlamethrower, RocketMusket::addFlamethrower),
        AUTOLOADER(ModItems.AUTOLOADER_UPGRADE, false, RocketMusket::isAutoloader, RocketMusket::addAutoloader),
        RANGEFINDER(ModItems.RANGEFINDER_UPGRADE, false, RocketMusket::isRangefinder, RocketMusket::addRangefinder),
        FLARE_LAUNCHER(ModItems.FLARE_LAUNCHER_UPGRADE, true, RocketMusket::isFlareLauncher, RocketMusket::addFlareLauncher),
        RESONANCE_CHAMBER(ModItems.RESONANCE_CHAMBER_UPGRADE, true, RocketMusket::isResonanceChamber, RocketMusket::addResonanceChamber);

        private final Supplier<Item> item;
        /**
         * True for LAUNCHER, GRENADE_LAUNCHER, MOBILE_DISPENSER, COPPER_PELLETS, FLAMETHROWER,
         * FLARE_LAUNCHER and RESONANCE_CHAMBER; only the ability limit in m_5818_ reads it.
         */
        private final boolean ability;
        /**
         * Stops m_5818_ from matching a musket that already has this upgrade, so this recipe never
         * installs a second copy.
         */
        private final Predicate<ItemStack> installed;
        private final Consumer<ItemStack> add;

        Kind(Supplier<Item> item, boolean ability, Predicate<ItemStack> installed, Consumer<ItemStack> add) {
            this.item = item;
            this.ability = ability;
            this.installed = installed;
            this.add = add;
        }

        /**
         * An addition that installs no upgrade fails the recipe's loading.
         */
        private static Kind of(ItemStack stack) {
            // Tests each constant's item with m_150930_ in declaration order and keeps the first
            // hit; get is called on each supplier in turn, only when a recipe is built.
            return Arrays.stream(values()).filter(kind -> stack.m_150930_(kind.item.get())).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No upgrade is installed by " + stack));
        }
    }
}
