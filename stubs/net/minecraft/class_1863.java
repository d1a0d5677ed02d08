// Stand-in for Minecraft's RecipeManager (intermediary class_1863): recipes by type, read from
// data/<namespace>/recipes/*.json through the serializer registered under each file's "type".
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class class_1863 {
    private final Map<class_2960, class_1860<?>> recipes = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public <C extends class_1263, T extends class_1860<C>> List<T> method_30027(class_3956<T> type) {
        List<T> list = new ArrayList<>();
        for (class_1860<?> recipe : recipes.values()) {
            if (recipe.method_17716() == type) {
                list.add((T) recipe);
            }
        }
        return list;
    }

    public Collection<class_1860<?>> values() {
        return recipes.values();
    }

    public void add(class_1860<?> recipe) {
        recipes.put(recipe.method_8114(), recipe);
    }

    /** Reads one recipe file; the serializer comes from its "type". */
    public static class_1860<?> read(class_2960 id, JsonObject json) {
        class_2960 type = new class_2960(json.get("type").getAsString());
        class_1865<?> serializer = class_7923.field_41189.get(type);
        if (serializer == null) {
            throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
        }
        return serializer.method_8121(id, json);
    }

    /** Loads every data/<namespace>/recipes/*.json on the classpath; a broken file is reported and skipped. */
    public void loadFromClasspath(java.util.function.Consumer<String> errors) {
        try {
            // Reads the classpath directly, with no data packs, overrides or reloads as the game's
            // resource manager provides.
            Enumeration<URL> roots = class_1863.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    try (FileSystem fs = FileSystems.newFileSystem(uri, Map.of())) {
                        loadFrom(fs.getPath("/data"), errors);
                    }
                } else {
                    loadFrom(Path.of(uri), errors);
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    private void loadFrom(Path data, java.util.function.Consumer<String> errors) throws IOException {
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path folder = namespace.resolve("recipes");
                if (!Files.isDirectory(folder)) {
                    continue;
                }
                try (Stream<Path> files = Files.list(folder)) {
                    for (Path file : files.sorted().toList()) {
                        String name = file.getFileName().toString();
                        if (!name.endsWith(".json")) {
                            continue;
                        }
                        class_2960 id = new class_2960(namespace.getFileName().toString().replace("/", ""),
                                name.substring(0, name.length() - 5));
                        try (InputStream in = Files.newInputStream(file)) {
                            add(read(id, JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()));
                        } catch (RuntimeException e) {
                            errors.accept("Parsing error loading recipe " + id + ": " + e.getMessage());
                        }
                    }
                }
            }
        }
    }
}
