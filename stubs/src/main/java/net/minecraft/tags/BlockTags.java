// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13072_ = TagKey.m_203882_(Registries.BLOCK, new ResourceLocation("beehives"));
}
