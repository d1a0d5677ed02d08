// Stand-in for Minecraft's DamageSource (intermediary class_1282): a kind of damage and who caused it.
package net.minecraft;

public class class_1282 {
    private final String name;
    private final class_1297 source;
    private final class_1297 attacker;

    public class_1282(String name, class_1297 source, class_1297 attacker) {
        this.name = name;
        this.source = source;
        this.attacker = attacker;
    }

    public String getName() {
        return name;
    }

    public class_1297 getSource() {
        return source;
    }

    public class_1297 getAttacker() {
        return attacker;
    }

    /** Where the damage comes from, for shield blocking; null when it has no position. */
    public class_243 getPosition() {
        return source == null ? null : source.method_19538();
    }
}
