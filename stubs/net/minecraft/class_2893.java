// Stand-in for Minecraft's GenerationStep (intermediary class_2893).
package net.minecraft;

public class class_2893 {
    public enum class_2895 {
        /**
         * Only two of Minecraft's steps exist here.
         */
        field_13176("underground_ores"), VEGETAL_DECORATION("vegetal_decoration");

        private final String name;

        class_2895(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
