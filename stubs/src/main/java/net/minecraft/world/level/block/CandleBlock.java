// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class CandleBlock extends Block {
    public CandleBlock(BlockBehaviour.Properties properties) { super(properties); }

    // The stand-in has no lit state, so every one of these blocks counts as unlit.
    public static boolean m_152845_(BlockState state) { return state.m_60734_() instanceof CandleBlock; }
}
