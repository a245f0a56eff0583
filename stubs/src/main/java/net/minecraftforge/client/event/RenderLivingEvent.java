// Plain stand-in for the host: Forge's client side, written from this project's callers.
package net.minecraftforge.client.event;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class RenderLivingEvent<T extends LivingEntity, M> extends Event {
    private final T entity;
    private final MultiBufferSource multiBufferSource;

    /**
     * Only the entity and buffers are held; Forge also passes the renderer, partial tick, pose
     * stack and packed light.
     */
    protected RenderLivingEvent(T entity, MultiBufferSource multiBufferSource) {
        this.entity = entity;
        this.multiBufferSource = multiBufferSource;
    }

    public T getEntity() { return entity; }
    public MultiBufferSource getMultiBufferSource() { return multiBufferSource; }

    public static class Pre<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Pre(T entity, MultiBufferSource multiBufferSource) { super(entity, multiBufferSource); }
    }
}
