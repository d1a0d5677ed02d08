/*
 * Makes a held item that pushes its target away when it hits, adds fixed attribute modifiers only
 * for one equipment slot, and can be held in use. method_7873 applies the push before delegating
 * to the superclass. method_7836 starts use on the given hand, and method_7853 with method_7881
 * give the use action and duration.
 */
package com.rallato;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1839;
import net.minecraft.class_1937;
import net.minecraft.class_5134;

public class CaptainAmericaShieldItem extends class_1792 {
    /**
     * Built once in the constructor as an immutable multimap and returned as is for the one
     * matching slot.
     */
    private final Multimap<class_1320, class_1322> defaultModifiers;

    public CaptainAmericaShieldItem(class_1792.class_1793 properties) {
        super(properties);
        com.google.common.collect.ImmutableMultimap.Builder<class_1320, class_1322> builder = ImmutableMultimap.builder();
        // +12.0 on class_5134.field_23721 with operation field_6328, keyed by the inherited
        // identifier field_8006 so it pairs with that field's other uses.
        builder.put(class_5134.field_23721, new class_1322(field_8006, "Weapon modifier", 12.0, class_1322.class_1323.field_6328));
        // -3.2 on class_5134.field_23723, keyed by the inherited field_8001 identifier.
        builder.put(class_5134.field_23723, new class_1322(field_8001, "Weapon modifier", -3.2, class_1322.class_1323.field_6328));
        this.defaultModifiers = builder.build();
    }

    @Override
    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        // The push strength is fixed at 2.5 regardless of stack or target.
        double knockbackStrength = 2.5;
        // 0.017453292 is pi/180, turning the degree angle from method_36454 into radians. For an
        // angle of 90 degrees, xRatio is sin(pi/2) = 1 and zRatio is -cos(pi/2) = 0.
        double xRatio = Math.sin(attacker.method_36454() * 0.017453292F);
        double zRatio = -Math.cos(attacker.method_36454() * 0.017453292F);
        target.method_6005(knockbackStrength, xRatio, zRatio);

        // Only player attackers get method_7350 called; other attackers skip it.
        if (attacker instanceof class_1657 player) {
            player.method_7350();
        }

        return super.method_7873(stack, target, attacker);
    }

    @Override
    public Multimap<class_1320, class_1322> method_7844(class_1304 slot) {
        // Slot field_6173 gets the fixed map from the constructor; any other slot falls back to
        // the superclass map.
        return slot == class_1304.field_6173 ? this.defaultModifiers : super.method_7844(slot);
    }

    @Override
    public class_1839 method_7853(class_1799 stack) {
        return class_1839.field_8949;
    }

    @Override
    public int method_7881(class_1799 stack) {
        // A fixed duration that is the same for every stack.
        return 72000;
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 itemstack = player.method_5998(hand);
        // Starts use on the hand that triggered the call, then hands the same stack back in a
        // result from class_1271.method_22428.
        player.method_6019(hand);
        return class_1271.method_22428(itemstack);
    }

}
