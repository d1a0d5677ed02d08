// Stand-in for GeckoLib's AnimationProcessor (the real library is not served here): the bones of a model's geo file.
package software.bernie.geckolib.core.animation;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.class_2960;

import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

/**
 * Builds each bone map by reading the geo JSON from the classpath the first time a model resource
 * is asked for, then caches that map per resource; GeckoLib instead registers bones from the model
 * it bakes through the game's resource manager, which this stub never uses.
 */
public class AnimationProcessor {
    private final Supplier<class_2960> modelResource;
    private final Map<class_2960, Map<String, CoreGeoBone>> bonesByModel = new HashMap<>();

    // modelResource names the geo file in use; it is read the first time a bone is asked for.
    public AnimationProcessor(Supplier<class_2960> modelResource) {
        this.modelResource = modelResource;
    }

    // The bone of that name in the current geo file, or null when the file has none.
    public CoreGeoBone getBone(String boneName) {
        return getRegisteredBones().get(boneName);
    }

    public synchronized Map<String, CoreGeoBone> getRegisteredBones() {
        class_2960 resource = this.modelResource.get();
        if (resource == null) {
            return Collections.emptyMap();
        }
        return this.bonesByModel.computeIfAbsent(resource, AnimationProcessor::loadBones);
    }

    // Reads assets/<namespace>/<path> from the classpath and makes one bone per bones[].name.
    private static Map<String, CoreGeoBone> loadBones(class_2960 resource) {
        Map<String, CoreGeoBone> bones = new LinkedHashMap<>();
        // The file is looked up with the class loader, not the game's resource manager, so
        // resource packs and data loaded only by the game are not seen here.
        String path = "assets/" + resource.method_12836() + "/" + resource.method_12832();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = AnimationProcessor.class.getClassLoader();
        }
        try (InputStream in = loader.getResourceAsStream(path)) {
            if (in == null) {
                return Collections.unmodifiableMap(bones);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (root.isJsonObject()) {
                    // Both "minecraft:geometry": [...] and the older "geometry.name": {...} layouts hold bones[].
                    for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                        JsonElement value = entry.getValue();
                        if (value.isJsonArray()) {
                            value.getAsJsonArray().forEach(geometry -> addBones(geometry, bones));
                        } else {
                            addBones(value, bones);
                        }
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("[GeckoLib stand-in] could not read " + path + ": " + e);
        }
        return Collections.unmodifiableMap(bones);
    }

    private static void addBones(JsonElement geometry, Map<String, CoreGeoBone> bones) {
        if (!geometry.isJsonObject()) {
            return;
        }
        JsonObject object = geometry.getAsJsonObject();
        if (!object.has("bones") || !object.get("bones").isJsonArray()) {
            return;
        }
        for (JsonElement bone : object.getAsJsonArray("bones")) {
            if (bone.isJsonObject() && bone.getAsJsonObject().has("name")) {
                String name = bone.getAsJsonObject().get("name").getAsString();
                bones.putIfAbsent(name, new Bone(name));
            }
        }
    }

    /**
     * Only a name and three rotations are kept, unlike GeckoLib's GeoBone, which also carries
     * pivot, position, scale and child bones.
     */
    private static final class Bone implements CoreGeoBone {
        private final String name;
        private float rotX;
        private float rotY;
        private float rotZ;

        private Bone(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return this.name;
        }

        @Override
        public float getRotX() {
            return this.rotX;
        }

        @Override
        public float getRotY() {
            return this.rotY;
        }

        @Override
        public float getRotZ() {
            return this.rotZ;
        }

        @Override
        public void setRotX(float rotation) {
            this.rotX = rotation;
        }

        @Override
        public void setRotY(float rotation) {
            this.rotY = rotation;
        }

        @Override
        public void setRotZ(float rotation) {
            this.rotZ = rotation;
        }

        @Override
        public String toString() {
            return "GeoBone{" + this.name + " rot=" + this.rotX + "," + this.rotY + "," + this.rotZ + "}";
        }
    }
}
