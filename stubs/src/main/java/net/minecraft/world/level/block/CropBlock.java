// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    /**
     * Has no bounds in this stub, unlike Minecraft, where crop age is limited to 0 to 7.
     */
    public static final IntegerProperty f_52244_ = new IntegerProperty("age");

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        defaultValue(f_52244_, 0);
    }
}
