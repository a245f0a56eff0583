/*
 * Builds client-side tooltip content for upgrade items and for muskets that carry upgrades.
 * itemTooltip appends text lines in a fixed order: a bayonet note, then description, bonus and
 * numbered stat lines for whichever upgrade item is hovered, then a compatibility verdict against
 * the musket the viewing player holds, and finally an upgrades header if the hovered stack itself
 * has upgrades. gatherTooltipComponents adds custom components instead: a row of icons for
 * installed upgrades and an ammo storage view built from stored tags. The UpgradeKind enum links
 * each upgrade item to an installed-check in RocketMusket and carries the two flags the
 * compatibility rules read. The only shared state is the set of constant styles.
 */
package net.daldefen.ultimatemusket.client;

import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;

import net.daldefen.ultimatemusket.compat.BayonetSword;
import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public class ClientTooltipEvents {
    /**
     * Each style gives one colour to one kind of line: gold for the upgrades header, dark purple
     * for descriptions, gray for bonuses, blue for stats, and green or red for the compatibility
     * verdict.
     */
    private static final Style UPGRADE_STYLE = Style.f_131099_.m_131140_(ChatFormatting.GOLD).m_131155_(false);
    private static final Style DESCRIPTION_STYLE = Style.f_131099_.m_131140_(ChatFormatting.DARK_PURPLE).m_131155_(false);
    private static final Style BONUS_STYLE = Style.f_131099_.m_131140_(ChatFormatting.GRAY).m_131155_(false);
    private static final Style STAT_STYLE = Style.f_131099_.m_131140_(ChatFormatting.BLUE).m_131155_(false);
    private static final Style COMPATIBLE_STYLE = Style.f_131099_.m_131140_(ChatFormatting.GREEN).m_131155_(false);
    private static final Style INCOMPATIBLE_STYLE = Style.f_131099_.m_131140_(ChatFormatting.RED).m_131155_(false);

    /**
     * Each upgrade item has its own independent if-block with its own translation keys and stat
     * count. The count passed to addStats must equal the number of stat keys defined for that
     * upgrade, or lines go missing or show raw keys.
     */
    public static void itemTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        if (BayonetSword.isBayonet(stack.m_41720_())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.bayonet_sword").m_6270_(BONUS_STYLE));
        }
        // Computed here but only read at the compatibility step. It is null for any stack that
        // getUpgradeKind does not map, and null turns that step into a no-op.
        UpgradeKind upgradeKind = getUpgradeKind(stack);
        if (stack.m_150930_(ModItems.ROCKET_LAUNCHER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.rocket_launcher_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "rocket_launcher_upgrade", 2);
        }
        if (stack.m_150930_(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.incendiary_munitions_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "incendiary_munitions_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.SOCKET_BAYONET_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.socket_bayonet_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "socket_bayonet_upgrade", 4);
        }
        if (stack.m_150930_(ModItems.VOID_REACH_UPGRADE.get())) {
            // Only void reach, grenade launcher and arcane conduit add a description line; it goes
            // above the bonus line.
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.void_reach_upgrade.description").m_6270_(DESCRIPTION_STYLE));
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.void_reach_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "void_reach_upgrade", 6);
        }
        if (stack.m_150930_(ModItems.WALL_GUN_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.wall_gun_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "wall_gun_upgrade", 6);
        }
        if (stack.m_150930_(ModItems.GRENADE_LAUNCHER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.grenade_launcher_upgrade.description").m_6270_(DESCRIPTION_STYLE));
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.grenade_launcher_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "grenade_launcher_upgrade", 2);
        }
        if (stack.m_150930_(ModItems.STOCK_MOUNTED_POUCH_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.stock_mounted_pouch_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "stock_mounted_pouch_upgrade", 1);
        }
        if (stack.m_150930_(ModItems.ARCANE_CONDUIT_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.arcane_conduit_upgrade.description").m_6270_(DESCRIPTION_STYLE));
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.arcane_conduit_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "arcane_conduit_upgrade", 8);
        }
        if (stack.m_150930_(ModItems.MOBILE_DISPENSER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.mobile_dispenser_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "mobile_dispenser_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.superpositional_receiver_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "superpositional_receiver_upgrade", 1);
        }
        if (stack.m_150930_(ModItems.GUNSHIELD_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.gunshield_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "gunshield_upgrade", 2);
        }
        if (stack.m_150930_(ModItems.FLAMETHROWER_NOZZLE_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.flamethrower_nozzle_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "flamethrower_nozzle_upgrade", 4);
        }
        // Some upgrades are items outside ModItems, a vanilla Items entry here and the musket
        // mod's blunderbuss below, so every stack of those items shows these upgrade lines,
        // wherever it is seen.
        if (stack.m_150930_(Items.f_42716_)) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.aquatic_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "aquatic_upgrade", 1);
        }
        if (stack.m_150930_(Items.f_42747_)) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.totem_safety_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "totem_safety_upgrade", 1);
        }
        if (stack.m_150930_(ewewukek.musketmod.Items.BLUNDERBUSS)) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.copper_pellets_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "copper_pellets_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.FLARE_LAUNCHER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.flare_launcher_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "flare_launcher_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.RESONANCE_CHAMBER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.resonance_chamber_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "resonance_chamber_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.AUTOLOADER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.autoloader_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "autoloader_upgrade", 3);
        }
        if (stack.m_150930_(ModItems.RANGEFINDER_UPGRADE.get())) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.rangefinder_upgrade.bonus").m_6270_(BONUS_STYLE));
            addStats(event, "rangefinder_upgrade", 3);
        }
        // This runs before the early return so that an upgrade item, which carries no upgrades
        // itself, still gets its compatibility verdict.
        addUpgradeCompatibility(event, upgradeKind);
        // The header is added only for a stack that RocketMusket reports as upgraded, and it is
        // appended after every other line.
        if (!RocketMusket.hasAnyUpgrade(stack)) {
            return;
        }
        event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.upgrades").m_6270_(UPGRADE_STYLE));
    }

    /**
     * Keys are numbered from 1 up to count inclusive. For example, key "autoloader_upgrade" with
     * count 3 adds tooltip.ultimatemusket.autoloader_upgrade.stat1, .stat2 and .stat3. A count of
     * zero or less adds nothing.
     */
    private static void addStats(ItemTooltipEvent event, String key, int count) {
        for (int i = 1; i <= count; i++) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket." + key + ".stat" + i).m_6270_(STAT_STYLE));
        }
    }

    /**
     * A verdict line is added only when the hovered stack is a known upgrade and the player holds
     * a supported musket. In every other case the tooltip is left unchanged.
     */
    private static void addUpgradeCompatibility(ItemTooltipEvent event, UpgradeKind upgradeKind) {
        if (upgradeKind == null) {
            return;
        }
        ItemStack heldMusket = findHeldMusket(event.getEntity());
        if (heldMusket.m_41619_()) {
            return;
        }
        // A null reason means compatible. Otherwise the reason is itself a translation key,
        // wrapped as the argument of the incompatible line so the specific cause is shown inside
        // it.
        String reason = getIncompatibilityReason(heldMusket, upgradeKind);
        if (reason == null) {
            event.getToolTip().add(Component.m_237115_("tooltip.ultimatemusket.compatible_with_held_musket").m_6270_(COMPATIBLE_STYLE));
        } else {
            event.getToolTip().add(Component.m_237110_(
                    "tooltip.ultimatemusket.incompatible_with_held_musket",
                    Component.m_237115_(reason)
            ).m_6270_(INCOMPATIBLE_STYLE));
        }
    }

    /**
     * The main hand is checked first, so when both hands hold supported muskets the main-hand one
     * is judged. The empty stack stands for "none", both for a null player and when neither hand
     * qualifies, and callers test for it with the empty check.
     */
    private static ItemStack findHeldMusket(Player player) {
        if (player == null) {
            return ItemStack.f_41583_;
        }
        ItemStack mainHand = player.m_21205_();
        if (RocketMusket.isSupportedMusket(mainHand)) {
            return mainHand;
        }
        ItemStack offHand = player.m_21206_();
        return RocketMusket.isSupportedMusket(offHand) ? offHand : ItemStack.f_41583_;
    }

    /**
     * The checks run in order and the first failure is the one reported. For example, a grenade
     * launcher hovered while the held musket has one ability upgrade and no superpositional
     * receiver gives requires_superpositional_receiver. If that musket already has a grenade
     * launcher, already_installed is reported first instead. The bayonet check comes first, so a
     * socket bayonet shown against a musket that is not the musket-with-bayonet item always
     * reports requires_bayonet.
     */
    private static String getIncompatibilityReason(ItemStack musket, UpgradeKind upgradeKind) {
        if (upgradeKind.requiresBayonet && !musket.m_150930_(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET)) {
            return "tooltip.ultimatemusket.incompatible.reason.requires_bayonet";
        }
        if (hasUpgrade(musket, upgradeKind)) {
            return "tooltip.ultimatemusket.incompatible.reason.already_installed";
        }
        // Incendiary is the only kind gated by a launcher-style precondition, and the decision is
        // left to RocketMusket.canReceiveIncendiary.
        if (upgradeKind == UpgradeKind.INCENDIARY && !RocketMusket.canReceiveIncendiary(musket)) {
            return "tooltip.ultimatemusket.incompatible.reason.requires_launcher";
        }
        // Ability upgrades are limited to one per musket unless a superpositional receiver is
        // installed. The count is taken from the musket, so a musket at count 0 accepts any
        // ability upgrade.
        if (upgradeKind.ability && RocketMusket.getAbilityUpgradeCount(musket) > 0 && !RocketMusket.isSuperpositionalReceiver(musket)) {
            return "tooltip.ultimatemusket.incompatible.reason.requires_superpositional_receiver";
        }
        return null;
    }

    /**
     * The switch expression has no default, so it must cover every UpgradeKind constant. Adding a
     * constant without a case here will not compile.
     */
    private static boolean hasUpgrade(ItemStack musket, UpgradeKind upgradeKind) {
        return switch (upgradeKind) {
            case LAUNCHER -> RocketMusket.isUpgraded(musket);
            case INCENDIARY -> RocketMusket.isIncendiary(musket);
            case SOCKET_BAYONET -> RocketMusket.isSocketBayonet(musket);
            case VOID_REACH -> RocketMusket.isVoidReach(musket);
            case AQUATIC -> RocketMusket.isAquatic(musket);
            case WALL_GUN -> RocketMusket.isWallGun(musket);
            case GRENADE_LAUNCHER -> RocketMusket.isGrenadeLauncher(musket);
            case STOCK_MOUNTED_POUCH -> RocketMusket.isStockMountedPouch(musket);
            case ARCANE_CONDUIT -> RocketMusket.isArcaneConduit(musket);
            case MOBILE_DISPENSER -> RocketMusket.isMobileDispenser(musket);
            case TOTEM_SAFETY -> RocketMusket.isTotemSafety(musket);
            case COPPER_PELLETS -> RocketMusket.isCopperPellets(musket);
            case FLAMETHROWER -> RocketMusket.isFlamethrower(musket);
            case SUPERPOSITIONAL_RECEIVER -> RocketMusket.isSuperpositionalReceiver(musket);
            case FLARE_LAUNCHER -> RocketMusket.isFlareLauncher(musket);
            case RESONANCE_CHAMBER -> RocketMusket.isResonanceChamber(musket);
            case AUTOLOADER -> RocketMusket.isAutoloader(musket);
            case RANGEFINDER -> RocketMusket.isRangefinder(musket);
            case GUNSHIELD -> RocketMusket.isGunshield(musket);
        };
    }

    /**
     * Both components go in as Either.right values, which holds custom tooltip components rather
     * than text. When both apply, the icon row comes before the storage view.
     */
    public static void gatherTooltipComponents(RenderTooltipEvent.GatherComponents event) {
        ItemStack musket = event.getItemStack();
        if (RocketMusket.hasAnyUpgrade(musket)) {
            event.getTooltipElements().add(Either.right(new UpgradeIconsTooltip(getUpgradeIcons(musket))));
        }
        // The storage component is added whenever the musket has ammo storage, even if nothing is
        // stored; in that case it gets an empty item list.
        if (!RocketMusket.hasAmmoStorage(musket)) {
            return;
        }
        List<ItemStack> items = new ArrayList<>();
        // Every stored tag is cast to CompoundTag and read through LegacyMigration.readStack.
        // Empty results are dropped, so the list can be shorter than the tag count. The slot count
        // is passed separately from the filled items for that reason.
        for (Tag tag : RocketMusket.getStoredRocketTags(musket)) {
            ItemStack stored = LegacyMigration.readStack((CompoundTag) tag);
            if (!stored.m_41619_()) {
                items.add(stored);
            }
        }
        event.getTooltipElements().add(Either.right(new AmmoStorageTooltip(
                items, RocketMusket.getStorageSlots(musket))));
    }

    /**
     * Each installed upgrade adds one fresh single-item stack, in this fixed order, which differs
     * from the enum order (gunshield comes before flare launcher here). With no upgrades the list
     * is empty, but the caller only asks for it after hasAnyUpgrade is true.
     */
    private static List<ItemStack> getUpgradeIcons(ItemStack musket) {
        List<ItemStack> icons = new ArrayList<>();
        if (RocketMusket.isUpgraded(musket)) icons.add(new ItemStack(ModItems.ROCKET_LAUNCHER_UPGRADE.get()));
        if (RocketMusket.isIncendiary(musket)) icons.add(new ItemStack(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get()));
        if (RocketMusket.isSocketBayonet(musket)) icons.add(new ItemStack(ModItems.SOCKET_BAYONET_UPGRADE.get()));
        if (RocketMusket.isVoidReach(musket)) icons.add(new ItemStack(ModItems.VOID_REACH_UPGRADE.get()));
        if (RocketMusket.isAquatic(musket)) icons.add(new ItemStack(Items.f_42716_));
        if (RocketMusket.isWallGun(musket)) icons.add(new ItemStack(ModItems.WALL_GUN_UPGRADE.get()));
        if (RocketMusket.isGrenadeLauncher(musket)) icons.add(new ItemStack(ModItems.GRENADE_LAUNCHER_UPGRADE.get()));
        if (RocketMusket.isStockMountedPouch(musket)) icons.add(new ItemStack(ModItems.STOCK_MOUNTED_POUCH_UPGRADE.get()));
        if (RocketMusket.isArcaneConduit(musket)) icons.add(new ItemStack(ModItems.ARCANE_CONDUIT_UPGRADE.get()));
        if (RocketMusket.isMobileDispenser(musket)) icons.add(new ItemStack(ModItems.MOBILE_DISPENSER_UPGRADE.get()));
        if (RocketMusket.isTotemSafety(musket)) icons.add(new ItemStack(Items.f_42747_));
        if (RocketMusket.isCopperPellets(musket)) icons.add(new ItemStack(ewewukek.musketmod.Items.BLUNDERBUSS));
        if (RocketMusket.isFlamethrower(musket)) icons.add(new ItemStack(ModItems.FLAMETHROWER_NOZZLE_UPGRADE.get()));
        if (RocketMusket.isSuperpositionalReceiver(musket)) icons.add(new ItemStack(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE.get()));
        if (RocketMusket.isGunshield(musket)) icons.add(new ItemStack(ModItems.GUNSHIELD_UPGRADE.get()));
        if (RocketMusket.isFlareLauncher(musket)) icons.add(new ItemStack(ModItems.FLARE_LAUNCHER_UPGRADE.get()));
        if (RocketMusket.isResonanceChamber(musket)) icons.add(new ItemStack(ModItems.RESONANCE_CHAMBER_UPGRADE.get()));
        if (RocketMusket.isAutoloader(musket)) icons.add(new ItemStack(ModItems.AUTOLOADER_UPGRADE.get()));
        if (RocketMusket.isRangefinder(musket)) icons.add(new ItemStack(ModItems.RANGEFINDER_UPGRADE.get()));
        return icons;
    }

    /**
     * Returns the first matching kind; each test checks a different item, so the order only
     * affects speed. Items such as bayonet swords are not mapped and get null, so they never get a
     * compatibility line.
     */
    private static UpgradeKind getUpgradeKind(ItemStack stack) {
        if (stack.m_150930_(ModItems.ROCKET_LAUNCHER_UPGRADE.get())) return UpgradeKind.LAUNCHER;
        if (stack.m_150930_(ModItems.INCENDIARY_MUNITIONS_UPGRADE.get())) return UpgradeKind.INCENDIARY;
        if (stack.m_150930_(ModItems.SOCKET_BAYONET_UPGRADE.get())) return UpgradeKind.SOCKET_BAYONET;
        if (stack.m_150930_(ModItems.VOID_REACH_UPGRADE.get())) return UpgradeKind.VOID_REACH;
        if (stack.m_150930_(Items.f_42716_)) return UpgradeKind.AQUATIC;
        if (stack.m_150930_(ModItems.WALL_GUN_UPGRADE.get())) return UpgradeKind.WALL_GUN;
        if (stack.m_150930_(ModItems.GRENADE_LAUNCHER_UPGRADE.get())) return UpgradeKind.GRENADE_LAUNCHER;
        if (stack.m_150930_(ModItems.STOCK_MOUNTED_POUCH_UPGRADE.get())) return UpgradeKind.STOCK_MOUNTED_POUCH;
        if (stack.m_150930_(ModItems.ARCANE_CONDUIT_UPGRADE.get())) return UpgradeKind.ARCANE_CONDUIT;
        if (stack.m_150930_(ModItems.MOBILE_DISPENSER_UPGRADE.get())) return UpgradeKind.MOBILE_DISPENSER;
        if (stack.m_150930_(Items.f_42747_)) return UpgradeKind.TOTEM_SAFETY;
        if (stack.m_150930_(ewewukek.musketmod.Items.BLUNDERBUSS)) return UpgradeKind.COPPER_PELLETS;
        if (stack.m_150930_(ModItems.SUPERPOSITIONAL_RECEIVER_UPGRADE.get())) return UpgradeKind.SUPERPOSITIONAL_RECEIVER;
        if (stack.m_150930_(ModItems.GUNSHIELD_UPGRADE.get())) return UpgradeKind.GUNSHIELD;
        if (stack.m_150930_(ModItems.FLAMETHROWER_NOZZLE_UPGRADE.get())) return UpgradeKind.FLAMETHROWER;
        if (stack.m_150930_(ModItems.AUTOLOADER_UPGRADE.get())) return UpgradeKind.AUTOLOADER;
        if (stack.m_150930_(ModItems.RANGEFINDER_UPGRADE.get())) return UpgradeKind.RANGEFINDER;
        if (stack.m_150930_(ModItems.FLARE_LAUNCHER_UPGRADE.get())) return UpgradeKind.FLARE_LAUNCHER;
        if (stack.m_150930_(ModItems.RESONANCE_CHAMBER_UPGRADE.get())) return UpgradeKind.RESONANCE_CHAMBER;
        return null;
    }

    /**
     * Seven kinds have the ability flag set and fall under the one-ability rule; only
     * SOCKET_BAYONET has requiresBayonet set. Each constant also needs a case in hasUpgrade and a
     * mapping in getUpgradeKind before it can appear in a tooltip.
     */
    private enum UpgradeKind {
        LAUNCHER(true, false),
        INCENDIARY(false, false),
        SOCKET_BAYONET(false, true),
        VOID_REACH(false, false),
        AQUATIC(false, false),
        WALL_GUN(false, false),
        GRENADE_LAUNCHER(true, false),
        STOCK_MOUNTED_POUCH(false, false),
        ARCANE_CONDUIT(false, false),
        MOBILE_DISPENSER(true, false),
        TOTEM_SAFETY(false, false),
        COPPER_PELLETS(true, false),
        FLAMETHROWER(true, false),
        SUPERPOSITIONAL_RECEIVER(false, false),
        FLARE_LAUNCHER(true, false),
        RESONANCE_CHAMBER(true, false),
        AUTOLOADER(false, false),
        RANGEFINDER(false, false),
        GUNSHIELD(false, false);

        /**
         * When true, installing this kind on a musket that already has an ability upgrade needs a
         * superpositional receiver.
         */
        private final boolean ability;
        /**
         * When true, only the musket-with-bayonet item can accept this kind.
         */
        private final boolean requiresBayonet;

        /**
         * Arguments are positional: the first is ability, the second is requiresBayonet, matching
         * the constant lists above.
         */
        UpgradeKind(boolean ability, boolean requiresBayonet) {
            this.ability = ability;
            this.requiresBayonet = requiresBayonet;
        }
    }
}
