// Stand-in for Minecraft's AbstractBlock (intermediary class_4970) with its Settings and block state base.
package net.minecraft;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    public class_1269 method_9534(class_2680 state, class_1937 world, class_2338 pos, class_1657 player, class_1268 hand,
                                  class_3965 hit) {
        return class_1269.field_5811;
    }

    public static class class_2251 {
        float hardness, resistance;
        boolean solid = true, opaque = true, toolRequired;
        class_2498 soundGroup = class_2498.field_11544;
        class_3620 mapColor;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        public class_2251 method_31710(class_3620 color) {
            this.mapColor = color;
            return this;
        }

        public class_2251 method_9632(float strength) {
            return method_9629(strength, strength);
        }

        public class_2251 method_9629(float hardness, float resistance) {
            this.hardness = hardness;
            // Unclamped in this stub; Minecraft raises a negative resistance to zero.
            this.resistance = resistance;
            return this;
        }

        public class_2251 method_9626(class_2498 group) {
            this.soundGroup = group;
            return this;
        }

        public class_2251 method_29292() {
            this.toolRequired = true;
            return this;
        }

        public class_2251 method_22488() {
            this.opaque = false;
            return this;
        }

        public class_2251 noCollision() {
            this.solid = false;
            this.opaque = false;
            return this;
        }
    }

    public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
        protected class_4971(class_2248 owner, java.util.Map<class_2769<?>, Comparable<?>> values) {
            super(owner, values);
        }

        public class_2248 getBlock() {
            return owner;
        }

        public boolean method_26215() {
            // Only the plain air block counts in this stub; in Minecraft cave air and void air are
            // air too.
            return owner == class_2246.AIR;
        }

        public class_2498 method_26231() {
            return owner.settings.soundGroup;
        }
    }
}
