// Stand-in for Minecraft's NamedScreenHandlerFactory (intermediary class_3908).
package net.minecraft;

public interface class_3908 extends class_3913 {
    class_2561 method_5476();
}
