// Stand-in for Minecraft's Entity (intermediary class_1297): position, velocity, rotation, a box that
// collides with solid blocks, gravity and drag for subclasses that move themselves.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class class_1297 {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    protected final class_1299<?> type;
    protected class_1937 world;
    private final int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private class_243 velocity = class_243.field_1353;
    private float yaw, pitch;
    public float prevYaw, prevPitch;
    protected boolean onGround;
    public boolean field_5976;
    public boolean field_6007;
    public boolean field_6037;
    public int field_6012;
    public float field_6017;
    public double field_6038, field_5971, field_5989;
    private boolean noGravity, glowing, sprinting, sneaking, removed;
    private final Set<String> commandTags = new HashSet<>();
    protected final class_5819 random = class_5819.create(System.nanoTime());

    protected class_1297(class_1299<?> type, class_1937 world) {
        this.type = type;
        this.world = world;
    }

    public class_1299<?> getType() {
        return type;
    }

    public int method_5628() {
        return id;
    }

    public UUID method_5667() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public class_1937 method_37908() {
        return world;
    }

    public void setWorld(class_1937 world) {
        this.world = world;
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31478() {
        return (int) Math.floor(y);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    public class_243 method_19538() {
        return new class_243(x, y, z);
    }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float getStandingEyeHeight() {
        return method_17682() * 0.85F;
    }

    public double method_23320() {
        return y + getStandingEyeHeight();
    }

    public class_243 method_33571() {
        return new class_243(x, method_23320(), z);
    }

    public float method_17681() {
        return type.getDimensions().field_18067;
    }

    public float method_17682() {
        return type.getDimensions().field_18068;
    }

    public class_238 method_5829() {
        double half = method_17681() / 2.0D;
        return new class_238(x - half, y, z - half, x + half, y + method_17682(), z + half);
    }

    public class_243 method_18798() {
        return velocity;
    }

    public void method_18799(class_243 velocity) {
        this.velocity = velocity;
    }

    public void method_18800(double x, double y, double z) {
        method_18799(new class_243(x, y, z));
    }

    public float method_36454() {
        return yaw;
    }

    public float method_36455() {
        return pitch;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    public float method_5705(float tickDelta) {
        return tickDelta == 1.0F ? yaw : class_3532.method_16439(tickDelta, prevYaw, yaw);
    }

    public float method_5695(float tickDelta) {
        return tickDelta == 1.0F ? pitch : class_3532.method_16439(tickDelta, prevPitch, pitch);
    }

    public class_243 method_5720() {
        double pitchRadians = Math.toRadians(pitch), yawRadians = Math.toRadians(-yaw);
        double horizontal = Math.cos(pitchRadians);
        return new class_243(Math.sin(yawRadians) * horizontal, -Math.sin(pitchRadians), Math.cos(yawRadians) * horizontal);
    }

    public void method_5872(double cursorDeltaX, double cursorDeltaY) {
        float dPitch = (float) cursorDeltaY * 0.15F;
        float dYaw = (float) cursorDeltaX * 0.15F;
        method_36457(class_3532.method_15363(method_36455() + dPitch, -90.0F, 90.0F));
        method_36456(method_36454() + dYaw);
        prevPitch += dPitch;
        prevPitch = class_3532.method_15363(prevPitch, -90.0F, 90.0F);
        prevYaw += dYaw;
    }

    public boolean method_24828() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean hasNoGravity() {
        return noGravity;
    }

    public void method_5875(boolean noGravity) {
        this.noGravity = noGravity;
    }

    public boolean method_5851() {
        return glowing;
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    public boolean method_5624() {
        return sprinting;
    }

    public void method_5728(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean method_5715() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean method_18276() {
        return sneaking;
    }

    /**
     * Worked out from sprinting and a submerged head in this stub; Minecraft's Entity reads a
     * stored swimming flag instead.
     */
    public boolean method_5681() {
        return sprinting && method_5869();
    }

    public boolean method_5799() {
        return world.containsWater(method_5829());
    }

    public boolean method_5869() {
        return world.isWater(class_2338.method_49637(x, method_23320(), z));
    }

    public boolean method_7325() {
        return false;
    }

    /**
     * Always false in this stub; Minecraft's Entity reports whether the entity is riding another
     * one.
     */
    public boolean method_5765() {
        return false;
    }

    public boolean method_5805() {
        return !removed;
    }

    public boolean method_31481() {
        return removed;
    }

    public void method_31472() {
        removed = true;
    }

    public Set<String> method_5752() {
        return commandTags;
    }

    public boolean method_5780(String tag) {
        return commandTags.add(tag);
    }

    public boolean method_5738(String tag) {
        return commandTags.remove(tag);
    }

    public float method_5739(class_1297 other) {
        return (float) Math.sqrt(method_5858(other));
    }

    public double method_5858(class_1297 other) {
        return method_19538().method_1025(other.method_19538());
    }

    public class_8109 method_48923() {
        return world.getDamageSources();
    }

    public boolean method_5643(class_1282 source, float amount) {
        return false;
    }

    public void method_5673(class_1304 slot, class_1799 stack) {
    }

    /**
     * Uses one fixed sound category and ignores silence; Minecraft's Entity uses the entity's own
     * sound category and plays nothing for silent entities.
     */
    public void method_5783(class_3414 sound, float volume, float pitch) {
        world.method_43128(null, x, y, z, sound, class_3419.field_15254, volume, pitch);
    }

    /**
     * Spawns a copy of the stack and sets no pickup delay; Minecraft spawns the given stack and
     * gives it the default pickup delay.
     */
    public class_1542 method_5775(class_1799 stack) {
        if (stack.method_7960() || world.field_9236) {
            return null;
        }
        class_1542 item = new class_1542(world, x, y, z, stack.method_7972());
        world.method_8649(item);
        return item;
    }

    /** One game tick; subclasses that move call {@link #move} from here. */
    public void method_5773() {
        prevYaw = yaw;
        prevPitch = pitch;
        field_6038 = x;
        field_5971 = y;
        field_5989 = z;
        field_6012++;
    }

    /** Moves by the offset, stopping at solid blocks; sets onGround, horizontalCollision and fall distance. */
    public void move(class_243 movement) {
        class_243 allowed = world.collide(method_5829(), movement);
        method_5814(x + allowed.field_1352, y + allowed.field_1351, z + allowed.field_1350);
        boolean collidedX = allowed.field_1352 != movement.field_1352;
        boolean collidedZ = allowed.field_1350 != movement.field_1350;
        field_5976 = collidedX || collidedZ;
        boolean collidedY = allowed.field_1351 != movement.field_1351;
        handleFall(allowed.field_1351, collidedY && movement.field_1351 < 0.0D);
        class_243 v = method_18798();
        method_18800(collidedX ? 0.0D : v.field_1352, collidedY ? 0.0D : v.field_1351, collidedZ ? 0.0D : v.field_1350);
    }

    /** Accumulates fall distance while falling and lands when on the ground. */
    public void handleFall(double dy, boolean onGround) {
        this.onGround = onGround;
        if (onGround) {
            if (field_6017 > 0.0F) {
                onLanding(field_6017);
            }
            field_6017 = 0.0F;
        } else if (dy < 0.0D) {
            field_6017 -= (float) dy;
        }
    }

    protected void onLanding(float fallDistance) {
    }
}
