// Stand-in for GeckoLib's GeoModel (the real library is not served here): where an animatable's geo, texture and
// animation files are, plus its bones.
package software.bernie.geckolib.model;

import net.minecraft.class_2960;

import software.bernie.geckolib.core.animatable.GeoAnimatable;
import software.bernie.geckolib.core.animation.AnimationProcessor;
import software.bernie.geckolib.core.animation.AnimationState;

public abstract class GeoModel<T extends GeoAnimatable> {
    // Bones come from the animatable's geo file (the mod's models name one file whatever the animatable).
    private final AnimationProcessor processor = new AnimationProcessor(() -> getModelResource(null));

    public abstract class_2960 getModelResource(T animatable);

    public abstract class_2960 getTextureResource(T animatable);

    public abstract class_2960 getAnimationResource(T animatable);

    public AnimationProcessor getAnimationProcessor() {
        return this.processor;
    }

    // Hook for turning bones by code after the controllers have run; nothing by default.
    public void setCustomAnimations(T animatable, long instanceId, AnimationState<T> animationState) {
    }
}
