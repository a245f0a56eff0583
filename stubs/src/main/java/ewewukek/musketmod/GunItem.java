// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import org.apache.commons.lang3.tuple.Pair;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Loads over three stages while used and fires one bullet when used loaded. Leaving the first
 * stage takes a cartridge from the off hand or the inventory, if one is there.
 */
public class GunItem extends Item {
    public GunItem(Properties properties) { super(properties); }

    public static boolean isLoaded(ItemStack stack) { return stack.m_41782_() && stack.m_41783_().m_128471_("loaded"); }
    public static void setLoaded(ItemStack stack, boolean loaded) { stack.m_41784_().m_128379_("loaded", loaded); }
    public static int getLoadingStage(ItemStack stack) { return stack.m_41782_() ? stack.m_41783_().m_128451_("loadingStage") : 0; }
    public static void setLoadingStage(ItemStack stack, int stage) { stack.m_41784_().m_128405_("loadingStage", stage); }
    public static boolean isReady(ItemStack stack) { return isLoaded(stack) && getLoadingStage(stack) == 0; }
    public static boolean isAmmo(ItemStack stack) { return stack.m_150930_(Items.CARTRIDGE); }
    public static boolean hasInfinity(ItemStack stack) { return EnchantmentHelper.m_44843_(Enchantments.f_44952_, stack) > 0; }
    public static boolean canUse(LivingEntity entity) { return !entity.m_204029_(FluidTags.f_13131_); }

    /** The stage count and the ticks each stage takes; Quick Charge shortens the stages. */
    public static Pair<Integer, Integer> getLoadingDuration(ItemStack stack) {
        return Pair.of(3, Math.max(1, 10 - 2 * EnchantmentHelper.m_44843_(Enchantments.f_44960_, stack)));
    }

    public static boolean checkAmmo(Player player, ItemStack stack) {
        return player.m_150110_().f_35937_ || hasInfinity(stack) || !findAmmo(player).m_41619_();
    }

    private static ItemStack findAmmo(Player player) {
        if (isAmmo(player.m_21206_())) return player.m_21206_();
        for (ItemStack stack : player.m_150109_().f_35974_) if (isAmmo(stack)) return stack;
        return ItemStack.f_41583_;
    }

    /** Picks the stack the client animates firing; the stand-in animates nothing. */
    public static void setActiveStack(InteractionHand hand, ItemStack stack) {
    }

    public boolean canUseFrom(Player player, InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND || !(player.m_21205_().m_41720_() instanceof GunItem);
    }

    public Vec3 smokeOffsetFor(LivingEntity shooter, InteractionHand hand) {
        return new Vec3(hand == InteractionHand.MAIN_HAND ? 0.15 : -0.15, -0.1, 0.4);
    }

    public SoundEvent fireSound(ItemStack stack) { return Sounds.MUSKET_FIRE; }

    public void fire(LivingEntity shooter, ItemStack stack, Vec3 direction, Vec3 smokeOffset) {
        BulletEntity bullet = new BulletEntity(shooter.m_9236_());
        bullet.m_5602_(shooter);
        bullet.m_146884_(shooter.m_146892_());
        bullet.setVelocity(Config.bulletSpeed, direction);
        bullet.damage = Config.musketDamage + EnchantmentHelper.m_44843_(Enchantments.f_44988_, stack) * Config.damagePerPowerLevel;
        shooter.m_9236_().m_7967_(bullet);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!canUseFrom(player, hand)) return InteractionResultHolder.m_19098_(stack);
        if (isLoaded(stack)) {
            if (!canUse(player)) return InteractionResultHolder.m_19100_(stack);
            if (!level.f_46443_) fire(player, stack, player.m_20154_(), smokeOffsetFor(player, hand));
            player.m_5496_(fireSound(stack), 3.5F, 1.0F);
            setLoaded(stack, false);
            stack.m_41622_(1, player, p -> p.m_21190_(hand));
            return InteractionResultHolder.m_19096_(stack);
        }
        if (getLoadingStage(stack) == 0) {
            if (!checkAmmo(player, stack)) return InteractionResultHolder.m_19100_(stack);
            setLoadingStage(stack, 1);
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(stack);
    }

    @Override public int m_8105_(ItemStack stack) { return 72000; }

    /** While held, the load completes once the remaining stages have passed. */
    @Override
    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        int stage = getLoadingStage(stack);
        Pair<Integer, Integer> duration = getLoadingDuration(stack);
        if (stage > 0 && m_8105_(stack) - remaining >= (duration.getLeft() - stage + 1) * duration.getRight()) progress(entity, stack, duration.getLeft() + 1);
    }

    /** Letting go keeps the stages passed so far, and a later use resumes from there. */
    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        int stage = getLoadingStage(stack);
        if (stage > 0) progress(entity, stack, stage + (m_8105_(stack) - remaining) / getLoadingDuration(stack).getRight());
    }

    /** Moves to the stage reached; leaving the first stage takes the cartridge, passing the last one loads. */
    private static void progress(LivingEntity entity, ItemStack stack, int reached) {
        if (isLoaded(stack)) return;
        if (getLoadingStage(stack) == 1 && reached > 1 && entity instanceof Player player && !player.m_150110_().f_35937_ && !hasInfinity(stack)) {
            findAmmo(player).m_41774_(1);
        }
        boolean loaded = reached > getLoadingDuration(stack).getLeft();
        setLoaded(stack, loaded);
        setLoadingStage(stack, loaded ? 0 : reached);
    }
}
