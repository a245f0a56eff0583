// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class ItemStack {
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null);

    private final Item item;
    private int count;
    private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    public static ItemStack m_41712_(CompoundTag saved) {
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.m_135820_(saved.m_128461_("id")));
        if (item == null) return f_41583_;
        ItemStack stack = new ItemStack(item, saved.m_128445_("Count"));
        if (saved.m_128425_("tag", Tag.TAG_COMPOUND)) stack.tag = saved.m_128469_("tag").m_6426_();
        return stack;
    }

    public CompoundTag m_41739_(CompoundTag out) {
        out.m_128359_("id", String.valueOf(ForgeRegistries.ITEMS.getKey(item)));
        out.m_128344_("Count", (byte) count);
        if (tag != null) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    public boolean m_41619_() { return item == null || item == Items.AIR || count <= 0; }
    public Item m_41720_() { return m_41619_() ? Items.AIR : item; }
    public boolean m_150930_(Item other) { return m_41720_() == other; }
    public boolean m_204117_(TagKey<Item> key) { return ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).isIn(key, m_41720_()); }
    public int m_41613_() { return m_41619_() ? 0 : count; }
    public void m_41764_(int value) { count = value; }
    public void m_41769_(int amount) { count += amount; }
    public void m_41774_(int amount) { count -= amount; }
    public int m_41741_() { return item.m_41459_(); }

    public ItemStack m_41777_() {
        if (m_41619_()) return f_41583_;
        ItemStack copy = new ItemStack(item, count);
        if (tag != null) copy.tag = tag.m_6426_();
        return copy;
    }

    public ItemStack m_255036_(int newCount) {
        ItemStack copy = m_41777_();
        if (!copy.m_41619_()) copy.m_41764_(newCount);
        return copy;
    }

    /** Takes up to amount off this stack and returns it as a new stack. */
    public ItemStack m_41620_(int amount) {
        int taken = Math.min(amount, m_41613_());
        ItemStack split = m_255036_(taken);
        m_41774_(taken);
        return split;
    }

    public static boolean m_41728_(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41613_() == b.m_41613_() && m_150942_(a, b);
    }

    public static boolean m_150942_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_() && Objects.equals(a.tag, b.tag); }

    public boolean m_41782_() { return tag != null; }
    public CompoundTag m_41783_() { return tag; }
    public void m_41751_(CompoundTag value) { tag = value; }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    public CompoundTag m_41698_(String key) {
        CompoundTag root = m_41784_();
        if (!root.m_128425_(key, Tag.TAG_COMPOUND)) root.m_128365_(key, new CompoundTag());
        return root.m_128469_(key);
    }

    public ItemStack m_41714_(Component name) {
        // Stores plain text; the game stores the name as JSON and reads it back with its
        // formatting.
        m_41698_("display").m_128359_("Name", name.getString());
        return this;
    }

    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128441_("Name")) return Component.m_237113_(display.m_128461_("Name"));
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        // The game uses the item's own description id, so block items get a key starting with
        // block; here it always starts with item.
        return Component.m_237115_("item." + id.m_135827_() + "." + id.m_135815_());
    }

    public boolean m_41763_() { return item.m_41465_() && (tag == null || !tag.m_128471_("Unbreakable")); }
    public int m_41776_() { return item.m_41462_(); }
    public int m_41773_() { return tag == null ? 0 : tag.m_128451_("Damage"); }
    public void m_41721_(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }
    public boolean m_150947_() { return m_41763_() && m_41773_() > 0; }
    public int m_41610_() { return tag == null ? 0 : tag.m_128451_("RepairCost"); }
    public void m_41742_(int cost) { m_41784_().m_128405_("RepairCost", cost); }

    /** Unbreaking gives each point a chance to be ignored, as in the game; a broken item empties the stack. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        // The game also does nothing on the client side; this stub damages there too.
        if (!m_41763_() || entity instanceof Player player && player.m_150110_().f_35937_) return;
        int unbreaking = EnchantmentHelper.m_44843_(Enchantments.f_44986_, this);
        int taken = 0;
        // The game makes armor take each point 60% of the time before the Unbreaking roll; this
        // stub rolls alike for every item.
        for (int i = 0; i < amount; i++) if (unbreaking == 0 || entity.m_217043_().m_188503_(unbreaking + 1) == 0) taken++;
        m_41721_(m_41773_() + taken);
        if (m_41773_() >= m_41776_()) {
            onBroken.accept(entity);
            m_41774_(1);
            m_41721_(0);
        }
    }

    public void m_41663_(Enchantment enchantment, int level) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("id", String.valueOf(Enchantments.key(enchantment)));
        // The game stores lvl as a short; here it is an int.
        entry.m_128405_("lvl", level);
        ListTag list = m_41784_().m_128437_("Enchantments", Tag.TAG_COMPOUND);
        list.add(entry);
        tag.m_128365_("Enchantments", list);
    }

    public boolean m_41793_() { return tag != null && !tag.m_128437_("Enchantments", Tag.TAG_COMPOUND).isEmpty(); }
    public int getEnchantmentLevel(Enchantment enchantment) { return EnchantmentHelper.m_44843_(enchantment, this); }
    public boolean canApplyAtEnchantingTable(Enchantment enchantment) { return m_41720_().canApplyAtEnchantingTable(this, enchantment); }
    public boolean canPerformAction(ToolAction action) { return m_41720_().canPerformAction(this, action); }

    public float m_41691_(BlockState state) { return m_41720_().m_8102_(this, state); }
    public boolean m_41735_(BlockState state) { return m_41720_().m_8096_(state); }
    public int m_41779_() { return m_41720_().m_8105_(this); }
    public void m_41731_(Level level, LivingEntity entity, int remaining) { m_41720_().m_5929_(level, entity, this, remaining); }
    public void m_41674_(Level level, LivingEntity entity, int remaining) { m_41720_().m_5551_(this, level, entity, remaining); }

    /** The item's own modifiers for the slot, then Forge's ItemAttributeModifierEvent. */
    public Multimap<Attribute, AttributeModifier> m_41638_(EquipmentSlot slot) {
        // NBT AttributeModifiers, which replace the item's own in the game, are ignored here.
        ItemAttributeModifierEvent event = new ItemAttributeModifierEvent(this, slot, HashMultimap.create(m_41720_().m_7167_(slot)));
        MinecraftForge.EVENT_BUS.post(event);
        return event.getModifiers();
    }

    @Override public String toString() { return m_41613_() + " " + ForgeRegistries.ITEMS.getKey(m_41720_()); }
}
