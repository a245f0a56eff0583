// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, so m_128431_ and toString list them as they were added,
     * while Minecraft's map gives no set order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    private void value(String key, int type, Object value) { tags.put(key, new ValueTag((byte) type, value)); }

    private Object value(String key, int type) {
        return m_128425_(key, type) ? ((ValueTag) tags.get(key)).value() : null;
    }

    private Number number(String key) { return m_128425_(key, TAG_ANY_NUMERIC) ? (Number) ((ValueTag) tags.get(key)).value() : 0; }

    public UUID m_128342_(String key) {
        int[] a = (int[]) value(key, TAG_INT_ARRAY);
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public void m_128347_(String key, double value) { value(key, TAG_DOUBLE, value); }
    public void m_128350_(String key, float value) { value(key, TAG_FLOAT, value); }
    public void m_128356_(String key, long value) { value(key, TAG_LONG, value); }
    /**
     * A null string is stored here and later read back as "", while Minecraft fails on null.
     */
    public void m_128359_(String key, String value) { value(key, TAG_STRING, value); }
    public void m_128344_(String key, byte value) { value(key, TAG_BYTE, value); }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        value(key, TAG_INT_ARRAY, new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    /**
     * A null tag is stored here, while Minecraft rejects it with an exception.
     */
    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }
    public void m_128379_(String key, boolean value) { value(key, TAG_BYTE, (byte) (value ? 1 : 0)); }
    public boolean m_128403_(String key) { return value(key, TAG_INT_ARRAY) instanceof int[] a && a.length == 4; }
    public void m_128405_(String key, int value) { value(key, TAG_INT, value); }
    public Tag m_128423_(String key) { return tags.get(key); }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.m_7060_() == type || type == TAG_ANY_NUMERIC && tag.m_7060_() >= TAG_BYTE && tag.m_7060_() <= TAG_DOUBLE;
    }

    public Set<String> m_128431_() { return tags.keySet(); }
    public ListTag m_128437_(String key, int type) { return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).m_7060_() == type) ? l : new ListTag(); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public byte m_128445_(String key) { return number(key).byteValue(); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public boolean m_128456_() { return tags.isEmpty(); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public double m_128459_(String key) { return number(key).doubleValue(); }
    public String m_128461_(String key) { return value(key, TAG_STRING) instanceof String s ? s : ""; }
    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    public void m_128473_(String key) { tags.remove(key); }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }
    /**
     * This prints Java's map form, such as {a=1}, not Minecraft's SNBT text.
     */
    @Override public String toString() { return tags.toString(); }
}
