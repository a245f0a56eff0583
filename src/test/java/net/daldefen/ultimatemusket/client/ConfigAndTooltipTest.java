/*
 * Checks the two client features a player meets outside combat: the config screen reached through
 * the mod list, and the tooltips for upgrade items and muskets. The config test edits the allowed
 * throwable list through the screen's text box, reset button and done button, and after each step
 * checks that the live config value, the editor text and the saved file agree. The tooltip tests
 * join a player holding a musket, post ItemTooltipEvent and RenderTooltipEvent.GatherComponents,
 * and read translation keys and draw calls rather than rendered text.
 */
package net.daldefen.ultimatemusket.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import com.mojang.datafixers.util.Either;

import ewewukek.musketmod.Items;
import net.daldefen.ultimatemusket.TestGame;
import net.daldefen.ultimatemusket.UltimateMusketConfig;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.StandInLoader;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigAndTooltipTest {
    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @Test
    void configScreenFromTheModList() throws Exception {
        Minecraft minecraft = Minecraft.m_91087_();
        Screen mods = new Screen(Component.m_237113_("Mods")) { };
        // The screen comes from the factory the mod registered as a ConfigScreenFactory extension,
        // with the mods screen as its parent.
        Screen screen = ModList.get().getModContainerById("ultimatemusket").orElseThrow()
                .getCustomExtension(ConfigScreenHandler.ConfigScreenFactory.class).orElseThrow().screenFunction().apply(minecraft, mods);
        minecraft.m_91152_(screen);
        // Copied so the original list can be typed back in at the end, leaving the config as the
        // test found it.
        List<? extends String> before = List.copyOf(UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.get());
        // Child order is fixed: editor, then reset button, then done button.
        MultiLineEditBox editor = (MultiLineEditBox) screen.children.get(0);
        assertEquals(String.join("\n", before), editor.m_239249_());
        Path file = TestGame.DIRECTORY.resolve("config/ultimatemusket-common.toml");

        // Worked example: trimming, dropping the blank line, the invalid "not an id!" and the
        // second egg leaves egg then snowball, and the change is saved to the file straight away.
        editor.m_240159_(" minecraft:egg\r\n\nnot an id!\nminecraft:egg\nminecraft:snowball");
        assertEquals(List.of("minecraft:egg", "minecraft:snowball"), UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.get());
        assertTrue(Files.readString(file).contains("[\"minecraft:egg\", \"minecraft:snowball\"]"));

        ((Button) screen.children.get(1)).m_5691_();
        // Reset (child 1) restores all seven defaults to both the config and the editor, and
        // writes them to the file.
        List<String> defaults = Stream.of("firework_rocket", "snowball", "egg", "ender_pearl", "splash_potion", "lingering_potion",
                "experience_bottle").map("minecraft:"::concat).toList();
        assertEquals(defaults, UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.get());
        assertEquals(String.join("\n", defaults), editor.m_239249_());
        assertTrue(Files.readString(file).contains("experience_bottle"));

        editor.m_240159_(String.join("\n", before));
        ((Button) screen.children.get(2)).m_5691_();
        // Done (child 2) returns to the mods screen and applies the editor text, here the original
        // list.
        assertSame(mods, minecraft.f_91080_);
        assertEquals(before, UltimateMusketConfig.ALLOWED_THROWABLE_ITEMS.get());
        // Clears the screen so later tests start with none open.
        minecraft.m_91152_(null);
    }

    private static LocalPlayer holding(ItemStack musket) {
        ServerPlayer player = StandInLoader.join(StandInLoader.newLevel(), "Steve");
        player.m_21008_(InteractionHand.MAIN_HAND, musket);
        // Returns the client-side player, from which the tooltip handlers read the held musket.
        return StandInLoader.joinClient(player);
    }

    private static List<MutableComponent> tooltip(LocalPlayer player, ItemStack hovered) {
        List<Component> lines = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new ItemTooltipEvent(hovered, player, lines));
        // Cast so tests can read each line's translation key and arguments.
        return lines.stream().map(MutableComponent.class::cast).toList();
    }

    private static String reason(LocalPlayer player, Item upgrade) {
        List<MutableComponent> lines = tooltip(player, new ItemStack(upgrade));
        // The last line carries the incompatibility reason as its first argument, and that
        // argument's key names the rule that failed.
        return ((MutableComponent) lines.get(lines.size() - 1).args().get(0)).key();
    }

    @Test
    void upgradeTooltipsTellCompatibilityWithTheHeldMusket() {
        ItemStack musket = new ItemStack(Items.MUSKET);
        LocalPlayer player = holding(musket);
        String key = "tooltip.ultimatemusket.rocket_launcher_upgrade.";
        // A compatible upgrade lists its bonus and two stat lines, then the compatible line.
        assertEquals(List.of(key + "bonus", key + "stat1", key + "stat2", "tooltip.ultimatemusket.compatible_with_held_musket"),
                tooltip(player, new ItemStack(ModItems.ROCKET_LAUNCHER_UPGRADE.get())).stream().map(MutableComponent::key).toList());
        String reason = "tooltip.ultimatemusket.incompatible.reason.";
        // Socket bayonet needs a bayonet and incendiary munitions needs the launcher; the plain
        // musket has neither.
        assertEquals(reason + "requires_bayonet", reason(player, ModItems.SOCKET_BAYONET_UPGRADE.get()));
        assertEquals(reason + "requires_launcher", reason(player, ModItems.INCENDIARY_MUNITIONS_UPGRADE.get()));
        RocketMusket.upgrade(musket);
        // The client tick carries the musket change over to the client player before the tooltips
        // are asked again.
        StandInLoader.clientTick();
        assertEquals(reason + "already_installed", reason(player, ModItems.ROCKET_LAUNCHER_UPGRADE.get()));
        // With the launcher on, the flare launcher still asks for a superpositional receiver.
        assertEquals(reason + "requires_superpositional_receiver", reason(player, ModItems.FLARE_LAUNCHER_UPGRADE.get()));
    }

    @Test
    void musketTooltipShowsUpgradesAndStoredAmmo() {
        ItemStack musket = RocketMusket.upgrade(new ItemStack(Items.MUSKET));
        RocketMusket.addStockMountedPouch(musket);
        RocketMusket.tryInsertRockets(musket, new ItemStack(net.minecraft.world.item.Items.f_42688_, 5));
        List<MutableComponent> lines = tooltip(holding(musket), musket);
        // The upgrades summary is the last line of the musket tooltip.
        assertEquals("tooltip.ultimatemusket.upgrades", lines.get(lines.size() - 1).key());

        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        MinecraftForge.EVENT_BUS.post(new RenderTooltipEvent.GatherComponents(musket, elements));
        GuiGraphics graphics = new GuiGraphics();
        for (Either<FormattedText, TooltipComponent> element : elements) {
            // Every gathered element must be a tooltip component rather than plain text;
            // orElseThrow fails the test otherwise.
            TooltipComponent component = element.right().orElseThrow();
            // Each component is drawn through the client factory registered for its class, as the
            // tooltip renderer would draw it.
            RegisterClientTooltipComponentFactoriesEvent.FACTORIES.get(component.getClass()).apply(component)
                    .m_183452_(Minecraft.m_91087_().f_91062_, 0, 0, graphics);
        }
        // The icon row (launcher, pouch), then the storage panel: five rockets and one empty cell.
        assertEquals(List.of("item:ultimatemusket:rocket_launcher_upgrade", "item:ultimatemusket:stock_mounted_pouch_upgrade",
                "item:minecraft:firework_rocket", "fill:" + 0x40FFFFFF), graphics.drawn.stream()
                .filter(d -> !d.kind().equals("decorations"))
                .map(d -> d.kind() + ":" + (d.item() == null ? d.color() : net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(d.item().m_41720_())))
                .toList());
    }
}
