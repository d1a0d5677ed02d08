// Stand-in for Minecraft's PersistentStateManager (intermediary class_26): named saved states, kept in
// memory and written to <world>/data/<name>.dat (as JSON) when saved.
package net.minecraft;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final Path folder;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(Path folder) {
        this.folder = folder;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> reader, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            Path file = folder.resolve(id + ".dat");
            if (Files.exists(file)) {
                try {
                    state = reader.apply(class_2487.fromJson(Files.readString(file)));
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } else {
                state = supplier.get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    /** Writes every state that changed since it was loaded. */
    public void save() {
        try {
            Files.createDirectories(folder);
            for (Map.Entry<String, class_18> entry : loaded.entrySet()) {
                if (entry.getValue().isDirty()) {
                    Files.writeString(folder.resolve(entry.getKey() + ".dat"), entry.getValue().method_75(new class_2487()).toJson());
                    entry.getValue().setDirty(false);
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
