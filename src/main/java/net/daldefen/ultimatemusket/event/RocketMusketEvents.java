/*
 * Forge event listeners that add the mod's musket behaviour on top of the musket library's guns:
 * main-hand attribute bonuses, wall-gun bracing, socket-bayonet charges, anvil previews for arcane
 * conduits, right-click loading and firing, damage changes, projectile impacts and right-click
 * storage in inventories. The handlers are instance methods marked @SubscribeEvent, so an instance
 * has to be registered on the event bus. Damage passes through LivingAttackEvent, then
 * LivingHurtEvent, then LivingDamageEvent, and each target's persistent data carries state between
 * them. The sprint mark set on attack is read by the knockback and hurt handlers, and the copper
 * raw amount stored at hurt is used up at damage. Per-player modifiers and short effects are
 * refreshed every server tick, so they lapse within a few ticks once their condition stops
 * holding.
 */
package net.daldefen.ultimatemusket.event;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import java.util.UUID;

import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.item.MobileDispenser;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.Equipable;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.event.ItemStackedOnOtherEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityTeleportEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AnvilRepairEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Apart from the thread-local anvil flag, every field is a constant. Whatever the class remembers
 * between events is kept in entity persistent data or passed to RocketMusket helpers.
 */
public class RocketMusketEvents {
    // Guards against re-entering onAnvilUpdate while the preview menu computes its result
    private static final ThreadLocal<Boolean> CONDUIT_ANVIL_PREVIEW = ThreadLocal.withInitial(() -> false);
    /**
     * These fixed UUIDs give each modifier a stable identity. The two reach modifiers use
     * different UUIDs, so a stack that is both socket bayonet and void reach gets both, 0.25 +
     * 0.25 = 0.5 extra reach.
     */
    private static final UUID SOCKET_BAYONET_DAMAGE_MODIFIER = UUID.fromString("ccf73a21-0661-40a4-b83d-1f580273ee4e");
    private static final UUID BASE_BAYONET_DAMAGE_MODIFIER =
            UUID.fromString("87037342-e02d-45ef-bdfe-cef81db83709");
    private static final UUID SOCKET_BAYONET_REACH_MODIFIER =
            UUID.fromString("1e6e0779-8d92-449d-9b8c-ae6c7efdd1b5");
    private static final UUID VOID_REACH_MODIFIER =
            UUID.fromString("3c1c7798-c038-4b8c-9850-ac4624ed0496");
    /**
     * updateWallGunKnockbackResistance looks this up every tick to find, replace or remove the
     * single braced modifier on the player.
     */
    private static final UUID WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER =
            UUID.fromString("19ad3826-4fd4-411a-bc0b-0321f98a0a42");
    /**
     * Persistent-data key that carries an amount from onLivingHurtFinish to onLivingDamage for the
     * same copper armor piercing hit; onLivingDamage removes it.
     */
    private static final String COPPER_ARMOR_PIERCING_RAW_HURT_TAG = "FlintlockRocketsCopperArmorPiercingRawHurt";
    /**
     * Persistent-data key holding the last game time at which the target still counts as hit by a
     * sprinting socket bayonet attack.
     */
    private static final String SOCKET_BAYONET_SPRINT_ATTACK_UNTIL_TAG = "FlintlockRocketsSocketBayonetSprintAttackUntil";
    /**
     * Subtracted from the bullet's distanceTravelled when it joins the level, so it starts 20
     * units behind.
     */
    private static final float WALL_GUN_BRACED_BULLET_RANGE_BONUS = 20.0F;
    /**
     * Multiplies incoming knockback strength while braced, so 0.4 becomes 0.3.
     */
    private static final float WALL_GUN_BRACED_KNOCKBACK_MULTIPLIER = 0.75F;
    /**
     * Added to the player's Attributes.f_22278_ while braced. The sneaking value below is used in
     * its place, so a sneaking braced player gets 0.5 instead of 0.25.
     */
    private static final double WALL_GUN_BRACED_KNOCKBACK_RESISTANCE = 0.25D;
    private static final double WALL_GUN_BRACED_SNEAKING_KNOCKBACK_RESISTANCE = 0.5D;
    /**
     * Added to the damage of a socket bayonet melee hit on a target marked by a sprinting attack,
     * so 7 becomes 9.
     */
    private static final float SOCKET_BAYONET_SPRINT_DAMAGE_BONUS = 2.0F;
    /**
     * Added to the knockback strength of a marked target before any braced multiplier is applied.
     */
    private static final float SOCKET_BAYONET_SPRINT_KNOCKBACK = 0.6F;
    /**
     * Scan radius for the charge speed effect. It sizes the search box and also bounds the
     * squared-distance check, 16 × 16 = 256.
     */
    private static final double SOCKET_BAYONET_CHARGE_TARGET_RANGE = 16.0D;
    /**
     * Minimum dot product between the unit look vector and the unit direction to a threat. At 0.65
     * it accepts threats within about 49 degrees of the look direction.
     */
    private static final double SOCKET_BAYONET_CHARGE_TARGET_DOT = 0.65D;
    /**
     * Share of the armor-mitigated part that is given back to copper armor piercing hits.
     */
    private static final float COPPER_ARMOR_PIERCING_FRACTION = 0.30F;
    /**
     * Base radius and damage of the fire charge blast. An incendiary impact raises them to 4 and
     * 6.
     */
    private static final float FIRE_CHARGE_EXPLOSION_RADIUS = 3.0F;
    private static final float FIRE_CHARGE_EXPLOSION_DAMAGE = 3.0F;
    /**
     * Peak push strengths of the fire charge blast, scaled down with distance in
     * applyFireChargeBlastImpulse.
     */
    private static final double FIRE_CHARGE_BLAST_HORIZONTAL_STRENGTH = 0.70D;
    private static final double FIRE_CHARGE_BLAST_UPWARD_STRENGTH = 0.55D;

