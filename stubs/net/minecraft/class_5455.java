// Stand-in for Minecraft's DynamicRegistryManager (intermediary class_5455).
package net.minecraft;

public interface class_5455 {
    class_6890 field_40585 = new class_6890() {
    };

    interface class_6890 extends class_5455 {
    }
}
