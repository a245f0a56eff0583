/*
 * Holds everything a musket's upgrades do, as static helpers over the musket's stack and the
 * projectiles it spawns. Upgrades are boolean tags under one prefix. Ability upgrades each add a
 * storage slot, and the stored stacks are kept as a list of compounds that slots() reads and
 * store() writes back whole. fireRocket resolves a slot to an Ability, checks the musket's shared
 * item cooldown, spawns through fire and its helpers, then uses one item and starts the cooldown.
 * Every spawned shot passes through launch, which copies the musket's passive upgrades onto the
 * projectile's persistent data so the hit handlers can read them without the musket.
 */
package net.daldefen.ultimatemusket.item;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.daldefen.ultimatemusket.UltimateMusketConfig;
import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.compat.RangedEnchantments;
import net.daldefen.ultimatemusket.event.RangefinderUpgrade;
import net.daldefen.ultimatemusket.event.SignalAbilities;
import net.daldefen.ultimatemusket.event.VoidReachDamage;
import net.daldefen.ultimatemusket.registry.ModSounds;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownEnderpearl;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;

/**
 * Upgrade flags, stored ammo and ability firing of a musket, plus the marks its shots carry. All
 * state lives in the musket's tag and in each projectile's persistent data.
 */
public final class RocketMusket
{
    /**
     * Result of fireRocket. NONE: no ability musket is held. EMPTY: the slot has nothing an
     * upgrade fires, or nothing could be spawned. BLOCKED: the musket's cooldown is still running.
     * FIRED: a shot went out and the cooldown started.
     */
    public enum FireResult
    {
        FIRED, BLOCKED, EMPTY, NONE
    }

    /**
     * What fires a stored item, in precedence order, with its cooldown in ticks.
     */
    private enum Ability
    {
        /**
         * The declaration order matches the order of checks in ability(), which decides which
         * upgrade takes an item when several accept it.
         */
        FLARE(60), RESONANCE(60), ARCANE_CONDUIT(20), LAUNCHER(40), GRENADE_LAUNCHER(40),
        COPPER_PELLETS(30), FLAMETHROWER(4), MOBILE_DISPENSER(20);

        /**
         * Ticks put on the musket item after a shot; every ability on the same musket waits out
         * this one timer.
         */
        private final int cooldown;

        Ability(final int cooldown)
        {
            this.cooldown = cooldown;
        }
    }

    // Every upgrade is a boolean tag on the musket named "FlintlockRockets" + its kind
    private static final String PREFIX = "FlintlockRockets";
    /**
     * Each of these adds one storage slot and counts toward having an ability; "Upgraded" is the
     * rocket launcher.
     */
    private static final List<String> ABILITIES = List.of("Upgraded", "GrenadeLauncher", "MobileDispenser",
            "CopperPellets", "Flamethrower", "FlareLauncher", "ResonanceChamber");
    /**
     * Passives add no ability of their own; they matter to hasAnyUpgrade, and some add slots
     * through getStorageSlots.
     */
    private static final List<String> PASSIVES = List.of("Incendiary", "SocketBayonet", "VoidReach", "Aquatic",
            "WallGun", "StockMountedPouch", "ArcaneConduit", "TotemSafety", "SuperpositionalReceiver",
            "Autoloader", "Rangefinder", "Gunshield");
    /**
     * Key of the list of stored stacks, one compound per slot.
     */
    private static final String STORED = "FlintlockRocketsStoredRockets";
    /**
     * The keys from here to the end of this block live in a projectile's persistent data, not on
     * the musket.
     */
    private static final String VOID_REACH = "FlintlockRocketsVoidReachProjectile";
    private static final String WALL_GUN = "FlintlockRocketsWallGunProjectile";
    private static final String TOTEM_SAFETY = "FlintlockRocketsTotemSafetyProjectile";
    private static final String COPPER = "FlintlockRocketsCopperArmorPiercingProjectile";
    private static final String FIRE_CHARGE = "FlintlockRocketsFireChargeProjectile";
    private static final String PAYLOAD = "FlintlockRocketsMobileDispenserPayload";
    private static final String INCENDIARY = "FlintlockRocketsIncendiaryProjectile";
    private static final String FLAME_DAMAGE = "FlintlockRocketsIncendiaryFlameDamage";
    private static final String FIRE_SECONDS = "FlintlockRocketsIncendiaryFireSeconds";
    private static final String RADIUS = "FlintlockRocketsIncendiaryRadius";
    private static final String DAMAGE = "FlintlockRocketsIncendiaryDamage";
    private static final String IMPACT_APPLIED = "FlintlockRocketsIncendiaryImpactApplied";
    /**
     * Written onto every incendiary shot by launch. BURN_FLAME and BURN_SECONDS also set the
     * flamethrower's hit damage and burn time.
     */
    private static final float BURN_FLAME = 2.0f;
    private static final int BURN_SECONDS = 5;
    private static final float BURN_RADIUS = 3.0f;
    private static final float BURN_DAMAGE = 3.0f;
    /**
     * Bullets per copper pellet shot, also passed to each bullet as its pellet count.
     */
    private static final int PELLETS = 4;
    private static final float PELLET_SPEED = 120.0f;
    /**
     * Used for the entity search box, the distance cutoff and the particle midpoint, which sits
     * 2.5 blocks ahead.
     */
    private static final double FLAME_RANGE = 5.0;
    // Cosine of the flame cone's half angle, about 37 degrees
    private static final double FLAME_CONE = 0.8;

