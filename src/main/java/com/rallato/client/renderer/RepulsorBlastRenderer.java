/*
 * Draws short-lived repulsor beams in the world. spawn records a beam and its start time in a
 * static list. register hooks the after-entities world render event, and on each frame render
 * drops beams older than 145 ms and draws the rest. Each drawn beam gets layered ribbons, a flare
 * cone at its start and a flat marker at its end. Size and alpha follow an envelope over each
 * beam's lifetime, and nothing appears unless register has been called.
 */
package com.rallato.client.renderer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

public final class RepulsorBlastRenderer {
    /**
     * Beam lifetime of 145 ms. progress = age / DURATION_NANOS, so a beam 72.5 ms old is at 0.5.
     */
    private static final long DURATION_NANOS = 145_000_000L;
    /**
     * Entries leave only when render finds them expired, so the list shrinks only while frames are
     * being rendered.
     */
    private static final List<ActiveBeam> ACTIVE_BEAMS = new ArrayList<>();

    private RepulsorBlastRenderer() {
    }

    public static void register() {
        WorldRenderEvents.AFTER_ENTITIES.register(context -> {
            // Skips the frame when the event gives no matrix stack or camera; queued beams wait
            // for the next frame that has both.
            if (context.matrixStack() == null || context.camera() == null) {
                return;
            }
            render(context.matrixStack(), context.camera().method_19326());
        });
    }

    public static void spawn(class_243 start, class_243 end, boolean mark3) {
        // Rejects null endpoints and beams under 0.01 long. method_1025 gives the squared
        // distance, and 0.01² = 0.0001.
        if (start == null || end == null || start.method_1025(end) < 0.0001) {
            return;
        }
        // System.nanoTime is monotonic, so a beam's age does not jump with wall-clock changes.
        ACTIVE_BEAMS.add(new ActiveBeam(start, end, mark3, System.nanoTime()));
    }

    private static void render(class_4587 matrices, class_243 cameraPos) {
        if (ACTIVE_BEAMS.isEmpty()) {
            return;
        }

        // One timestamp is used for all beams, so every beam is aged against the same frame time.
        long now = System.nanoTime();
        Iterator<ActiveBeam> iterator = ACTIVE_BEAMS.iterator();

        // All beams write into a single buffer for one render layer, which is flushed once with
        // method_22994 at the end.
        class_4597.class_4598 consumers =
            class_310.method_1551().method_22940().method_23000();
        class_1921 layer = class_1921.method_23593();
        class_4588 buffer = consumers.getBuffer(layer);

        // Translates by minus the camera position so vertices can be given in world coordinates.
        // The pop after the loop restores the stack for later renderers.
        matrices.method_22903();
        matrices.method_22904(-cameraPos.field_1352, -cameraPos.field_1351, -cameraPos.field_1350);
        Matrix4f matrix = matrices.method_23760().method_23761();

        while (iterator.hasNext()) {
            ActiveBeam beam = iterator.next();
            // Divides in double before narrowing, which keeps precision on large nanosecond
            // differences.
            float progress = (float) ((now - beam.createdAtNanos) / (double) DURATION_NANOS);
            if (progress >= 1.0f) {
                // Removing through the iterator is what allows entries to be dropped mid-iteration
                // without a ConcurrentModificationException.
                iterator.remove();
                continue;
            }
            // Keeps progress at 0 or above so the envelope maths stays within 0..1.
            if (progress < 0.0f) {
                progress = 0.0f;
            }

            renderBeam(buffer, matrix, beam, progress);
        }

        matrices.method_22909();
        consumers.method_22994(layer);
    }

