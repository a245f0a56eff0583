/*
 * Draws a distance readout under the crosshair when the local player passes a set of player, input
 * and HUD checks, holds a rangefinder musket with the ammo selector closed, and is aiming at a
 * mob. It ray-casts blocks up to 512 units, then searches entities only up to the block hit, so a
 * wall hides any mob behind it. The text shows the distance and half of RangefinderUpgrade's
 * damage bonus. It switches to an out-of-range message and colour when the distance exceeds the
 * bullet range in the musket mod's config.
 */
package net.daldefen.ultimatemusket.client;

import ewewukek.musketmod.Config;

import java.util.Locale;

import net.daldefen.ultimatemusket.event.RangefinderUpgrade;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;

public final class ClientRangefinder {
    private static final double MEASURING_RANGE = 512.0D;

    public static void render(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer player = minecraft.f_91074_;
        if (player == null || minecraft.f_91073_ == null || minecraft.f_91080_ != null || minecraft.f_91066_.f_92062_
            || !player.m_6144_() || !minecraft.f_91066_.m_92176_().m_90612_()
            || ClientAmmoSelector.isSelectorActive()
            || !RocketMusket.isRangefinder(player.m_21205_())) {
            return;
        }

        Vec3 start = player.m_20299_(event.getPartialTick());
        Vec3 direction = player.m_20252_(event.getPartialTick());
        Vec3 end = start.m_82549_(direction.m_82490_(MEASURING_RANGE));
        HitResult hit = minecraft.f_91073_.m_45547_(new ClipContext(
            start, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // The entity search takes a squared limit, so a miss gives 512 squared (262144) and a hit
        // gives the squared distance to the block.
        double blockDistance = hit.m_6662_() == HitResult.Type.MISS
            ? MEASURING_RANGE * MEASURING_RANGE
            : start.m_82557_(hit.m_82450_());
        // The search box is the player's bounds stretched along the whole ray and grown by one
        // unit on each side.
        EntityHitResult entity = ProjectileUtil.m_37287_(player, start, end,
            player.m_20191_().m_82369_(direction.m_82490_(MEASURING_RANGE)).m_82400_(1.0D),
            target -> target.m_6084_() && target.m_6087_() && !target.m_5833_()
                && target.m_20201_() != player.m_20201_(),
            blockDistance);
        if (entity == null || !(entity.m_82443_() instanceof Mob)) {
            return;
        }

        // Grey by default, red when out of range, gold when in range with a positive bonus.
        int color = 0xBBBBBB;

        double distance = start.m_82554_(entity.m_82450_());
        double bonus = RangefinderUpgrade.damageBonus(distance);
        Component text = Component.m_237110_("hud.ultimatemusket.rangefinder.distance",
            String.format(Locale.ROOT, "%.1f", distance),
            String.format(Locale.ROOT, "%.2f", bonus / 2));
        // A braced wall gun adds 20. With a configured range of 100, a mob at 110 is in range only
        // while braced.
        double bulletRange = Config.bulletMaxDistance
            + (RocketMusket.isWallGun(player.m_21205_())
            && RocketMusket.isWallGunBraced(player) ? 20 : 0);
        if (distance > bulletRange) {
            text = Component.m_237110_("hud.ultimatemusket.rangefinder.out_of_range",
                String.format(Locale.ROOT, "%.1f", distance));
            color = 0xFF7777;
        } else if (bonus > 0) {
            color = 0xFFE08A;
        }

        event.getGuiGraphics().m_280653_(
            minecraft.f_91062_, text, event.getWindow().m_85445_() / 2,
            event.getWindow().m_85446_() / 2 + 16, color);
    }
}
