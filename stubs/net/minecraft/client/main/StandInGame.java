// Part of the stand-in game launcher: does the host's part for the mod. It reads fabric.mod.json and calls
// the entrypoints as Fabric Loader does, loads the recipes, runs one server world and one client world with
// one player, carries packets between them in-process, and runs the typed commands.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import io.netty.buffer.Unpooled;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import mezz.jei.api.IModPlugin;
import mezz.jei.library.StandInJeiRuntime;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.biome.v1.BiomeModifications;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.*;
import net.minecraft.server.MinecraftServer;
import org.lwjgl.glfw.GLFW;

/**
 * Plays both halves of the game in one object: the constructor reads fabric.mod.json, runs the
 * main and client entrypoints, loads recipes, builds a server world and a client world holding
 * players with one UUID, and loads saved player data; typed commands then act on those worlds, and
 * each tick delivers queued packets, moves the client player, copies its movement to the server,
 * runs tick listeners and copies server state back. Unlike Minecraft, nothing crosses a
 * connection: packets wait in two in-memory queues and server state reaches the client by direct
 * copying.
 */
public final class StandInGame implements Consumer<String> {
    private final Path world;
    private final UUID playerUuid;
    private final Consumer<String> out;
    private final JsonObject modJson;
    private final class_1863 serverRecipes = new class_1863();
    private final MinecraftServer server;
    private final class_3218 serverWorld;
    private final class_3222 serverPlayer;
    private final class_310 client;
    private final class_638 clientWorld;
    private final class_746 clientPlayer;
    private final Deque<Packet> toServer = new ArrayDeque<>();
    private final Deque<Packet> toClient = new ArrayDeque<>();
    private final Map<UUID, Synced> synced = new HashMap<>();
    private final Set<String> pressedOnce = new java.util.HashSet<>();
    private List<String> lastHud = List.of();
    private int lastHudFills;
    private List<String> lastScreen = List.of();
    private long ticks;

    private record Packet(class_3222 player, class_2960 channel, class_2540 buf) {
    }

    /** What the client last heard from the server about one entity, so only changes are sent. */
    private static final class Synced {
        boolean glowing;
        boolean noGravity;
    }

    public StandInGame(Path world, UUID playerUuid, Consumer<String> out) throws IOException {
        this.world = world;
        this.playerUuid = playerUuid;
        this.out = out;
        Files.createDirectories(world);
        // Reads the one fabric.mod.json this class loader finds, so a single mod is loaded,
        // whereas Fabric Loader finds every mod present.
        try (InputStream in = StandInGame.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) {
                throw new IllegalStateException("fabric.mod.json is not on the classpath");
            }
            modJson = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        String modId = modJson.get("id").getAsString();
        println("Loading mod " + modId + " " + modJson.get("version").getAsString());
        for (ModInitializer entrypoint : entrypoints("main", ModInitializer.class)) {
            entrypoint.onInitialize();
        }
        client = new class_310();
        for (ClientModInitializer entrypoint : entrypoints("client", ClientModInitializer.class)) {
            entrypoint.onInitializeClient();
        }
        serverRecipes.loadFromClasspath(error -> println("error: " + error));
        printRegistrations(modId);

        server = new MinecraftServer(world, serverRecipes);
        serverWorld = server.method_30002();
        loadOverworldBiome();
        server.method_3735();
        serverPlayer = new class_3222(serverWorld, playerUuid, "Player");
        connect(serverPlayer, true);

        class_1863 clientRecipes = new class_1863();
        for (class_1860<?> recipe : serverRecipes.values()) {
            clientRecipes.add(sendRecipe(recipe));
        }
        clientWorld = new class_638(clientRecipes);
        clientWorld.soundSink = sound -> println("sound " + sound);
        client.field_1687 = clientWorld;
        clientPlayer = new class_746(clientWorld, playerUuid, "Player");
        client.field_1724 = clientPlayer;
        clientPlayer.messageSink = (message, overlay) -> println((overlay ? "actionbar: " : "chat: ") + class_327.stripFormatting(message.getString()));
        clientWorld.method_8649(clientPlayer);
        client.field_1761.buttonClickSink = this::clickButton;
        ClientPlayNetworking.serverSink = (channel, buf) -> toServer.add(new Packet(serverPlayer, channel, buf));
        makeEntityRenderers();

        PlayerData.load(world, serverPlayer);
        if (!PlayerData.exists(world, playerUuid)) {
            // A first join puts the player at this fixed point, where Minecraft would use the
            // world's spawn point.
            serverPlayer.method_5814(0.5D, 64.0D, 0.5D);
        }
        serverWorld.method_8649(serverPlayer);
        clientPlayer.method_5814(serverPlayer.method_23317(), serverPlayer.method_23318(), serverPlayer.method_23321());
        clientPlayer.method_36456(serverPlayer.method_36454());
        clientPlayer.method_36457(serverPlayer.method_36455());
        clientPlayer.setOnGround(true);
        clientPlayer.method_18800(0.0D, -0.0784D, 0.0D);
        serverPlayer.setOnGround(true);
        sync();
        println("world " + world + ", player " + playerUuid + " at " + pos(serverPlayer));
    }