    private RocketMusket()
    {
    }

    public static boolean isUpgraded(final ItemStack stack)
    {
        return flag(stack, "Upgraded");
    }

    /**
     * Installs the rocket launcher in place and returns the same stack.
     */
    public static ItemStack upgrade(final ItemStack stack)
    {
        add(stack, "Upgraded");
        return stack;
    }

    public static boolean isIncendiary(final ItemStack stack)
    {
        return flag(stack, "Incendiary");
    }

    public static void addIncendiary(final ItemStack stack)
    {
        add(stack, "Incendiary");
    }

    public static boolean isSocketBayonet(final ItemStack stack)
    {
        return flag(stack, "SocketBayonet");
    }

    public static void addSocketBayonet(final ItemStack stack)
    {
        add(stack, "SocketBayonet");
    }

    public static boolean isVoidReach(final ItemStack stack)
    {
        return flag(stack, "VoidReach");
    }

    public static void addVoidReach(final ItemStack stack)
    {
        add(stack, "VoidReach");
    }

    public static boolean isAquatic(final ItemStack stack)
    {
        return flag(stack, "Aquatic");
    }

    public static void addAquatic(final ItemStack stack)
    {
        add(stack, "Aquatic");
    }

    public static boolean isWallGun(final ItemStack stack)
    {
        return flag(stack, "WallGun");
    }

    public static void addWallGun(final ItemStack stack)
    {
        add(stack, "WallGun");
    }

    public static boolean isGrenadeLauncher(final ItemStack stack)
    {
        return flag(stack, "GrenadeLauncher");
    }

    public static void addGrenadeLauncher(final ItemStack stack)
    {
        add(stack, "GrenadeLauncher");
    }

    public static boolean isStockMountedPouch(final ItemStack stack)
    {
        return flag(stack, "StockMountedPouch");
    }

    public static void addStockMountedPouch(final ItemStack stack)
    {
        add(stack, "StockMountedPouch");
    }

    public static boolean isArcaneConduit(final ItemStack stack)
    {
        return flag(stack, "ArcaneConduit");
    }

    public static void addArcaneConduit(final ItemStack stack)
    {
        add(stack, "ArcaneConduit");
    }

    public static boolean isMobileDispenser(final ItemStack stack)
    {
        return flag(stack, "MobileDispenser");
    }

    public static void addMobileDispenser(final ItemStack stack)
    {
        add(stack, "MobileDispenser");
    }

    public static boolean isTotemSafety(final ItemStack stack)
    {
        return flag(stack, "TotemSafety");
    }

    public static void addTotemSafety(final ItemStack stack)
    {
        add(stack, "TotemSafety");
    }

    public static boolean isCopperPellets(final ItemStack stack)
    {
        return flag(stack, "CopperPellets");
    }

    public static void addCopperPellets(final ItemStack stack)
    {
        add(stack, "CopperPellets");
    }

    public static boolean isFlamethrower(final ItemStack stack)
    {
        return flag(stack, "Flamethrower");
    }

    public static void addFlamethrower(final ItemStack stack)
    {
        add(stack, "Flamethrower");
    }

    public static boolean isSuperpositionalReceiver(final ItemStack stack)
    {
        return flag(stack, "SuperpositionalReceiver");
    }

    public static void addSuperpositionalReceiver(final ItemStack stack)
    {
        add(stack, "SuperpositionalReceiver");
    }

    public static boolean isFlareLauncher(final ItemStack stack)
    {
        return flag(stack, "FlareLauncher");
    }

