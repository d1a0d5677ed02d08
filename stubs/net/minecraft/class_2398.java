// Stand-in for Minecraft's ParticleTypes (intermediary class_2398). The mapping table leaves these constants
// unnamed; particles are not drawn here.
package net.minecraft;

/**
 * These are plain objects named after their fields and are never registered, whereas Minecraft's
 * ParticleTypes registers each type under its id.
 */
public final class class_2398 {
    public static final class_2400 field_11203 = new class_2400("field_11203");
    public static final class_2400 field_11204 = new class_2400("field_11204");
    public static final class_2400 field_11205 = new class_2400("field_11205");
    public static final class_2400 field_11207 = new class_2400("field_11207");
    public static final class_2400 field_11214 = new class_2400("field_11214");
    public static final class_2400 field_11216 = new class_2400("field_11216");
    public static final class_2400 field_11217 = new class_2400("field_11217");
    public static final class_2400 field_11218 = new class_2400("field_11218");
    public static final class_2400 field_11227 = new class_2400("field_11227");
    public static final class_2400 field_11236 = new class_2400("field_11236");
    public static final class_2400 field_11237 = new class_2400("field_11237");
    public static final class_2400 field_11239 = new class_2400("field_11239");
    public static final class_2400 field_11240 = new class_2400("field_11240");
    public static final class_2400 field_11249 = new class_2400("field_11249");
    public static final class_2400 field_11251 = new class_2400("field_11251");
    public static final class_2400 field_17430 = new class_2400("field_17430");
    public static final class_2400 field_17431 = new class_2400("field_17431");
    public static final class_2400 field_23190 = new class_2400("field_23190");
    public static final class_2400 field_29644 = new class_2400("field_29644");

    private class_2398() {
    }
}
