// Stand-in for Minecraft's PlayerEntity (intermediary class_1657): inventory, abilities, item cooldowns,
// the melee attack, messages and the open screen handler.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.OptionalInt;

public abstract class class_1657 extends class_1309 {
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1796 itemCooldownManager = new class_1796();
    private final List<class_1860<?>> unlockedRecipes = new ArrayList<>();
    private final String name;
    public class_1703 currentScreenHandler;
    private int lastAttackedTicks;

    protected class_1657(class_1937 world, java.util.UUID uuid, String name) {
        super(class_1299.PLAYER, world);
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    protected class_5132.class_5133 createDefaultAttributes() {
        return new class_5132.class_5133()
                .method_26868(class_5134.field_23721, 1.0D)
                .method_26868(class_5134.field_23719, 0.1D)
                .method_26868(class_5134.field_23723, 4.0D);
    }

    public String getName() {
        return name;
    }

    @Override
    public float getStandingEyeHeight() {
        return method_5715() ? 1.27F : 1.62F;
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1796 method_7357() {
        return itemCooldownManager;
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) {
            return inventory.method_7391();
        }
        if (slot == class_1304.field_6171) {
            return inventory.field_7544.get(0);
        }
        return inventory.field_7548.get(slot.getEntitySlotId());
    }

    @Override
    public void method_5673(class_1304 slot, class_1799 stack) {
        if (slot == class_1304.field_6173) {
            inventory.field_7547.set(inventory.field_7545, stack);
        } else if (slot == class_1304.field_6171) {
            inventory.field_7544.set(0, stack);
        } else {
            inventory.field_7548.set(slot.getEntitySlotId(), stack);
        }
    }

    @Override
    protected double getAirSpeed() {
        return method_5624() ? 0.026D : 0.02D;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        itemCooldownManager.tick();
        lastAttackedTicks++;
    }

    /** The player hits the target with the main-hand item. */
    public void attack(class_1297 target) {
        // Unlike Minecraft, damage is not scaled by the attack cooldown, and there are no critical
        // hits, sweeps or enchantment bonuses.
        float damage = (float) method_26825(class_5134.field_23721);
        boolean sprintHit = method_5624();
        if (target.method_5643(method_48923().method_48802(this), damage)) {
            if (sprintHit && target instanceof class_1309 living) {
                double yaw = Math.toRadians(method_36454());
                living.method_6005(0.5D, Math.sin(yaw), -Math.cos(yaw));
                method_5728(false);
            }
            class_1799 stack = method_6047();
            if (!stack.method_7960() && target instanceof class_1309 living) {
                stack.method_7909().method_7873(stack, living, this);
            }
        }
        method_7350();
    }

    public void method_7350() {
        lastAttackedTicks = 0;
    }

    public void method_7353(class_2561 message, boolean overlay) {
    }

    public void method_7355() {
    }

    public int method_7254(Collection<class_1860<?>> recipes) {
        int added = 0;
        for (class_1860<?> recipe : recipes) {
            if (!unlockedRecipes.contains(recipe)) {
                unlockedRecipes.add(recipe);
                added++;
            }
        }
        return added;
    }

    /**
     * Ignores retainOwnership; Minecraft throws the stack forward from eye height with a pickup
     * delay, and returns null for an empty stack.
     */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        return method_5775(stack);
    }

    public OptionalInt method_17355(class_3908 factory) {
        return OptionalInt.empty();
    }

    @Override
    protected void onDeath(class_1282 source) {
        method_6021();
    }

    @Override
    public String toString() {
        return name;
    }
}
