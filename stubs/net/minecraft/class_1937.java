// Stand-in for Minecraft's World (intermediary class_1937): blocks (stone below y=64 unless set), the
// entities in it, raycasts and box queries over both, sounds and explosions.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class class_1937 implements class_5425 {
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.create(0L);
    private final Map<class_2338, class_2680> blocks = new HashMap<>();
    protected final List<class_1297> entities = new ArrayList<>();
    private final class_8109 damageSources = new class_8109();
    /** Where sounds heard in this world are reported (the stand-in game prints them). */
    public Consumer<String> soundSink = sound -> { };
    private long time;

    protected class_1937(boolean isClient) {
        this.field_9236 = isClient;
    }

    public void tickTime() {
        time++;
    }

    // --- blocks ---

    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return (pos.y < 64 ? class_2246.STONE : class_2246.AIR).method_9564();
    }

    public void setBlockState(class_2338 pos, class_2680 state) {
        // Only stores the state, with no neighbor updates, lighting or client sync as in the game.
        blocks.put(pos, state);
    }

    @Override
    public boolean isSolid(class_2338 pos) {
        return method_8320(pos).getBlock().isSolid();
    }

    public boolean isWater(class_2338 pos) {
        return method_8320(pos).getBlock() == class_2246.WATER;
    }

    public boolean containsWater(class_238 box) {
        for (class_2338 pos : blocksIn(box)) {
            if (isWater(pos)) {
                return true;
            }
        }
        return false;
    }

    private List<class_2338> blocksIn(class_238 box) {
        List<class_2338> list = new ArrayList<>();
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    list.add(new class_2338(x, y, z));
                }
            }
        }
        return list;
    }

    /** How far the box can move by the offset before a solid block stops it, axis by axis (y, x, z). */
    public class_243 collide(class_238 box, class_243 movement) {
        List<class_238> solids = new ArrayList<>();
        for (class_2338 pos : blocksIn(box.method_18804(movement).method_1014(1.0E-7D))) {
            if (isSolid(pos)) {
                solids.add(new class_238(pos.x, pos.y, pos.z, pos.x + 1, pos.y + 1, pos.z + 1));
            }
        }
        double dy = movement.field_1351;
        for (class_238 s : solids) {
            dy = clip(1, box, s, dy);
        }
        // X is always resolved before Z; the game resolves Z first when its offset is the larger.
        box = box.method_989(0, dy, 0);
        double dx = movement.field_1352;
        for (class_238 s : solids) {
            dx = clip(0, box, s, dx);
        }
        box = box.method_989(dx, 0, 0);
        double dz = movement.field_1350;
        for (class_238 s : solids) {
            dz = clip(2, box, s, dz);
        }
        return new class_243(dx, dy, dz);
    }

    private static double clip(int axis, class_238 box, class_238 solid, double offset) {
        double[] bMin = {box.minX, box.minY, box.minZ}, bMax = {box.maxX, box.maxY, box.maxZ};
        double[] sMin = {solid.minX, solid.minY, solid.minZ}, sMax = {solid.maxX, solid.maxY, solid.maxZ};
        for (int other = 0; other < 3; other++) {
            if (other != axis && (bMax[other] <= sMin[other] + 1.0E-7D || bMin[other] >= sMax[other] - 1.0E-7D)) {
                return offset;
            }
        }
        if (offset > 0.0D && bMax[axis] <= sMin[axis] + 1.0E-7D) {
            offset = Math.min(offset, sMin[axis] - bMax[axis]);
        } else if (offset < 0.0D && bMin[axis] >= sMax[axis] - 1.0E-7D) {
            offset = Math.max(offset, sMax[axis] - bMin[axis]);
        }
        return offset;
    }

    public boolean method_8587(class_1297 entity, class_238 box) {
        // Checks only solid blocks; the game also counts colliding entities and the world border.
        for (class_2338 pos : blocksIn(box)) {
            if (isSolid(pos)) {
                return false;
            }
        }
        return true;
    }

    /** Walks the blocks along the segment and returns the first solid one hit, or a miss at the end. */
    public class_3965 method_17742(class_3959 context) {
        class_243 start = context.start, end = context.end;
        class_243 delta = end.method_1020(start);
        double length = delta.method_1033();
        // Sampling 16 points per block can miss a clipped corner; the game walks every crossed
        // block and uses the context's shape and fluid rules.
        int steps = Math.max(1, (int) Math.ceil(length * 16.0D));
        class_2338 last = null;
        for (int i = 0; i <= steps; i++) {
            class_243 p = start.method_1019(delta.method_1021((double) i / steps));
            class_2338 pos = class_2338.method_49638(p);
            if (pos.equals(last)) {
                continue;
            }
            last = pos;
            if (isSolid(pos)) {
                class_238 cube = new class_238(pos.x, pos.y, pos.z, pos.x + 1, pos.y + 1, pos.z + 1);
                class_243 hit = cube.method_992(start, end).orElse(p);
                return new class_3965(hit, sideOf(cube, hit, delta), pos, false);
            }
        }
        // Only a horizontal side is given for a miss; the game takes the facing of the whole
        // reversed segment, up or down included.
        class_2350 side = class_2350.fromYaw(Math.toDegrees(Math.atan2(-delta.field_1352, delta.field_1350)));
        return new class_3965(end, side.method_10153(), class_2338.method_49638(end), true);
    }

    private static class_2350 sideOf(class_238 cube, class_243 hit, class_243 delta) {
        double eps = 1.0E-5D;
        if (Math.abs(hit.field_1351 - cube.maxY) < eps && delta.field_1351 < 0) return class_2350.field_11036;
        if (Math.abs(hit.field_1351 - cube.minY) < eps && delta.field_1351 > 0) return class_2350.field_11033;
        if (Math.abs(hit.field_1352 - cube.minX) < eps && delta.field_1352 > 0) return class_2350.field_11039;
        if (Math.abs(hit.field_1352 - cube.maxX) < eps && delta.field_1352 < 0) return class_2350.field_11034;
        if (Math.abs(hit.field_1350 - cube.minZ) < eps && delta.field_1350 > 0) return class_2350.field_11043;
        return class_2350.field_11035;
    }

    // --- entities ---

    public boolean method_8649(class_1297 entity) {
        // Always accepted; the game's server world refuses an entity whose UUID is already loaded.
        entity.setWorld(this);
        entities.add(entity);
        return true;
    }

    public List<class_1297> getEntityList() {
        return entities;
    }

    public class_1297 getEntityByUuid(java.util.UUID uuid) {
        for (class_1297 entity : entities) {
            if (entity.method_5667().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, Predicate<? super T> predicate) {
        List<T> list = new ArrayList<>();
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (type.isInstance(entity) && !entity.method_31481() && entity.method_5829().intersects(box)
                    && predicate.test(type.cast(entity))) {
                list.add(type.cast(entity));
            }
        }
        return list;
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        return method_8390(type, box, entity -> !entity.method_7325());
    }

    public abstract List<? extends class_1657> method_18456();

    /** Ticks every entity and drops the removed ones. */
    public void tickEntities() {
        for (class_1297 entity : new ArrayList<>(entities)) {
            if (!entity.method_31481()) {
                entity.method_5773();
            }
        }
        entities.removeIf(class_1297::method_31481);
    }

    // --- the rest ---

    public class_8109 getDamageSources() {
        return damageSources;
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
    }

    /**
     * Does nothing; the game plays it on a client and sends it to nearby players on a server.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category,
                             float volume, float pitch) {
    }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch,
                            boolean useDistance) {
    }

    public abstract class_1863 method_8433();

    public abstract net.minecraft.server.MinecraftServer method_8503();

    public class_5455 method_30349() {
        return class_5455.field_40585;
    }

    /** Damages and pushes the entities around the point (blocks are left as they are). */
    public class_1927 method_8437(class_1297 entity, double x, double y, double z, float power, class_7867 sourceType) {
        class_243 center = new class_243(x, y, z);
        // Source type is ignored and no blocks break, and damage leaves out the game's exposure
        // factor, so blocks in between shield nothing.
        double reach = power * 2.0D;
        if (!field_9236) {
            for (class_1297 other : method_8390(class_1297.class, new class_238(center, center).method_1014(reach + 1.0D),
                    e -> e != entity)) {
                double distance = Math.sqrt(other.method_19538().method_1025(center)) / reach;
                if (distance > 1.0D) {
                    continue;
                }
                class_243 push = other.method_33571().method_1020(center).method_1029();
                double impact = 1.0D - distance;
                other.method_5643(damageSources.explosion(entity), (float) ((impact * impact + impact) / 2.0D * 7.0D * reach + 1.0D));
                other.method_18799(other.method_18798().method_1019(push.method_1021(impact)));
                other.field_6037 = true;
            }
        }
        return new class_1927(center, power);
    }

    public enum class_7867 {
        field_40888, BLOCK, MOB, TNT
    }
}
