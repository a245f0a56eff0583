/*
 * Reuses the game's registered dispenser behaviours outside a real dispenser block. hasBehavior
 * tells whether an item has a meaningful behaviour. createProjectile turns ammo into a projectile
 * launched from just in front of a player, using a projectile behaviour's own factory, power and
 * uncertainty. dispenseAtImpact runs an item's behaviour from a throwaway virtual dispenser placed
 * beside where a carrier projectile hit, and dropRemainder puts whatever is left on the ground.
 * The behaviour map and the three methods are looked up by reflection when the class loads and
 * shared by all calls.
 */
package net.daldefen.ultimatemusket.item;

import java.lang.reflect.Method;
import java.util.Map;

import net.daldefen.ultimatemusket.compat.RangedEnchantments;
import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.PositionImpl;
import net.minecraft.core.dispenser.AbstractProjectileDispenseBehavior;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ArmorStandItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.DispensibleContainerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.DispenserBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class MobileDispenser
{
    // Vanilla dispenser behaviour registry and projectile factory methods, read by reflection
    private static final Map<Item, DispenseItemBehavior> BEHAVIORS = ObfuscationReflectionHelper
            .getPrivateValue(DispenserBlock.class, null, "f_52661_");
    /**
     * Invoked on the behaviour instance found in BEHAVIORS: PROJECTILE builds the entity, and the
     * other two give the values passed to m_6686_.
     */
    private static final Method PROJECTILE = ObfuscationReflectionHelper.findMethod(
            AbstractProjectileDispenseBehavior.class, "m_6895_", Level.class,
            Position.class, ItemStack.class);
    private static final Method POWER = ObfuscationReflectionHelper.findMethod(
            AbstractProjectileDispenseBehavior.class, "m_7104_");
    private static final Method UNCERTAINTY = ObfuscationReflectionHelper.findMethod(
            AbstractProjectileDispenseBehavior.class, "m_7101_");

    private MobileDispenser()
    {
    }

    public static boolean hasBehavior(final ItemStack stack)
    {
        if(stack.m_41619_())
            return false;
        final DispenseItemBehavior behavior = BEHAVIORS.get(stack.m_41720_());
        // Null, the shared f_123393_ instance and exactly the default class count as no behaviour;
        // subclasses of the default class still count.
        return behavior != null && behavior != DispenseItemBehavior.f_123393_
                && behavior.getClass() != DefaultDispenseItemBehavior.class;
    }

    public static Projectile createProjectile(final ServerLevel level, final ServerPlayer player,
                                              final ItemStack ammo)
    {
        final Vec3 look = player.m_20154_();
        // Spawn point 0.3 blocks along the look vector from m_146892_; looking straight down from
        // y 65.6 places it at y 65.3.
        final Vec3 muzzle = player.m_146892_().m_82549_(look.m_82490_(0.3));
        if(ammo.m_150930_(Items.f_42613_))
        {
            // Each velocity component is the look component randomised with spread 0.11485 by the
            // level's random source; the fireball carries a one-count stack.
            final SmallFireball fireball = new SmallFireball(level, player,
                    level.f_46441_.m_216328_(look.f_82479_, 0.11485),
                    level.f_46441_.m_216328_(look.f_82480_, 0.11485),
                    level.f_46441_.m_216328_(look.f_82481_, 0.11485));
            fireball.m_146884_(muzzle);
            fireball.m_37010_(ammo.m_255036_(1));
            return fireball;
        }
        if(ammo.m_41720_() instanceof ThrowablePotionItem)
        {
            final ThrownPotion potion = new ThrownPotion(level, player);
            potion.m_37446_(ammo.m_255036_(1));
            potion.m_146884_(muzzle);
            // Fixed 1.375 and 3.0 fill the slots where the general path passes the behaviour's
            // POWER and UNCERTAINTY results.
            potion.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.375f, 3.0f);
            return potion;
        }
        // Items whose behaviour does not build projectiles give null, which callers must handle.
        if(!(BEHAVIORS.get(ammo.m_41720_()) instanceof AbstractProjectileDispenseBehavior behavior))
            return null;
        try
        {
            final Projectile projectile = (Projectile)PROJECTILE.invoke(behavior,
                    level, new PositionImpl(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_), ammo.m_255036_(1));
            // The owner is set afterwards because the factory receives only level, position and
            // stack.
            projectile.m_5602_(player);
            projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_,
                    (Float)POWER.invoke(behavior), (Float)UNCERTAINTY.invoke(behavior));
            if(projectile instanceof AbstractArrow arrow)
            {
                RangedEnchantments.applyArrow(arrow, player.m_21205_());
                // Infinite ammo per RangedEnchantments, or a player with the f_35937_ ability set,
                // yields CREATIVE_ONLY pickup so the arrow cannot be collected outside creative.
                if(RangedEnchantments.infiniteArrow(player.m_21205_(), ammo, player))
                    arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
            if(projectile instanceof AbstractArrow arrow && player.m_150110_().f_35937_)
                arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            return projectile;
        }
        catch(final ReflectiveOperationException e)
        {
            // Reflection failures become an unchecked error naming the ammo rather than a null
            // projectile.
            throw new IllegalStateException("Cannot create dispenser projectile for " + ammo, e);
        }
    }

    public static void dispenseAtImpact(final ServerLevel level, final ItemStack payload,
                                        final Projectile carrier, final HitResult hit)
    {
        // Default facing follows the carrier's velocity; block hits override it below.
        Direction facing = Direction.m_122366_(carrier.m_20184_().f_82479_,
                carrier.m_20184_().f_82480_, carrier.m_20184_().f_82481_);
        // Entity hits aim at the entity's block; other hits aim at the block containing the hit
        // point.
        BlockPos target = hit instanceof EntityHitResult entityHit
                ? entityHit.m_82443_().m_20183_()
                : BlockPos.m_274446_(hit.m_82450_());
        if(hit instanceof BlockHitResult blockHit)
        {
            target = blockHit.m_82425_();
            // Placing items go into the space before the struck face, facing outward: hitting the
            // top of a block at (0,64,0) gives facing up, target (0,65,0) and a dispenser at
            // (0,64,0).
            if(placesInAdjacentSpace(payload, level, target))
            {
                facing = blockHit.m_82434_();
                target = target.m_121945_(facing);
            }
            else
            {
                // Other items act on the struck block itself, with the dispenser outside facing
                // into it.
                facing = blockHit.m_82434_().m_122424_();
                final BlockPos adjacent = target.m_121945_(blockHit.m_82434_());
                // For these two items, a fluid-free struck block with fluid beside it and not in
                // tag f_13072_ shifts the target to that adjacent space.
                if((payload.m_150930_(Items.f_42446_) || payload.m_150930_(Items.f_42590_))
                        && level.m_6425_(target).m_76178_()
                        && !level.m_6425_(adjacent).m_76178_()
                        && !level.m_8055_(target).m_204336_(BlockTags.f_13072_))
                    target = adjacent;
            }
        }
        // The virtual dispenser sits one block behind the target, facing it
        final BlockPos sourcePos = target.m_121945_(facing.m_122424_());
        // Unloaded chunks, positions outside the world border, or positions rejected by m_151570_
        // drop the payload instead of dispensing it.
        if(!level.m_46805_(target) || !level.m_46805_(sourcePos)
                || !level.m_6857_().m_61937_(target) || level.m_151570_(target))
        {
            dropRemainder(level, hit.m_82450_(), payload);
            return;
        }
        final DispenseItemBehavior behavior = BEHAVIORS.get(payload.m_41720_());
        // A missing or f_123393_ behaviour would do nothing, so the payload is dropped.
        if(behavior == null || behavior == DispenseItemBehavior.f_123393_)
        {
            dropRemainder(level, hit.m_82450_(), payload);
            return;
        }
        final Source source = new Source(level, sourcePos, facing);
        // Only a one-count stack goes into the slot, one item per activation.
        source.inventory.m_6836_(0, payload.m_255036_(1));
        final ItemStack remainder = behavior.m_6115_(source, source.inventory.m_8020_(0));
        source.inventory.m_6836_(0, remainder);
        // Every slot is emptied onto the ground because the virtual dispenser is thrown away; a
        // behaviour may leave its result in slot 0 or add items to other slots.
        for(int slot = 0; slot < source.inventory.m_6643_(); ++slot)
            dropRemainder(level, hit.m_82450_(), source.inventory.m_8020_(slot));
    }

    private static boolean placesInAdjacentSpace(final ItemStack stack,
                                                 final ServerLevel level,
                                                 final BlockPos target)
    {
        // These two items act on the struck block itself.
        if(stack.m_150930_(Items.f_42446_) || stack.m_150930_(Items.f_42054_))
            return false;
        // This item acts on the hit block when any of the three static checks accepts its state,
        // and uses the adjacent space otherwise.
        if(stack.m_150930_(Items.f_42409_))
        {
            final BlockState state = level.m_8055_(target);
            return !CampfireBlock.m_51321_(state) && !CandleBlock.m_152845_(state)
                    && !CandleCakeBlock.m_152910_(state);
        }
        final Item item = stack.m_41720_();
        // Container, block, spawn-egg, boat and armor-stand items put something into the world, so
        // they need the space beside the face.
        return item instanceof DispensibleContainerItem || item instanceof BlockItem
                || item instanceof SpawnEggItem || item instanceof BoatItem
                || item instanceof ArmorStandItem;
    }

    public static void dropRemainder(final ServerLevel level, final Vec3 at, final ItemStack stack)
    {
        if(stack.m_41619_())
            return;
        // Spawned 0.15 above the point, holding a copy of the stack, with m_32060_ applied before
        // it is added.
        final ItemEntity dropped = new ItemEntity(level, at.f_82479_, at.f_82480_ + 0.15, at.f_82481_, stack.m_41777_());
        dropped.m_32060_();
        level.m_7967_(dropped);
    }

    /**
     * A minimal BlockSource for the game's own behaviours: a dispenser state with the chosen
     * facing and an unplaced block entity as its inventory, never added to the world.
     */
    private static final class Source implements BlockSource
    {
        private final ServerLevel level;
        private final BlockPos pos;
        private final BlockState state;
        private final DispenserBlockEntity inventory;

        Source(final ServerLevel level, final BlockPos pos, final Direction facing)
        {
            this.level = level;
            this.pos = pos;
            // Behaviours read the facing from this state to decide where to act, so it must match
            // the position chosen in dispenseAtImpact.
            this.state = Blocks.f_50061_.m_49966_()
                    .m_61124_(DispenserBlock.f_52659_, facing);
            this.inventory = new DispenserBlockEntity(pos, state);
            // Gives the detached block entity its level so behaviours that reach the world through
            // it can work.
            this.inventory.m_142339_(level);
        }

        @Override
        public double m_7096_()
        {
            // Block-centre coordinates, from which behaviours offset toward the facing side.
            return pos.m_123341_() + 0.5;
        }

        @Override
        public double m_7098_()
        {
            return pos.m_123342_() + 0.5;
        }

        @Override
        public double m_7094_()
        {
            return pos.m_123343_() + 0.5;
        }

        @Override
        public BlockPos m_7961_()
        {
            return pos;
        }

        @Override
        public BlockState m_6414_()
        {
            return state;
        }

        @Override
        public ServerLevel m_7727_()
        {
            return level;
        }

        @Override
        public <T extends BlockEntity> T m_8118_()
        {
            // Behaviours asking for the block entity get the detached dispenser inventory.
            return (T)inventory;
        }
    }
}
