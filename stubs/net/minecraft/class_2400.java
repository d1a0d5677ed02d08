// Stand-in for Minecraft's DefaultParticleType (intermediary class_2400): a particle type that is its own effect.
package net.minecraft;

public class class_2400 extends class_2396<class_2400> implements class_2394 {
    public class_2400(String name) {
        super(name);
    }
}
