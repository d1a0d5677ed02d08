// Stand-in for Minecraft's ItemPlacementContext (intermediary class_1750).
package net.minecraft;

public class class_1750 extends class_1838 {
    public class_1750(class_1657 player, class_3965 hit) {
        super(player, hit);
    }

    public class_2338 getBlockPos() {
        // Always offsets; the game keeps a replaceable clicked position.
        return hit.getBlockPos().offset(hit.method_17780());
    }
}
