// Stand-in for player-animator's ModifierLayer (the real library is not served here): a stack layer holding one
// replaceable animation.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private AbstractFadeModifier fade;

    public ModifierLayer() {
    }

    public T getAnimation() {
        return this.animation;
    }

    // Replaces the animation at once; null clears the layer.
    public void setAnimation(T animation) {
        this.animation = animation;
        this.fade = null;
    }

    // Replaces the animation, fading into the new one; null clears the layer.
    public void replaceAnimationWithFade(AbstractFadeModifier fadeModifier, T newAnimation) {
        this.animation = newAnimation;
        this.fade = newAnimation == null ? null : fadeModifier;
    }

    @Override
    public void tick() {
        if (this.fade != null) {
            this.fade.tick();
            if (!this.fade.isActive()) {
                this.fade = null;
            }
        }
        if (this.animation != null) {
            this.animation.tick();
        }
    }

    @Override
    public boolean isActive() {
        return this.animation != null && this.animation.isActive();
    }
}
