// Plain stand-in for the host: Minecraft, written from this project's callers (an extensible category, as Forge makes it).
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/**
 * A plain class with five categories here, where the game's categories form an enum that Forge
 * lets mods extend.
 */
public class EnchantmentCategory {
    public static final EnchantmentCategory ARMOR = create("ARMOR", item -> item instanceof ArmorItem);
    public static final EnchantmentCategory WEAPON = create("WEAPON", item -> item instanceof SwordItem);
    public static final EnchantmentCategory BOW = create("BOW", item -> item instanceof BowItem);
    public static final EnchantmentCategory CROSSBOW = create("CROSSBOW", item -> item instanceof CrossbowItem);
    public static final EnchantmentCategory BREAKABLE = create("BREAKABLE", Item::m_41465_);

    private final String name;
    private final Predicate<Item> delegate;

    private EnchantmentCategory(String name, Predicate<Item> delegate) {
        this.name = name;
        this.delegate = delegate;
    }

    public static EnchantmentCategory create(String name, Predicate<Item> delegate) { return new EnchantmentCategory(name, delegate); }

    public boolean m_7454_(Item item) { return delegate.test(item); }

    @Override public String toString() { return name; }
}
