// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> ENTITY_REACH = RegistryObject.bound(new ResourceLocation("forge", "entity_reach"), new Attribute(3.0));
}
