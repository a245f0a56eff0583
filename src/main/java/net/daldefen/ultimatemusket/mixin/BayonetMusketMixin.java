/*
 * Makes a musket that BayonetSword.isBayonet accepts mine like Items.f_42383_ and take the default
 * sword tool actions; any other musket keeps GunItem's behaviour. Firing first posts Forge's
 * arrow-loose event for players, then may add two split shots.
 */
package net.daldefen.ultimatemusket.mixin;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.MusketItem;

import net.daldefen.ultimatemusket.compat.BayonetSword;
import net.daldefen.ultimatemusket.compat.RangedEnchantments;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.event.ForgeEventFactory;

import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.spongepowered.asm.mixin.Mixin;

/**
 * Lets a musket with a bayonet behave like a sword for mining, tool actions and enchanting,
 * and adds ranged-enchantment handling when firing.
 */
@Mixin(value = MusketItem.class, remap = false)
public abstract class BayonetMusketMixin extends GunItem {
    /**
     * Exists only to satisfy GunItem's constructor; the properties are passed straight through.
     */
    protected BayonetMusketMixin(Item.Properties properties) {
        super(properties);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        // The same stack and state go to Items.f_42383_, so a bayonet musket mines exactly as fast
        // as that item would.
        return BayonetSword.isBayonet(this) ? Items.f_42383_.m_8102_(stack, state) : super.m_8102_(stack, state);
    }

    @Override
    public boolean m_8096_(BlockState state) {
        return BayonetSword.isBayonet(this) ? Items.f_42383_.m_8096_(state) : super.m_8096_(state);
    }

    @Override public boolean canPerformAction(ItemStack stack, ToolAction action) {
        // Because of the OR, a bayonet only adds the default sword actions; whatever GunItem
        // already allows stays allowed.
        return (BayonetSword.isBayonet(this) && ToolActions.DEFAULT_SWORD_ACTIONS.contains(action)) || super.canPerformAction(stack, action);
    }

    @Override
    public boolean canApplyAtEnchantingTable(ItemStack stack, Enchantment enchantment) {
        // Any one check saying yes is enough. Later checks run only when the earlier ones refuse.
        return super.canApplyAtEnchantingTable(stack, enchantment)
            || BayonetSword.acceptsSwordEnchantment(stack, enchantment)
            || RangedEnchantments.accepts(stack, enchantment);
    }

    /**
     * Fires through the arrow-loose event first; with multishot, two more bullets are fired
     * rotated by -10 and +10 degrees around the shooter's up vector.
     */
    @Override
    public void fire(LivingEntity shooter, ItemStack stack, Vec3 direction, Vec3 offset) {
        if (shooter instanceof Player player
                && ForgeEventFactory.onArrowLoose(stack, shooter.m_9236_(), player, 20, true) < 0) {
            return;
        }
        super.fire(shooter, stack, direction, offset);

        // The extra shots call super.fire directly, so they do not post the event again.
        if (RangedEnchantments.level(stack, Enchantments.f_44959_) > 0) {
            Vec3 orthogonal = shooter.m_20289_(1.0F);
            for (float angle : new float[]{-10.0f, 10.0f}) {
                // For example, -10 becomes about -0.1745 radians around the m_20289_ vector. The
                // offset is reused, so all three bullets start from the same point.
                Quaternionf rotation = new Quaternionf().setAngleAxis(Math.toRadians(angle), orthogonal.f_82479_, orthogonal.f_82480_, orthogonal.f_82481_);
                Vector3f split = direction.m_252839_().rotate(rotation);
                super.fire(shooter, stack, new Vec3(split), offset);
            }
        }
    }
}
