/*
 * Game tests for the rotten-flesh taunt and for migrating data from the old "flintlockrockets"
 * namespace. The taunt tests fire a marked snowball's impact event into a new RocketMusketEvents
 * handler, or call RottenFleshTaunt directly, then watch mob targets over time. The migration
 * tests pass a synthetic missing-mapping event to LegacyMigration for every registered id, and
 * pass a saved musket stack with legacy nested NBT through LegacyMigration.readStack.
 */
package net.daldefen.ultimatemusket.gametest;

import java.util.List;
import java.util.Map;

import net.daldefen.ultimatemusket.compat.LegacyMigration;
import net.daldefen.ultimatemusket.event.RocketMusketEvents;
import net.daldefen.ultimatemusket.event.RottenFleshTaunt;
import net.daldefen.ultimatemusket.item.RocketMusket;
import net.daldefen.ultimatemusket.registry.ModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Snowball;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.MissingMappingsEvent;

@GameTestHolder("ultimatemusket")
@PrefixGameTestTemplate(false)
public final class MigrationAndTauntGameTests {
    /**
     * The 180-tick timeout leaves room for the 161-tick wait before the expiry check.
     */
    @GameTest(m_177046_ = "signal_empty", m_177042_ = 180)
    public static void rottenFleshPayloadTauntsMonstersAndExpires(GameTestHelper helper) {
        // The zombie is 4 blocks from the bait, the passive cow sits beside the zombie and the
        // skeleton is 20 blocks away, so range and hostility can each be told apart.
        Cow bait = helper.m_177176_(EntityType.f_20557_, new BlockPos(10, 3, 10));
        Pig previous = helper.m_177176_(EntityType.f_20510_, new BlockPos(12, 3, 10));
        Zombie zombie = helper.m_177176_(EntityType.f_20501_, new BlockPos(10, 3, 14));
        Cow passive = helper.m_177176_(EntityType.f_20557_, new BlockPos(9, 3, 14));
        Skeleton far = helper.m_177176_(EntityType.f_20524_, new BlockPos(10, 3, 30));
        for (Mob entity : new Mob[] { bait, previous, zombie, passive, far }) {
            entity.m_21557_(true);
            entity.m_20242_(true);
        }
        // Gives the zombie an earlier target, so the test can check that it returns to it when the
        // taunt ends.
        zombie.m_6710_(previous);

        // The snowball is owned by the bait and carries a rotten-flesh payload; its impact on the
        // bait is sent straight to the event handler.
        Snowball payload = new Snowball(helper.m_177100_(), bait);
        RocketMusket.markMobileDispenserPayload(payload, new ItemStack(Items.f_42583_));
        ProjectileImpactEvent impact = new ProjectileImpactEvent(payload, new EntityHitResult(bait));
        new RocketMusketEvents().onProjectileImpact(impact);
        // The handler must cancel the impact and remove the projectile, which shows the payload
        // was used up.
        helper.m_246336_(impact.isCanceled() && payload.m_213877_(), "Rotten flesh was not consumed on impact");
        helper.m_246336_(zombie.m_5448_() == bait, "Monster did not target passive bait");
        helper.m_246336_(passive.m_5448_() == null && far.m_5448_() == null,
                "Taunt affected passive or distant mobs");

        // Setting the old target again right away must not win while the taunt is active.
        zombie.m_6710_(previous);
        helper.m_246336_(zombie.m_5448_() == bait, "Normal retargeting overrode taunt");
        // The closing checks run in a delayed callback after 161 ticks, and success is reported
        // only from inside it.
        helper.m_177306_(161L, () -> {
            helper.m_246336_(zombie.m_5448_() == previous,
                    "Taunt did not expire and restore the previous target");
            helper.m_177412_();
        });
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void rottenFleshCanBaitHostileMobsToo(GameTestHelper helper) {
        Skeleton bait = helper.m_177176_(EntityType.f_20524_, new BlockPos(10, 3, 10));
        Zombie monster = helper.m_177176_(EntityType.f_20501_, new BlockPos(10, 3, 13));
        bait.m_21557_(true);
        monster.m_21557_(true);
        // With a skeleton as bait, the zombie must target it and the bait must not target itself.
        RottenFleshTaunt.apply(bait);
        helper.m_246336_(monster.m_5448_() == bait && bait.m_5448_() != bait,
                "Hostile bait or self-targeting failed");
        helper.m_177412_();
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void legacyMappingsCoverEveryRegisteredEntry(GameTestHelper helper) {
        checkRegistry(helper, ForgeRegistries.ITEMS);
        checkRegistry(helper, ForgeRegistries.BLOCKS);
        checkRegistry(helper, ForgeRegistries.ENTITY_TYPES);
        checkRegistry(helper, ForgeRegistries.MOB_EFFECTS);
        checkRegistry(helper, ForgeRegistries.SOUND_EVENTS);
        checkRegistry(helper, ForgeRegistries.RECIPE_SERIALIZERS);
        helper.m_177412_();
    }

    /**
     * Only ultimatemusket ids are checked. Each one is paired with a flintlockrockets id of the
     * same path, except the renamed launcher upgrade, and sent alone in its own event. The remap
     * must point at exactly the registered object.
     */
    private static <T> void checkRegistry(GameTestHelper helper, IForgeRegistry<T> registry) {
        for (Map.Entry<ResourceKey<T>, T> entry : registry.getEntries()) {
            ResourceLocation id = entry.getKey().m_135782_();
            if (!id.m_135827_().equals("ultimatemusket")) continue;
            String path = id.m_135815_().equals("rocket_launcher_upgrade")
                    ? "flintlock_launcher_upgrade" : id.m_135815_();
            ResourceLocation old = new ResourceLocation("flintlockrockets", path);
            CapturedMapping<T> mapping = new CapturedMapping<>(registry, old);
            new LegacyMigration().missingMappings(new MissingMappingsEvent(
                    registry.getRegistryKey(), registry, List.of(mapping)));
            helper.m_246336_(mapping.destination == entry.getValue(), "Missing legacy remap for " + old);
        }
    }

    /**
     * Records whatever the migration handler passes to remap, so the test can compare it with the
     * registry entry.
     */
    private static final class CapturedMapping<T> extends MissingMappingsEvent.Mapping<T> {
        T destination;

        CapturedMapping(IForgeRegistry<T> registry, ResourceLocation old) {
            super(registry, registry, old, 0);
        }

        @Override
        public void remap(T target) {
            // The super call keeps the normal remap behaviour; the capture only watches it.
            super.remap(target);
            destination = target;
        }
    }

    @GameTest(m_177046_ = "signal_empty")
    public static void legacyNestedStacksKeepUpgradesDamageAndAmmo(GameTestHelper helper) {
        ItemStack musket = new ItemStack(ewewukek.musketmod.Items.MUSKET_WITH_BAYONET);
        RocketMusket.addSocketBayonet(musket);
        RocketMusket.addStockMountedPouch(musket);
        musket.m_41721_(9);
        musket.m_41663_(Enchantments.f_44962_, 1);
        // Saves a real upgrade stack of count 3, then changes its id to the legacy one and adds an
        // unrelated tag, imitating an old nested rocket entry.
        CompoundTag legacyRocket = new ItemStack(ModItems.ROCKET_LAUNCHER_UPGRADE.get(), 3)
                .m_41739_(new CompoundTag());
        legacyRocket.m_128359_("id", "flintlockrockets:flintlock_launcher_upgrade");
        legacyRocket.m_128469_("tag").m_128359_("unused", "irrelevant");
        ListTag nested = new ListTag();
        nested.add(legacyRocket);
        musket.m_41784_().m_128365_("FlintlockRocketsStoredRockets", nested);

        // The stack is saved to NBT first, so readStack works on the same shape it would get when
        // loading.
        CompoundTag saved = musket.m_41739_(new CompoundTag());
        ItemStack restored = LegacyMigration.readStack(saved);
        helper.m_246336_(RocketMusket.isSocketBayonet(restored)
                        && RocketMusket.isStockMountedPouch(restored),
                "Legacy upgrade flags lost");
        helper.m_246336_(restored.m_41773_() == 9 && restored.m_41793_(),
                "Damage or enchantments lost");
        // Type 10 is the NBT compound tag type, so this reads the first stored rocket as a
        // compound.
        CompoundTag ammo = restored.m_41784_()
                .m_128437_("FlintlockRocketsStoredRockets", 10)
                .m_128728_(0);
        helper.m_246336_(ItemStack.m_41712_(ammo).m_150930_(ModItems.ROCKET_LAUNCHER_UPGRADE.get())
                && ammo.m_128445_("Count") == 3, "Nested legacy item/count lost");
        // The saved input must still carry the legacy id afterwards, which shows readStack changed
        // a copy and not the input.
        helper.m_246336_(saved.m_128469_("tag").m_128437_("FlintlockRocketsStoredRockets", 10)
                .m_128728_(0).m_128461_("id").startsWith("flintlockrockets:"), "Migration mutated its input");
        helper.m_177412_();
    }
}
