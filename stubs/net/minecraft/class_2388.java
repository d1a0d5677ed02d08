// Stand-in for Minecraft's BlockStateParticleEffect (intermediary class_2388).
package net.minecraft;

/**
 * Keeps both values but exposes neither, unlike Minecraft's class, which has getters for them.
 */
public class class_2388 implements class_2394 {
    private final class_2396<class_2388> type;
    private final class_2680 state;

    @SuppressWarnings("unchecked")
    public class_2388(class_2396<?> type, class_2680 state) {
        this.type = (class_2396<class_2388>) type;
        this.state = state;
    }
}
