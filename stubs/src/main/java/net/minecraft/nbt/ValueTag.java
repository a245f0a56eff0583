// Plain stand-in for the host: Minecraft, written from this project's callers (the leaf NBT tags).
package net.minecraft.nbt;

import java.util.Arrays;

record ValueTag(byte m_7060_, Object value) implements Tag {
    @Override public Tag m_6426_() { return value instanceof int[] a ? new ValueTag(m_7060_, a.clone()) : this; }
    @Override public boolean equals(Object o) { return o instanceof ValueTag t && t.m_7060_ == m_7060_ && Arrays.deepEquals(new Object[]{value}, new Object[]{t.value}); }
    @Override public int hashCode() { return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode(); }
    @Override public String toString() { return value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value); }
}
