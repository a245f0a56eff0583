// Plain stand-in for the host gun mod, written from this project's callers.
package ewewukek.musketmod;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MusketItem extends GunItem {
    private static final UUID BAYONET_DAMAGE = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    private final boolean bayonet;

    public MusketItem(Properties properties, boolean bayonet) {
        super(properties);
        this.bayonet = bayonet;
    }

    /** The bayonet hits for 5 with the player's own 1. */
    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return !bayonet || slot != EquipmentSlot.MAINHAND ? ImmutableMultimap.of() : ImmutableMultimap.of(Attributes.f_22281_,
                new AttributeModifier(BAYONET_DAMAGE, "Bayonet damage", 4.0, AttributeModifier.Operation.ADDITION));
    }
}
