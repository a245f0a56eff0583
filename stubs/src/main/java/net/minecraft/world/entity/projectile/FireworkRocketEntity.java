// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.ForgeEventFactory;

public class FireworkRocketEntity extends Projectile implements ItemSupplier {
    private ItemStack item = ItemStack.f_41583_;
    private int life;
    /**
     * Minecraft draws the lifetime from the item's flight duration plus randomness; this stub
     * always uses 30 ticks.
     */
    private int lifetime = 30;
    private boolean shotAtAngle;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) { super(type, level); }

    public FireworkRocketEntity(Level level, ItemStack stack, Entity shooter, double x, double y, double z, boolean atAngle) {
        this(EntityType.FIREWORK_ROCKET, level);
        m_5602_(shooter);
        m_6034_(x, y, z);
        item = stack.m_41777_();
        shotAtAngle = atAngle;
    }

    public FireworkRocketEntity(Level level, double x, double y, double z, ItemStack stack) { this(level, stack, null, x, y, z, false); }

    @Override public ItemStack m_7846_() { return item.m_41619_() ? new ItemStack(Items.f_42688_) : item; }

    /** Explodes on the first thing it hits, or when its life runs out. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        HitResult hit = hitOnMove();
        if (hit.m_6662_() != HitResult.Type.MISS && !ForgeEventFactory.onProjectileImpact(this, hit)) m_6532_(hit);
        if (m_213877_()) return;
        m_146884_(m_20182_().m_82549_(m_20184_()));
        // Minecraft also multiplies the horizontal motion by 1.15 each tick.
        if (!shotAtAngle) m_20256_(m_20184_().m_82520_(0, 0.04, 0));
        if (++life > lifetime) explode();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        explode();
    }

    private void explode() {
        m_37087_();
        m_146870_();
    }

    /** A rocket without stars deals no explosion damage; each star adds 2, fading over 5 blocks. */
    private void m_37087_() {
        int stars = item.m_41782_() ? item.m_41783_().m_128469_("Fireworks").m_128437_("Explosions", 10).size() : 0;
        if (stars == 0) return;
        float damage = 5.0F + stars * 2;
        for (LivingEntity living : m_9236_().m_45976_(LivingEntity.class, new AABB(m_20182_(), m_20182_()).m_82400_(5.0))) {
            double distance = Math.sqrt(living.m_20238_(m_20182_()));
            // Minecraft also requires a clear line of sight from the rocket to each entity.
            if (distance <= 5.0) living.m_6469_(m_269291_().m_268994_(this, m_19749_()), damage * (float) Math.sqrt((5.0 - distance) / 5.0));
        }
    }
}
