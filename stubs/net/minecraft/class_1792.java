// Stand-in for Minecraft's Item (intermediary class_1792) with its Settings.
package net.minecraft;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import java.util.UUID;

public class class_1792 implements class_1935 {
    protected static final UUID field_8006 = UUID.fromString("CB3F55D3-645C-4F38-A497-9C13A33DB5CF");
    protected static final UUID field_8001 = UUID.fromString("FA233E1C-4180-4865-B01B-BCCE9785ACA3");

    private final int maxCount;
    private final int maxDamage;

    public class_1792(class_1793 settings) {
        // The game forces stack size 1 when damage is set and throws if a stack size is set
        // afterwards; here the constructor forces 1.
        this.maxCount = settings.maxDamage > 0 ? 1 : settings.maxCount;
        this.maxDamage = settings.maxDamage;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    @Override
    public class_1792 method_8389() {
        return this;
    }

    public String getTranslationKey() {
        class_2960 id = class_7923.field_41178.method_10221(this);
        return "item." + id.method_12836() + "." + id.method_12832();
    }

    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        // Food is ignored here; the game's default use starts eating an edible item.
        return class_1271.pass(user.method_5998(hand));
    }

    /** Use on a block; the stand-in's BlockItem places its block. */
    public class_1269 useOnBlock(class_1838 context) {
        return class_1269.field_5811;
    }

    public void method_7843(class_1799 stack, class_1937 world, class_1657 player) {
    }

    public Multimap<class_1320, class_1322> method_7844(class_1304 slot) {
        return ImmutableMultimap.of();
    }

    public class_1839 method_7853(class_1799 stack) {
        // The same action even for food, which the game gives its eating action.
        return class_1839.field_8952;
    }

    public int method_7881(class_1799 stack) {
        return 0;
    }

    public boolean method_7873(class_1799 stack, class_1309 target, class_1309 attacker) {
        return false;
    }

    public class_1799 method_7854() {
        return new class_1799(this);
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    public static class class_1793 {
        int maxCount = 64;
        int maxDamage;

        public class_1793 method_7889(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public class_1793 method_7895(int maxDamage) {
            this.maxDamage = maxDamage;
            return this;
        }

        public class_1793 maxDamageIfAbsent(int maxDamage) {
            return this.maxDamage == 0 ? method_7895(maxDamage) : this;
        }
    }
}
