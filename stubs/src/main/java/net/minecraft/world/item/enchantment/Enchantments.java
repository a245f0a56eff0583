// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item.enchantment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.enchantment.Enchantment.Rarity;

/**
 * Only these enchantments exist, kept in a private map where the game has its enchantment
 * registry.
 */
public class Enchantments {
    private static final Map<ResourceLocation, Enchantment> BY_ID = new LinkedHashMap<>();
    private static final Map<Enchantment, String> GROUPS = new HashMap<>();

    public static final Enchantment f_44965_ = register("protection", Rarity.COMMON, EnchantmentCategory.ARMOR, 4, "protection", false);
    public static final Enchantment f_44977_ = register("sharpness", Rarity.COMMON, EnchantmentCategory.WEAPON, 5, "damage", false);
    public static final Enchantment f_44978_ = register("smite", Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 5, "damage", false);
    public static final Enchantment f_44979_ = register("bane_of_arthropods", Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 5, "damage", false);
    public static final Enchantment f_44980_ = register("knockback", Rarity.UNCOMMON, EnchantmentCategory.WEAPON, 2, null, false);
    public static final Enchantment f_44981_ = register("fire_aspect", Rarity.RARE, EnchantmentCategory.WEAPON, 2, null, false);
    public static final Enchantment f_44982_ = register("looting", Rarity.RARE, EnchantmentCategory.WEAPON, 3, null, false);
    public static final Enchantment f_44983_ = register("sweeping", Rarity.RARE, EnchantmentCategory.WEAPON, 3, null, false);
    public static final Enchantment f_44986_ = register("unbreaking", Rarity.UNCOMMON, EnchantmentCategory.BREAKABLE, 3, null, false);
    public static final Enchantment f_44988_ = register("power", Rarity.COMMON, EnchantmentCategory.BOW, 5, null, false);
    public static final Enchantment f_44989_ = register("punch", Rarity.RARE, EnchantmentCategory.BOW, 2, null, false);
    public static final Enchantment f_44990_ = register("flame", Rarity.RARE, EnchantmentCategory.BOW, 1, null, false);
    public static final Enchantment f_44952_ = register("infinity", Rarity.VERY_RARE, EnchantmentCategory.BOW, 1, "infinity", false);
    public static final Enchantment f_44959_ = register("multishot", Rarity.RARE, EnchantmentCategory.CROSSBOW, 1, "multishot", false);
    public static final Enchantment f_44960_ = register("quick_charge", Rarity.UNCOMMON, EnchantmentCategory.CROSSBOW, 3, null, false);
    public static final Enchantment f_44961_ = register("piercing", Rarity.COMMON, EnchantmentCategory.CROSSBOW, 4, "multishot", false);
    public static final Enchantment f_44962_ = register("mending", Rarity.RARE, EnchantmentCategory.BREAKABLE, 1, "infinity", true);

    /** Enchantments of one exclusive group (damage, infinity and mending, multishot and piercing) never combine. */
    private static Enchantment register(String name, Rarity rarity, EnchantmentCategory category, int maxLevel, String group, boolean treasure) {
        // All are made for the main hand, where the game gives armor enchantments the armor slots.
        Enchantment enchantment = new Enchantment(rarity, category, new EquipmentSlot[]{EquipmentSlot.MAINHAND}) {
            @Override public int m_6586_() { return maxLevel; }
            @Override public boolean m_6591_() { return treasure; }

            @Override
            protected boolean m_5975_(Enchantment other) {
                return super.m_5975_(other) && (group == null || !group.equals(GROUPS.get(other)));
            }
        };
        BY_ID.put(new ResourceLocation(name), enchantment);
        GROUPS.put(enchantment, group);
        return enchantment;
    }

    public static ResourceLocation key(Enchantment enchantment) {
        return BY_ID.entrySet().stream().filter(e -> e.getValue() == enchantment).map(Map.Entry::getKey).findFirst().orElse(null);
    }

    public static Enchantment byId(ResourceLocation id) { return BY_ID.get(id); }

    static Iterable<Enchantment> all() { return BY_ID.values(); }
}
