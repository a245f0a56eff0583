/*
 * Checks middle-click ability fire. A test builds a musket, applies an upgrade through a Consumer,
 * loads ammo with tryInsertRockets and puts it in the player's hand. It then sends
 * FireRocketC2SPacket through ModMessages, which carries a slot index or no argument. Results are
 * read as projectiles within 8 blocks of the player, as the stored count on the musket, and as the
 * empty-ammo hint flag in ClientRocketCooldowns. That flag is static, so join resets it before
 * each test.
 */
package net.daldefen.ultimatemusket.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ewewukek.musketmod.BulletEntity;
import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.client.ClientRocketCooldowns;
import net.daldefen.ultimatemusket.network.FireRocketC2SPacket;
import net.daldefen.ultimatemusket.network.ModMessages;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.entity.projectile.ThrownPotion;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.loading.StandInLoader;

class AbilityFireTest {
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void join() {
        TestGame.boot();
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
        StandInLoader.joinClient(player);
        // Resets the static hint state so an earlier test's hint cannot make a
        // shouldShowEmptyAmmoHint check pass.
        ClientRocketCooldowns.showEmptyAmmoHint(0);
    }

    /**
     * The assertion fails the test here if the upgrade refuses the ammo, before any packet is
     * sent.
     */
    private static ItemStack musket(Consumer<ItemStack> upgrade, Item ammo, int count) {
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET);
        upgrade.accept(musket);
        assertTrue(RocketMusket.tryInsertRockets(musket, new ItemStack(ammo, count)));
        return musket;
    }

    private List<Projectile> shots() {
        // A point box grown by 8 each way, so a cube 16 blocks wide centred on the player.
        return level.m_45976_(Projectile.class, new AABB(player.m_20182_(), player.m_20182_()).m_82400_(8));
    }

    private Zombie zombie(double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_6034_(0, 0, z);
        level.m_7967_(zombie);
        return zombie;
    }

    /** Fires slot 0 of a fresh musket holding one of the ammo, which must be used. */
    private List<Projectile> fire(Consumer<ItemStack> upgrade, Item ammo) {
        // Removes projectiles left by earlier calls, so the result holds only this shot's
        // projectiles.
        shots().forEach(Entity::m_146870_);
        ItemStack musket = musket(upgrade, ammo, 1);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        player.m_36335_().m_41527_(musket.m_41720_());
        ModMessages.sendToServer(new FireRocketC2SPacket(0));
        // One round went in, so 0 stored proves the shot consumed it.
        assertEquals(0, RocketMusket.getStoredRocketCount(musket));
        return shots();
    }

    @Test
    void middleClickFiresOneRocketThenCoolsDownThenHintsEmpty() {
        // Two rockets, so after one shot the remaining 1 shows that exactly one was used.
        ItemStack musket = musket(RocketMusket::upgrade, Items.f_42688_, 2);
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        ModMessages.sendToServer(new FireRocketC2SPacket(0));
        assertInstanceOf(FireworkRocketEntity.class, shots().get(0));
        assertEquals(1, RocketMusket.getStoredRocketCount(musket));
        // Sent right after the first, this packet spawns nothing and keeps the count at 1, and it
        // does not raise the hint.
        ModMessages.sendToServer(new FireRocketC2SPacket(0));
        assertEquals(1, shots().size());
        assertEquals(1, RocketMusket.getStoredRocketCount(musket));
        assertFalse(ClientRocketCooldowns.shouldShowEmptyAmmoHint());
        // Slot 1 is what raises the hint here.
        ModMessages.sendToServer(new FireRocketC2SPacket(1));
        assertTrue(ClientRocketCooldowns.shouldShowEmptyAmmoHint());
    }

    @Test
    void everyAbilityFiresItsAmmo() {
        assertInstanceOf(Snowball.class, fire(RocketMusket::upgrade, Items.SNOWBALL).get(0));
        assertInstanceOf(ThrownPotion.class, fire(RocketMusket::upgrade, Items.f_42736_).get(0));
        // An upgraded musket refuses f_42584_ as ammo.
        assertFalse(RocketMusket.canLoadAmmo(RocketMusket.upgrade(new ItemStack(ewewukek.musketmod.Items.MUSKET)), new ItemStack(Items.f_42584_)));
        assertTrue(RocketMusket.isFireChargeProjectile(fire(RocketMusket::addGrenadeLauncher, Items.f_42613_).get(0)));
        assertInstanceOf(Arrow.class, fire(RocketMusket::addMobileDispenser, Items.f_42412_).get(0));
        // The mobile dispenser keeps the loaded f_42468_ as a payload on the projectile it fires.
        assertEquals(Items.f_42468_, RocketMusket.getMobileDispenserPayload(fire(RocketMusket::addMobileDispenser, Items.f_42468_).get(0)).m_41720_());
        Projectile red = fire(RocketMusket::addFlareLauncher, Items.f_42451_).get(0);
        // Without the resonance chamber the flare lacks the FlintlockGlowstoneFlare flag; the next
        // shot adds the chamber and gets the flag.
        assertTrue(red instanceof FlareProjectile && !red.getPersistentData().m_128471_("FlintlockGlowstoneFlare"));
        Projectile gold = fire(m -> { RocketMusket.addFlareLauncher(m); RocketMusket.addResonanceChamber(m); }, Items.f_42525_).get(0);
        assertTrue(gold instanceof FlareProjectile && gold.getPersistentData().m_128471_("FlintlockGlowstoneFlare"));
        assertEquals("resonance", fire(RocketMusket::addResonanceChamber, Items.f_42525_).get(0).getPersistentData().m_128461_("FlintlockSignal"));
        assertInstanceOf(AmethystProjectile.class, fire(RocketMusket::addArcaneConduit, Items.f_151049_).get(0));
        // One round of this ammo gives four pellet projectiles.
        List<Projectile> pellets = fire(RocketMusket::addCopperPellets, Items.f_151052_);
        assertEquals(4, pellets.size());
        assertTrue(pellets.stream().allMatch(p -> p instanceof BulletEntity && RocketMusket.isCopperArmorPiercingProjectile(p)));
        // Zombies at z = 2 and z = -2, on either side of the origin.
        Zombie ahead = zombie(2), behind = zombie(-2);
        // The flamethrower spawns no projectile. It damages and ignites only the zombie at +2 and
        // leaves the one at -2 at its full 20.
        assertTrue(fire(RocketMusket::addFlamethrower, Items.f_42593_).isEmpty());
        assertTrue(ahead.m_21223_() < 20 && ahead.m_6060_());
        assertTrue(behind.m_21223_() == 20 && !behind.m_6060_());
    }

    @Test
    void onlyAHeldAbilityMusketFiresAndOnlyWhatAnUpgradeFires() {
        // 3 cartridges plus the 2 rockets added below make the 5 stored counted later.
        ItemStack musket = musket(m -> { RocketMusket.upgrade(m); RocketMusket.addStockMountedPouch(m); }, ewewukek.musketmod.Items.CARTRIDGE, 3);
        RocketMusket.tryInsertRockets(musket, new ItemStack(Items.f_42688_, 2));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ewewukek.musketmod.Items.MUSKET));
        // With a plain musket in the main hand, a packet with no argument does nothing and raises
        // no hint.
        ModMessages.sendToServer(new FireRocketC2SPacket());
        assertFalse(ClientRocketCooldowns.shouldShowEmptyAmmoHint());
        player.m_21008_(InteractionHand.OFF_HAND, musket);
        // With the ability musket in the off hand, the slot 0 packet spends none of the 5 but
        // raises the hint.
        ModMessages.sendToServer(new FireRocketC2SPacket(0));
        assertTrue(ClientRocketCooldowns.shouldShowEmptyAmmoHint());
        assertEquals(5, RocketMusket.getStoredRocketCount(musket));
        // The packet with no argument fires one projectile and leaves 4.
        ModMessages.sendToServer(new FireRocketC2SPacket());
        assertEquals(4, RocketMusket.getStoredRocketCount(musket));
        assertEquals(1, shots().size());
    }
}
