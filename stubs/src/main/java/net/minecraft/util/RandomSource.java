// Plain stand-in for the host: Minecraft, written from this project's callers.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /**
     * Backed by java.util.Random, so a seed gives other values than Minecraft's own generators.
     */
    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            @Override public double m_188500_() { return random.nextDouble(); }
            @Override public float m_188501_() { return random.nextFloat(); }
            @Override public int m_188503_(int bound) { return random.nextInt(bound); }
            @Override public long m_188505_() { return random.nextLong(); }
        };
    }

    double m_188500_();

    float m_188501_();

    int m_188503_(int bound);

    long m_188505_();

    default double m_216328_(double mode, double deviation) { return mode + deviation * (m_188500_() - m_188500_()); }
}
