/*
 * Boots the mod as an integrated client into a game directory (the first argument, or
 * target/example-game), then walks one round through the mod's entry points. A smithing recipe
 * installs the rocket launcher on a musket, a secondary-click stack event loads rockets into it,
 * and two fire packets launch one rocket and then run into the cooldown. Every step works on the
 * same level, player and main-hand stack, so the order matters: the upgrade must be on the musket
 * before rockets can be stored, and rockets must be stored before a fire packet has anything to
 * launch.
 */
package net.daldefen.ultimatemusket;

import java.nio.file.Path;

import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.network.FireRocketC2SPacket;
import net.daldefen.ultimatemusket.network.ModMessages;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.SlotAccess;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.inventory.ClickAction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ItemStackedOnOtherEvent;
import net.minecraftforge.fml.loading.StandInLoader;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The start: boots the mod on the stand-in host as an integrated client, then plays one round the
 * way the game would reach the mod, printing what each step did.
 */
public final class Example {
    public static void main(String[] args) {
        StandInLoader.boot(Path.of(args.length > 0 ? args[0] : "target/example-game"), Dist.CLIENT);
        // Counts only item entries whose key matches the mod id, so the base mod's muskets are not
        // part of the total.
        System.out.println("Booted ultimatemusket: " + ForgeRegistries.ITEMS.getEntries().stream()
                .filter(e -> e.getKey().m_135782_().m_135827_().equals("ultimatemusket")).count() + " items registered");

        ServerLevel level = StandInLoader.newLevel();
        ServerPlayer player = StandInLoader.join(level, "Steve");
        StandInLoader.joinClient(player);
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ewewukek.musketmod.Items.MUSKET));
        System.out.println("Steve holds a " + player.m_21205_());

        // Looked up by id and cast to SmithingRecipe; orElseThrow ends the run if no recipe has
        // that id.
        SmithingRecipe recipe = (SmithingRecipe) level.m_7465_().m_44043_(UltimateMusket.id("rocket_launcher_musket_smithing")).orElseThrow();
        // Container order is template, base, addition, and the base is the musket already in the
        // main hand.
        SimpleContainer table = new SimpleContainer(new ItemStack(ewewukek.musketmod.Items.MUSKET_UPGRADE_SMITHING_TEMPLATE),
                player.m_21205_(), new ItemStack(ModItems.ROCKET_LAUNCHER_UPGRADE.get()));
        System.out.println("Smithing table accepts the upgrade: " + recipe.m_5818_(table, level));
        // The assembled result replaces the held musket, so every later step sees the upgraded
        // stack.
        player.m_21008_(InteractionHand.MAIN_HAND, recipe.m_5874_(table, level.m_9598_()));
        System.out.println("Rocket launcher installed: " + RocketMusket.isUpgraded(player.m_21205_()));

        // A one-element array lets the anonymous SlotAccess replace the cursor stack; the handler
        // writes leftovers back through it, and the print reads them from cursor[0].
        ItemStack[] cursor = {new ItemStack(Items.f_42688_, 16)};
        SlotAccess carried = new SlotAccess() {
            @Override public ItemStack m_142196_() { return cursor[0]; }
            @Override public boolean m_142104_(ItemStack stack) { cursor[0] = stack; return true; }
        };
        // Posted as a secondary click of the 16 cursor rockets onto the held musket; whatever the
        // musket does not take stays on the cursor.
        MinecraftForge.EVENT_BUS.post(new ItemStackedOnOtherEvent(cursor[0], player.m_21205_(),
                player.f_36096_.m_38853_(player.m_150109_().f_35977_), ClickAction.SECONDARY, player, carried));
        System.out.println("Right-clicked 16 fireworks onto the musket: " + RocketMusket.getStoredRocketCount(player.m_21205_())
                + " stored, " + cursor[0].m_41613_() + " left on the cursor");

        // Slot 0 is the storage slot the rockets went into; the next line finds the launched
        // rocket right away, with no tick in between.
        ModMessages.sendToServer(new FireRocketC2SPacket(0));
        // Searches a small box around the player's position, enough to catch the rocket on the
        // tick it spawns.
        var rockets = level.m_45976_(FireworkRocketEntity.class, new AABB(player.m_20182_(), player.m_20182_()).m_82400_(4));
        System.out.println("Middle click sent FireRocketC2SPacket(0): " + rockets.size() + " rocket in flight, "
                + RocketMusket.getStoredRocketCount(player.m_21205_()) + " stored, sound " + level.playedSounds.get(level.playedSounds.size() - 1).location());
        // Ticks only the server level, which is what moves the rocket.
        for (int tick = 0; tick < 5; tick++) level.tick();
        System.out.println("Five ticks later the rocket is " + String.format("%.1f", rockets.get(0).m_20182_().m_82554_(player.m_146892_())) + " blocks from Steve's eyes");
        // Sent right after the first shot with no ticks between, so the cooldown is still running
        // and the stored count does not change.
        ModMessages.sendToServer(new FireRocketC2SPacket(0));
        System.out.println("Firing again at once: " + RocketMusket.getStoredRocketCount(player.m_21205_()) + " still stored (cooldown)");
    }
}
