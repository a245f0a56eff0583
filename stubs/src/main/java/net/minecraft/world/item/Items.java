// Plain stand-in for the host: Minecraft, written from this project's callers (the items its jobs touch).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * The block items here are built with no block to place, unlike the game, where every block
     * item is tied to its block.
     */
    public static final Item f_41905_ = register("stone", new BlockItem(new Item.Properties()));
    public static final Item f_42594_ = register("cobblestone", new BlockItem(new Item.Properties()));
    public static final Item f_42000_ = register("torch", new BlockItem(new Item.Properties()));
    public static final Item f_42054_ = register("glowstone", new BlockItem(new Item.Properties()));
    public static final Item f_151049_ = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item f_151052_ = register("copper_ingot", new Item(new Item.Properties()));
    /**
     * The sword gets only a flat damage of 5, with no tier or attack speed, unlike the game's
     * tiered swords.
     */
    public static final Item f_42383_ = register("iron_sword", new SwordItem(5, new Item.Properties().m_41503_(250)));
    public static final Item f_42401_ = register("string", new Item(new Item.Properties()));
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42717_ = register("crossbow", new CrossbowItem(new Item.Properties().m_41503_(465)));
    public static final Item f_42412_ = register("arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42738_ = register("tipped_arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42737_ = register("spectral_arrow", new ArrowItem(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42446_ = register("bucket", new BucketItem(new Item.Properties().m_41487_(16)));
    public static final Item f_42447_ = register("water_bucket", new BucketItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42455_ = register("milk_bucket", new MilkBucketItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item f_42787_ = register("honey_bottle", new HoneyBottleItem(new Item.Properties().m_41487_(16)));
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));
    public static final Item f_42525_ = register("glowstone_dust", new Item(new Item.Properties()));
    public static final Item f_42468_ = register("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, 0, new Item.Properties().m_41503_(165)));
    public static final Item f_42473_ = register("diamond_chestplate", new ArmorItem(EquipmentSlot.CHEST, 8, 2, new Item.Properties().m_41503_(528)));
    public static final Item f_42740_ = register("shield", new ShieldItem(new Item.Properties().m_41503_(336)));
    public static final Item f_42499_ = register("bone_meal", new Item(new Item.Properties()));
    public static final Item f_42574_ = register("shears", new Item(new Item.Properties().m_41503_(238)));
    public static final Item f_42580_ = register("cooked_beef", food(new FoodProperties(8, null, 0)));
    public static final Item f_42583_ = register("rotten_flesh", food(new FoodProperties(4, new MobEffectInstance(MobEffects.f_19614_, 600, 0), 0.8F)));
    public static final Item f_42730_ = register("chorus_fruit", food(new FoodProperties(4, null, 0)));
    public static final Item f_42593_ = register("blaze_powder", new Item(new Item.Properties()));
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));
    public static final Item f_42613_ = register("fire_charge", new Item(new Item.Properties()));
    public static final Item f_42688_ = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42716_ = register("heart_of_the_sea", new Item(new Item.Properties()));
    public static final Item f_42747_ = register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42736_ = register("splash_potion", new ThrowablePotionItem(new Item.Properties().m_41487_(1)));
    public static final Item f_42739_ = register("lingering_potion", new ThrowablePotionItem(new Item.Properties().m_41487_(1)));
    public static final Item SNOWBALL = register("snowball", new Item(new Item.Properties().m_41487_(16)));

    private static Item food(FoodProperties food) { return new Item(new Item.Properties().m_41489_(food)); }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation(name), item);
        return item;
    }
}
