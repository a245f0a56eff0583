// Plain stand-in for the host: Forge, written from this project's callers.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** Set by the stand-in loader before the mod is constructed. */
    public static Dist dist = Dist.DEDICATED_SERVER;
}