    private void println(String line) {
        out.accept(line + System.lineSeparator());
    }

    // --- start ---

    private <T> List<T> entrypoints(String name, Class<T> type) {
        List<T> list = new ArrayList<>();
        JsonElement entries = modJson.getAsJsonObject("entrypoints").get(name);
        if (entries == null) {
            return list;
        }
        for (JsonElement entry : entries.getAsJsonArray()) {
            // Entries here must name classes with public no-argument constructors; Fabric Loader
            // also accepts Class::member references and other language adapters, and any adapter
            // field is ignored here.
            String className = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            try {
                list.add(type.cast(Class.forName(className, true, StandInGame.class.getClassLoader()).getConstructor().newInstance()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not create entrypoint " + className, e);
            }
        }
        return list;
    }

    private static <T> String ids(class_2378<T> registry, String namespace) {
        return registry.getIds().stream().filter(id -> id.method_12836().equals(namespace))
                .map(class_2960::toString).collect(Collectors.joining(", "));
    }

    private static <T> long count(class_2378<T> registry, String namespace) {
        return registry.getIds().stream().filter(id -> id.method_12836().equals(namespace)).count();
    }

    private void printRegistrations(String ns) {
        println("items (" + count(class_7923.field_41178, ns) + "): " + ids(class_7923.field_41178, ns));
        println("blocks (" + count(class_7923.field_41175, ns) + "): " + ids(class_7923.field_41175, ns));
        println("entity types (" + count(class_7923.field_41177, ns) + "): " + ids(class_7923.field_41177, ns));
        println("item groups: " + class_7923.field_44687.entries().entrySet().stream()
                .filter(e -> e.getKey().method_12836().equals(ns))
                .map(e -> e.getKey() + " \"" + e.getValue().getDisplayName().getString() + "\" ("
                        + e.getValue().getDisplayStacks().size() + " entries)")
                .collect(Collectors.joining(", ")));
        println("screen handlers: " + ids(class_7923.field_41187, ns));
        println("recipe types: " + ids(class_7923.field_41188, ns) + "; recipe serializers: " + ids(class_7923.field_41189, ns));
        println("sound events: " + ids(class_7923.field_41172, ns));
        println("key bindings: " + KeyBindingHelper.REGISTERED.stream().map(class_304::getTranslationKey)
                .collect(Collectors.joining(", ")));
        println("biome modifications: " + BiomeModifications.FEATURES.stream()
                .map(f -> "feature " + f.step() + " " + f.feature().getValue()).collect(Collectors.joining(", "))
                + (BiomeModifications.SPAWNS.isEmpty() ? "" : "; " + BiomeModifications.SPAWNS.stream()
                .map(s -> "spawn " + s.type() + " weight " + s.weight()).collect(Collectors.joining(", "))));
        println("receivers: " + ServerPlayNetworking.RECEIVERS.size() + " server, " + ClientPlayNetworking.RECEIVERS.size() + " client");
        Map<String, Integer> recipesByType = new LinkedHashMap<>();
        for (class_1860<?> recipe : serverRecipes.values()) {
            recipesByType.merge(String.valueOf(class_7923.field_41188.method_10221(recipe.method_17716())), 1, Integer::sum);
        }
        recipesByType.forEach((type, n) -> println(n + " " + type + " recipes loaded"));
    }

    /** Adds the biome modifications to an Overworld biome as the game does when the world loads. */
    private void loadOverworldBiome() {
        // Nothing is added to any biome: the loop only checks that each selected feature has a
        // placed-feature JSON under data/ and that no step lists it twice, then the list is
        // dropped, whereas Minecraft places the features in the matching biomes.
        Map<class_2893.class_2895, List<class_2960>> steps = new LinkedHashMap<>();
        for (BiomeModifications.FeatureAddition addition : BiomeModifications.FEATURES) {
            if (!addition.selector().test(() -> true)) {
                continue;
            }
            class_2960 id = addition.feature().getValue();
            String path = "data/" + id.method_12836() + "/worldgen/placed_feature/" + id.method_12832() + ".json";
            if (StandInGame.class.getClassLoader().getResource(path) == null) {
                throw new IllegalStateException("Unbound values in registry minecraft:worldgen/placed_feature: [" + id + "]");
            }
            List<class_2960> features = steps.computeIfAbsent(addition.step(), step -> new ArrayList<>());
            if (features.contains(id)) {
                throw new IllegalStateException("Feature order cycle found, involved sources: [minecraft:plains]: " + id);
            }
            features.add(id);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class_1860<?> sendRecipe(class_1860<?> recipe) {
        // Writes the recipe with its serializer and reads it back under the same id within this
        // process, where Minecraft sends recipes to the client in a sync packet.
        class_1865 serializer = recipe.method_8119();
        class_2540 buf = new class_2540(Unpooled.buffer());
        serializer.method_8124(buf, recipe);
        return serializer.method_8122(recipe.method_8114(), buf);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void makeEntityRenderers() {
        class_5617.class_5618 context = new class_5617.class_5618(client.method_1480());
        List<class_897<?>> renderers = new ArrayList<>();
        // The renderers are built so their factories run, then dropped; none is kept or ever
        // draws.
        EntityRendererRegistry.FACTORIES.forEach((type, factory) -> renderers.add(factory.create(context)));
        class_1007 playerRenderer = new class_1007(context);
        // Feature callbacks run for the player renderer alone, whereas Fabric runs them for each
        // living entity renderer Minecraft creates.
        for (LivingEntityFeatureRendererRegistrationCallback callback : LivingEntityFeatureRendererRegistrationCallback.EVENT.getListeners()) {
            callback.registerRenderers(class_1299.PLAYER, playerRenderer, new LivingEntityFeatureRendererRegistrationCallback.RegistrationHelper() {
                @Override
                public <T extends class_1309> void register(class_3887<T, ?> feature) {
                    playerRenderer.addFeature((class_3887) feature);
                }
            }, context);
        }
    }

    /** Joins a server player: what the server sends it goes to the client (main) or is printed (others). */
    private void connect(class_3222 player, boolean main) {
        class_3244 handler = new class_3244(player);
        String prefix = main ? "" : "to " + player.getName() + " ";
        if (main) {
            handler.packetSink = (channel, buf) -> toClient.add(new Packet(player, channel, buf));
            // The server's open-screen request opens the client screen at once with the same sync
            // id, in place of Minecraft's open-screen packet.
            handler.screenSink = (menu, title) -> {
                if (class_3929.open(menu.getType(), client, menu.field_7763, title)) {
                    println("screen opened: " + client.field_1755.getClass().getSimpleName() + " \"" + title.getString() + "\"");
                }
            };
        } else {
            // Other joined players have no client here, so what the server sends them is only
            // printed.
            handler.packetSink = (channel, buf) -> println("to " + player.getName() + ": " + channel);
        }
        handler.messageSink = (message, overlay) -> println(prefix + (overlay ? "actionbar: " : "chat: ") + class_327.stripFormatting(message.getString()));
        handler.soundSink = sound -> println(prefix + "sound " + sound);
    }

    // --- commands ---

    @Override
    public void accept(String line) {
        int hash = line.indexOf('#');
        String text = (hash >= 0 ? line.substring(0, hash) : line).strip();
        if (text.isEmpty()) {
            return;
        }
        String[] args = text.split("\\s+");
        try {
            switch (args[0]) {
                case "give" -> give(item(args[1]), args.length > 2 ? Integer.parseInt(args[2]) : 1);
                case "equip" -> equip(item(args[1]), false);
                case "offhand" -> equip(item(args[1]), true);
                case "spawn" -> spawn(args[1], d(args[2]), d(args[3]), d(args[4]));
                case "block" -> setBlock(new class_2338(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])), args[4]);
                case "tp" -> teleport(d(args[1]), d(args[2]), d(args[3]), args.length > 5 ? Float.parseFloat(args[4]) : clientPlayer.method_36454(),
                        args.length > 5 ? Float.parseFloat(args[5]) : clientPlayer.method_36455());
                case "look" -> teleport(clientPlayer.method_23317(), clientPlayer.method_23318(), clientPlayer.method_23321(),
                        Float.parseFloat(args[1]), Float.parseFloat(args[2]));
                case "key" -> key(args[1], args[2].equals("down"));
                case "press" -> {
                    key(args[1], true);
                    pressedOnce.add(args[1]);
                    println("(released after the next tick)");
                }
                case "use" -> use();
                case "useblock" -> useBlock(new class_2338(Integer.parseInt(args[1]), Integer.parseInt(args[2]), Integer.parseInt(args[3])));
                case "attack" -> attack(entity(args[1]));
                case "mobattack" -> mobAttack(entity(args[1]), args.length > 2 ? Float.parseFloat(args[2]) : -1.0F);
                case "join" -> join(args[1], d(args[2]), d(args[3]), d(args[4]));
                case "click" -> click(d(args[1]), d(args[2]));
                case "screen" -> printTexts("screen", client.field_1755 == null ? List.of() : lastScreen);
                case "hud" -> {
                    printTexts("hud", lastHud);
                    println("hud fills: " + lastHudFills);
                }
                case "jei" -> jei();
                case "tick" -> {
                    int n = args.length > 1 ? Integer.parseInt(args[1]) : 1;
                    for (int i = 0; i < n; i++) {
                        tick();
                    }
                    println("ticked " + n + " (tick " + ticks + ")");
                }
                case "status" -> status();
                case "save" -> save();
                default -> println("unknown command: " + args[0]);
            }
        } catch (RuntimeException e) {
            if (e instanceof ArrayIndexOutOfBoundsException || e instanceof NumberFormatException || e instanceof CommandException) {
                println("error: " + (e instanceof CommandException ? e.getMessage() : "bad arguments to " + args[0]));
            } else {
                throw e;
            }
        }
    }

    private static final class CommandException extends RuntimeException {
        CommandException(String message) {
            super(message);
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static class_1792 item(String id) {
        class_2960 key = new class_2960(id);
        if (!class_7923.field_41178.containsId(key)) {
            throw new CommandException("unknown item " + id);
        }
        return class_7923.field_41178.get(key);
    }

    private class_1297 entity(String uuid) {
        class_1297 entity = serverWorld.getEntityByUuid(UUID.fromString(uuid));
        if (entity == null) {
            throw new CommandException("no entity " + uuid);
        }
        return entity;
    }

    private void give(class_1792 item, int count) {
        class_1799 stack = new class_1799(item, count);
        boolean all = serverPlayer.method_31548().method_7394(stack);
        sync();
        // Items that do not fit are only reported, whereas Minecraft's give command drops them as
        // item entities.
        println("gave " + count + " " + item + (all ? "" : " (" + stack.method_7947() + " did not fit)"));
    }

    private void equip(class_1792 item, boolean offhand) {
        class_1304 slot = offhand ? class_1304.field_6171 : item instanceof class_5151 equipment ? equipment.method_7685() : class_1304.field_6173;
        serverPlayer.method_5673(slot, new class_1799(item));
        sync();
        println("equipped " + item + " in " + slotName(slot));
    }

    private static String slotName(class_1304 slot) {
        return switch (slot) {
            case field_6173 -> "mainhand";
            case field_6171 -> "offhand";
            case field_6166 -> "feet";
            case field_6172 -> "legs";
            case field_6174 -> "chest";
            case field_6169 -> "head";
        };
    }

    private void spawn(String id, double x, double y, double z) {
        class_2960 key = new class_2960(id);
        if (!class_7923.field_41177.containsId(key) || key.equals(new class_2960("minecraft", "player"))) {
            throw new CommandException("unknown entity type " + id);
        }
        class_1297 entity = class_7923.field_41177.get(key).create(serverWorld);
        entity.method_5814(x, y, z);
        serverWorld.method_8649(entity);
        sync();
        println("spawned " + id + " " + entity.method_5667());
    }

    private void setBlock(class_2338 pos, String id) {
        class_2960 key = new class_2960(id);
        if (!class_7923.field_41175.containsId(key)) {
            throw new CommandException("unknown block " + id);
        }
        class_2680 state = class_7923.field_41175.get(key).method_9564();
        serverWorld.setBlockState(pos, state);
        clientWorld.setBlockState(pos, state);
        println("set " + pos + " to " + state);
    }

    private void teleport(double x, double y, double z, float yaw, float pitch) {
        // Both player copies are moved together, so no position packet passes between client and
        // server.
        for (class_1657 player : List.of(serverPlayer, clientPlayer)) {
            player.method_5814(x, y, z);
            player.method_36456(yaw);
            player.method_36457(pitch);
            player.prevYaw = yaw;
            player.prevPitch = pitch;
            player.method_18800(0.0D, -0.0784D, 0.0D);
            player.field_6017 = 0.0F;
            player.setOnGround(!clientWorld.method_8587(player, player.method_5829().method_989(0, -0.01D, 0)));
        }
        println("player at " + pos(clientPlayer) + " yaw " + fmt(yaw) + " pitch " + fmt(pitch));
    }

    private void key(String name, boolean down) {
        class_304 binding = class_304.ALL.get(name);
        if (binding == null) {
            throw new CommandException("unknown key " + name);
        }
        boolean was = binding.method_1434();
        binding.setPressed(down);
        if (name.equals("key.attack")) {
            if (down) {
                GLFW.PRESSED_MOUSE_BUTTONS.add(GLFW.GLFW_MOUSE_BUTTON_LEFT);
            } else {
                GLFW.PRESSED_MOUSE_BUTTONS.remove(GLFW.GLFW_MOUSE_BUTTON_LEFT);
            }
            if (down && !was) {
                attackTargeted();
            }
        }
        if (name.equals("key.use")) {
            if (down && !was) {
                use();
            } else if (!down && was) {
                clientPlayer.method_6021();
                serverPlayer.method_6021();
            }
        }
        println("key " + name + (down ? " down" : " up"));
    }

    /** An attack key press hits the entity under the crosshair within reach (3 blocks). */
    private void attackTargeted() {
        class_243 eye = clientPlayer.method_33571();
        class_243 end = eye.method_1019(clientPlayer.method_5720().method_1021(3.0D));
        // Only entities are ray-cast, so blocks between the eye and the target do not stop the hit
        // as they do in Minecraft.
        class_3966 hit = class_1675.method_18077(clientWorld, clientPlayer, eye, end,
                clientPlayer.method_5829().method_18804(end.method_1020(eye)).method_1014(1.0D), e -> !e.method_7325());
        if (hit != null) {
            class_1297 target = serverWorld.getEntityByUuid(hit.method_17782().method_5667());
            if (target != null) {
                attack(target);
            }
        }
    }

    private void use() {
        for (class_1657 player : List.of(clientPlayer, serverPlayer)) {
            class_1799 stack = player.method_6047();
            if (stack.method_7960() || player.method_7357().method_7904(stack.method_7909())) {
                if (player == serverPlayer) {
                    println("used nothing");
                }
                continue;
            }
            class_1792 item = stack.method_7909();
            class_1271<class_1799> result = item.method_7836(player.method_37908(), player, class_1268.field_5808);
            if (result.getValue() != stack) {
                player.method_5673(class_1304.field_6173, result.getValue());
            }
            if (player == serverPlayer) {
                println("used " + item + ": " + result.getResult());
            }
        }
        sync();
    }

    private void useBlock(class_2338 pos) {
        // Always hits the top face at its centre, whatever the player's aim, where Minecraft uses
        // the block under the crosshair.
        class_3965 hit = new class_3965(new class_243(pos.x + 0.5D, pos.y + 1.0D, pos.z + 0.5D), class_2350.field_11036, pos, false);
        class_1269 result = class_1269.field_5811;
        for (class_1657 player : List.of(clientPlayer, serverPlayer)) {
            class_1937 w = player.method_37908();
            class_2680 state = w.method_8320(pos);
            class_1269 r = state.getBlock().method_9534(state, w, pos, player, class_1268.field_5808, hit);
            if (!r.isAccepted() && !player.method_6047().method_7960()) {
                r = player.method_6047().method_7909().useOnBlock(new class_1838(player, hit));
            }
            result = r;
        }
        sync();
        println("used block " + serverWorld.method_8320(pos) + " at " + pos + ": " + result);
    }

    private void attack(class_1297 target) {
        float before = target instanceof class_1309 living ? living.method_6032() : 0.0F;
        // The server player attacks directly, with no attack packet from the client.
        serverPlayer.attack(target);
        sync();
        println("attacked " + target.getType() + (target instanceof class_1309 living
                ? " health " + fmt(before) + " -> " + fmt(living.method_6032()) : ""));
    }

    private void mobAttack(class_1297 mob, float amount) {
        if (!(mob instanceof class_1309 living)) {
            throw new CommandException("not a mob: " + mob.getType());
        }
        float before = serverPlayer.method_6032();
        boolean hit = amount < 0 ? living.method_6121(serverPlayer)
                : serverPlayer.method_5643(serverPlayer.method_48923().mobAttack(living), amount);
        sync();
        println(mob.getType() + (hit ? " hit" : " did not hurt") + " the player: health " + fmt(before) + " -> " + fmt(serverPlayer.method_6032()));
    }

    private void join(String name, double x, double y, double z) {
        // Other players get a UUID from their name alone, not from an account as in Minecraft.
        class_3222 other = new class_3222(serverWorld, UUID.nameUUIDFromBytes(("player:" + name).getBytes(StandardCharsets.UTF_8)), name);
        connect(other, false);
        other.method_5814(x, y, z);
        other.setOnGround(true);
        serverWorld.method_8649(other);
        sync();
        println(name + " joined " + other.method_5667() + " at " + pos(other));
    }

    private void click(double x, double y) {
        if (client.field_1755 == null) {
            throw new CommandException("no screen is open");
        }
        boolean handled = client.field_1755.method_25402(x, y, 0);
        sync();
        frame();
        println("clicked " + fmt(x) + " " + fmt(y) + (handled ? "" : " (nothing there)"));
    }

    /** The client's button click reaches the open menu on the server, as a button-click packet would. */
    private void clickButton(int syncId, int buttonId) {
        class_1703 menu = serverPlayer.currentScreenHandler;
        if (menu != null && menu.field_7763 == syncId && menu.method_7597(serverPlayer)) {
            boolean done = menu.method_7604(serverPlayer, buttonId);
            menu.sendContentUpdates();
            println("button " + buttonId + " on the server: " + (done ? "done" : "refused"));
        }
    }

    private void printTexts(String what, List<String> texts) {
        println(what + ": " + (texts.isEmpty() ? "(nothing)" : String.join(" | ", texts)));
    }

    private void jei() {
        for (String lineOut : StandInJeiRuntime.run(entrypoints("jei_mod_plugin", IModPlugin.class))) {
            println("jei: " + lineOut);
        }
    }

    // --- ticks ---

    private void tick() {
        // Client then server run on this one thread each tick, with movement copied straight
        // across, whereas Minecraft runs the integrated server on its own thread and sends
        // movement as packets.
        ticks++;
        // client
        deliver(toClient, false);
        updateInput();
        double lastY = clientPlayer.method_23318();
        clientPlayer.method_5773();
        for (class_742 player : clientWorld.method_18456()) {
            PlayerAnimationAccess.getPlayerAnimLayer(player).tick();
        }
        clientWorld.tickTime();
        // the client's movement reaches the server
        serverPlayer.method_5814(clientPlayer.method_23317(), clientPlayer.method_23318(), clientPlayer.method_23321());
        serverPlayer.method_36456(clientPlayer.method_36454());
        serverPlayer.method_36457(clientPlayer.method_36455());
        serverPlayer.method_5728(clientPlayer.method_5624());
        serverPlayer.setSneaking(clientPlayer.method_5715());
        serverPlayer.field_5976 = clientPlayer.field_5976;
        serverPlayer.handleFall(clientPlayer.method_23318() - lastY, clientPlayer.method_24828());
        for (ClientTickEvents.EndTick listener : ClientTickEvents.END_CLIENT_TICK.getListeners()) {
            listener.onEndTick(client);
        }
        // server
        deliver(toServer, true);
        serverWorld.tickEntities();
        for (ServerTickEvents.EndTick listener : ServerTickEvents.END_SERVER_TICK.getListeners()) {
            listener.onEndTick(server);
        }
        serverWorld.tickTime();
        sync();
        frame();
        for (String name : pressedOnce) {
            class_304.ALL.get(name).setPressed(false);
            if (name.equals("key.attack")) {
                GLFW.PRESSED_MOUSE_BUTTONS.remove(GLFW.GLFW_MOUSE_BUTTON_LEFT);
            }
        }
        pressedOnce.clear();
    }

    private void updateInput() {
        class_315 options = client.field_1690;
        class_744 input = clientPlayer.field_3913;
        input.field_3905 = (options.field_1894.method_1434() ? 1.0F : 0.0F) - (options.field_1881.method_1434() ? 1.0F : 0.0F);
        input.field_3907 = (options.field_1913.method_1434() ? 1.0F : 0.0F) - (options.field_1849.method_1434() ? 1.0F : 0.0F);
        input.field_3904 = options.field_1903.method_1434();
        input.field_3903 = options.field_1832.method_1434();
        // Sprinting checks only the sprint key, forward input and sneaking; Minecraft also checks
        // hunger, item use and blindness.
        if (options.field_1867.method_1434() && input.field_3905 > 0.0F && !input.field_3903) {
            clientPlayer.method_5728(true);
        } else if (input.field_3905 <= 0.0F || clientPlayer.field_5976) {
            clientPlayer.method_5728(false);
        }
    }

    private void deliver(Deque<Packet> queue, boolean toServerSide) {
        while (!queue.isEmpty()) {
            Packet packet = queue.poll();
            if (toServerSide) {
                ServerPlayNetworking.PlayChannelHandler handler = ServerPlayNetworking.RECEIVERS.get(packet.channel());
                if (handler == null) {
                    println("server: no receiver for " + packet.channel());
                    continue;
                }
                handler.receive(server, packet.player(), packet.player().field_13987, packet.buf(),
                        (channel, buf) -> packet.player().field_13987.sendPacket(channel, buf));
            } else {
                ClientPlayNetworking.PlayChannelHandler handler = ClientPlayNetworking.RECEIVERS.get(packet.channel());
                if (handler == null) {
                    println("client: no receiver for " + packet.channel());
                    continue;
                }
                // Each packet gets a fresh client handler, where Minecraft hands receivers the
                // connection's one handler.
                handler.receive(client, new class_634(), packet.buf(), ClientPlayNetworking::send);
            }
        }
    }

    /** The server's view reaches the client: entities and the player's own state. */
    private void sync() {
        // Server state is copied into the client objects directly, not through Minecraft's entity
        // tracker packets, and client entities missing on the server are removed at once at the
        // end.
        clientPlayer.method_31548().copyFrom(serverPlayer.method_31548());
        clientPlayer.method_6033(serverPlayer.method_6032());
        copyAttributes(serverPlayer, clientPlayer);
        copyEffects(serverPlayer, clientPlayer);
        if (serverPlayer.field_6037) {
            clientPlayer.method_18799(serverPlayer.method_18798());
            serverPlayer.field_6037 = false;
        }
        class_3244 handler = serverPlayer.field_13987;
        if (handler.abilitiesChanged) {
            class_1656 from = serverPlayer.method_31549(), to = clientPlayer.method_31549();
            to.field_7477 = from.field_7477;
            to.field_7478 = from.field_7478;
            to.field_7479 = from.field_7479;
            handler.abilitiesChanged = false;
        }
        syncFlags(serverPlayer, clientPlayer);
        Set<UUID> present = new java.util.HashSet<>();
        for (class_1297 entity : serverWorld.getEntityList()) {
            if (entity == serverPlayer || entity.method_31481()) {
                continue;
            }
            present.add(entity.method_5667());
            class_1297 copy = clientWorld.getEntityByUuid(entity.method_5667());
            if (copy == null) {
                copy = entity instanceof class_3222 player ? new class_742(clientWorld, player.method_5667(), player.getName())
                        : entity.getType().create(clientWorld);
                copy.setUuid(entity.method_5667());
                clientWorld.method_8649(copy);
            }
            copy.method_5814(entity.method_23317(), entity.method_23318(), entity.method_23321());
            copy.method_18799(entity.method_18798());
            copy.prevYaw = copy.method_36454();
            copy.prevPitch = copy.method_36455();
            copy.method_36456(entity.method_36454());
            copy.method_36457(entity.method_36455());
            copy.setOnGround(entity.method_24828());
            copy.field_6012 = entity.field_6012;
            syncFlags(entity, copy);
            if (entity instanceof class_1309 living && copy instanceof class_1309 livingCopy) {
                copyAttributes(living, livingCopy);
                livingCopy.method_6033(living.method_6032());
                copyEffects(living, livingCopy);
                for (class_1304 slot : class_1304.values()) {
                    livingCopy.method_5673(slot, living.method_6118(slot).method_7972());
                }
            }
            if (entity instanceof class_1676 projectile && copy instanceof class_1676 projectileCopy) {
                projectileCopy.setOwnerUuid(projectile.getOwnerUuid());
            }
        }
        clientWorld.getEntityList().removeIf(e -> e != clientPlayer && !present.contains(e.method_5667()));
        synced.keySet().retainAll(present);
    }

    private void syncFlags(class_1297 from, class_1297 to) {
        Synced last = synced.computeIfAbsent(from.method_5667(), uuid -> {
            Synced s = new Synced();
            s.glowing = !isGlowing(from);
            s.noGravity = !from.hasNoGravity();
            return s;
        });
        if (last.glowing != isGlowing(from)) {
            last.glowing = isGlowing(from);
            to.method_5834(last.glowing);
        }
        if (last.noGravity != from.hasNoGravity()) {
            last.noGravity = from.hasNoGravity();
            to.method_5875(last.noGravity);
        }
    }

    private static boolean isGlowing(class_1297 entity) {
        return entity.method_5851() || entity instanceof class_1309 living && living.method_6059(class_1294.field_5912);
    }

    private static void copyAttributes(class_1309 from, class_1309 to) {
        for (class_1320 attribute : PlayerData.ATTRIBUTES) {
            class_1324 fromInstance = from.method_5996(attribute), toInstance = to.method_5996(attribute);
            if (fromInstance == null || toInstance == null) {
                continue;
            }
            toInstance.setBaseValue(fromInstance.getBaseValue());
            for (class_1322 modifier : new ArrayList<>(toInstance.getModifiers())) {
                if (fromInstance.method_6199(modifier.getId()) == null) {
                    toInstance.method_6200(modifier.getId());
                }
            }
            for (class_1322 modifier : fromInstance.getModifiers()) {
                if (toInstance.method_6199(modifier.getId()) == null) {
                    toInstance.method_26837(modifier);
                }
            }
        }
    }

    private static void copyEffects(class_1309 from, class_1309 to) {
        to.getActiveStatusEffects().clear();
        from.getActiveStatusEffects().forEach((effect, instance) -> to.getActiveStatusEffects().put(effect, instance.copy()));
    }

    /** One frame: the HUD, the world render callbacks and the open screen. */
    private void frame() {
        class_332 hud = new class_332(client);
        if (!client.field_1690.field_1842) {
            for (HudRenderCallback callback : HudRenderCallback.EVENT.getListeners()) {
                // HUD and world callbacks always get a tick delta of 1.0, where Minecraft passes
                // the part of the tick elapsed at that frame.
                callback.onHudRender(hud, 1.0F);
            }
        }
        lastHud = hud.getTexts();
        lastHudFills = hud.getFillCount();
        class_4587 matrices = new class_4587();
        class_4597.class_4598 consumers = client.method_22940().method_23000();
        WorldRenderContext context = new WorldRenderContext() {
            @Override
            public class_4587 matrixStack() {
                return matrices;
            }

            @Override
            public float tickDelta() {
                return 1.0F;
            }

            @Override
            public class_4184 camera() {
                return client.field_1773.method_19418();
            }

            @Override
            public class_4597 consumers() {
                return consumers;
            }
        };
        for (WorldRenderEvents.AfterEntities callback : WorldRenderEvents.AFTER_ENTITIES.getListeners()) {
            callback.afterEntities(context);
        }
        if (client.field_1755 != null) {
            class_332 screen = new class_332(client);
            // The screen is drawn with the mouse fixed at 0, 0 and no world drawn behind it.
            client.field_1755.method_25394(screen, 0, 0, 1.0F);
            lastScreen = screen.getTexts();
        }
    }

    // --- status and saving ---

    private void status() {
        class_3222 p = serverPlayer;
        println("player " + p.getName() + " pos " + pos(clientPlayer) + " vel " + vec(clientPlayer.method_18798())
                + " yaw " + fmt(clientPlayer.method_36454()) + " pitch " + fmt(clientPlayer.method_36455())
                + " onGround " + clientPlayer.method_24828() + " health " + fmt(p.method_6032()) + "/" + fmt(p.method_6063())
                + " armor " + fmt(p.method_26825(class_5134.ARMOR)) + " toughness " + fmt(p.method_26825(class_5134.ARMOR_TOUGHNESS))
                + " fall " + fmt(p.field_6017) + (clientPlayer.hasNoGravity() ? " noGravity" : "")
                + (clientPlayer.method_31549().field_7479 ? " flying" : ""));
        println("  effects: " + effects(p));
        List<String> slots = new ArrayList<>();
        class_1661 inventory = p.method_31548();
        for (int i = 0; i < inventory.size(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960()) {
                String where = i < 36 ? String.valueOf(i) : i < 40 ? slotName(class_1304.values()[i - 36 + 2]) : "offhand";
                slots.add(where + "=" + stack + (stack.getMaxDamage() > 0 ? " (durability " + (stack.getMaxDamage() - stack.getDamage())
                        + "/" + stack.getMaxDamage() + ")" : ""));
            }
        }
        println("  inventory: " + (slots.isEmpty() ? "(empty)" : String.join(", ", slots)));
        if (!p.method_7357().entries().isEmpty()) {
            println("  cooldowns: " + p.method_7357().entries());
        }
        for (class_1297 e : serverWorld.getEntityList()) {
            if (e == p) {
                continue;
            }
            StringBuilder b = new StringBuilder("entity " + e.getType() + " " + e.method_5667() + " pos " + pos(e) + " vel " + vec(e.method_18798()));
            if (e instanceof class_1309 living) {
                b.append(" health ").append(fmt(living.method_6032())).append('/').append(fmt(living.method_6063()))
                        .append(" effects: ").append(effects(living));
            }
            if (e instanceof class_1308 mob && mob.method_5987()) {
                b.append(" noAI");
            }
            if (isGlowing(e)) {
                b.append(" glowing");
            }
            println(b.toString());
        }
    }

    private static String effects(class_1309 living) {
        return living.getActiveStatusEffects().isEmpty() ? "(none)" : living.getActiveStatusEffects().values().stream()
                .map(Object::toString).collect(Collectors.joining(", "));
    }

    private void save() {
        serverWorld.method_17983().save();
        PlayerData.save(world, serverPlayer);
    }

    private static String pos(class_1297 e) {
        return fmt(e.method_23317()) + " " + fmt(e.method_23318()) + " " + fmt(e.method_23321());
    }

    private static String vec(class_243 v) {
        return fmt(v.field_1352) + " " + fmt(v.field_1351) + " " + fmt(v.field_1350);
    }

    private static String fmt(double value) {
        String s = String.format(Locale.ROOT, "%.2f", value);
        return s.equals("-0.00") ? "0.00" : s;
    }
}
