// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item implements Equipable {
    private final EquipmentSlot slot;
    private final int defense;
    private final float toughness;

    public ArmorItem(EquipmentSlot slot, int defense, float toughness, Item.Properties properties) {
        super(properties);
        this.slot = slot;
        this.defense = defense;
        this.toughness = toughness;
    }

    @Override public EquipmentSlot m_40402_() { return slot; }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot equipped) {
        if (equipped != slot) return ImmutableMultimap.of();
        // The game takes these UUIDs from a fixed per-slot table.
        UUID id = UUID.nameUUIDFromBytes(("armor " + slot).getBytes());
        // Leaves out the game's knockback resistance modifier.
        return ImmutableMultimap.of(
                Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION),
                Attributes.f_22285_, new AttributeModifier(id, "Armor toughness", toughness, AttributeModifier.Operation.ADDITION));
    }
}
