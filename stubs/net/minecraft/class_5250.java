// Stand-in for Minecraft's MutableText (intermediary class_5250): a literal, or a translation key resolved
// from the loaded language files.
package net.minecraft;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class class_5250 implements class_2561 {
    private static final Map<String, String> GAME_TEXTS = Map.of("container.inventory", "Inventory");
    private static Map<String, String> language;
    private final String content;
    private final boolean translatable;

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        // This stub knows only the en_us texts found on the classpath and one built-in game text,
        // so any other game key shows as the key itself; Minecraft would translate it in the
        // selected language.
        return translatable ? language().getOrDefault(content, GAME_TEXTS.getOrDefault(content, content)) : content;
    }

    /** Every assets/<namespace>/lang/en_us.json on the classpath. */
    private static synchronized Map<String, String> language() {
        if (language == null) {
            language = new HashMap<>();
            try {
                for (String namespace : class_5250.namespaces()) {
                    Enumeration<URL> files = class_5250.class.getClassLoader().getResources("assets/" + namespace + "/lang/en_us.json");
                    while (files.hasMoreElements()) {
                        try (InputStream in = files.nextElement().openStream()) {
                            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                            json.entrySet().forEach(e -> language.put(e.getKey(), e.getValue().getAsString()));
                        }
                    }
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return language;
    }

    private static java.util.Set<String> namespaces() {
        java.util.Set<String> namespaces = new java.util.TreeSet<>();
        namespaces.add("minecraft");
        for (class_2960 id : class_7923.field_41178.getIds()) {
            namespaces.add(id.method_12836());
        }
        return namespaces;
    }

    @Override
    public String toString() {
        return getString();
    }
}
