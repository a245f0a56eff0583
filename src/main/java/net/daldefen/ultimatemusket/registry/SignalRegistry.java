/*
 * Registers the signal upgrade content: two projectile entity types, three marking effects and one
 * light block, each under the "ultimatemusket" namespace through its own deferred register. A
 * single register call attaches all three registers to a bus. On the server the light block keeps
 * re-checking SignalAbilities.isLitByFlare, passing a delay of 25 to m_186460_ after each check,
 * until that check fails.
 */
package net.daldefen.ultimatemusket.registry;

import net.daldefen.ultimatemusket.event.SignalAbilities;
import net.daldefen.ultimatemusket.item.AmethystProjectile;
import net.daldefen.ultimatemusket.item.FlareProjectile;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** Signal upgrade registry definitions. */
public final class SignalRegistry {

  private static final DeferredRegister<MobEffect> EFFECTS =
      DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "ultimatemusket");

  private static final DeferredRegister<Block> BLOCKS =
      DeferredRegister.create(ForgeRegistries.BLOCKS, "ultimatemusket");

  private static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ultimatemusket");

  /**
   * The builder takes the FlareProjectile constructor and MobCategory.MISC, then 0.25F, 0.25F, 8
   * and 1. The string given to m_20712_ repeats the namespace and register name, so it must change
   * whenever they do.
   */
  public static final RegistryObject<EntityType<FlareProjectile>> FLARE_PROJECTILE =
      ENTITIES.register(
          "flare_projectile",
          () ->
              EntityType.Builder.<FlareProjectile>m_20704_(FlareProjectile::new, MobCategory.MISC)
                  .m_20699_(0.25F, 0.25F)
                  .m_20702_(8)
                  .m_20717_(1)
                  .m_20712_("ultimatemusket:flare_projectile"));

  /**
   * Built like FLARE_PROJECTILE; only the constructor and the id string differ, so keep the two in
   * step when tuning either.
   */
  public static final RegistryObject<EntityType<AmethystProjectile>> AMETHYST_PROJECTILE =
      ENTITIES.register(
          "amethyst_projectile",
          () ->
              EntityType.Builder.<AmethystProjectile>m_20704_(
                      AmethystProjectile::new, MobCategory.MISC)
                  .m_20699_(0.25F, 0.25F)
                  .m_20702_(8)
                  .m_20717_(1)
                  .m_20712_("ultimatemusket:amethyst_projectile"));

  /**
   * HARMFUL, while the two flare marks are NEUTRAL. The int is the effect's RGB colour and is
   * shared with FLARE_MARK, so those two differ only in category.
   */
  public static final RegistryObject<MobEffect> RESONANCE_MARK =
      EFFECTS.register(
          "resonance_mark",
          () ->
              new MobEffect(MobEffectCategory.HARMFUL, 0xFF3333) {});

  public static final RegistryObject<MobEffect> FLARE_MARK =
      EFFECTS.register(
          "flare_mark",
          () ->
              new MobEffect(MobEffectCategory.NEUTRAL, 0xFF3333) {});

  /**
   * Same NEUTRAL category as FLARE_MARK, but with its own colour value.
   */
  public static final RegistryObject<MobEffect> GLOWSTONE_FLARE_MARK =
      EFFECTS.register(
          "glowstone_flare_mark",
          () ->
              new MobEffect(MobEffectCategory.NEUTRAL, 0xFFD04D) {});

  /**
   * Only the block is registered here; this class and ModItems register no item for it.
   */
  public static final RegistryObject<Block> FLARE_LIGHT =
      BLOCKS.register("flare_light", FlareLight::new);

  /**
   * Attaches all three registers; until this runs with the mod bus, every handle above stays
   * unresolved.
   */
  public static void register(IEventBus bus) {
    EFFECTS.register(bus);
    BLOCKS.register(bus);
    ENTITIES.register(bus);
  }

  /** Invisible light block that removes itself once no flare lights its position. */
  private static final class FlareLight extends Block {

    /**
     * The last setter gets a function that returns 15 for every block state, and m_60978_ gets
     * 0.0F; the other setters take no arguments.
     */
    private FlareLight() {
      super(
          BlockBehaviour.Properties.m_284310_()
              .m_280170_()
              .m_60910_()
              .m_60955_()
              .m_222994_()
              .m_60978_(0.0F)
              .m_60953_(state -> 15));
    }

    @Override
    public VoxelShape m_5940_(
        BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
      // Returns Shapes.m_83040_() for every state and position, ignoring the context.
      return Shapes.m_83040_();
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
      // Answers true regardless of state or position.
      return true;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
      // INVISIBLE means no model is drawn for this block, whatever its state.
      return RenderShape.INVISIBLE;
    }

    @Override
    public void m_6807_(
        BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {
      // Schedules only when f_46443_ is false, so client copies of the level never start the check
      // loop.
      if (!level.f_46443_) {
        level.m_186460_(pos, this, 25);
      }
    }

    @Override
    public void m_213897_(
        BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
      // While a flare still lights the spot, each pass sets up the same 25 call again, so the
      // block stays only as long as isLitByFlare holds at every check.
      if (SignalAbilities.isLitByFlare(level, pos)) {
        level.m_186460_(pos, this, 25);
      } else {
        // Nothing is scheduled on this branch, so the loop ends once m_7471_ is called with false
        // on the block's own position.
        level.m_7471_(pos, false);
      }
    }
  }
}
