// Stand-in for player-animator's PlayerAnimationRegistry (the real library is not served here): the emotes found
// under
// assets/<namespace>/player_animation/*.json anywhere on the classpath, in folders and in jars.
package dev.kosmx.playerAnim.minecraftApi;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;

import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public final class PlayerAnimationRegistry {
    private static final Pattern RESOURCE = Pattern.compile("assets/([^/]+)/player_animation/([^/]+)\\.json");
    private static Map<class_2960, KeyframeAnimation> animations;

    private PlayerAnimationRegistry() {
    }

    // The emote whose lower-cased name is id's path, from id's namespace; null when there is none. Read on first use.
    public static synchronized KeyframeAnimation getAnimation(class_2960 id) {
        // Loaded once, lazily, from classpath folders and jars and never reloaded; the library
        // fills its map through the game's resource reload instead, so resource packs count there
        // but not here.
        if (animations == null) {
            animations = Collections.unmodifiableMap(load());
        }
        return animations.get(id);
    }

    private static Map<class_2960, KeyframeAnimation> load() {
        Map<class_2960, KeyframeAnimation> found = new LinkedHashMap<>();
        for (Path root : classpathRoots()) {
            try {
                if (Files.isDirectory(root)) {
                    scanDirectory(root, found);
                } else if (Files.isRegularFile(root)) {
                    scanJar(root, found);
                }
            } catch (IOException e) {
                System.err.println("[player-animator stand-in] could not scan " + root + ": " + e);
            }
        }
        return found;
    }

    // Every classpath folder and jar: java.class.path, URL class loaders (e.g. Maven's exec:java) and whatever
    // holds assets/.
    private static Set<Path> classpathRoots() {
        Set<Path> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                roots.add(Paths.get(entry).toAbsolutePath().normalize());
            }
        }
        List<ClassLoader> loaders = new ArrayList<>();
        loaders.add(Thread.currentThread().getContextClassLoader());
        loaders.add(PlayerAnimationRegistry.class.getClassLoader());
        for (ClassLoader first : loaders) {
            for (ClassLoader loader = first; loader != null; loader = loader.getParent()) {
                if (loader instanceof URLClassLoader urlLoader) {
                    for (URL url : urlLoader.getURLs()) {
                        addRoot(roots, url, false);
                    }
                }
            }
            if (first != null) {
                try {
                    Enumeration<URL> assets = first.getResources("assets");
                    while (assets.hasMoreElements()) {
                        addRoot(roots, assets.nextElement(), true);
                    }
                } catch (IOException e) {
                    System.err.println("[player-animator stand-in] could not list assets: " + e);
                }
            }
        }
        return roots;
    }

    private static void addRoot(Set<Path> roots, URL url, boolean isAssetsFolder) {
        try {
            if ("jar".equals(url.getProtocol())) {
                URL jar = ((JarURLConnection) url.openConnection()).getJarFileURL();
                roots.add(Paths.get(jar.toURI()).toAbsolutePath().normalize());
            } else if ("file".equals(url.getProtocol())) {
                Path path = Paths.get(url.toURI()).toAbsolutePath().normalize();
                roots.add(isAssetsFolder ? path.getParent() : path);
            }
        } catch (Exception e) {
            System.err.println("[player-animator stand-in] skipping classpath entry " + url + ": " + e);
        }
    }

    private static void scanDirectory(Path root, Map<class_2960, KeyframeAnimation> found) throws IOException {
        Path assets = root.resolve("assets");
        if (!Files.isDirectory(assets)) {
            return;
        }
        try (Stream<Path> files = Files.walk(assets, 3)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().toList()) {
                Matcher matcher = RESOURCE.matcher(root.relativize(file).toString().replace(File.separatorChar, '/'));
                if (matcher.matches()) {
                    try (InputStream in = Files.newInputStream(file)) {
                        read(matcher.group(1), matcher.group(2), in, file.toString(), found);
                    }
                }
            }
        }
    }

    private static void scanJar(Path jarPath, Map<class_2960, KeyframeAnimation> found) throws IOException {
        try (JarFile jar = new JarFile(jarPath.toFile())) {
            List<JarEntry> entries = Collections.list(jar.entries());
            for (JarEntry entry : entries) {
                Matcher matcher = RESOURCE.matcher(entry.getName());
                if (!entry.isDirectory() && matcher.matches()) {
                    try (InputStream in = jar.getInputStream(entry)) {
                        read(matcher.group(1), matcher.group(2), in, jarPath + "!" + entry.getName(), found);
                    }
                }
            }
        }
    }

    // The first file found for an id wins, as the first classpath entry wins for any resource.
    private static void read(String namespace, String fileName, InputStream in, String source,
            Map<class_2960, KeyframeAnimation> found) {
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("emote") || !root.get("emote").isJsonObject()) {
                System.err.println("[player-animator stand-in] " + source + " has no emote object");
                return;
            }
            JsonElement nameElement = root.get("name");
            String name = nameElement != null && nameElement.isJsonPrimitive() ? nameElement.getAsString() : fileName;
            // Only the tick fields become the animation and the moves' poses are dropped, whereas
            // the library parses the moves into per-part keyframes.
            KeyframeAnimation animation = parseEmote(name, root.getAsJsonObject("emote"));
            found.putIfAbsent(new class_2960(namespace, name.toLowerCase(Locale.ROOT)), animation);
        } catch (IOException | RuntimeException e) {
            System.err.println("[player-animator stand-in] could not read " + source + ": " + e);
        }
    }

    private static KeyframeAnimation parseEmote(String name, JsonObject emote) {
        int beginTick = intOr(emote, "beginTick", 0);
        int endTick = intOr(emote, "endTick", lastMoveTick(emote));
        int stopTick = intOr(emote, "stopTick", endTick);
        // isLoop is written as true or as "true".
        boolean isLoop = emote.has("isLoop") && Boolean.parseBoolean(emote.get("isLoop").getAsString());
        int returnTick = intOr(emote, "returnTick", 0);
        return new KeyframeAnimation(name, beginTick, endTick, stopTick, isLoop, returnTick);
    }

    private static int intOr(JsonObject object, String key, int fallback) {
        JsonElement value = object.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsInt() : fallback;
    }

    private static int lastMoveTick(JsonObject emote) {
        int last = 0;
        if (emote.has("moves") && emote.get("moves").isJsonArray()) {
            for (JsonElement move : emote.getAsJsonArray("moves")) {
                if (move.isJsonObject()) {
                    last = Math.max(last, intOr(move.getAsJsonObject(), "tick", 0));
                }
            }
        }
        return last;
    }
}
