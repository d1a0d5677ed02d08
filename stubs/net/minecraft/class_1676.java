// Stand-in for Minecraft's ProjectileEntity (intermediary class_1676): an owner, and entity and block hits.
package net.minecraft;

import java.util.UUID;

public abstract class class_1676 extends class_1297 implements class_8046 {
    private UUID ownerUuid;
    private class_1297 owner;
    private boolean leftOwner;

    protected class_1676(class_1299<? extends class_1676> type, class_1937 world) {
        super(type, world);
    }

    public void method_7432(class_1297 owner) {
        this.owner = owner;
        this.ownerUuid = owner == null ? null : owner.method_5667();
    }

    @Override
    public class_1297 method_24921() {
        if (owner != null && owner.method_37908() == method_37908() && !owner.method_31481()) {
            return owner;
        }
        owner = ownerUuid == null ? null : method_37908().getEntityByUuid(ownerUuid);
        return owner;
    }

    public UUID getOwnerUuid() {
        return ownerUuid;
    }

    public void setOwnerUuid(UUID ownerUuid) {
        this.ownerUuid = ownerUuid;
        this.owner = null;
    }

    public void method_7485(double x, double y, double z, float speed, float divergence) {
        class_243 v = new class_243(x, y, z).method_1029();
        java.util.Random r = new java.util.Random();
        v = v.method_1031(r.nextGaussian() * 0.0075D * divergence, r.nextGaussian() * 0.0075D * divergence,
                r.nextGaussian() * 0.0075D * divergence).method_1021(speed);
        method_18799(v);
        double horizontal = v.method_37267();
        method_36456((float) Math.toDegrees(Math.atan2(v.field_1352, v.field_1350)));
        method_36457((float) Math.toDegrees(Math.atan2(v.field_1351, horizontal)));
    }

    protected boolean canHit(class_1297 entity) {
        if (!entity.method_5805() || entity.method_7325()) {
            return false;
        }
        // Minecraft also spares entities riding with the owner until the projectile has left it.
        return entity != method_24921() || leftOwner;
    }

    protected void updateLeftOwner() {
        class_1297 o = method_24921();
        if (!leftOwner && (o == null || !o.method_5829().method_1014(1.0D).intersects(method_5829()))) {
            leftOwner = true;
        }
    }

    protected void onCollision(class_239 hit) {
        if (hit instanceof class_3966 entityHit) {
            method_7454(entityHit);
        } else if (hit instanceof class_3965 blockHit) {
            method_24920(blockHit);
        }
    }

    protected void method_7454(class_3966 hit) {
    }

    /**
     * Empty in this stub; in Minecraft the struck block reacts to the hit.
     */
    protected void method_24920(class_3965 hit) {
    }
}
