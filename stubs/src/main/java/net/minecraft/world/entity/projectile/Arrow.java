// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.level.Level;

public class Arrow extends AbstractArrow {
    private Potion potion;

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, double x, double y, double z) { super(EntityType.ARROW, x, y, z, level); }

    public void m_36878_(ItemStack stack) { potion = PotionUtils.m_43579_(stack); }

    @Override
    protected void m_7761_(LivingEntity target) {
        // Minecraft cuts each effect's duration to an eighth, at least 1 tick; this stub applies
        // it whole.
        if (potion != null) for (MobEffectInstance effect : potion.effects()) target.m_147207_(new MobEffectInstance(effect), m_19749_());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (potion != null) tag.m_128359_("Potion", potion.id());
    }
}