    private static void renderBeam(class_4588 buffer, Matrix4f matrix, ActiveBeam beam, float progress) {
        class_243 direction = beam.end.method_1020(beam.start);
        double length = direction.method_1033();
        // Guards the normalisation below, since a zero-length direction gives no usable axis.
        if (length <= 0.0001) {
            return;
        }
        direction = direction.method_1029();

        // For near-vertical beams (|y| above 0.92), the x axis is the reference, because a cross
        // product with an almost-parallel up vector would be close to zero. axisA and axisB then
        // form a perpendicular frame around the beam.
        class_243 reference = Math.abs(direction.field_1351) > 0.92 ? new class_243(1.0, 0.0, 0.0) : new class_243(0.0, 1.0, 0.0);
        class_243 axisA = direction.method_1036(reference).method_1029();
        class_243 axisB = direction.method_1036(axisA).method_1029();

        // Attack rises linearly to 1 over the first 14% of life. Release holds at 1 until 42%,
        // then falls to 0 at 100%. Pulse ripples between 0.84 and 1.0. At progress 0.5: attack is
        // 1, release is 1−0.08/0.58 ≈ 0.862, and sin(2.5π) = 1 so pulse is 1, giving intensity ≈
        // 0.862.
        float attack = progress < 0.14f ? progress / 0.14f : 1.0f;
        float release = progress < 0.42f ? 1.0f : 1.0f - ((progress - 0.42f) / 0.58f);
        float intensity = clamp01(attack * release);
        float pulse = 0.92f + ((float) Math.sin(progress * Math.PI * 5.0) * 0.08f);
        intensity *= pulse;

        // These are half-widths, because drawRibbon offsets both ways from the axis. mark3 beams
        // are wider.
        float outerWidth = beam.mark3 ? 0.42f : 0.33f;
        float innerWidth = beam.mark3 ? 0.22f : 0.17f;
        float coreWidth = beam.mark3 ? 0.075f : 0.06f;

        outerWidth *= intensity;
        innerWidth *= intensity;
        coreWidth *= intensity;

        int outerAlpha = (int) (95 * intensity);
        int innerAlpha = (int) (190 * intensity);
        int coreAlpha = (int) (255 * intensity);

        // Three nested layers, from a wide faint outer layer to a narrow opaque core, using 4, 3
        // and 2 planes.
        drawRadialRibbons(buffer, matrix, beam.start, beam.end, axisA, axisB, outerWidth, beam.mark3 ? 255 : 255, beam.mark3 ? 151 : 176, 24, outerAlpha, 4);
        drawRadialRibbons(buffer, matrix, beam.start, beam.end, axisA, axisB, innerWidth, 255, 225, 105, innerAlpha, 3);
        drawRadialRibbons(buffer, matrix, beam.start, beam.end, axisA, axisB, coreWidth, 255, 255, 238, coreAlpha, 2);

        double flareLength = beam.mark3 ? 2.35 : 1.85;
        // The flare runs from start along the beam, capped at 32% of its length. A mark3 beam 5
        // long gets min(2.35, 1.6) = 1.6.
        class_243 flareEnd = beam.start.method_1019(direction.method_1021(Math.min(flareLength, length * 0.32)));
        float flareWidth = (beam.mark3 ? 0.72f : 0.55f) * intensity;
        drawEnergyCone(buffer, matrix, beam.start, flareEnd, axisA, axisB, flareWidth, 255, 187, 55, (int) (105 * intensity));
        drawEnergyCone(buffer, matrix, beam.start, flareEnd, axisA, axisB, flareWidth * 0.48f, 255, 255, 230, (int) (235 * intensity));

        float impactSize = (beam.mark3 ? 0.34f : 0.26f) * intensity;
        drawImpactCross(buffer, matrix, beam.end, axisA, axisB, impactSize, 255, 224, 112, (int) (200 * intensity));
        // A second, smaller marker at 42% size is drawn with the core alpha over the first.
        drawImpactCross(buffer, matrix, beam.end, axisA, axisB, impactSize * 0.42f, 255, 255, 245, coreAlpha);
    }

    private static void drawRadialRibbons(class_4588 buffer, Matrix4f matrix, class_243 start, class_243 end,
                                          class_243 axisA, class_243 axisB, float width,
                                          int red, int green, int blue, int alpha, int planes) {
        // Skips layers that have shrunk to nothing or become fully transparent near the start or
        // end of life.
        if (width <= 0.001f || alpha <= 0) {
            return;
        }

        for (int i = 0; i < planes; i++) {
            // Planes are spread over half a turn, because each ribbon already spans both sides of
            // the axis. For example, 4 planes sit at 0°, 45°, 90° and 135°.
            double angle = Math.PI * i / planes;
            class_243 side = axisA.method_1021(Math.cos(angle)).method_1019(axisB.method_1021(Math.sin(angle))).method_1029();
            drawRibbon(buffer, matrix, start, end, side, width, red, green, blue, alpha);
        }
    }

