// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class Block extends BlockBehaviour implements ItemLike {
    public final Set<TagKey<Block>> tags = new HashSet<>();
    private BlockState defaultState = new BlockState(this, Map.of());
    private Supplier<? extends ItemLike> drop;

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    protected void defaultValue(Property<?> property, Comparable<?> value) {
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        values.put(property, value);
        defaultState = new BlockState(this, values);
    }

    public BlockState m_49966_() { return defaultState; }

    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return false; }

    public BlockBehaviour.Properties properties() { return properties; }

    /** The stand-in's one-item loot table. */
    public Block drops(Supplier<? extends ItemLike> item) {
        drop = item;
        return this;
    }

    public void dropFor(Level level, BlockPos pos) {
        if (drop != null) level.m_7967_(new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, new ItemStack(drop.get())));
    }

    /**
     * Always air in this stub, unlike Minecraft, where a block that has a registered block item
     * gives that item back.
     */
    @Override public Item m_5456_() { return Items.AIR; }
}