    public static void addFlareLauncher(final ItemStack stack)
    {
        add(stack, "FlareLauncher");
    }

    public static boolean isResonanceChamber(final ItemStack stack)
    {
        return flag(stack, "ResonanceChamber");
    }

    public static void addResonanceChamber(final ItemStack stack)
    {
        add(stack, "ResonanceChamber");
    }

    public static boolean isAutoloader(final ItemStack stack)
    {
        return flag(stack, "Autoloader");
    }

    public static void addAutoloader(final ItemStack stack)
    {
        add(stack, "Autoloader");
    }

    public static boolean isRangefinder(final ItemStack stack)
    {
        return flag(stack, "Rangefinder");
    }

    public static void addRangefinder(final ItemStack stack)
    {
        add(stack, "Rangefinder");
    }

    public static boolean isGunshield(final ItemStack stack)
    {
        return flag(stack, "Gunshield");
    }

    public static void addGunshield(final ItemStack stack)
    {
        add(stack, "Gunshield");
    }

    private static boolean flag(final ItemStack stack, final String kind)
    {
        // Reads never create a tag, so an empty or untagged stack has no upgrade.
        return stack.m_41782_() && stack.m_41783_().m_128471_(PREFIX + kind);
    }

    private static void add(final ItemStack stack, final String kind)
    {
        // Creates the tag if the stack has none; setting an upgrade twice leaves a single true
        // flag.
        stack.m_41784_().m_128379_(PREFIX + kind, true);
    }

    public static boolean hasAnyUpgrade(final ItemStack stack)
    {
        // Ability upgrades are checked first, through their count; passives are only scanned when
        // no ability is installed.
        return getAbilityUpgradeCount(stack) > 0 || PASSIVES.stream().anyMatch(kind -> flag(stack, kind));
    }

    public static int getAbilityUpgradeCount(final ItemStack stack)
    {
        // Example: a musket with the rocket launcher and the flamethrower counts 2.
        return (int)ABILITIES.stream().filter(kind -> flag(stack, kind)).count();
    }

    /**
     * Incendiary munitions need something that launches them: the rocket or grenade launcher.
     */
    public static boolean canReceiveIncendiary(final ItemStack stack)
    {
        return isUpgraded(stack) || isGrenadeLauncher(stack);
    }

    public static boolean isSupportedMusket(final ItemStack stack)
    {
        // Only the plain musket and the bayonet musket take upgrades.
        return stack.m_150930_(ewewukek.musketmod.Items.MUSKET)
                || stack.m_150930_(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET);
    }

    /**
     * One slot per ability upgrade, plus one each for the stock-mounted pouch and the arcane
     * conduit.
     */
    public static int getStorageSlots(final ItemStack musket)
    {
        // Example: launcher + flamethrower + pouch gives 2 + 1 + 0 = 3 slots.
        return getAbilityUpgradeCount(musket) + (isStockMountedPouch(musket) ? 1 : 0)
                + (isArcaneConduit(musket) ? 1 : 0);
    }

    public static boolean hasAmmoStorage(final ItemStack musket)
    {
        return getStorageSlots(musket) > 0;
    }

    public static boolean canLoadAmmo(final ItemStack musket, final ItemStack ammo)
    {
        // A cartridge is accepted only through the pouch unless an ability upgrade also fires it.
        return ability(musket, ammo) != null || isStockMountedPouch(musket) && isCartridgeAmmo(ammo);
    }

    /**
     * Full storage still counts, so a click with accepted ammo on a full musket does nothing
     * rather than swapping the stacks.
     */
    public static boolean canStoreAmmo(final ItemStack musket, final ItemStack carried)
    {
        return canLoadAmmo(musket, carried);
    }

    public static boolean isCartridgeAmmo(final ItemStack stack)
    {
        return stack.m_150930_(ewewukek.musketmod.Items.CARTRIDGE);
    }

    /**
     * Items a payload carrier uses up on a living target: armour and other equipables, drinks
     * (milk and honey among them) and food (rotten flesh and chorus fruit among them).
     */
    public static boolean isMobileDispenserPayloadAmmo(final ItemStack stack)
    {
        return Equipable.m_269088_(stack) != null || stack.m_41720_().m_6164_(stack) == UseAnim.DRINK
                || stack.m_41720_().m_41473_() != null;
    }

