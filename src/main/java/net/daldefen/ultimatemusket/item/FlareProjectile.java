/*
 * A Snowball subclass whose only addition is the packet used to spawn it on clients.
 */
package net.daldefen.ultimatemusket.item;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public final class FlareProjectile extends Snowball
{
    public FlareProjectile(final EntityType<? extends FlareProjectile> type, final Level level)
    {
        super(type, level);
    }

    /**
     * Forge's spawning packet lets clients construct this registered entity type instead of a
     * plain snowball.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_()
    {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
