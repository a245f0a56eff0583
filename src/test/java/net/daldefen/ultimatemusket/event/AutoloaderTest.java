/*
 * Follows the autoloader as it reloads a held musket from cartridges stored in its stock-mounted
 * pouch. Each test ticks a fresh level and reads the gun's loading state, the stored count and the
 * sounds played. hold joins a new player with a new musket, so a loop over several scenarios must
 * remove the previous player first. assertIdle is the shared end state: not loaded, stage 0, no
 * FlintlockAutoloaderActive key, and a given number of cartridges still stored.
 */
package net.daldefen.ultimatemusket.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ewewukek.musketmod.GunItem;
import ewewukek.musketmod.Items;
import ewewukek.musketmod.Sounds;

import java.util.List;
import java.util.function.Consumer;

import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutoloaderTest {
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Replaced by every hold call; assertions always read the stack made by the latest one.
     */
    private ItemStack musket;

    @BeforeEach
    void setUp() {
        TestGame.boot();
        level = StandInLoader.newLevel();
    }

    private void hold(int cartridges) {
        // A new player on every call; where several holds share one level, the caller removes the
        // old player.
        player = StandInLoader.join(level, "Loader");
        musket = new ItemStack(Items.MUSKET);
        RocketMusket.addAutoloader(musket);
        RocketMusket.addStockMountedPouch(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(Items.CARTRIDGE, cartridges));
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) level.tick();
    }

    private void assertIdle(int stored) {
        assertFalse(GunItem.isLoaded(musket));
        assertEquals(0, GunItem.getLoadingStage(musket));
        // Once idle, the autoloader key must be gone from the stack's tag.
        assertFalse(musket.m_41783_().m_128441_("FlintlockAutoloaderActive"));
        assertEquals(stored, RocketMusket.getStoredRocketCount(musket));
    }

    @Test
    void reloadsFromPouchOverTheLoadingTimeWithoutFreeShots() {
        hold(2);
        // 29 ticks leave the gun at stage 1 and not loaded; the 30th tick makes it ready and takes
        // one cartridge, leaving 1 of 2.
        tick(29);
        assertEquals(1, GunItem.getLoadingStage(musket));
        assertFalse(GunItem.isLoaded(musket));
        tick(1);
        assertTrue(GunItem.isReady(musket));
        assertEquals(1, RocketMusket.getStoredRocketCount(musket));
        // Exactly these six sounds, in this order, over one full reload.
        assertEquals(List.of(Sounds.MUSKET_LOAD_0, Sounds.MUSKET_LOAD_1, Sounds.MUSKET_LOAD_0, Sounds.MUSKET_LOAD_2,
                Sounds.MUSKET_LOAD_0, Sounds.MUSKET_READY), level.playedSounds);
        // Firing empties the gun, and 30 more ticks reload it from the last cartridge.
        musket.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        tick(30);
        assertTrue(GunItem.isReady(musket));
        musket.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND);
        // With the pouch now empty, 60 ticks start no reload and the gun ends idle with 0 stored.
        tick(60);
        assertIdle(0);
    }

    @Test
    void switchDeathSpectatorLogoutAndLostAmmoCancelWithoutSpendingAmmo() {
        // Each entry stops a reload differently: selecting hotbar slot 1, which holds a copy,
        // taking 100 damage, spectator mode, and logout followed by removal.
        for (Consumer<AutoloaderTest> cancel : List.<Consumer<AutoloaderTest>>of(
                t -> {
                    t.player.m_150109_().m_6836_(1, t.musket.m_41777_());
                    t.player.m_150109_().f_35977_ = 1;
                },
                t -> t.player.m_6469_(t.player.m_269291_().m_269425_(), 100),
                t -> t.player.m_143403_(GameType.SPECTATOR),
                t -> {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(t.player));
                    t.level.removeEntity(t.player);
                })) {
            hold(2);
            // Fifteen ticks is halfway through the 30-tick load. After the cancel one tick lets it
            // take effect, and both cartridges must still be stored.
            tick(15);
            cancel.accept(this);
            tick(1);
            assertIdle(2);
            // Thirty more ticks must not finish the load the cancel stopped.
            tick(30);
            assertFalse(GunItem.isLoaded(musket));
            // Removes this scenario's player so the next hold starts as the only player in the
            // level.
            level.removeEntity(player);
        }
        hold(1);
        tick(15);
        // The only cartridge is removed mid-load, and the gun must end idle with 0 stored rather
        // than loaded.
        RocketMusket.removeFirstStoredCartridge(musket);
        tick(30);
        assertIdle(0);
    }
}
