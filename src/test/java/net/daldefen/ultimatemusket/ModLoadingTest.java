package net.daldefen.ultimatemusket;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

class ModLoadingTest {
    @BeforeAll
    static void boot() {
        TestGame.boot();
    }

    @Test
    void smoke() {
        assertTrue(ForgeRegistries.ITEMS.containsKey(new ResourceLocation("ultimatemusket", "rocket_launcher_upgrade")));
        assertEquals(16, ForgeRegistries.ITEMS.getEntries().stream().filter(e -> e.getKey().m_135782_().m_135827_().equals("ultimatemusket")).count());
    }
}
