/*
 * Stores a deadline on the client level's tick counter and reports whether that deadline is still
 * ahead, which decides when an empty-ammo hint shows.
 */
package net.daldefen.ultimatemusket.client;

import net.minecraft.client.Minecraft;

public final class ClientRocketCooldowns {
    private static long emptyAmmoHintUntilTick;

    private ClientRocketCooldowns() {
    }

    public static void showEmptyAmmoHint(int ticks) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The deadline is the current time plus ticks. With no level or a count of zero or less it
        // resets to 0, which hides the hint.
        if (minecraft.f_91073_ != null && ticks > 0) {
            emptyAmmoHintUntilTick = minecraft.f_91073_.m_46467_() + ticks;
        } else {
            emptyAmmoHintUntilTick = 0L;
        }
    }

    public static boolean shouldShowEmptyAmmoHint() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91073_ != null && minecraft.f_91073_.m_46467_() < emptyAmmoHintUntilTick;
    }
}