    /**
     * Only main-hand queries get modifiers. The three checks are independent, so one stack can
     * collect modifiers from more than one of them.
     */
    @SubscribeEvent
    public void onItemAttributeModifier(ItemAttributeModifierEvent event) {
        if (event.getSlotType() != EquipmentSlot.MAINHAND) {
            return;
        }

        // Items here is the imported musket library class; the vanilla items used further down are
        // written with their full package name.
        if (event.getItemStack().m_150930_(Items.MUSKET_WITH_BAYONET)) {
            event.addModifier(
                    Attributes.f_22281_,
                    new AttributeModifier(
                            BASE_BAYONET_DAMAGE_MODIFIER,
                            "Ultimate Musket bayonet damage",
                            1.0D,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        // Socket bayonet stacks get their damage and reach bonuses together.
        if (RocketMusket.isSocketBayonet(event.getItemStack())) {
            event.addModifier(
                    Attributes.f_22281_,
                    new AttributeModifier(
                            SOCKET_BAYONET_DAMAGE_MODIFIER,
                            "Socket bayonet damage",
                            2.0D,
                            AttributeModifier.Operation.ADDITION
                    )
            );
            event.addModifier(
                    ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(
                            SOCKET_BAYONET_REACH_MODIFIER,
                            "Socket bayonet reach",
                            0.25D,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }

        // Void reach adds the same 0.25 reach as the socket bayonet, but under its own UUID, so
        // the two stack.
        if (RocketMusket.isVoidReach(event.getItemStack())) {
            event.addModifier(
                    ForgeMod.ENTITY_REACH.get(),
                    new AttributeModifier(
                            VOID_REACH_MODIFIER,
                            "Void reach",
                            0.25D,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        }
    }

    /**
     * Tags bullets as they enter the level. Only bullets with a Player owner are considered.
     */
    @SubscribeEvent
    public void onEntityJoinLevel(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof BulletEntity bullet)) {
            return;
        }
        if (!(bullet.m_19749_() instanceof Player player)) {
            return;
        }

        // Marked before the wall gun lookup, so a void reach bullet keeps its mark even when no
        // wall gun is found and the method returns early.
        if (RocketMusket.isVoidReach(player.m_21205_())) {
            RocketMusket.markVoidReachProjectile(bullet);
        }

        ItemStack gun = RocketMusket.findWallGunMusket(player);
        if (gun.m_41619_()) {
            return;
        }

        // Every bullet from a player for whom findWallGunMusket finds a gun is marked, braced or
        // not; bracing only adds the range bonus.
        RocketMusket.markWallGunProjectile(bullet);
        if (RocketMusket.isWallGunBraced(player)) {
            // A braced wall gun's bullet gets extra range before its travel limit is reached
            bullet.distanceTravelled -= WALL_GUN_BRACED_BULLET_RANGE_BONUS;
        }
    }

    /**
     * Both adjustments can apply to one event, and their order matters. A braced player who is
     * also marked goes from 0.4 to 1.0, and then to 0.75.
     */
    @SubscribeEvent
    public void onLivingKnockBack(LivingKnockBackEvent event) {
        if (isMarkedSocketBayonetSprintTarget(event.getEntity())) {
            event.setStrength(event.getStrength() + SOCKET_BAYONET_SPRINT_KNOCKBACK);
        }
        if (!(event.getEntity() instanceof Player player)) {
            return;
        }

        // The multiplier needs both a gun from findWallGunMusket and isWallGunBraced; either one
        // alone leaves the strength unchanged.
        ItemStack gun = RocketMusket.findWallGunMusket(player);
        if (gun.m_41619_() || !RocketMusket.isWallGunBraced(player)) {
            return;
        }

        event.setStrength(event.getStrength() * WALL_GUN_BRACED_KNOCKBACK_MULTIPLIER);
    }

    /**
     * LOWEST priority lets every other listener set an output first. This handler builds its own
     * result only when the output is still empty and the left item is an arcane conduit.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onAnvilUpdate(AnvilUpdateEvent event) {
        if (CONDUIT_ANVIL_PREVIEW.get()) {
            return;
        }

        // A result from another listener is kept; only the conduit repair cost is reset on it.
        if (!event.getOutput().m_41619_()) {
            RocketMusket.resetArcaneConduitRepairCost(event.getOutput());
            return;
        }

        // The preview menu is built from the player's inventory, so events with no player are
        // skipped.
        if (!RocketMusket.isArcaneConduit(event.getLeft()) || event.getPlayer() == null) {
            return;
        }

        CONDUIT_ANVIL_PREVIEW.set(true);
        try {
            // Run the vanilla anvil logic on a scratch menu with the repair cost reset
            AnvilMenu preview = new AnvilMenu(-1, event.getPlayer().m_150109_());
            ItemStack left = event.getLeft().m_41777_();
            // The reset is applied to left, the m_41777_ result placed in slot 0, and not to
            // event.getLeft().
            RocketMusket.resetArcaneConduitRepairCost(left);
            preview.m_38853_(0).m_5852_(left);
            preview.m_38853_(1).m_5852_(event.getRight().m_41777_());
            // When a name is given, it is set before m_6640_ runs, so the computed result takes it
            // into account.
            if (event.getName() != null) {
                preview.m_39020_(event.getName());
            }
            preview.m_6640_();
            // Slot 2 is read after m_6640_. The output also gets the reset, so the result shown to
            // the player carries the reset cost.
            ItemStack output = preview.m_38853_(2).m_7993_().m_41777_();
            if (output.m_41619_()) {
                return;
            }
            RocketMusket.resetArcaneConduitRepairCost(output);
            event.setOutput(output);
            // The cost and material count come from the preview menu, so the event's price matches
            // what the scratch menu worked out.
            event.setCost(preview.m_39028_());
            event.setMaterialCost(preview.f_39000_);
        } finally {
            // remove() restores the initial false. Doing it in finally covers the early return on
            // an empty result and any exception. Otherwise the flag would stay set and every
            // later anvil update on this thread would be skipped.
            CONDUIT_ANVIL_PREVIEW.remove();
        }
    }

    /**
     * Resets the conduit cost on the output the anvil hands over, on top of the reset already done
     * in the preview.
     */
    @SubscribeEvent
    public void onAnvilRepair(AnvilRepairEvent event) {
        RocketMusket.resetArcaneConduitRepairCost(event.getOutput());
    }

    /**
     * Runs once per player per tick, only at the END phase. Client levels are skipped, so the
     * modifiers, effects and reset sweep are applied only on the server.
     */
    @SubscribeEvent
    public void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        if (event.player.m_9236_().m_5776_()) {
            return;
        }
        // These four run every tick. Each either tops up a 6-tick effect or keeps a single
        // modifier in step, so ending the brace or charge takes effect within a few ticks.
        updateWallGunKnockbackResistance(event.player);
        updateWallGunGunshieldResistance(event.player);
        RocketMusket.tickWallGunBracedAbilityRecharge(event.player);
        updateSocketBayonetChargeSpeed(event.player);
        // The conduit reset sweep runs one tick in twenty, when f_19797_ is 0, 20, 40 and so on.
        if ((event.player.f_19797_ % 20) != 0) {
            return;
        }
        // All three inventory lists go through the reset, so a conduit's cost is reset within 20
        // ticks wherever it sits in them.
        for (ItemStack stack : event.player.m_150109_().f_35974_) {
            RocketMusket.resetArcaneConduitRepairCost(stack);
        }
        for (ItemStack stack : event.player.m_150109_().f_35976_) {
            RocketMusket.resetArcaneConduitRepairCost(stack);
        }
        for (ItemStack stack : event.player.m_150109_().f_35975_) {
            RocketMusket.resetArcaneConduitRepairCost(stack);
        }
    }

    /**
     * Keeps effect f_19606_ on a braced player whose wall gun is a gunshield. It is called every
     * tick, so the effect lasts at most 6 ticks after bracing stops.
     */
    private static void updateWallGunGunshieldResistance(Player player) {
        ItemStack gun = RocketMusket.findWallGunMusket(player);
        if (gun.m_41619_()
                || !RocketMusket.isGunshield(gun)
                || !RocketMusket.isWallGunBraced(player)) {
            return;
        }
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19606_);
        // A higher-amplifier instance of the same effect is left alone, so the weaker level-0 one
        // never replaces it.
        if (existing != null && existing.m_19564_() > 0) {
            return;
        }
        // Refreshes only when 6 or fewer ticks remain. A level-0 effect with 200 ticks left is
        // kept, while one with 4 left is replaced by 6. The arguments make it ambient, with no
        // particles but with an icon.
        if (existing == null || existing.m_19557_() <= 6) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19606_,
                    6,
                    0,
                    true,
                    false,
                    true
            ));
        }
    }