    /**
     * The upgrade that fires this item, or null. Where two upgrades take the same item, the
     * specialised one comes first.
     */
    private static Ability ability(final ItemStack musket, final ItemStack ammo)
    {
        // An item accepted by both the flare launcher and the resonance chamber goes to the flare
        // launcher when both are installed.
        if(isFlareLauncher(musket) && (ammo.m_150930_(Items.f_42451_) || ammo.m_150930_(Items.f_42525_)))
            return Ability.FLARE;
        if(isResonanceChamber(musket) && ammo.m_150930_(Items.f_42525_))
            return Ability.RESONANCE;
        if(isArcaneConduit(musket) && ammo.m_150930_(Items.f_151049_))
            return Ability.ARCANE_CONDUIT;
        // The launcher is checked before the grenade launcher and the later upgrades, so an item
        // in the config list always goes to it when it is installed.
        if(isUpgraded(musket) && isAllowedThrowable(ammo))
            return Ability.LAUNCHER;
        if(isGrenadeLauncher(musket) && ammo.m_150930_(Items.f_42613_))
            return Ability.GRENADE_LAUNCHER;
        if(isCopperPellets(musket) && ammo.m_150930_(Items.f_151052_))
            return Ability.COPPER_PELLETS;
        if(isFlamethrower(musket) && ammo.m_150930_(Items.f_42593_))
            return Ability.FLAMETHROWER;
        if(isMobileDispenser(musket) && (MobileDispenser.hasBehavior(ammo) || isMobileDispenserPayloadAmmo(ammo)))
            return Ability.MOBILE_DISPENSER;
        return null;
    }

    private static boolean isAllowedThrowable(final ItemStack ammo)
    {
        // The config list is read on every call and each entry is parsed again; an entry that
        // fails to parse gives null and never matches.
        final ResourceLocation id = ForgeRegistries.ITEMS.getKey(ammo.m_41720_());
        return UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.get().stream()
                .anyMatch(entry -> id.equals(ResourceLocation.m_135820_(entry)));
    }

    /**
     * The saved stacks, one per slot in insertion order. The list is the tag's own, or a new
     * empty one when nothing is stored.
     */
    public static ListTag getStoredRocketTags(final ItemStack musket)
    {
        // 10 is the compound tag type
        return musket.m_41782_() ? musket.m_41783_().m_128437_(STORED, 10) : new ListTag();
    }

    /**
     * Callers edit this list and then write it back with store(); the musket's tag changes only on
     * that write.
     */
    private static List<ItemStack> slots(final ItemStack musket)
    {
        final List<ItemStack> slots = new ArrayList<>();
        for(final Tag tag : getStoredRocketTags(musket))
            slots.add(LegacyMigration.readStack((CompoundTag)tag));
        return slots;
    }

    private static void store(final ItemStack musket, final List<ItemStack> slots)
    {
        // An emptied slot leaves the list, so the slots after it move up by one.
        final ListTag list = new ListTag();
        // Example: slots [A, empty, B] are saved as [A, B].
        for(final ItemStack slot : slots)
            if(!slot.m_41619_())
                list.add(slot.m_41739_(new CompoundTag()));
        // The old list is replaced whole, so order and removals come only from the slots passed
        // in.
        musket.m_41784_().m_128365_(STORED, list);
    }

    public static int getStoredRocketCount(final ItemStack musket)
    {
        // Total items across all slots: 16 in one slot and 3 in another give 19.
        return slots(musket).stream().mapToInt(ItemStack::m_41613_).sum();
    }

    /**
     * 0 to 13 pixels: the mean fullness of all slots, each slot full at its item's stack size.
     */
    public static int getStorageBarWidth(final ItemStack musket)
    {
        float fill = 0.0f;
        for(final ItemStack slot : slots(musket))
            fill += (float)slot.m_41613_() / slot.m_41741_();
        // Example: 3 slots, holding one at 32 of 64 and one at 16 of 16, give fill 1.5, then 13 *
        // 1.5 / 3 = 6.5, which rounds to 7.
        return Math.round(13.0f * fill / getStorageSlots(musket));
    }

    /**
     * Tops up slots holding the same item and tags, then opens a new slot if one is free. The
     * inserted part is taken from ammo; true if anything went in.
     */
    public static boolean tryInsertRockets(final ItemStack musket, final ItemStack ammo)
    {
        if(!canLoadAmmo(musket, ammo))
            return false;
        final int before = ammo.m_41613_();
        final List<ItemStack> slots = slots(musket);
        for(final ItemStack slot : slots)
            if(ItemStack.m_150942_(slot, ammo))
                slot.m_41769_(ammo.m_41620_(slot.m_41741_() - slot.m_41613_()).m_41613_());
        if(!ammo.m_41619_() && slots.size() < getStorageSlots(musket))
            slots.add(ammo.m_41620_(ammo.m_41741_()));
        // Nothing was taken, for example when storage is full with no matching slot. Returning
        // before store() leaves the tag untouched.
        if(ammo.m_41613_() == before)
            return false;
        store(musket, slots);
        return true;
    }