    private static void drawRibbon(class_4588 buffer, Matrix4f matrix, class_243 start, class_243 end, class_243 side,
                                   float width, int red, int green, int blue, int alpha) {
        // Offsetting ±width along side makes the ribbon twice width across, running from start to
        // end.
        class_243 offset = side.method_1021(width);
        class_243 startA = start.method_1019(offset);
        class_243 startB = start.method_1020(offset);
        class_243 endA = end.method_1019(offset);
        class_243 endB = end.method_1020(offset);

        vertex(buffer, matrix, startA, red, green, blue, alpha);
        vertex(buffer, matrix, startB, red, green, blue, alpha);
        vertex(buffer, matrix, endB, red, green, blue, alpha);
        vertex(buffer, matrix, endA, red, green, blue, alpha);

        // The same four corners in reverse order give the ribbon a face in each winding, so it
        // stays visible from both sides if back faces are culled.
        vertex(buffer, matrix, endA, red, green, blue, alpha);
        vertex(buffer, matrix, endB, red, green, blue, alpha);
        vertex(buffer, matrix, startB, red, green, blue, alpha);
        vertex(buffer, matrix, startA, red, green, blue, alpha);
    }

    private static void drawEnergyCone(class_4588 buffer, Matrix4f matrix, class_243 start, class_243 end,
                                       class_243 axisA, class_243 axisB, float radius, int red, int green, int blue, int alpha) {
        // The cone's base is a ring of 8 points around end in the axisA–axisB plane, with start as
        // the tip. Each slice is emitted in one order and then reversed.
        int segments = 8;
        for (int i = 0; i < segments; i++) {
            double angleA = Math.PI * 2.0 * i / segments;
            double angleB = Math.PI * 2.0 * (i + 1) / segments;
            class_243 edgeA = end.method_1019(axisA.method_1021(Math.cos(angleA) * radius)).method_1019(axisB.method_1021(Math.sin(angleA) * radius));
            class_243 edgeB = end.method_1019(axisA.method_1021(Math.cos(angleB) * radius)).method_1019(axisB.method_1021(Math.sin(angleB) * radius));
            vertex(buffer, matrix, start, red, green, blue, alpha);
            vertex(buffer, matrix, edgeA, red, green, blue, alpha);
            vertex(buffer, matrix, edgeB, red, green, blue, alpha);

            vertex(buffer, matrix, start, red, green, blue, alpha);
            vertex(buffer, matrix, edgeB, red, green, blue, alpha);
            vertex(buffer, matrix, edgeA, red, green, blue, alpha);
        }
    }

    private static void drawImpactCross(class_4588 buffer, Matrix4f matrix, class_243 center,
                                        class_243 axisA, class_243 axisB, float size,
                                        int red, int green, int blue, int alpha) {
        // The corners center ± a ± b form a square of side 2×size lying across the beam at its
        // end, emitted forward and then reversed.
        class_243 a = axisA.method_1021(size);
        class_243 b = axisB.method_1021(size);
        class_243 p1 = center.method_1019(a).method_1019(b);
        class_243 p2 = center.method_1019(a).method_1020(b);
        class_243 p3 = center.method_1020(a).method_1020(b);
        class_243 p4 = center.method_1020(a).method_1019(b);

        vertex(buffer, matrix, p1, red, green, blue, alpha);
        vertex(buffer, matrix, p2, red, green, blue, alpha);
        vertex(buffer, matrix, p3, red, green, blue, alpha);
        vertex(buffer, matrix, p4, red, green, blue, alpha);

        vertex(buffer, matrix, p4, red, green, blue, alpha);
        vertex(buffer, matrix, p3, red, green, blue, alpha);
        vertex(buffer, matrix, p2, red, green, blue, alpha);
        vertex(buffer, matrix, p1, red, green, blue, alpha);
    }

    /**
     * Transforms the position by matrix and clamps alpha into 0..255. method_1344 then ends the
     * vertex before the next one begins.
     */
    private static void vertex(class_4588 buffer, Matrix4f matrix, class_243 position, int red, int green, int blue, int alpha) {
        buffer.method_22918(matrix, (float) position.field_1352, (float) position.field_1351, (float) position.field_1350)
            .method_1336(red, green, blue, Math.max(0, Math.min(255, alpha)))
            .method_1344();
    }

    private static float clamp01(float value) {
        return Math.max(0.0f, Math.min(1.0f, value));
    }

    /**
     * An immutable record of one beam; createdAtNanos is the System.nanoTime value taken in spawn.
     */
    private static final class ActiveBeam {
        private final class_243 start;
        private final class_243 end;
        private final boolean mark3;
        private final long createdAtNanos;

        private ActiveBeam(class_243 start, class_243 end, boolean mark3, long createdAtNanos) {
            this.start = start;
            this.end = end;
            this.mark3 = mark3;
            this.createdAtNanos = createdAtNanos;
        }
    }
}
