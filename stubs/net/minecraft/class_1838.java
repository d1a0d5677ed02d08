// Stand-in for Minecraft's ItemUsageContext (intermediary class_1838): a player using an item on a block.
package net.minecraft;

public class class_1838 {
    protected final class_1657 player;
    protected final class_3965 hit;

    public class_1838(class_1657 player, class_3965 hit) {
        this.player = player;
        this.hit = hit;
    }

    public class_2350 method_8042() {
        // A null player throws here; Minecraft gives north.
        return class_2350.fromYaw(player.method_36454());
    }
}
