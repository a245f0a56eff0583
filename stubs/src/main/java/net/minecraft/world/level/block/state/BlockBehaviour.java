// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) { }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }

    public VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos) {
        return properties.hasCollision ? m_5940_(state, level, pos, CollisionContext.empty()) : Shapes.m_83040_();
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) { }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, Map<Property<?>, Comparable<?>> values) { super(owner, values); }

        public Block m_60734_() { return owner; }
        public boolean m_204336_(TagKey<Block> tag) { return owner.tags.contains(tag); }
        public boolean m_60713_(Block block) { return owner == block; }
        public boolean m_60795_() { return owner.properties.air; }

        public boolean m_60804_(BlockGetter level, BlockPos pos) {
            return owner.properties.hasCollision && owner.properties.canOcclude && !owner.getCollisionShape((BlockState) this, level, pos).isEmpty();
        }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return owner.getCollisionShape((BlockState) this, level, pos); }

        public boolean blocksMotion(BlockGetter level, BlockPos pos) { return !owner.getCollisionShape((BlockState) this, level, pos).isEmpty(); }
    }

    public static class Properties {
        boolean hasCollision = true;
        boolean canOcclude = true;
        boolean air;
        boolean liquid;

        public static Properties m_284310_() { return new Properties(); }

        public static Properties air() {
            Properties p = new Properties().m_60910_().m_60955_();
            p.air = true;
            return p;
        }

        public static Properties liquid() {
            Properties p = new Properties().m_60910_().m_60955_();
            p.liquid = true;
            return p;
        }

        public boolean isLiquid() { return liquid; }

        boolean requiresCorrectToolForDrops;

        public boolean requiresCorrectToolForDrops() { return requiresCorrectToolForDrops; }

        public Properties m_60999_() {
            requiresCorrectToolForDrops = true;
            return this;
        }

        public Properties m_222994_() { return this; }
        public Properties m_280170_() { return this; }
        /**
         * This stub clears only the collision flag, unlike Minecraft, where noCollission also
         * turns occlusion off.
         */
        public Properties m_60910_() { hasCollision = false; return this; }
        /**
         * The light function is ignored here, so these blocks emit no light, unlike Minecraft.
         */
        public Properties m_60953_(ToIntFunction<BlockState> lightLevel) { return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        /**
         * Ignored in this stub, while Minecraft sets destroy time and explosion resistance from
         * it.
         */
        public Properties m_60978_(float strength) { return this; }
    }
}
