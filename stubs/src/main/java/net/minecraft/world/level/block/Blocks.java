// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(Properties.air()));
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_()));
    /**
     * Water is a plain Block in this stub with no fluid behind it, unlike Minecraft, where it is a
     * liquid block backed by a fluid.
     */
    public static final Block f_49990_ = register("water", new Block(Properties.liquid()));
    public static final Block f_50033_ = register("cobweb", new Block(Properties.m_284310_().m_60910_().m_60999_()).drops(() -> net.minecraft.world.item.Items.f_42401_));
    public static final Block f_50061_ = register("dispenser", new DispenserBlock(Properties.m_284310_()));
    public static final Block f_50092_ = register("wheat", new CropBlock(Properties.m_284310_().m_60910_()));
    public static final Block f_50093_ = register("farmland", new Block(Properties.m_284310_().m_60955_()));
    public static final Block f_50571_ = register("bamboo", new Block(Properties.m_284310_().m_60955_()));

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
}