    /**
     * Takes the last slot out whole, or returns the empty stack when nothing is stored.
     */
    public static ItemStack removeStoredRockets(final ItemStack musket)
    {
        final List<ItemStack> slots = slots(musket);
        if(slots.isEmpty())
            return ItemStack.f_41583_;
        // The last slot is the newest one, so ammo comes out in reverse order of insertion.
        final ItemStack removed = slots.remove(slots.size() - 1);
        store(musket, slots);
        return removed;
    }

    public static boolean hasStoredCartridge(final ItemStack musket)
    {
        return slots(musket).stream().anyMatch(RocketMusket::isCartridgeAmmo);
    }

    /**
     * Takes exactly one cartridge from the first slot that holds them.
     */
    public static ItemStack removeFirstStoredCartridge(final ItemStack musket)
    {
        final List<ItemStack> slots = slots(musket);
        for(final ItemStack slot : slots)
            if(isCartridgeAmmo(slot))
            {
                final ItemStack cartridge = slot.m_41620_(1);
                // A slot holding one cartridge is now empty, and store() drops it from the list.
                store(musket, slots);
                return cartridge;
            }
        return ItemStack.f_41583_;
    }

    /**
     * Moves one pouch cartridge where the native reload finds it: an empty offhand first, else a
     * free inventory slot. With neither, it stays in the pouch.
     */
    public static void tryMoveCartridgeFromPouchToInventory(final Player player, final ItemStack gun)
    {
        // Checks for a destination before removing anything, so a cartridge is never taken out
        // with nowhere to go.
        if(!hasStoredCartridge(gun)
                || (!player.m_21206_().m_41619_() && player.m_150109_().m_36062_() < 0))
            return;
        final ItemStack cartridge = removeFirstStoredCartridge(gun);
        if(player.m_21206_().m_41619_())
            player.m_21008_(InteractionHand.OFF_HAND, cartridge);
        else
            player.m_150109_().m_36054_(cartridge);
    }

    public static void resetArcaneConduitRepairCost(final ItemStack stack)
    {
        if(isArcaneConduit(stack))
            stack.m_41742_(0);
    }

    private static ItemStack held(final Player player, final Predicate<ItemStack> test)
    {
        // The main hand wins when both hands qualify.
        if(test.test(player.m_21205_()))
            return player.m_21205_();
        // The returned stack is the one in hand, so tag writes on it change the held item.
        return test.test(player.m_21206_()) ? player.m_21206_() : ItemStack.f_41583_;
    }

    public static ItemStack findWallGunMusket(final Player player)
    {
        return held(player, RocketMusket::isWallGun);
    }

    /**
     * A held musket with an ability upgrade or the arcane conduit, whether or not it has ammo.
     */
    public static ItemStack findAbilityMusket(final Player player)
    {
        return held(player, stack -> getAbilityUpgradeCount(stack) > 0 || isArcaneConduit(stack));
    }

    /**
     * Braced while a wall gun is held and the block ahead, at feet or eye level, has a collision
     * shape. It reads only the world, so client and server agree.
     */
    public static boolean isWallGunBraced(final Player player)
    {
        // The block one step along the player's horizontal facing from their block position;
        // above() gives the eye-level block.
        final BlockPos front = player.m_20183_().m_121945_(player.m_6350_());
        return !findWallGunMusket(player).m_41619_() && (isCover(player, front) || isCover(player, front.m_7494_()));
    }

    private static boolean isCover(final Player player, final BlockPos pos)
    {
        return !player.m_9236_().m_8055_(pos).m_60812_(player.m_9236_(), pos).m_83281_();
    }

    /**
     * A braced wall gun recharges twice as fast: the player's item cooldowns tick once more. The
     * stack is not written.
     */
    public static void tickWallGunBracedAbilityRecharge(final Player player)
    {
        // Ticking the cooldowns once more ticks every item cooldown the player has, not only the
        // musket's. Example: a 40-tick launcher cooldown ends after 20 ticks spent braced.
        if(isWallGunBraced(player) && player.m_36335_().m_41519_(findWallGunMusket(player).m_41720_()))
            player.m_36335_().m_41518_();
    }

