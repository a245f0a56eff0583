// Plain stand-in for the host: Forge's mod loading, doing Forge's part and no more.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.dispenser.DispenseItemBehavior;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundCooldownPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterItemDecorationsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Boots the mod named by META-INF/mods.toml as Forge would: bootstraps the game's content,
 * constructs the @Mod class with the mod event bus, fires the registry and (on a client) the client
 * registration events, loads the configs and the mod's recipes and tags. It then makes levels and
 * players, and does a client's per-tick sync, for the caller to act as the game would.
 */
public final class StandInLoader {
    private static final RecipeManager RECIPES = new RecipeManager();
    private static Object mod;
    private static ServerPlayer clientOwner;
    /** How many of the owner's sent packets the client has handled. */
    private static int clientReceived;

    private StandInLoader() {
    }

    /** Boots once per process; later calls return the same mod instance. */
    public static synchronized Object boot(Path gameDirectory, Dist dist) {
        if (mod != null) return mod;
        FMLPaths.loadAbsolutePaths(gameDirectory);
        FMLEnvironment.dist = dist;
        bootstrapGame();
        if (dist == Dist.CLIENT) new Minecraft(gameDirectory.toFile());
        try {
            URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/mods.toml");
            Config mods;
            try (Reader reader = new java.io.InputStreamReader(toml.openStream())) {
                mods = new TomlParser().parse(reader);
            }
            // Only the first [[mods]] entry is booted, while Forge constructs every mod that a
            // mods.toml lists.
            String modId = ((List<Config>) mods.get("mods")).get(0).get("modId");
            Path root = rootOf(toml);
            ModContainer container = new ModContainer(modId);
            ModList.get().add(container);
            ModLoadingContext.get().setActiveContainer(container);
            mod = findModClass(root, modId).getConstructor().newInstance();
            IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
            // RegisterEvent is posted for these six registries only, in this order, while Forge
            // posts one for every registry.
            for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.ITEMS, ForgeRegistries.ENTITY_TYPES,
                    ForgeRegistries.MOB_EFFECTS, ForgeRegistries.SOUND_EVENTS, ForgeRegistries.RECIPE_SERIALIZERS)) {
                modBus.post(new RegisterEvent(registry));
            }
            // Only these four client mod-bus events are fired, while Forge fires many more during
            // client setup.
            if (dist == Dist.CLIENT) {
                modBus.post(new RegisterKeyMappingsEvent());
                modBus.post(new EntityRenderersEvent.RegisterRenderers());
                modBus.post(new RegisterItemDecorationsEvent());
                modBus.post(new RegisterClientTooltipComponentFactoriesEvent());
            }
            for (ModConfig.Type type : ModConfig.Type.values()) container.getConfig(type).ifPresent(ModConfig::load);
            loadData(root);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct the mod", e);
        }
        return mod;
    }

    /** What the game's bootstrap does first: its registries and the dispenser behaviours. */
    private static void bootstrapGame() {
        // Besides the game's content classes, three of the mod's own classes are initialized here,
        // before the mod is constructed and before any RegisterEvent; the game's bootstrap touches
        // no mod class.
        for (String name : new String[]{"net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects", "net.minecraft.sounds.SoundEvents",
                "ewewukek.musketmod.Items", "ewewukek.musketmod.Sounds", "ewewukek.musketmod.BulletEntity"}) {
            try {
                Class.forName(name);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        DispenseItemBehavior.m_123401_();
    }

    private static Path rootOf(URL resource) throws IOException {
        URI uri = URI.create(resource.toString().replace("META-INF/mods.toml", ""));
        if (!"jar".equals(uri.getScheme())) return Path.of(uri);
        String jar = uri.toString().substring(4, uri.toString().indexOf("!/"));
        FileSystem zip = FileSystems.newFileSystem(Path.of(URI.create(jar)));
        return zip.getPath("/");
    }

    private static Class<?> findModClass(Path root, String modId) throws IOException, ClassNotFoundException {
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String[] found = new String[1];
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        private String name;

                        @Override
                        public void visit(int version, int access, String className, String signature, String superName, String[] interfaces) { name = className; }

                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            if (!descriptor.equals("Lnet/minecraftforge/fml/common/Mod;")) return null;
                            return new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String key, Object value) {
                                    if (key.equals("value") && modId.equals(value)) found[0] = name;
                                }
                            };
                        }
                    }, ClassReader.SKIP_CODE);
                }
                if (found[0] != null) return Class.forName(found[0].replace('/', '.'));
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") class under " + root);
    }

    /** The data pack part the jobs read: recipes and item tags. */
    private static void loadData(Path root) throws IOException {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> files = Files.walk(data)) {
            // Only the mod's own data folder is read, once at boot, and only recipes and item tags
            // are taken from it, while Forge loads every data pack through the server's resource
            // reload.
            for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json"))::iterator) {
                Path relative = data.relativize(file);
                String namespace = relative.getName(0).toString();
                String kind = relative.getName(1).toString();
                String path = relative.subpath(2, relative.getNameCount()).toString().replace('\\', '/').replaceFirst("\\.json$", "");
                JsonObject json;
                try (Reader reader = Files.newBufferedReader(file)) {
                    json = JsonParser.parseReader(reader).getAsJsonObject();
                }
                if (kind.equals("recipes")) {
                    RECIPES.load(new ResourceLocation(namespace, path), json);
                } else if (kind.equals("tags") && path.startsWith("items/")) {
                    Set<Item> items = new HashSet<>();
                    // Each value is read as a plain item id; the game's tag files may also hold
                    // #tag references and optional entries and may set replace, none of which is
                    // handled here.
                    json.getAsJsonArray("values").forEach(v -> items.add(ForgeRegistries.ITEMS.getValue(new ResourceLocation(v.getAsString()))));
                    ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).bindTag(TagKey.m_203882_(Registries.f_256913_,
                            new ResourceLocation(namespace, path.substring("items/".length()))), items);
                }
            }
        }
    }

    public static ServerLevel newLevel() { return new ServerLevel(new MinecraftServer(), RECIPES); }

    /** A player logging in to the level. */
    public static ServerPlayer join(ServerLevel level, String name) {
        // This is a name-based UUID of the bare name, while the game's offline-mode UUID hashes
        // "OfflinePlayer:" plus the name, so the two ids differ.
        ServerPlayer player = new ServerPlayer(level.getServer(), level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name));
        level.m_7967_(player);
        return player;
    }

    /** This process's client joins as the given server player; its packets come from that player. */
    public static LocalPlayer joinClient(ServerPlayer player) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, player.m_36316_());
        clientOwner = player;
        clientReceived = 0;
        SimpleChannel.connect(player);
        clientTick();
        return minecraft.f_91074_;
    }

    /**
     * One client tick: the server's state reaches the client (time, copies of changed stacks, position,
     * item cooldown packets), then the tick events around the local player's cooldown tick.
     */
    public static void clientTick() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer local = minecraft.f_91074_;
        minecraft.f_91073_.setGameTime(clientOwner.m_9236_().m_46467_());
        for (int slot = 0; slot < clientOwner.m_150109_().m_6643_(); slot++) {
            ItemStack stack = clientOwner.m_150109_().m_8020_(slot);
            // A changed slot reaches the client as a copy, as the game's slot updates do.
            if (!ItemStack.m_41728_(local.m_150109_().m_8020_(slot), stack)) local.m_150109_().m_6836_(slot, stack.m_41777_());
        }
        local.m_150109_().f_35977_ = clientOwner.m_150109_().f_35977_;
        local.m_146884_(clientOwner.m_20182_());
        local.m_146922_(clientOwner.m_146908_());
        local.m_146926_(clientOwner.m_146909_());
        local.m_20260_(clientOwner.m_6144_());
        // Every sent packet counts as received, but only cooldown packets are applied: a zero
        // duration goes to m_41527_, any other to m_41524_. The game's client handles every packet
        // the server sends.
        for (List<Packet<?>> sent = clientOwner.f_8906_.sent; clientReceived < sent.size(); clientReceived++) {
            if (!(sent.get(clientReceived) instanceof ClientboundCooldownPacket packet)) continue;
            if (packet.duration() == 0) local.m_36335_().m_41527_(packet.item());
            else local.m_36335_().m_41524_(packet.item(), packet.duration());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        local.m_36335_().m_41518_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
