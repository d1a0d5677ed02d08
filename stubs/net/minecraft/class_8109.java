// Stand-in for Minecraft's DamageSources (intermediary class_8109): makes damage sources.
package net.minecraft;

/**
 * Builds sources from name strings; Minecraft's DamageSources uses registered damage types.
 */
public class class_8109 {
    public class_1282 method_48802(class_1657 attacker) {
        return new class_1282("player", attacker, attacker);
    }

    public class_1282 method_48811(class_1297 source, class_1297 attacker) {
        return new class_1282("thrown", source, attacker);
    }

    public class_1282 mobAttack(class_1309 attacker) {
        return new class_1282("mob", attacker, attacker);
    }

    public class_1282 explosion(class_1297 source) {
        return new class_1282("explosion", source, source);
    }

    public class_1282 fall() {
        return new class_1282("fall", null, null);
    }
}
