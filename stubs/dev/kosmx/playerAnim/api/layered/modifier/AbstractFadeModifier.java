// Stand-in for player-animator's AbstractFadeModifier (the real library is not served here): a blend over a number
// of ticks.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier {
    private final int length;
    private int tick;

    protected AbstractFadeModifier(int length) {
        this.length = length;
    }

    // Fades the new animation in over length ticks, shaped by the ease.
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
            @Override
            protected float getAlpha(float progress) {
                return ease.invoke(progress);
            }
        };
    }

    public void tick() {
        if (this.tick < this.length) {
            this.tick++;
        }
    }

    public boolean isActive() {
        return this.tick < this.length;
    }

    protected abstract float getAlpha(float progress);
}
