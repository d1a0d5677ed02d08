// Stand-in for Minecraft's Camera (intermediary class_4184): at the player's eyes (first person).
package net.minecraft;

public class class_4184 {
    private final class_310 client;

    public class_4184(class_310 client) {
        this.client = client;
    }

    public class_243 method_19326() {
        return client.field_1724 == null ? class_243.field_1353 : client.field_1724.method_33571();
    }

    public float method_19329() {
        return client.field_1724 == null ? 0.0F : client.field_1724.method_36455();
    }

    public float method_19330() {
        return client.field_1724 == null ? 0.0F : client.field_1724.method_36454();
    }
}
