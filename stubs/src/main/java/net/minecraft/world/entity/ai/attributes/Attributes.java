// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute f_22276_ = new Attribute(20.0);
    public static final Attribute f_22278_ = new Attribute(0.0);
    public static final Attribute f_22279_ = new Attribute(0.7);
    public static final Attribute f_22281_ = new Attribute(2.0);
    public static final Attribute f_22284_ = new Attribute(0.0);
    public static final Attribute f_22285_ = new Attribute(0.0);
}