    public static boolean isFriendlyMob(final LivingEntity entity)
    {
        // Anything living that is neither a player nor a hostile monster counts as friendly,
        // animals included.
        return !(entity instanceof Player) && !(entity instanceof Enemy);
    }

    /**
     * Fires the stored item in selectedSlot, or with -1 the first slot an upgrade can fire. One
     * item is used, except in creative or for an infinite arrow.
     */
    public static FireResult fireRocket(final ServerPlayer player, final int selectedSlot)
    {
        final ItemStack musket = findAbilityMusket(player);
        if(musket.m_41619_())
            return FireResult.NONE;
        final List<ItemStack> slots = slots(musket);
        int index = selectedSlot;
        // Takes the first slot any installed upgrade fires. Example: with only a pouch and a
        // launcher, stored [cartridge, firework] resolves to slot 1.
        for(int i = 0; index < 0 && i < slots.size(); ++i)
            if(ability(musket, slots.get(i)) != null)
                index = i;
        // A selected index past the end, for example after the slot was used up, reads as empty
        // and so gives EMPTY.
        final ItemStack ammo = index >= 0 && index < slots.size() ? slots.get(index) : ItemStack.f_41583_;
        final Ability ability = ability(musket, ammo);
        // Ammo is checked before the cooldown, so an empty musket reports EMPTY even while cooling
        // down.
        if(ability == null)
            return FireResult.EMPTY;
        // The cooldown sits on the musket item, so all its abilities share it.
        if(player.m_36335_().m_41519_(musket.m_41720_()))
            return FireResult.BLOCKED;
        // A one-item copy is fired, so the spawned entity never shares the stored stack. A failed
        // spawn returns before any ammo is used or any cooldown starts.
        if(!fire(player, musket, ability, ammo.m_255036_(1)))
            return FireResult.EMPTY;
        if(!player.m_150110_().f_35937_ && !RangedEnchantments.infiniteArrow(musket, ammo, player))
        {
            ammo.m_41774_(1);
            store(musket, slots);
        }
        // The cooldown starts even in creative and for infinite arrows, where no item was used.
        player.m_36335_().m_41524_(musket.m_41720_(), ability.cooldown);
        // Flares and resonance shots play their own sound.
        if(ability != Ability.FLARE && ability != Ability.RESONANCE)
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ability == Ability.ARCANE_CONDUIT ? ModSounds.AMETHYST_SHOOT.get()
                            : ModSounds.ROCKET_SHOOT_SOUNDS[player.m_217043_().m_188503_(3)].get(),
                    SoundSource.PLAYERS, 1.0f, 1.0f);
        return FireResult.FIRED;
    }

    /**
     * Spawns what the ability makes of one item. False when nothing could be fired.
     */
    private static boolean fire(final ServerPlayer player, final ItemStack musket, final Ability ability,
                                final ItemStack one)
    {
        final ServerLevel level = player.m_284548_();
        final Vec3 look = player.m_20154_();
        // Shots leave 0.3 ahead of the eyes, as the mobile dispenser's do
        final Vec3 muzzle = player.m_146892_().m_82549_(look.m_82490_(0.3));
        switch(ability)
        {
            case FLARE, RESONANCE -> SignalAbilities.fire(player, one, ability == Ability.RESONANCE);
            // Uses no item data: the stored stack is only the fuel that gets used up.
            case FLAMETHROWER -> burn(player, musket, muzzle);
            case ARCANE_CONDUIT ->
            {
                final AmethystProjectile shard = new AmethystProjectile(SignalRegistry.AMETHYST_PROJECTILE.get(), level);
                shard.m_5602_(player);
                shard.m_146884_(muzzle);
                // The shard starts at the muzzle with no inaccuracy.
                shard.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, AmethystProjectile.SHOT_SPEED, 0.0f);
                launch(player, musket, shard, muzzle);
            }
            case GRENADE_LAUNCHER ->
            {
                final Snowball grenade = new Snowball(level, player);
                grenade.m_37446_(one);
                // Marks the snowball so the hit handlers treat it as a grenade.
                grenade.getPersistentData().m_128379_(FIRE_CHARGE, true);
                grenade.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 1.2f, 1.0f);
                launch(player, musket, grenade, muzzle);
            }
            case COPPER_PELLETS ->
            {
                for(int i = 0; i < PELLETS; ++i)
                {
                    final BulletEntity pellet = new BulletEntity(level);
                    pellet.m_5602_(player);
                    pellet.m_146884_(muzzle);
                    // Each pellet spreads up to 0.1 on each look axis
                    pellet.setVelocity(PELLET_SPEED, new Vec3(level.f_46441_.m_216328_(look.f_82479_, 0.1),
                            level.f_46441_.m_216328_(look.f_82480_, 0.1),
                            level.f_46441_.m_216328_(look.f_82481_, 0.1)).m_82541_());
                    // Pellets use the musket mod's configured damage, and each one is marked
                    // armour-piercing.
                    pellet.damage = Config.musketDamage;
                    pellet.setPelletCount(PELLETS);
                    markCopperArmorPiercingProjectile(pellet);
                    launch(player, musket, pellet, muzzle);
                }
            }
            case LAUNCHER ->
            {
                final Projectile thrown;
                if(one.m_150930_(Items.f_42688_))
                {
                    // Fireworks are built at the muzzle itself and aimed along the look vector,
                    // not thrown from the player.
                    thrown = new FireworkRocketEntity(level, one, player, muzzle.f_82479_, muzzle.f_82480_,
                            muzzle.f_82481_, true);
                    thrown.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.6f, 1.0f);
                }
                else if(one.m_150930_(Items.f_42584_))
                {
                    // No dispenser throws ender pearls, so the pearl is thrown as by hand.
                    final ThrownEnderpearl pearl = new ThrownEnderpearl(level, player);
                    pearl.m_37446_(one);
                    pearl.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 1.5f, 1.0f);
                    thrown = pearl;
                }
                else
                    thrown = MobileDispenser.createProjectile(level, player, one);
                if(thrown == null)
                    return false;
                launch(player, musket, thrown, muzzle);
            }
            case MOBILE_DISPENSER -> dispense(player, musket, one, muzzle);
        }
        return true;
    }

    /**
     * Fires the dispenser projectile of the item, or a carrier that delivers the item on impact.
     * Multishot adds two arrows turned 10 degrees each way.
     */
    private static void dispense(final ServerPlayer player, final ItemStack musket, final ItemStack one,
                                 final Vec3 muzzle)
    {
        final Projectile projectile = MobileDispenser.createProjectile(player.m_284548_(), player, one);
        // Items with no projectile are sent as a snowball carrying a one-item payload, for the
        // impact handler to deliver.
        if(projectile == null)
        {
            final Snowball carrier = new Snowball(player.m_284548_(), player);
            carrier.m_37446_(one);
            markMobileDispenserPayload(carrier, one);
            carrier.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0f, 1.5f, 1.0f);
            launch(player, musket, carrier, muzzle);
            return;
        }
        launch(player, musket, projectile, muzzle);
        // Only arrows with multishot get the extra shots; for any other projectile the single shot
        // is all.
        if(!(projectile instanceof AbstractArrow)
                || RangedEnchantments.level(musket, Enchantments.f_44959_) <= 0)
            return;
        final Vec3 up = player.m_20289_(1.0f);
        for(final float angle : new float[] {-10.0f, 10.0f})
        {
            final AbstractArrow side = (AbstractArrow)MobileDispenser.createProjectile(player.m_284548_(), player, one);
            // The new arrow's velocity is rotated ±10 degrees about the player's up vector, so the
            // side arrows fan out level with the view.
            side.m_20256_(new Vec3(side.m_20184_().m_252839_().rotate(new Quaternionf()
                    .setAngleAxis(Math.toRadians(angle), up.f_82479_, up.f_82480_, up.f_82481_))));
            // Side arrows can never be picked up, so one stored arrow is never three.
            side.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            launch(player, musket, side, muzzle);
        }
    }

    /**
     * Burns living things within 5 blocks inside the cone ahead. A void reach musket's flame is a
     * direct hit from the player.
     */
    private static void burn(final ServerPlayer player, final ItemStack musket, final Vec3 muzzle)
    {
        final Vec3 look = player.m_20154_();
        // The box grown by 5 blocks is only a coarse filter; the real reach is checked against the
        // muzzle below.
        for(final LivingEntity target : player.m_284548_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(FLAME_RANGE), entity -> entity != player && entity.m_6084_()))
        {
            final Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(muzzle);
            // Distance and angle are taken from the muzzle to the target's box centre. A target 3
            // ahead and 3 aside is 4.24 away but at cosine 0.707, below 0.8, so it is skipped.
            if(toTarget.m_82553_() > FLAME_RANGE || toTarget.m_82541_().m_82526_(look) < FLAME_CONE)
                continue;
            VoidReachDamage.flame(target, player,
                    RangefinderUpgrade.directAbilityDamage(musket, muzzle, target, BURN_FLAME), isVoidReach(musket));
            target.m_20254_(BURN_SECONDS);
        }
        final Vec3 middle = muzzle.m_82549_(look.m_82490_(FLAME_RANGE / 2));
        player.m_284548_().m_8767_(ParticleTypes.f_123744_, middle.f_82479_, middle.f_82480_, middle.f_82481_,
                16, 0.6, 0.6, 0.6, 0.02);
    }

    /**
     * Marks an ability shot from the musket that fired it, then spawns it.
     */
    private static void launch(final ServerPlayer player, final ItemStack musket, final Projectile shot,
                               final Vec3 muzzle)
    {
        // Marks go on before the entity is spawned, so every handler sees a complete projectile
        // from its first tick.
        if(isVoidReach(musket))
            markVoidReachProjectile(shot);
        if(isTotemSafety(musket))
            markTotemSafetyProjectile(shot);
        if(isWallGun(musket))
            markWallGunProjectile(shot);
        if(isIncendiary(musket))
        {
            // The incendiary values are copied onto the shot, so the impact handlers read them
            // from the projectile without the musket.
            final CompoundTag data = shot.getPersistentData();
            data.m_128379_(INCENDIARY, true);
            data.m_128350_(FLAME_DAMAGE, BURN_FLAME);
            data.m_128405_(FIRE_SECONDS, BURN_SECONDS);
            data.m_128350_(RADIUS, BURN_RADIUS);
            data.m_128350_(DAMAGE, BURN_DAMAGE);
        }
        // Every shot gets the rangefinder mark with the muzzle passed in.
        RangefinderUpgrade.markAbility(shot, musket, muzzle);
        player.m_284548_().m_7967_(shot);
    }

    public static void markVoidReachProjectile(final Projectile projectile)
    {
        projectile.getPersistentData().m_128379_(VOID_REACH, true);
    }

    public static boolean isVoidReachProjectile(final Projectile projectile)
    {
        // An unmarked projectile reads false; the float and int getters below read 0 when the key
        // is absent.
        return projectile.getPersistentData().m_128471_(VOID_REACH);
    }

    public static void markWallGunProjectile(final Projectile projectile)
    {
        projectile.getPersistentData().m_128379_(WALL_GUN, true);
    }

    public static boolean isWallGunProjectile(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128471_(WALL_GUN);
    }

    public static void markTotemSafetyProjectile(final Projectile projectile)
    {
        projectile.getPersistentData().m_128379_(TOTEM_SAFETY, true);
    }

    public static boolean isTotemSafetyProjectile(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128471_(TOTEM_SAFETY);
    }

    public static void markCopperArmorPiercingProjectile(final Projectile projectile)
    {
        projectile.getPersistentData().m_128379_(COPPER, true);
    }

    public static boolean isCopperArmorPiercingProjectile(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128471_(COPPER);
    }

    public static boolean isFireChargeProjectile(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128471_(FIRE_CHARGE);
    }

    public static boolean isIncendiaryProjectile(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128471_(INCENDIARY);
    }

    public static float getIncendiaryFlameDamage(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128457_(FLAME_DAMAGE);
    }

    public static int getIncendiaryFireSeconds(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128451_(FIRE_SECONDS);
    }

    public static float getIncendiaryRadius(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128457_(RADIUS);
    }

    public static float getIncendiaryDamage(final Projectile projectile)
    {
        return projectile.getPersistentData().m_128457_(DAMAGE);
    }

    /**
     * True only the first time, so each projectile burns once.
     */
    public static boolean markIncendiaryImpactApplied(final Projectile projectile)
    {
        if(projectile.getPersistentData().m_128471_(IMPACT_APPLIED))
            return false;
        projectile.getPersistentData().m_128379_(IMPACT_APPLIED, true);
        return true;
    }

    public static void markMobileDispenserPayload(final Projectile carrier, final ItemStack payload)
    {
        // Only a one-item copy is saved, whatever count the given stack has.
        carrier.getPersistentData().m_128365_(PAYLOAD, payload.m_255036_(1).m_41739_(new CompoundTag()));
    }

    public static ItemStack getMobileDispenserPayload(final Projectile projectile)
    {
        // Returns the empty stack for a projectile that carries no payload.
        return projectile.getPersistentData().m_128441_(PAYLOAD)
                ? LegacyMigration.readStack(projectile.getPersistentData().m_128469_(PAYLOAD)) : ItemStack.f_41583_;
    }
}
