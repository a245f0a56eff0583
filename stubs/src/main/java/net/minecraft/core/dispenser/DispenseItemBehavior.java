// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.SpectralArrow;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.state.BlockState;

public interface DispenseItemBehavior {
    DispenseItemBehavior f_123393_ = (source, stack) -> stack;

    ItemStack m_6115_(BlockSource source, ItemStack stack);

    /** The vanilla behaviours of the items the stand-in knows: projectiles, fireworks and bone meal. */
    static void m_123401_() {
        DispenserBlock.m_52672_(Items.f_42412_, projectile((level, at, stack) -> arrow(new Arrow(level, at.m_7096_(), at.m_7098_(), at.m_7094_()))));
        DispenserBlock.m_52672_(Items.f_42738_, projectile((level, at, stack) -> {
            Arrow arrow = new Arrow(level, at.m_7096_(), at.m_7098_(), at.m_7094_());
            arrow.m_36878_(stack);
            return arrow(arrow);
        }));
        DispenserBlock.m_52672_(Items.f_42737_, projectile((level, at, stack) -> arrow(new SpectralArrow(level, at.m_7096_(), at.m_7098_(), at.m_7094_()))));
        DispenserBlock.m_52672_(Items.SNOWBALL, projectile((level, at, stack) -> new Snowball(level, at.m_7096_(), at.m_7098_(), at.m_7094_())));
        for (var potion : new net.minecraft.world.item.Item[]{Items.f_42736_, Items.f_42739_}) {
            // Potions fly with the default 1.1 power and 6.0 spread here, while Minecraft throws
            // them at 1.375 power with 3.0 spread.
            DispenserBlock.m_52672_(potion, projectile((level, at, stack) -> {
                ThrownPotion thrown = new ThrownPotion(net.minecraft.world.entity.EntityType.POTION, level);
                thrown.m_6034_(at.m_7096_(), at.m_7098_(), at.m_7094_());
                thrown.m_37446_(stack);
                return thrown;
            }));
        }
        DispenserBlock.m_52672_(Items.f_42688_, new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                // The rocket starts at the dispenser's centre here, while Minecraft places it just
                // outside the facing side.
                FireworkRocketEntity rocket = new FireworkRocketEntity(source.m_7727_(), stack, null, source.m_7096_(), source.m_7098_(), source.m_7094_(), true);
                rocket.m_6686_(facing.m_122429_(), facing.m_122430_(), facing.m_122431_(), 0.5F, 1.0F);
                source.m_7727_().m_7967_(rocket);
                stack.m_41774_(1);
                return stack;
            }
        });
        DispenserBlock.m_52672_(Items.f_42613_, new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                SmallFireball fireball = new SmallFireball(net.minecraft.world.entity.EntityType.SMALL_FIREBALL, source.m_7727_());
                fireball.m_6034_(source.m_7096_() + 0.7 * facing.m_122429_(), source.m_7098_() + 0.7 * facing.m_122430_(), source.m_7094_() + 0.7 * facing.m_122431_());
                // The velocity along the facing is fixed here, while Minecraft adds a random
                // spread on each axis.
                fireball.m_20334_(0.1 * facing.m_122429_(), 0.1 * facing.m_122430_(), 0.1 * facing.m_122431_());
                fireball.m_37010_(stack);
                source.m_7727_().m_7967_(fireball);
                stack.m_41774_(1);
                return stack;
            }
        });
        // Only CropBlock targets take bone meal here, while Minecraft's behaviour also grows other
        // bonemealable blocks.
        DispenserBlock.m_52672_(Items.f_42499_, new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                ServerLevel level = source.m_7727_();
                BlockPos target = source.m_7961_().m_121945_(source.m_6414_().m_61143_(DispenserBlock.f_52659_));
                BlockState state = level.m_8055_(target);
                if (state.m_60734_() instanceof CropBlock && state.m_61143_(CropBlock.f_52244_) < 7) {
                    level.m_46597_(target, state.m_61124_(CropBlock.f_52244_, Math.min(7, state.m_61143_(CropBlock.f_52244_) + 2 + level.f_46441_.m_188503_(4))));
                    stack.m_41774_(1);
                }
                return stack;
            }
        });
    }

    private static AbstractArrow arrow(AbstractArrow arrow) {
        arrow.f_36705_ = AbstractArrow.Pickup.ALLOWED;
        return arrow;
    }

    private static AbstractProjectileDispenseBehavior projectile(Factory factory) {
        return new AbstractProjectileDispenseBehavior() {
            @Override
            protected Projectile m_6895_(Level level, Position position, ItemStack stack) { return factory.create(level, position, stack); }
        };
    }

    interface Factory {
        Projectile create(Level level, Position position, ItemStack stack);
    }
}
