// Stand-in for Minecraft's MobEntity (intermediary class_1308): a target, the no-AI flag, and a plain
// melee AI (target the nearest visible player within 16 blocks, walk to it, hit it every 20 ticks).
package net.minecraft;

public abstract class class_1308 extends class_1309 {
    private class_1309 target;
    private boolean aiDisabled;
    private int attackCooldown;

    protected class_1308(class_1299<? extends class_1308> type, class_1937 world) {
        super(type, world);
    }

    public class_1309 method_5968() {
        return target;
    }

    public boolean method_5987() {
        return aiDisabled;
    }

    public void method_5977(boolean aiDisabled) {
        this.aiDisabled = aiDisabled;
    }

    @Override
    public void method_6007() {
        // Returning here skips travel, so a mob without AI gets no gravity or drag; Minecraft's
        // mobs without AI still travel with no input and fall.
        if (aiDisabled) {
            return;
        }
        if (!method_37908().field_9236) {
            tickAi();
        }
        travel(new class_243(0.0D, 0.0D, forwardSpeed));
    }

    protected void tickAi() {
        if (target != null && (!target.method_5805() || target.method_5858(this) > 32.0D * 32.0D
                || target instanceof class_1657 player && player.method_31549().field_7477)) {
            target = null;
        }
        if (target == null) {
            double best = 16.0D * 16.0D;
            for (class_1657 player : method_37908().method_18456()) {
                double distance = player.method_5858(this);
                if (player.method_5805() && !player.method_31549().field_7477 && !player.method_7325()
                        && distance < best && method_6057(player)) {
                    best = distance;
                    target = player;
                }
            }
        }
        forwardSpeed = 0.0F;
        if (attackCooldown > 0) {
            attackCooldown--;
        }
        if (target == null) {
            return;
        }
        double dx = target.method_23317() - method_23317(), dz = target.method_23321() - method_23321();
        method_36456((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        double squaredReach = method_17681() * 2.0D * method_17681() * 2.0D + target.method_17681();
        if (method_5858(target) <= squaredReach) {
            if (attackCooldown == 0) {
                attackCooldown = 20;
                method_6121(target);
            }
        } else {
            forwardSpeed = 1.0F;
        }
    }
}
