// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.Multimap;

/**
 * Built from a plain list rather than the game's attribute supplier, and tracks no dirty instances
 * for syncing.
 */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();

    public AttributeMap(Attribute... supported) {
        for (Attribute attribute : supported) attributes.put(attribute, new AttributeInstance(attribute));
    }

    public AttributeInstance m_22146_(Attribute attribute) { return attributes.get(attribute); }

    public void m_22161_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) instance.m_22120_(modifier.id());
        });
    }

    public void m_22178_(Multimap<Attribute, AttributeModifier> modifiers) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = attributes.get(attribute);
            if (instance != null) {
                instance.m_22120_(modifier.id());
                instance.m_22118_(modifier);
            }
        });
    }
}
