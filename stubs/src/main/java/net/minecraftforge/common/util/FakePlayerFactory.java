// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    /**
     * A new player on every call; Forge caches one per level and profile.
     */
    public static FakePlayer get(ServerLevel level, GameProfile profile) { return new FakePlayer(level, profile); }
}
