// Stand-in for Minecraft's ThrownItemEntity (intermediary class_3857): a thrown item that flies straight
// (with gravity unless noGravity), hitting the first block or entity on its path each tick.
package net.minecraft;

public abstract class class_3857 extends class_1676 implements class_3856 {
    protected class_3857(class_1299<? extends class_3857> type, class_1937 world) {
        super(type, world);
    }

    protected abstract class_1792 method_16942();

    @Override
    public class_1799 method_7495() {
        // Always a new stack of the default item in this stub; Minecraft returns the stack set on
        // the entity and falls back to the default item only when that is empty.
        return new class_1799(method_16942());
    }

    @Override
    public void method_5773() {
        super.method_5773();
        updateLeftOwner();
        class_243 from = method_19538();
        class_243 to = from.method_1019(method_18798());
        class_239 hit = method_37908().method_17742(new class_3959(from, to, class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348, this));
        if (hit.method_17783() != class_239.class_240.field_1333) {
            to = hit.method_17784();
        }
        class_3966 entityHit = class_1675.method_18077(method_37908(), this, from, to,
                method_5829().method_18804(method_18798()).method_1014(1.0D), this::canHit);
        if (entityHit != null) {
            hit = entityHit;
        }
        if (hit.method_17783() != class_239.class_240.field_1333 && !method_37908().field_9236) {
            onCollision(hit);
        }
        class_243 v = method_18798();
        method_5814(method_23317() + v.field_1352, method_23318() + v.field_1351, method_23321() + v.field_1350);
        v = v.method_1021(0.99D);
        if (!hasNoGravity()) {
            v = v.method_1031(0.0D, -0.03D, 0.0D);
        }
        method_18799(v);
    }
}
