/*
 * Wires the mod's client side into Forge. The mod bus gets a config screen factory, two key
 * mappings, projectile renderers, item bar decorators and tooltip factories. The game bus gets
 * input, tick, outline and render handlers, most of which hand off to ClientAmmoSelector and
 * ClientRangefinder. An open ammo selector takes precedence: it cancels interaction keys and stops
 * rocket handling in the tick. The fire key defaults to the middle mouse button and ammo select to
 * R, and each rocket shot sends a FireRocketC2SPacket carrying the selected slot.
 */
package net.daldefen.ultimatemusket.client;

import com.mojang.blaze3d.platform.InputConstants;

import ewewukek.musketmod.Items;

import net.daldefen.ultimatemusket.event.SignalAbilities;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.network.FireRocketC2SPacket;
import net.daldefen.ultimatemusket.network.ModMessages;
import net.daldefen.ultimatemusket.registry.SignalRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import org.lwjgl.glfw.GLFW;

public class ClientSetup {
    private static final KeyMapping FIRE_ROCKET = new KeyMapping(
        "key.ultimatemusket.fire_rocket",
        InputConstants.Type.MOUSE,
        GLFW.GLFW_MOUSE_BUTTON_MIDDLE,
        "key.categories.ultimatemusket"
    );

    private static final KeyMapping SELECT_AMMO = new KeyMapping(
        "key.ultimatemusket.select_ammo",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R,
        "key.categories.ultimatemusket"
    );

    /**
     * Must run before the mod bus posts its registration events, since those listeners are only
     * added here; each call adds every listener again.
     */
    public static void register(IEventBus modBus) {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
            () -> new ConfigScreenHandler.ConfigScreenFactory(UltimateMusketConfigScreen::new));

        modBus.addListener(ClientSetup::registerKeys);
        modBus.addListener(ClientSetup::registerEntityRenderers);
        modBus.addListener(ClientSetup::registerItemDecorations);
        modBus.addListener(ClientSetup::registerTooltipComponents);
        MinecraftForge.EVENT_BUS.addListener(ClientTooltipEvents::itemTooltip);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::resonanceOutline);
        MinecraftForge.EVENT_BUS.addListener(ClientTooltipEvents::gatherTooltipComponents);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::interactionKeyMappingTriggered);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::clientTick);
        MinecraftForge.EVENT_BUS.addListener(ClientAutoloaderAnimation::clientTick);
        // These three input listeners run at highest priority, so the ammo selector sees keys,
        // clicks and scrolls before other listeners do.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientSetup::keyPressed);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientSetup::mouseButton);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, ClientSetup::mouseScrolled);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::renderHand);
        MinecraftForge.EVENT_BUS.addListener(ClientSetup::renderGui);
    }

    private static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(SignalRegistry.AMETHYST_PROJECTILE.get(),
            context -> new ThrownItemRenderer(context, 0.7F, true));
        event.registerEntityRenderer(SignalRegistry.FLARE_PROJECTILE.get(), NoopRenderer::new);
    }

    private static void resonanceOutline(RenderLivingEvent.Pre<?, ?> event) {
        int color = SignalAbilities.detectionOutlineColor(event.getEntity());
        // A negative colour means no outline for this entity.
        if (color >= 0) {
            // If the given buffer is not an outline source, one obtained from the Minecraft
            // instance is used instead.
            OutlineBufferSource outlines = event.getMultiBufferSource() instanceof OutlineBufferSource direct
                ? direct
                : Minecraft.m_91087_().m_91269_().m_110109_();
            // The colour is packed as 0xRRGGBB, so 0x55AAFF gives red 0x55, green 0xAA, blue 0xFF,
            // with alpha always 255.
            outlines.m_109929_((color >> 16) & 0xFF, (color >> 8) & 0xFF, color & 0xFF, 255);
        }
    }

    private static void registerKeys(RegisterKeyMappingsEvent event) {
        event.register(FIRE_ROCKET);
        event.register(SELECT_AMMO);
    }

    private static void registerItemDecorations(RegisterItemDecorationsEvent event) {
        // The plain musket and the bayonet musket share the same bar decorator type.
        event.register(Items.MUSKET, new RocketMusketBarDecorator());
        event.register(Items.MUSKET_WITH_BAYONET, new RocketMusketBarDecorator());
    }

    private static void registerTooltipComponents(RegisterClientTooltipComponentFactoriesEvent event) {
        event.register(AmmoStorageTooltip.class, ClientAmmoStorageTooltip::new);
        event.register(UpgradeIconsTooltip.class, ClientUpgradeIconsTooltip::new);
    }

    private static void interactionKeyMappingTriggered(InputEvent.InteractionKeyMappingTriggered event) {
        // While the selector is open, every interaction key is cancelled without a hand swing.
        if (ClientAmmoSelector.isSelectorActive()) {
            event.setSwingHand(false);
            event.setCanceled(true);
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // Only pick-block through the fire key is swallowed, and only with a player present, the
        // further client check passing and findAbilityMusket yielding a musket. In every other
        // case the normal action goes ahead.
        if (event.isPickBlock() && event.getKeyMapping().m_90850_(FIRE_ROCKET)
            && minecraft.f_91074_ != null && minecraft.f_91080_ == null
            && !RocketMusket.findAbilityMusket(minecraft.f_91074_).m_41619_()) {
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    private static void clientTick(TickEvent.ClientTickEvent event) {
        // Handled in END, after the START-phase autoloader swap.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Called on every tick, but restore does its work only on the first call.
        ClientLegacyKeybinds.restore(FIRE_ROCKET, SELECT_AMMO);
        ClientAmmoSelector.clientTick();
        // While the selector is open, no rocket packet is sent and flamethrower handling is
        // skipped.
        if (ClientAmmoSelector.isSelectorActive()) {
            return;
        }

        if (ClientAmmoSelector.isSelectedFlamethrowerAmmo()) {
            while (FIRE_ROCKET.m_90859_()) {
                // Drain queued clicks; the flamethrower fires while the key is held.
            }
        } else {
            // One packet per queued press, so three clicks in one tick send three rocket requests.
            while (FIRE_ROCKET.m_90859_()) {
                ModMessages.sendToServer(new FireRocketC2SPacket(ClientAmmoSelector.getSelectedSlot()));
            }
        }
        // These run after the queued presses are handled, whichever branch was taken.
        ClientAmmoSelector.fireFlamethrowerIfHeld(FIRE_ROCKET);
        ClientAmmoSelector.suppressFlamethrowerEquipAnimation(FIRE_ROCKET);
    }

    private static void keyPressed(InputEvent.Key event) {
        ClientAmmoSelector.keyPressed(event);
    }

    private static void mouseButton(InputEvent.MouseButton.Pre event) {
        ClientAmmoSelector.mouseButton(event);
    }

    private static void mouseScrolled(InputEvent.MouseScrollingEvent event) {
        ClientAmmoSelector.mouseScrolled(event);
    }

    private static void renderGui(RenderGuiEvent.Post event) {
        ClientAmmoSelector.render(event);
        ClientRangefinder.render(event);
    }

    private static void renderHand(RenderHandEvent event) {
        ClientAmmoSelector.renderHand(event, FIRE_ROCKET);
    }

    /**
     * Gives callers outside this class the current state of the ammo-select key.
     */
    public static boolean isAmmoSelectorDown() {
        return SELECT_AMMO.m_90857_();
    }
}