    /**
     * Keeps at most one braced modifier under the fixed UUID and picks its value from the sneaking
     * state each tick.
     */
    private static void updateWallGunKnockbackResistance(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22278_);
        if (attribute == null) {
            return;
        }

        ItemStack gun = RocketMusket.findWallGunMusket(player);
        boolean shouldApply = !gun.m_41619_() && RocketMusket.isWallGunBraced(player);
        AttributeModifier existing = attribute.m_22111_(WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER);
        double targetValue = player.m_6144_()
                ? WALL_GUN_BRACED_SNEAKING_KNOCKBACK_RESISTANCE
                : WALL_GUN_BRACED_KNOCKBACK_RESISTANCE;

        // When the value differs, the old modifier is removed first. Switching the sneaking state
        // then swaps 0.25 for 0.5 under the same UUID instead of adding a second modifier. The
        // exact != compare works because the value always comes from one of the two constants.
        if (shouldApply && (existing == null || existing.m_22218_() != targetValue)) {
            if (existing != null) {
                attribute.m_22120_(WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER);
            }
            attribute.m_22118_(
                    new AttributeModifier(
                            WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER,
                            "Wall gun braced knockback resistance",
                            targetValue,
                            AttributeModifier.Operation.ADDITION
                    )
            );
        } else if (!shouldApply && existing != null) {
            attribute.m_22120_(WALL_GUN_BRACED_KNOCKBACK_RESISTANCE_MODIFIER);
        }
    }

    /**
     * Same refresh pattern as the gunshield effect, here for f_19596_, while
     * isSocketBayonetChargeActive holds.
     */
    private static void updateSocketBayonetChargeSpeed(Player player) {
        if (!isSocketBayonetChargeActive(player)) {
            return;
        }

        MobEffectInstance existing = player.m_21124_(MobEffects.f_19596_);
        if (existing != null && existing.m_19564_() > 0) {
            return;
        }

        if (existing == null || existing.m_19557_() <= 6) {
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19596_,
                    6,
                    0,
                    true,
                    false,
                    true
            ));
        }
    }

    /**
     * True when m_21205_ is a socket bayonet, m_20142_ is true, and at least one threat is both
     * within 16 blocks and ahead of the look vector. The first such threat ends the scan.
     */
    private static boolean isSocketBayonetChargeActive(Player player) {
        if (!RocketMusket.isSocketBayonet(player.m_21205_()) || !player.m_20142_()) {
            return false;
        }

        Vec3 look = player.m_20154_().m_82541_();
        // The box reaches 16 past the bounding box on every axis, so its corners lie farther than
        // 16 blocks away; the squared check below trims those.
        AABB area = player.m_20191_().m_82400_(SOCKET_BAYONET_CHARGE_TARGET_RANGE);
        for (LivingEntity entity : player.m_9236_().m_6443_(
                LivingEntity.class,
                area,
                candidate -> isSocketBayonetChargeThreat(player, candidate)
        )) {
            Vec3 toEntity = entity.m_20182_().m_82546_(player.m_20182_());
            // A threat at offset (12, 0, 12) is inside the box but has a squared distance of 288,
            // above 256, so it is skipped.
            if (toEntity.m_82556_() > SOCKET_BAYONET_CHARGE_TARGET_RANGE * SOCKET_BAYONET_CHARGE_TARGET_RANGE) {
                continue;
            }
            // A threat straight ahead gives 1.0 and passes; one 60 degrees to the side gives 0.5
            // and fails.
            if (toEntity.m_82541_().m_82526_(look) >= SOCKET_BAYONET_CHARGE_TARGET_DOT) {
                return true;
            }
        }

        return false;
    }

    /**
     * Counts only entities that pass m_6084_, fail m_5833_, are not the player itself, and are
     * Enemy mobs or other players.
     */
    private static boolean isSocketBayonetChargeThreat(Player player, LivingEntity entity) {
        return entity.m_6084_()
                && entity != player
                && !entity.m_5833_()
                && (entity instanceof Enemy || entity instanceof Player);
    }

    /**
     * HIGHEST priority makes these branches run before normal listeners. They are tried in order:
     * offhand shield, autoloader, pouch reload, then aquatic fire or load. Each branch that
     * handles the click cancels the event with a result.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();

        // With a gunshield in the main hand, right click never raises the offhand shield, and an
        // offhand use already in progress is stopped. Blocking for this pairing comes from
        // tryBlockWithGunshield instead.
        if (event.getHand() == InteractionHand.OFF_HAND
                && isShield(stack)
                && RocketMusket.isGunshield(player.m_21205_())) {
            if (player.m_6117_() && player.m_7655_() == InteractionHand.OFF_HAND) {
                player.m_5810_();
            }
            event.setCancellationResult(InteractionResult.FAIL);
            event.setCanceled(true);
            return;
        }

        // An unloaded autoloader with a stored cartridge swallows the click with CONSUME and
        // starts no use.
        if (event.getHand() == InteractionHand.MAIN_HAND
                && RocketMusket.isAutoloader(stack)
                && !GunItem.isLoaded(stack)
                && RocketMusket.hasStoredCartridge(stack)) {
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
            return;
        }

        // Runs for any GunItem, not only aquatic ones, when it is unloaded, at loading stage 0,
        // and checkAmmo finds nothing.
        if (stack.m_41720_() instanceof GunItem pouchGun
                && !GunItem.isLoaded(stack)
                && GunItem.getLoadingStage(stack) == 0
                && !GunItem.checkAmmo(player, stack)) {
            // If moving a cartridge out of the pouch gives checkAmmo something to find, the branch
            // below is skipped and the click goes on to the later paths.
            RocketMusket.tryMoveCartridgeFromPouchToInventory(player, stack);
            // Starts loading from the pouch when it still holds cartridge ammo and the gun may be
            // used. That means GunItem.canUse passes, or the gun is aquatic and m_204029_ matches
            // FluidTags.f_13131_. The stored cartridge is taken later by consumePouchReloadAmmo.
            if (!GunItem.checkAmmo(player, stack)
                    && canReloadFromPouch(player, stack)
                    && (GunItem.canUse(player)
                    || (RocketMusket.isAquatic(stack) && player.m_204029_(FluidTags.f_13131_)))
                    && pouchGun.canUseFrom(player, event.getHand())) {
                GunItem.setLoadingStage(stack, 1);
                player.m_6672_(event.getHand());
                event.setCancellationResult(InteractionResult.CONSUME);
                event.setCanceled(true);
                return;
            }
        }

        // The rest applies only to an aquatic GunItem while the player matches FluidTags.f_13131_.
        if (!RocketMusket.isAquatic(stack) || !(stack.m_41720_() instanceof GunItem gun)) {
            return;
        }
        if (!player.m_204029_(FluidTags.f_13131_)) {
            return;
        }

        InteractionHand hand = event.getHand();
        if (!gun.canUseFrom(player, hand)) {
            return;
        }

        // The shot is spawned only when the level is not client-side. The sound, unloading and
        // one point of durability loss run either way. setActiveStack runs only under the opposite
        // condition.
        if (GunItem.isLoaded(stack)) {
            if (!event.getLevel().m_5776_()) {
                // The shot direction is built from the player's m_146909_ and m_146908_.
                Vec3 direction = Vec3.m_82498_(player.m_146909_(), player.m_146908_());
                gun.fire(player, stack, direction, gun.smokeOffsetFor(player, hand));
            }
            player.m_5496_(gun.fireSound(stack), 3.5F, 1.0F);
            GunItem.setLoaded(stack, false);
            // Each shot costs one point of durability. When the stack breaks, m_21190_ is called
            // for the firing hand.
            stack.m_41622_(
                    1,
                    player,
                    livingEntity -> livingEntity.m_21190_(hand)
            );
            player.m_21253_();
            if (event.getLevel().m_5776_()) {
                GunItem.setActiveStack(hand, stack);
            }
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
            return;
        }

        // A main-hand click returns without cancelling when a loaded, usable gun is in the
        // offhand, leaving the click to other handlers.
        if (hand == InteractionHand.MAIN_HAND) {
            ItemStack offhandStack = player.m_21206_();
            if (offhandStack.m_41720_() instanceof GunItem offhandGun
                    && GunItem.isLoaded(offhandStack)
                    && offhandGun.canUseFrom(player, InteractionHand.OFF_HAND)) {
                return;
            }
        }

        // At stage 0 a click needs ammo to start stage 1, and without ammo it fails. At later
        // stages the stage advances only when it equals the stage count from getLoadingDuration,
        // for example from 3 to 4 when that count is 3.
        if (GunItem.getLoadingStage(stack) == 0) {
            if (!GunItem.checkAmmo(player, stack)) {
                event.setCancellationResult(InteractionResult.FAIL);
                event.setCanceled(true);
                return;
            }
            GunItem.setLoadingStage(stack, 1);
        } else {
            int loadingStages = GunItem.getLoadingDuration(stack).getLeft();
            if (GunItem.getLoadingStage(stack) == loadingStages) {
                GunItem.setLoadingStage(stack, loadingStages + 1);
            }
        }

        // Every path that gets here starts using the hand and consumes the click.
        player.m_6672_(hand);
        event.setCancellationResult(InteractionResult.CONSUME);
        event.setCanceled(true);
    }

    /**
     * True only for a stock-mounted pouch with at least one stored entry that
     * LegacyMigration.readStack turns into cartridge ammo. An empty list gives false.
     */
    private static boolean canReloadFromPouch(Player player, ItemStack gun) {
        if (!RocketMusket.isStockMountedPouch(gun)) {
            return false;
        }
        for (Tag tag : RocketMusket.getStoredRocketTags(gun)) {
            ItemStack cartridge = LegacyMigration.readStack((CompoundTag) tag);
            if (RocketMusket.isCartridgeAmmo(cartridge)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared by the use-tick and use-stop handlers. It acts only when the level's f_46443_ is
     * false, the user is a Player, the gun is an unloaded stock-mounted-pouch GunItem at loading
     * stage 1, and checkAmmo finds nothing.
     */
    private static void consumePouchReloadAmmo(LivingEntity entity, ItemStack gun, int remaining, boolean stopping) {
        if (!(entity instanceof Player player)
                || entity.m_9236_().f_46443_
                || !(gun.m_41720_() instanceof GunItem gunItem)
                || !RocketMusket.isStockMountedPouch(gun)
                || GunItem.isLoaded(gun)
                || GunItem.getLoadingStage(gun) != 1
                || GunItem.checkAmmo(player, gun)) {
            return;
        }

        Pair<Integer, Integer> duration = GunItem.getLoadingDuration(gun);
        // elapsed is the gun's m_8105_ minus the ticks remaining in the use.
        int elapsed = gunItem.m_8105_(gun) - remaining;
        // With a loading duration of (2, 10), ticking needs 20 elapsed ticks, but stopping after
        // 10 or more is already enough to remove a cartridge.
        int threshold = duration.getRight() * (stopping ? 1 : duration.getLeft());
        if (elapsed >= threshold) {
            RocketMusket.removeFirstStoredCartridge(gun);
        }
    }

    @SubscribeEvent
    public void pouchReloadTick(LivingEntityUseItemEvent.Tick event) {
        consumePouchReloadAmmo(event.getEntity(), event.getItem(), event.getDuration(), false);
    }

    @SubscribeEvent
    public void pouchReloadStop(LivingEntityUseItemEvent.Stop event) {
        consumePouchReloadAmmo(event.getEntity(), event.getItem(), event.getDuration(), true);
    }

    /**
     * Cancels the teleport whenever VoidReachDamage.processing is true for the entity.
     */
    @SubscribeEvent
    public void onEnderEntityTeleport(EntityTeleportEvent.EnderEntity event) {
        if (VoidReachDamage.processing(event.getEntityLiving())) {
            event.setCanceled(true);
        }
    }

    /**
     * LOWEST with receiveCanceled makes the mark come after every other attack listener, even when
     * the attack was cancelled, for example by a gunshield block. onLivingKnockBack and
     * musketDamageBonuses then recognise the same hit through the mark.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public void onSocketLivingAttack(LivingAttackEvent event) {
        if (isSocketBayonetSprintAttack(event.getSource())) {
            markSocketBayonetSprintTarget(event.getEntity());
        }
    }

    /**
     * Skipped while VoidReachDamage.active holds for this entity and source, so a gunshield does
     * not stop void reach damage.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onGunshieldLivingAttack(LivingAttackEvent event) {
        if (VoidReachDamage.active(event.getEntity(), event.getSource())) {
            return;
        }
        tryBlockWithGunshield(event);
    }

    /**
     * Runs first and also sees events already cancelled. The amount is zeroed as well as cancelled,
     * so a listener that receives cancelled events cannot still record or boost the original amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST, receiveCanceled = true)
    public void onFriendlyLivingHurt(LivingHurtEvent event) {
        // Uses the same shouldProtectFriendly rule as the area damage loops, so direct projectile
        // hits and blast damage spare the same targets.
        if (event.getSource().m_7640_() instanceof Projectile projectile
                && shouldProtectFriendly(projectile, event.getEntity())) {
            event.setCanceled(true);
            event.setAmount(0.0F);
        }
    }

    private static boolean tryBlockWithGunshield(LivingAttackEvent event) {
        if (tryBlockWithGunshield(event.getEntity(), event.getAmount(), event.getSource())) {
            event.setCanceled(true);
            return true;
        }
        return false;
    }

    /**
     * Shield durability cost is 1 plus the whole part of the amount, so a 4.7 hit costs 5.
     */
    private static boolean tryBlockWithGunshield(LivingEntity target, float amount, DamageSource source) {
        if (!canGunshieldBlock(target, amount, source)) {
            return false;
        }

        // canGunshieldBlock returns true only for a Player target, so the cast holds.
        Player player = (Player) target;
        ItemStack shield = player.m_21206_();
        shield.m_41622_(
                1 + (int) Math.floor(amount),
                player,
                user -> user.m_21190_(InteractionHand.OFF_HAND)
        );
        player.m_9236_().m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_12346_,
                SoundSource.PLAYERS,
                1.0F,
                0.8F + player.m_9236_().m_213780_().m_188501_() * 0.4F
        );
        return true;
    }

    /**
     * All must hold: a Player, an amount above zero, a gunshield in m_21205_, a shield-capable
     * stack in m_21206_, and a source the player faces.
     */
    private static boolean canGunshieldBlock(LivingEntity target, float amount, DamageSource source) {
        return target instanceof Player player
                && amount > 0.0F
                && RocketMusket.isGunshield(player.m_21205_())
                && isShield(player.m_21206_())
                && canGunshieldBlock(player, source);
    }

    /**
     * Any item that reports the Forge SHIELD_BLOCK action counts, not just one particular shield.
     */
    private static boolean isShield(ItemStack stack) {
        return !stack.m_41619_() && stack.canPerformAction(ToolActions.SHIELD_BLOCK);
    }

    /**
     * Sources with tag DamageTypeTags.f_276146_, or with no position, are never blocked.
     */
    private static boolean canGunshieldBlock(Player player, DamageSource source) {
        if (source.m_269533_(DamageTypeTags.f_276146_)) {
            return false;
        }

        Vec3 sourcePosition = source.m_7270_();
        if (sourcePosition == null) {
            return false;
        }

        // Horizontal direction from the damage source towards the player, as vanilla shields compute it
        Vec3 toSource = sourcePosition.m_82505_(player.m_20182_()).m_82541_();
        // The y part is dropped after normalising, so only the sign of the dot product matters. A
        // source straight above or below leaves a zero vector and is rejected.
        toSource = new Vec3(toSource.f_82479_, 0.0D, toSource.f_82481_);
        if (toSource.m_82556_() <= 0.0D) {
            return false;
        }

        Vec3 onlook = player.m_20252_(1.0F);
        onlook = new Vec3(onlook.f_82479_, 0.0D, onlook.f_82481_).m_82541_();
        // If onlook points at the source, toSource points the other way, the dot is −1 and the hit
        // is blocked. A source directly behind gives +1 and is not blocked.
        return toSource.m_82526_(onlook) < 0.0D;
    }

    /**
     * LOWEST lets it run after other hurt listeners. Without receiveCanceled it never sees hits
     * that onFriendlyLivingHurt cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingHurtFinish(LivingHurtEvent event) {
        if (VoidReachDamage.active(event.getEntity(), event.getSource())) {
            return;
        }
        if (event.getSource().m_7640_() instanceof Projectile projectile
                && RocketMusket.isCopperArmorPiercingProjectile(projectile)) {
            // recordFinalRangedDamage overwrites this value at the end with the boosted amount, so
            // onLivingDamage compares against the amount after bonuses.
            event.getEntity().getPersistentData().m_128350_(
                    COPPER_ARMOR_PIERCING_RAW_HURT_TAG,
                    event.getAmount()
            );
        }
        event.setAmount(musketDamageBonuses(event.getEntity(), event.getSource(), event.getAmount()));
        recordFinalRangedDamage(event.getEntity(), event.getAmount());
    }

    /**
     * Adds the sprint bonus first. For projectiles it then applies the height multiplier and, for
     * incendiary bullets, flat flame damage. For example, 5 damage from a wall gun bullet fired 4
     * blocks higher becomes 5.2, plus flame.
     */
    public static float musketDamageBonuses(LivingEntity target, DamageSource source, float amount) {
        if (isMarkedSocketBayonetSprintTarget(target) && isSocketBayonetAttack(source)) {
            amount += SOCKET_BAYONET_SPRINT_DAMAGE_BONUS;
        }

        if (!(source.m_7640_() instanceof Projectile projectile)) {
            return amount;
        }

        if (isWallGunProjectile(projectile)) {
            amount = applyWallGunDamageBonus(projectile.m_19749_(), target, amount);
        }
        // Only bullets get flame damage and fire here; incendiary rockets and fire charges add
        // flame in the impact handlers instead.
        if (projectile instanceof BulletEntity && RocketMusket.isIncendiaryProjectile(projectile)) {
            amount += effectiveFlameDamage(projectile, target);
            target.m_20254_(RocketMusket.getIncendiaryFireSeconds(projectile));
        }

        return amount;
    }

    /**
     * Targets matching either check below take no flame damage, unless the projectile is a void
     * reach projectile.
     */
    private static float effectiveFlameDamage(Projectile projectile, LivingEntity target) {
        if (!RocketMusket.isVoidReachProjectile(projectile)
                && (target.m_5825_() || target.m_21023_(MobEffects.f_19607_))) {
            return 0.0F;
        }
        return RocketMusket.getIncendiaryFlameDamage(projectile);
    }

    /**
     * At LOWEST priority it sees the amount after armor reductions and raises it using the raw
     * value stored for this hit.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void onLivingDamage(LivingDamageEvent event) {
        if (VoidReachDamage.active(event.getEntity(), event.getSource())) {
            return;
        }
        LivingEntity target = event.getEntity();
        if (!(event.getSource().m_7640_() instanceof Projectile projectile)
                || !RocketMusket.isCopperArmorPiercingProjectile(projectile)) {
            return;
        }

        float rawAmount = target.getPersistentData().m_128457_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG);
        // Raises damage only when reductions actually lowered it. The key is removed either way,
        // so an old value cannot affect a later hit.
        if (rawAmount > event.getAmount()) {
            event.setAmount(copperPenetrationDamage(rawAmount, event.getAmount()));
        }
        target.getPersistentData().m_128473_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG);
    }

    /**
     * Gives back 30% of what mitigation removed: raw 10 and mitigated 6 give 6 + 4 × 0.3 = 7.2. If
     * mitigated is above raw, it is returned unchanged.
     */
    public static float copperPenetrationDamage(float raw, float mitigated) {
        return mitigated + Math.max(0.0F, raw - mitigated) * COPPER_ARMOR_PIERCING_FRACTION;
    }

    /**
     * Only overwrites a key that already exists and never creates one, so it does nothing unless
     * onLivingHurtFinish stored a value first.
     */
    public static void recordFinalRangedDamage(LivingEntity target, float amount) {
        if (target.getPersistentData().m_128441_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG)) {
            target.getPersistentData().m_128350_(COPPER_ARMOR_PIERCING_RAW_HURT_TAG, amount);
        }
    }

    /**
     * Same as isSocketBayonetAttack, plus m_20142_ on the attacker. Only the attack handler uses
     * this stricter check; the hurt bonus pairs the looser check with the mark.
     */
    private static boolean isSocketBayonetSprintAttack(DamageSource source) {
        return source.m_276093_(DamageTypes.f_268464_)
                && source.m_7639_() instanceof Player player
                && !(source.m_7640_() instanceof Projectile)
                && player.m_20142_()
                && RocketMusket.isSocketBayonet(player.m_21205_());
    }

    private static boolean isSocketBayonetAttack(DamageSource source) {
        return source.m_276093_(DamageTypes.f_268464_)
                && source.m_7639_() instanceof Player player
                && !(source.m_7640_() instanceof Projectile)
                && RocketMusket.isSocketBayonet(player.m_21205_());
    }

    /**
     * The mark lasts two game ticks past the attack: set at time 100, it holds at 100, 101 and 102
     * and lapses at 103.
     */
    private static void markSocketBayonetSprintTarget(LivingEntity target) {
        target.getPersistentData().m_128356_(
                SOCKET_BAYONET_SPRINT_ATTACK_UNTIL_TAG,
                target.m_9236_().m_46467_() + 2L
        );
    }

    private static boolean isMarkedSocketBayonetSprintTarget(LivingEntity target) {
        return target.getPersistentData().m_128454_(SOCKET_BAYONET_SPRINT_ATTACK_UNTIL_TAG)
                >= target.m_9236_().m_46467_();
    }

    /**
     * Falls back to the owner's current state, so an unmarked bullet still counts when
     * findWallGunMusket finds a gun for its Player owner at damage time.
     */
    private static boolean isWallGunProjectile(Projectile projectile) {
        if (RocketMusket.isWallGunProjectile(projectile)) {
            return true;
        }
        return projectile instanceof BulletEntity
                && projectile.m_19749_() instanceof Player player
                && !RocketMusket.findWallGunMusket(player).m_41619_();
    }

    /**
     * Server only. Branches are tried in order: fire charge, dispenser payload on a living target,
     * dispenser payload anywhere else, then incendiary firework area damage. Each branch that
     * handles the impact cancels it.
     */
    @SubscribeEvent
    public void onProjectileImpact(ProjectileImpactEvent event) {
        if (!(event.getProjectile().m_9236_() instanceof ServerLevel level)) {
            return;
        }

        if (RocketMusket.isFireChargeProjectile(event.getProjectile())) {
            applyFireChargeImpact(level, event.getProjectile(), event.getRayTraceResult());
            event.setCanceled(true);
            return;
        }

        // When the payload applies to the hit entity, the projectile is removed and nothing is
        // dispensed.
        if (event.getRayTraceResult() instanceof EntityHitResult entityHitResult
                && entityHitResult.m_82443_() instanceof LivingEntity living
                && applyMobileDispenserPayload(level, event.getProjectile(), living)) {
            event.getProjectile().m_146870_();
            event.setCanceled(true);
            return;
        }

        // Reached for block hits, hits on non-living entities, and payloads that
        // applyMobileDispenserPayload turns down; the payload then goes to
        // MobileDispenser.dispenseAtImpact.
        ItemStack dispenserPayload = RocketMusket.getMobileDispenserPayload(event.getProjectile());
        if (!dispenserPayload.m_41619_()) {
            MobileDispenser.dispenseAtImpact(
                    level,
                    dispenserPayload,
                    event.getProjectile(),
                    event.getRayTraceResult()
            );
            event.getProjectile().m_146870_();
            event.setCanceled(true);
            return;
        }

        if (!(event.getProjectile() instanceof FireworkRocketEntity rocket)) {
            return;
        }
        // A non-incendiary rocket, or a false result from markIncendiaryImpactApplied, stops the
        // area effect.
        if (!RocketMusket.isIncendiaryProjectile(rocket)
                || !RocketMusket.markIncendiaryImpactApplied(rocket)) {
            return;
        }

        Vec3 impact = event.getRayTraceResult().m_82450_();
        float radius = RocketMusket.getIncendiaryRadius(rocket);
        float damage = RocketMusket.getIncendiaryDamage(rocket);
        // The search box is trimmed by the predicate to a sphere. With radius 3, a squared
        // distance of 10 is out and 9 is in.
        AABB area = new AABB(impact, impact).m_82400_(radius);

        for (LivingEntity entity : level.m_6443_(
                LivingEntity.class,
                area,
                candidate -> candidate.m_6084_() && candidate.m_20238_(impact) <= radius * radius
        )) {
            if (shouldProtectFriendly(rocket, entity)) {
                continue;
            }
            // Flame damage is added after the height multiplier and is never scaled by it. A base
            // of 6 from 5 blocks higher becomes 6.3, plus flame.
            float targetDamage = applyWallGunDamageBonus(rocket.m_19749_(), entity, damage)
                    + effectiveFlameDamage(rocket, entity);
            // Void reach rockets go through RangefinderUpgrade.projectileDamage and
            // VoidReachDamage.prepared instead of m_6469_. Both paths still set the target on
            // fire.
            if (RocketMusket.isVoidReachProjectile(rocket)) {
                targetDamage = RangefinderUpgrade.projectileDamage(rocket, entity, targetDamage);
                VoidReachDamage.prepared(
                        entity,
                        level.m_269111_().m_268994_(rocket, rocket.m_19749_()),
                        targetDamage
                );
            } else {
                entity.m_6469_(level.m_269111_().m_268994_(rocket, rocket.m_19749_()), targetDamage);
            }
            entity.m_20254_(RocketMusket.getIncendiaryFireSeconds(rocket));
        }

        // The particle spreads scale with the radius, at 0.35 and 0.25 of it.
        level.m_8767_(
                ParticleTypes.f_123744_,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                16,
                radius * 0.35D,
                radius * 0.35D,
                radius * 0.35D,
                0.03D
        );
        level.m_8767_(
                ParticleTypes.f_123762_,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                8,
                radius * 0.25D,
                radius * 0.25D,
                radius * 0.25D,
                0.02D
        );
    }

    /**
     * The bigger blast needs both isIncendiaryProjectile and a true markIncendiaryImpactApplied.
     * If either is false, radius and damage stay at 3 and the fire effects are skipped.
     */
    private static void applyFireChargeImpact(ServerLevel level, Projectile projectile, HitResult result) {
        Vec3 impact = result.m_82450_();
        boolean incendiary = RocketMusket.isIncendiaryProjectile(projectile)
                && RocketMusket.markIncendiaryImpactApplied(projectile);
        float radius = FIRE_CHARGE_EXPLOSION_RADIUS + (incendiary ? 1.0F : 0.0F);
        float damage = FIRE_CHARGE_EXPLOSION_DAMAGE + (incendiary ? 3.0F : 0.0F);

        // Zero-power explosion for the visual and sound only; damage is applied separately
        level.m_255391_(
                projectile.m_19749_(),
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                0.0F,
                false,
                Level.ExplosionInteraction.NONE
        );
        // Damage and push come before the fire, and the projectile is removed here;
        // onProjectileImpact then cancels the event.
        applyFireChargeExplosionDamage(level, projectile, impact, radius, damage);
        if (incendiary) {
            applyFireChargeIncendiaryEffects(level, projectile, impact, radius);
        }
        level.m_8767_(
                ParticleTypes.f_123744_,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                8,
                0.12D,
                0.12D,
                0.12D,
                0.02D
        );
        projectile.m_146870_();
    }

    /**
     * Flame damage here checks isIncendiaryProjectile alone, not the incendiary flag from
     * applyFireChargeImpact. So such a projectile gets flame damage even when the blast stayed at
     * base size.
     */
    private static void applyFireChargeExplosionDamage(
            ServerLevel level,
            Projectile projectile,
            Vec3 impact,
            float radius,
            float baseDamage
    ) {
        AABB area = new AABB(impact, impact).m_82400_(radius);
        for (LivingEntity entity : level.m_6443_(
                LivingEntity.class,
                area,
                candidate -> candidate.m_6084_() && candidate.m_20238_(impact) <= radius * radius
        )) {
            if (shouldProtectFriendly(projectile, entity)) {
                continue;
            }
            float damage = applyWallGunDamageBonus(projectile.m_19749_(), entity, baseDamage)
                    + (RocketMusket.isIncendiaryProjectile(projectile) ? effectiveFlameDamage(projectile, entity) : 0.0F);
            // Void reach targets take damage through the prepared path, yet the blast push below
            // still reaches every target that is not protected.
            if (RocketMusket.isVoidReachProjectile(projectile)) {
                damage = RangefinderUpgrade.projectileDamage(projectile, entity, damage);
                VoidReachDamage.prepared(
                        entity,
                        level.m_269111_()
                                .m_269036_(projectile, projectile.m_19749_()),
                        damage
                );
            } else {
                entity.m_6469_(
                        level.m_269111_()
                                .m_269036_(projectile, projectile.m_19749_()),
                        damage
                );
            }
            applyFireChargeBlastImpulse(projectile, entity, impact, radius);
        }
    }

    /**
     * The push scales with the distance from the impact to the target's middle, half of m_20206_
     * above its position. falloff runs from 1 at the impact down to 0 at the radius and beyond.
     */
    private static void applyFireChargeBlastImpulse(
            Projectile projectile,
            LivingEntity target,
            Vec3 impact,
            float radius
    ) {
        Vec3 targetCenter = target.m_20182_().m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        Vec3 offset = targetCenter.m_82546_(impact);
        double distance = offset.m_82553_();
        double falloff = 1.0D - Math.min(distance / radius, 1.0D);
        // Only x and z of the offset set the push direction. A squared length below 1.0E-4,
        // meaning under 0.01 blocks, counts as directly above or below.
        Vec3 horizontal = new Vec3(offset.f_82479_, 0.0D, offset.f_82481_);
        // A target right above the impact is pushed along the projectile's travel direction instead
        if (horizontal.m_82556_() < 1.0E-4D) {
            Vec3 motion = projectile.m_20184_();
            horizontal = new Vec3(motion.f_82479_, 0.0D, motion.f_82481_).m_82541_();
        } else {
            horizontal = horizontal.m_82541_();
        }
        // With radius 3 and distance 1.5, falloff is 0.5, so horizontal strength is 0.70 × 0.675 =
        // 0.4725 and upward strength is 0.55 × 0.775 = 0.42625. At falloff 0 they bottom out at
        // 0.245 and 0.3025.
        double horizontalStrength = FIRE_CHARGE_BLAST_HORIZONTAL_STRENGTH * (0.35D + falloff * 0.65D);
        double upwardStrength = FIRE_CHARGE_BLAST_UPWARD_STRENGTH * (0.55D + falloff * 0.45D);
        target.m_5997_(
                horizontal.f_82479_ * horizontalStrength,
                upwardStrength,
                horizontal.f_82481_ * horizontalStrength
        );
        target.f_19864_ = true;
    }

    /**
     * Sets every target in the sphere on fire unless it is protected, and draws the same two
     * particle bursts as the incendiary rocket path.
     */
    private static void applyFireChargeIncendiaryEffects(
            ServerLevel level,
            Projectile projectile,
            Vec3 impact,
            float radius
    ) {
        AABB area = new AABB(impact, impact).m_82400_(radius);
        for (LivingEntity entity : level.m_6443_(
                LivingEntity.class,
                area,
                candidate -> candidate.m_6084_() && candidate.m_20238_(impact) <= radius * radius
        )) {
            if (shouldProtectFriendly(projectile, entity)) {
                continue;
            }
            entity.m_20254_(RocketMusket.getIncendiaryFireSeconds(projectile));
        }

        level.m_8767_(
                ParticleTypes.f_123744_,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                16,
                radius * 0.35D,
                radius * 0.35D,
                radius * 0.35D,
                0.03D
        );
        level.m_8767_(
                ParticleTypes.f_123762_,
                impact.f_82479_,
                impact.f_82480_,
                impact.f_82481_,
                8,
                radius * 0.25D,
                radius * 0.25D,
                radius * 0.25D,
                0.02D
        );
    }

    /**
     * Both parts must hold: the projectile passes isTotemSafetyProjectile and the target passes
     * isFriendlyMob. A protected target is skipped by each area loop and zeroed in
     * onFriendlyLivingHurt.
     */
    public static boolean shouldProtectFriendly(Projectile projectile, LivingEntity target) {
        return RocketMusket.isTotemSafetyProjectile(projectile) && RocketMusket.isFriendlyMob(target);
    }

    /**
     * Returns false only when there is no payload or it is not accepted dispenser ammo. Every
     * accepted payload returns true, even a food-less one that does nothing, so the caller removes
     * the projectile without dispensing.
     */
    private static boolean applyMobileDispenserPayload(
            ServerLevel level,
            Projectile projectile,
            LivingEntity target
    ) {
        ItemStack payload = RocketMusket.getMobileDispenserPayload(projectile);
        if (payload.m_41619_() || !RocketMusket.isMobileDispenserPayloadAmmo(payload)) {
            return false;
        }

        // Checks go from specific items to broader kinds: named items, then equipables, drinks and
        // finally food.
        if (payload.m_150930_(net.minecraft.world.item.Items.f_42583_)) {
            RottenFleshTaunt.apply(target);
            level.m_6263_(
                    null,
                    target.m_20185_(),
                    target.m_20186_(),
                    target.m_20189_(),
                    SoundEvents.f_11912_,
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );
            return true;
        }
        // This branch has no return, so after the teleport the same payload still goes through the
        // checks below.
        if (payload.m_150930_(net.minecraft.world.item.Items.f_42730_)) {
            teleportLikeChorusFruit(level, target);
        }
        // Removes one effect and drops a new f_42590_ stack at the target.
        if (payload.m_150930_(net.minecraft.world.item.Items.f_42787_)) {
            target.m_21195_(MobEffects.f_19614_);
            MobileDispenser.dropRemainder(
                    level,
                    target.m_20182_(),
                    new ItemStack(net.minecraft.world.item.Items.f_42590_)
            );
            level.m_6263_(
                    null,
                    target.m_20185_(),
                    target.m_20186_(),
                    target.m_20189_(),
                    SoundEvents.f_11970_,
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );
            return true;
        }
        if (payload.m_150930_(net.minecraft.world.item.Items.f_42455_)) {
            target.m_21219_();
            MobileDispenser.dropRemainder(
                    level,
                    target.m_20182_(),
                    new ItemStack(net.minecraft.world.item.Items.f_42446_)
            );
            level.m_6263_(
                    null,
                    target.m_20185_(),
                    target.m_20186_(),
                    target.m_20189_(),
                    SoundEvents.f_11833_,
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );
            return true;
        }

        // Equipable payloads go into the slot they report and play their own equip sound.
        Equipable equipable = Equipable.m_269088_(payload);
        if (equipable != null) {
            equipPayload(target, payload, equipable.m_40402_());
            level.m_6263_(
                    null,
                    target.m_20185_(),
                    target.m_20186_(),
                    target.m_20189_(),
                    equipable.m_150681_(),
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );
            return true;
        }

        // Drinkable payloads run through the item's own m_5922_ with the target as user, on a
        // one-count stack made with m_41777_. Whatever that returns is dropped at the target.
        if (payload.m_41720_().m_6164_(payload) == UseAnim.DRINK) {
            ItemStack drink = payload.m_41777_();
            drink.m_41764_(1);
            ItemStack remainder = drink.m_41720_().m_5922_(drink, level, target);
            MobileDispenser.dropRemainder(level, target.m_20182_(), remainder);
            level.m_6263_(
                    null,
                    target.m_20185_(),
                    target.m_20186_(),
                    target.m_20189_(),
                    payload.m_41720_().m_6023_(),
                    SoundSource.NEUTRAL,
                    1.0F,
                    1.0F
            );
            return true;
        }

        FoodProperties food = payload.m_41720_().m_41473_();
        // Accepted payloads without food properties end here as handled, with no effect and no
        // sound.
        if (food == null) {
            return true;
        }
        for (com.mojang.datafixers.util.Pair<MobEffectInstance, Float> effect : food.m_38749_()) {
            // Each food effect is applied when the target's random draw is at most its paired
            // chance, with the projectile's owner as source.
            if (target.m_217043_().m_188501_() <= effect.getSecond()) {
                target.m_147207_(
                        new MobEffectInstance(effect.getFirst()),
                        projectile.m_19749_()
                );
            }
        }
        if (food.m_38744_() > 0 && target.m_21223_() < target.m_21233_()) {
            // Heals half the nutrition, at least 1, so nutrition 1 heals 1 and nutrition 6 heals
            // 3. Only targets below max health are healed.
            target.m_5634_(Math.max(1.0F, food.m_38744_() * 0.5F));
        }
        level.m_6263_(
                null,
                target.m_20185_(),
                target.m_20186_(),
                target.m_20189_(),
                payload.m_41720_().m_6061_(),
                SoundSource.NEUTRAL,
                1.0F,
                1.0F
        );
        return true;
    }

    private static void equipPayload(LivingEntity target, ItemStack payload, EquipmentSlot slot) {
        // The old item in the slot is passed to m_19983_ before the slot gets a one-count stack
        // from the payload.
        ItemStack old = target.m_6844_(slot);
        if (!old.m_41619_()) {
            target.m_19983_(old.m_41777_());
        }
        ItemStack equipped = payload.m_41777_();
        equipped.m_41764_(1);
        target.m_8061_(slot, equipped);
    }

    private static void teleportLikeChorusFruit(ServerLevel level, LivingEntity target) {
        double startX = target.m_20185_();
        double startY = target.m_20186_();
        double startZ = target.m_20189_();
        // Makes up to 16 random tries around the start. The first accepted spot plays the sound at
        // both ends and stops the loop; if every try fails, nothing happens.
        for (int i = 0; i < 16; ++i) {
            // The x and z offsets are (draw − 0.5) × 16, so a draw of 0.75 moves 4 blocks. The y
            // offset is m_188503_(16) − 8, clamped between m_141937_ and m_151558_ − 1.
            double x = startX + (target.m_217043_().m_188500_() - 0.5D) * 16.0D;
            double y = Math.max(
                    level.m_141937_(),
                    Math.min(
                            level.m_151558_() - 1,
                            startY + (target.m_217043_().m_188503_(16) - 8)
                    )
            );
            double z = startZ + (target.m_217043_().m_188500_() - 0.5D) * 16.0D;
            if (target.m_20984_(x, y, z, true)) {
                level.m_6263_(null, startX, startY, startZ, SoundEvents.f_11757_, SoundSource.NEUTRAL, 1.0F, 1.0F);
                target.m_5496_(SoundEvents.f_11757_, 1.0F, 1.0F);
                break;
            }
        }
    }

    // Shots fired from above deal up to 10% more damage, 1% per block of height advantage
    private static float applyWallGunDamageBonus(Entity owner, LivingEntity target, float damage) {
        // A null owner or damage of zero or less returns the input, and so does an owner level
        // with or below the target. Past 10 blocks the bonus stays fixed, so 8 damage from 20
        // blocks higher becomes 8.8.
        if (owner == null || damage <= 0.0F) {
            return damage;
        }
        double heightAdvantage = owner.m_20186_() - target.m_20186_();
        if (heightAdvantage <= 0.0D) {
            return damage;
        }
        return damage * (1.0F + Math.min((float) heightAdvantage, 10.0F) * 0.01F);
    }

    /**
     * HIGHEST priority, and only SECONDARY clicks are handled. There are three cases: a storage
     * musket on the cursor unloads into an empty slot, ammo on the cursor loads into a storage
     * musket in the slot, and an empty cursor takes ammo out of it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onItemStackedOnOther(ItemStackedOnOtherEvent event) {
        ItemStack slotStack = event.getSlot().m_7993_();
        SlotAccess cursorAccess = event.getCarriedSlotAccess();
        ItemStack cursorStack = cursorAccess.m_142196_();

        if (event.getClickAction() != ClickAction.SECONDARY) {
            return;
        }

        // The event is cancelled before anything is tried, so vanilla stacking never runs in this
        // case, even when nothing moves.
        if (RocketMusket.hasAmmoStorage(cursorStack) && slotStack.m_41619_()) {
            event.setCanceled(true);
            // Works on the m_41777_ result of the cursor stack. The cursor gets the changed musket
            // only after the slot takes the removed stack.
            ItemStack musket = cursorStack.m_41777_();
            ItemStack removed = RocketMusket.removeStoredRockets(musket);
            // If m_5857_ rejects the removed ammo, neither the cursor nor the slot is written.
            if (!removed.m_41619_() && event.getSlot().m_5857_(removed)) {
                event.getSlot().m_5852_(removed);
                event.getSlot().m_6654_();
                cursorAccess.m_142104_(musket);
                event.getPlayer().f_36096_.m_38946_();
            }
            return;
        }

        if (!RocketMusket.hasAmmoStorage(slotStack)) {
            return;
        }

        ItemStack musket = slotStack.m_41777_();
        ItemStack carried = cursorStack.m_41777_();

        // tryInsertRockets can shrink carried. If carried ends up empty, ItemStack.f_41583_ is put
        // on the cursor.
        if (RocketMusket.canStoreAmmo(musket, carried)) {
            event.setCanceled(true);
            if (RocketMusket.tryInsertRockets(musket, carried)) {
                event.getSlot().m_5852_(musket);
                event.getSlot().m_6654_();
                cursorAccess.m_142104_(carried.m_41619_() ? ItemStack.f_41583_ : carried);
                event.getPlayer().f_36096_.m_38946_();
            }
            return;
        }

        // With an empty cursor and a storage musket in the slot, the stored ammo moves to the
        // cursor. Any other cursor item leaves the event untouched.
        if (carried.m_41619_()) {
            event.setCanceled(true);
            ItemStack removed = RocketMusket.removeStoredRockets(musket);
            if (!removed.m_41619_()) {
                event.getSlot().m_5852_(musket);
                event.getSlot().m_6654_();
                cursorAccess.m_142104_(removed);
                event.getPlayer().f_36096_.m_38946_();
            }
        }
    }
}
