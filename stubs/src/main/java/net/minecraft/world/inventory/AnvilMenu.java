// Plain stand-in for the host: Minecraft, written from this project's callers (the anvil's enchanting and prior-work rules).
package net.minecraft.world.inventory;

import java.util.Map;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.ForgeHooks;

public class AnvilMenu extends ItemCombinerMenu {
    public int f_39000_;
    private int cost;
    private String itemName;

    public AnvilMenu(int id, Inventory inventory) { this(id, inventory, inventory.f_35978_); }

    public AnvilMenu(int id, Inventory inventory, Player player) { super(id, inventory, player); }

    public int m_39028_() { return cost; }
    public void setMaximumCost(int value) { cost = value; }

    public boolean m_39020_(String name) {
        itemName = name;
        m_6640_();
        return true;
    }

    @Override
    public void m_6640_() {
        ItemStack left = f_39769_.m_8020_(0), right = f_39769_.m_8020_(1);
        cost = 1;
        f_39000_ = 0;
        if (left.m_41619_()) {
            f_39768_.m_6836_(0, ItemStack.f_41583_);
            cost = 0;
            return;
        }
        if (!ForgeHooks.onAnvilChange(this, left, right, f_39768_, itemName, left.m_41610_() + right.m_41610_(), f_39771_)) return;
        // No durability merging, material repair or renaming happens here, unlike the game's
        // anvil; itemName only reaches the Forge hook.
        ItemStack result = left.m_41777_();
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(result);
        int work = 0;
        if (!right.m_41619_()) {
            boolean book = right.m_150930_(Items.f_42690_);
            if (!book && !(right.m_150930_(result.m_41720_()) && result.m_41763_())) {
                empty();
                return;
            }
            boolean applied = false, refused = false;
            for (Map.Entry<Enchantment, Integer> entry : EnchantmentHelper.m_44831_(right).entrySet()) {
                Enchantment enchantment = entry.getKey();
                int current = enchantments.getOrDefault(enchantment, 0), level = entry.getValue();
                level = current == level ? level + 1 : Math.max(level, current);
                // The game also lets creative players apply any enchantment.
                boolean fits = enchantment.m_6081_(left) || left.m_150930_(Items.f_42690_);
                // The game charges one extra level per conflicting enchantment; this stub adds
                // nothing.
                for (Enchantment other : enchantments.keySet()) if (other != enchantment && !enchantment.m_44695_(other)) fits = false;
                if (!fits) {
                    refused = true;
                    continue;
                }
                applied = true;
                enchantments.put(enchantment, Math.min(level, enchantment.m_6586_()));
                work += Math.max(1, enchantment.m_44699_().anvilCost() / (book ? 2 : 1)) * Math.min(level, enchantment.m_6586_());
            }
            if (refused && !applied) {
                empty();
                return;
            }
        }
        cost = left.m_41610_() + right.m_41610_() + work;
        if (work <= 0 || cost >= 40 && (f_39771_ == null || !f_39771_.m_150110_().f_35937_)) {
            empty();
            return;
        }
        result.m_41742_(Math.max(result.m_41610_(), right.m_41610_()) * 2 + 1);
        EnchantmentHelper.m_44865_(enchantments, result);
        f_39768_.m_6836_(0, result);
    }

    private void empty() {
        f_39768_.m_6836_(0, ItemStack.f_41583_);
        cost = 0;
    }
}
