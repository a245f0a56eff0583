/*
 * Drives enchanted muskets through real firing. The item's use call spawns bullets in a fresh
 * level per test, the bullets are counted in a box around the origin, and ticks carry them into
 * cows placed along +z. A second test hooks ArrowLooseEvent on the global event bus to show that
 * cancelling it stops every bullet. A third only asks which enchantments each musket accepts.
 */
package net.daldefen.ultimatemusket.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.BulletEntity;
import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;

import java.util.List;
import java.util.function.Consumer;

import net.daldefen.ultimatemusket.TestGame;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ArrowLooseEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RangedEnchantmentsTest {
    /**
     * Replaced before every test by join, so bullets and cows never carry over between tests.
     */
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @BeforeEach
    void join() {
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
    }

    /** Fires a loaded musket with these enchantments straight along +z, as a right click does. */
    private List<BulletEntity> fire(Enchantment... enchantments) {
        ItemStack gun = new ItemStack(Items.MUSKET);
        // Each enchantment goes on at level 1; passing none fires a plain shot.
        for (Enchantment enchantment : enchantments) gun.m_41663_(enchantment, 1);
        // Marked loaded up front so the use call below fires at once rather than starting a
        // reload.
        GunItem.setLoaded(gun, true);
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        gun.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        // Counts every bullet within 9 blocks of the origin in this level, which is all that this
        // one shot spawned.
        return level.m_45976_(BulletEntity.class, new AABB(-9, -9, -9, 9, 9, 9));
    }

    private Cow cow(double z) {
        Cow cow = new Cow(EntityType.f_20557_, level);
        // Max health and health both go to 100, so no cow can die here and every health check
        // compares against a known start.
        cow.m_21051_(Attributes.f_22276_).m_22100_(100);
        cow.m_21153_(100);
        // On the x=0 line at height 1, so a shot along +z meets the cows in order of z.
        cow.m_6034_(0, 1, z);
        level.m_7967_(cow);
        return cow;
    }

    @Test
    void multishotPiercingPunchMusketFiresThreeBulletsThroughTwoMobs() {
        Cow first = cow(5), second = cow(12), third = cow(19);
        // One shot must give three bullets; cows at z 5, 12 and 19 then show how far they pass
        // through.
        assertEquals(3, fire(Enchantments.f_44959_, Enchantments.f_44961_, Enchantments.f_44989_).size());
        // After three ticks the cows at 5 and 12 must be hurt and the one at 19 untouched, which
        // bounds how many mobs a bullet passes.
        for (int i = 0; i < 3; i++) level.tick();
        assertTrue(first.m_21223_() < 100 && second.m_21223_() < 100);
        assertEquals(100, third.m_21223_());
        // A z velocity above 0.5 on the first cow shows it was knocked along the line of fire.
        assertTrue(first.m_20184_().f_82481_ > 0.5);
    }

    @Test
    void cancelledArrowLooseStopsEveryBullet() {
        Consumer<ArrowLooseEvent> cancel = e -> e.setCanceled(true);
        // Registered at NORMAL priority with receiveCancelled false, so it runs only if no earlier
        // listener cancelled the event.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, ArrowLooseEvent.class, cancel);
        try {
            // With the event cancelled no bullet is spawned at all, even with an enchantment on
            // the gun.
            assertEquals(0, fire(Enchantments.f_44959_).size());
        } finally {
            // Unregistered even when the assertion fails, because the bus is shared and a
            // left-over listener would cancel every shot in later tests.
            MinecraftForge.EVENT_BUS.unregister(cancel);
        }
    }

    @Test
    void bowAndCrossbowEnchantmentsApplyToBothMusketsButArmorOnesDoNot() {
        // Category matches only CrossbowItem instances, so accepting it shows both muskets pass
        // mod-defined crossbow categories too.
        Enchantment modded = new Enchantment(Enchantment.Rarity.COMMON,
                EnchantmentCategory.create("TEST_CROSSBOW", item -> item instanceof CrossbowItem), new EquipmentSlot[] {EquipmentSlot.MAINHAND}) {};
        for (Item item : new Item[] {Items.MUSKET, Items.MUSKET_WITH_BAYONET}) {
            ItemStack musket = new ItemStack(item);
            for (Enchantment enchantment : new Enchantment[] {Enchantments.f_44988_, Enchantments.f_44989_, Enchantments.f_44990_,
                    Enchantments.f_44952_, Enchantments.f_44959_, Enchantments.f_44960_, Enchantments.f_44961_, modded}) {
                assertTrue(enchantment.m_6081_(musket), enchantment + " on " + musket);
            }
            // f_44965_ is the negative case and must be refused by both muskets.
            assertFalse(Enchantments.f_44965_.m_6081_(musket));
        }
    }
}
