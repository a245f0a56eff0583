/*
 * Drives the mod's client-side handlers through simulated input, ticks and rendering, and asserts
 * on what they draw or cancel. The static block boots the shared game and collects the mod's two
 * key mappings from RegisterKeyMappingsEvent. Each test then calls join to build a fresh level and
 * player, set up the musket and ammo on the server side, and only then connect the client, so the
 * client starts from the finished stack. ticks advances server and client together, while hud and
 * bar capture the GuiGraphics draw calls for the overlay and the item bar.
 */
package net.daldefen.ultimatemusket.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import ewewukek.musketmod.Items;
import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.network.FireRocketC2SPacket;
import net.daldefen.ultimatemusket.network.ModMessages;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class ClientHudTest {
    private static final Minecraft MC;
    private static final KeyMapping FIRE;
    private static final KeyMapping SELECT;

    static {
        TestGame.boot();
        MC = Minecraft.m_91087_();
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        FMLJavaModLoadingContext.get().getModEventBus().post(keys);
        // Relies on registration order: the fire key is registered first and the slot selector
        // second.
        FIRE = keys.registered.get(0);
        SELECT = keys.registered.get(1);
    }

    private ServerLevel level;
    private ServerPlayer player;

    private ItemStack join(ItemStack musket, ItemStack... ammo) {
        level = StandInLoader.newLevel();
        player = StandInLoader.join(level, "Steve");
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // Ammo goes in before joinClient so the client's first view already holds it; the tests
        // read each stack back from the next storage index.
        for (ItemStack stack : ammo) RocketMusket.tryInsertRockets(musket, stack);
        StandInLoader.joinClient(player);
        return musket;
    }

    private void ticks(int count) {
        for (int i = 0; i < count; i++) {
            // Server first, then client, so each client tick sees the state the server just
            // produced.
            level.tick();
            StandInLoader.clientTick();
        }
    }

    private static boolean post(Event event) {
        // Returns true when a handler cancelled the event, which several tests use to check that
        // input was swallowed.
        return MinecraftForge.EVENT_BUS.post(event);
    }

    private static List<GuiGraphics.Drawn> hud() {
        GuiGraphics graphics = new GuiGraphics();
        // A fresh GuiGraphics per call means only this frame's draw calls are collected.
        post(new RenderGuiEvent.Post(MC.m_91268_(), graphics, 0));
        return graphics.drawn;
    }

    private static int stored(ItemStack musket, int slot) {
        // Reads the Count of the stored stack at the given storage index; index 0 is the first
        // stack inserted.
        return RocketMusket.getStoredRocketTags(musket).m_128728_(slot).m_128445_("Count");
    }

    @Test
    void legacyFireKeyRestoredByTheFirstClientTick() {
        join(new ItemStack(Items.MUSKET));
        // The fire key comes from the legacy options.txt entry TestGame wrote, while the selector
        // keeps its default R.
        assertEquals(InputConstants.m_84851_("key.mouse.4"), FIRE.getKey());
        assertEquals(InputConstants.m_84851_("key.keyboard.r"), SELECT.getKey());
    }

    @Test
    void holdRToChooseTheSlotTheFireKeyFires() {
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        RocketMusket.addGrenadeLauncher(musket);
        RocketMusket.addSuperpositionalReceiver(musket);
        join(musket, new ItemStack(net.minecraft.world.item.Items.f_42688_, 3), new ItemStack(net.minecraft.world.item.Items.f_42613_, 2));
        // R is marked as held, which opens the slot selector for the rest of the test.
        KeyMapping.m_90837_(SELECT.getKey(), true);
        // The game queues a hotbar click on each press and repeat of a number key, none on a release.
        KeyMapping hotbar1 = MC.f_91066_.f_92056_[0];
        KeyMapping hotbar2 = MC.f_91066_.f_92056_[1];
        KeyMapping.m_90835_(hotbar1.getKey());
        post(new InputEvent.Key(GLFW.GLFW_KEY_1, 0, GLFW.GLFW_PRESS, 0));
        // Key 2 gets both a press and a repeat, so two clicks are queued for it and the handler
        // has to drain both.
        for (int action : new int[]{GLFW.GLFW_PRESS, GLFW.GLFW_REPEAT}) {
            KeyMapping.m_90835_(hotbar2.getKey());
            post(new InputEvent.Key(GLFW.GLFW_KEY_2, 0, action, 0));
        }
        post(new InputEvent.Key(GLFW.GLFW_KEY_1, 0, GLFW.GLFW_RELEASE, 0));
        // No hotbar click survives, so while R is held number keys move only the selector and
        // leave the hotbar slot alone.
        assertFalse(hotbar1.m_90859_() || hotbar2.m_90859_());
        List<GuiGraphics.Drawn> drawn = hud();
        // Two fills make up the selector panel, and the last text drawn names the item in storage
        // slot 1, the one picked with key 2.
        assertEquals(List.of(0x80000000, 0x80FFFFFF), drawn.stream().filter(d -> d.kind().equals("fill")).map(GuiGraphics.Drawn::color).toList());
        assertEquals(new ItemStack(net.minecraft.world.item.Items.f_42613_).m_41786_().getString(), drawn.get(drawn.size() - 1).text());
        // Scrolling and left clicks are cancelled while the selector is open.
        assertTrue(post(new InputEvent.MouseScrollingEvent(1, 0, 0, false, false, false)));
        assertTrue(post(new InputEvent.MouseButton.Pre(GLFW.GLFW_MOUSE_BUTTON_LEFT, GLFW.GLFW_PRESS, 0)));
        // While the selector is open the fire key waits; once R is released it fires the chosen slot.
        KeyMapping.m_90835_(FIRE.getKey());
        StandInLoader.clientTick();
        // Still 2: the fire key press is held back while R is down.
        assertEquals(2, stored(musket, 1));
        KeyMapping.m_90837_(SELECT.getKey(), false);
        StandInLoader.clientTick();
        assertEquals(3, stored(musket, 0));
        // Releasing R fires slot 1, the one picked, so it drops from 2 to 1 while the rockets in
        // slot 0 stay at 3.
        assertEquals(1, stored(musket, 1));
    }

    @Test
    void flamethrowerFiresWhileTheKeyIsHeld() {
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addFlamethrower(musket);
        // Nothing chosen: the fuel is the first slot the musket fires, after the pouch's cartridges.
        RocketMusket.addStockMountedPouch(musket);
        // The single cartridge takes slot 0 through the pouch, so the ten fuel items land in slot
        // 1.
        join(musket, new ItemStack(Items.CARTRIDGE), new ItemStack(net.minecraft.world.item.Items.f_42593_, 10));
        KeyMapping.m_90835_(FIRE.getKey());
        // The key is both clicked and held, since the flamethrower keeps firing for as long as it
        // stays down.
        KeyMapping.m_90837_(FIRE.getKey(), true);
        ticks(9);
        KeyMapping.m_90837_(FIRE.getKey(), false);
        ticks(8);
        // Ten loaded and seven left: three units were spent over the nine held ticks and the eight
        // after release.
        assertEquals(7, stored(musket, 1));
    }

    @Test
    void pickBlockYieldsToTheFireKey() {
        join(RocketMusket.upgrade(new ItemStack(Items.MUSKET)));
        // A pick-block mapping on the middle mouse button; the 2 passed to each event is that same
        // button.
        KeyMapping pick = new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, "key.categories.gameplay");
        // Not cancelled while pick block and the fire key are bound to different inputs.
        assertFalse(post(new InputEvent.InteractionKeyMappingTriggered(2, pick, InteractionHand.MAIN_HAND)));
        pick.m_90848_(FIRE.getKey());
        InputEvent.InteractionKeyMappingTriggered event = new InputEvent.InteractionKeyMappingTriggered(2, pick, InteractionHand.MAIN_HAND);
        // Once they share a key, pick block is cancelled without a hand swing, so only the fire
        // key acts.
        assertTrue(post(event) && !event.shouldSwingHand());
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.MUSKET));
        StandInLoader.clientTick();
        // After a client tick holding a musket without the launcher, pick block works again.
        assertFalse(post(new InputEvent.InteractionKeyMappingTriggered(2, pick, InteractionHand.MAIN_HAND)));
    }

    private static List<GuiGraphics.Drawn> bar(ItemStack musket) {
        GuiGraphics graphics = new GuiGraphics();
        // Renders the stack's decorations and keeps only the fill calls, which make up the bar.
        graphics.m_280370_(MC.f_91062_, musket, 0, 0);
        return graphics.drawn.stream().filter(d -> d.kind().equals("fill")).toList();
    }

    private static GuiGraphics.Drawn fill(int x1, int y1, int x2, int y2, int z, int color) {
        return new GuiGraphics.Drawn("fill", x1, y1, x2, y2, z, color, null, null);
    }

    @Test
    void itemBarShowsStorageEmptyHintAndCooldown() {
        ItemStack musket = join(RocketMusket.upgrade(new ItemStack(Items.MUSKET)));
        // An upgraded musket with nothing stored and no cooldown draws no bar.
        assertEquals(List.of(), bar(musket));
        // Firing with nothing stored leaves the track alone as the empty hint, and it clears once
        // 40 ticks have passed.
        ModMessages.sendToServer(new FireRocketC2SPacket());
        GuiGraphics.Drawn track = fill(2, 13, 15, 15, 300, 0xFF000000);
        assertEquals(List.of(track), bar(musket));
        ticks(40);
        assertEquals(List.of(), bar(musket));

        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_42688_, 33));
        ModMessages.sendToServer(new FireRocketC2SPacket());
        ticks(20);
        // Worked numbers: after 20 of the 40 cooldown ticks half remains, so the overlay covers
        // the lower half of the 16-pixel slot, from y 8 to 16; the middle fill is the storage
        // level for the 32 rockets left.
        assertEquals(List.of(track, fill(2, 13, 9, 14, 300, -10066177), fill(0, 8, 16, 16, 400, Integer.MAX_VALUE)), bar(musket));
    }

    @Test
    void bracedRechargeShrinksTheCooldownOverlayUntilTheServerEndsIt() {
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        RocketMusket.addWallGun(musket);
        join(musket, new ItemStack(net.minecraft.world.item.Items.f_42688_, 2));
        // This block is what braces the wall gun for the shot.
        level.m_46597_(new BlockPos(0, 1, 1), Blocks.f_50069_.m_49966_());
        ModMessages.sendToServer(new FireRocketC2SPacket());
        ticks(10);
        // Braced, the 40-tick rocket cooldown runs out on the server after 20 ticks.
        assertEquals(fill(0, 4, 16, 16, 400, Integer.MAX_VALUE), bar(musket).get(1));
        ticks(10);
        // Ten more ticks reach the server's 20-tick end, and the overlay is gone, leaving one
        // fill.
        assertEquals(1, bar(musket).size());
    }

    @Test
    void rangefinderReadoutUnderTheCrosshair() {
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addRangefinder(musket);
        join(musket);
        // The readout shows only while this player flag is set, as the last lines prove; a client
        // tick carries the change over.
        player.m_20260_(true);
        StandInLoader.clientTick();
        Zombie zombie = EntityType.f_20501_.m_20615_(MC.f_91073_);
        // The mob stands 20.3 blocks along z; the readout shows 20.0 with a second value of 1.00.
        zombie.m_146884_(new Vec3(0, 0, 20.3));
        MC.f_91073_.m_7967_(zombie);
        List<GuiGraphics.Drawn> drawn = hud();
        assertEquals(1, drawn.size());
        GuiGraphics.Drawn text = drawn.get(0);
        assertEquals(List.of("hud.ultimatemusket.rangefinder.distance[20.0, 1.00]", 213, 136, 0xFFE08A),
                List.of(text.text(), (text.x() + text.x2()) / 2, text.y(), text.color()));
        zombie.m_146884_(new Vec3(0, 0, 300.3));
        text = hud().get(0);
        // Past the range limit the readout switches to the out_of_range key with its own colour
        // and still shows the distance.
        assertEquals(List.of("hud.ultimatemusket.rangefinder.out_of_range[300.0]", 0xFF7777), List.of(text.text(), text.color()));
        player.m_20260_(false);
        StandInLoader.clientTick();
        // Clearing the flag removes the readout on the next client tick.
        assertEquals(List.of(), hud());
    }

    @Test
    void markedMobsGetARedOutline() {
        Zombie zombie = EntityType.f_20501_.m_20615_(StandInLoader.newLevel());
        OutlineBufferSource outline = new OutlineBufferSource();
        // Resets the game's outline colour so the final assertion can pass only if the handler
        // sets it.
        MC.m_91269_().m_110109_().color = 0;
        post(new RenderLivingEvent.Pre<>(zombie, outline));
        // An unmarked mob leaves the outline colour untouched.
        assertEquals(0, outline.color);
        zombie.m_7292_(new MobEffectInstance(SignalRegistry.RESONANCE_MARK.get(), 100));
        post(new RenderLivingEvent.Pre<>(zombie, outline));
        assertEquals(0xFFFF3030, outline.color);
        post(new RenderLivingEvent.Pre<>(zombie, new MultiBufferSource() { }));
        // With a buffer source that is not an OutlineBufferSource, the handler sets the same
        // colour on the game's own outline buffer instead.
        assertEquals(0xFFFF3030, MC.m_91269_().m_110109_().color);
    }

    @Test
    void autoloaderKeepsTheHeldPoseWhileReloading() throws Exception {
        ItemStack musket = new ItemStack(Items.MUSKET);
        RocketMusket.addAutoloader(musket);
        RocketMusket.addStockMountedPouch(musket);
        join(musket, new ItemStack(Items.CARTRIDGE, 2));
        // Reflection exposes the renderer's private field that holds the main-hand stack it shows.
        Field rendered = ObfuscationReflectionHelper.findField(ItemInHandRenderer.class, "f_109300_");
        ItemInHandRenderer renderer = MC.f_91063_.f_109055_;
        ItemStack shown = musket.m_41777_();
        // The renderer starts on a copy, so the next check proves the handler swapped in the
        // client's new stack.
        rendered.set(renderer, shown);
        // One tick lets the autoloader reload a cartridge from the pouch.
        ticks(1);
        // The reload's stack update reaches the client as a new copy, which the renderer is kept on.
        assertSame(MC.f_91074_.m_21205_(), rendered.get(renderer));
        // A slot switch still plays the equip animation.
        rendered.set(renderer, shown);
        player.m_150109_().f_35977_ = 1;
        player.m_150109_().m_6836_(1, musket);
        StandInLoader.clientTick();
        // After a slot switch the handler leaves the field alone, so the renderer sees a different
        // stack and plays its equip animation.
        assertSame(shown, rendered.get(renderer));
    }
}
