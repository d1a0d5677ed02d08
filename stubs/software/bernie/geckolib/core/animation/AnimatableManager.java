// Stand-in for GeckoLib's AnimatableManager (the real library is not served here): the controllers of one
// animatable instance.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import software.bernie.geckolib.core.animatable.GeoAnimatable;

public class AnimatableManager {
    private final Map<String, AnimationController<?>> controllers = new LinkedHashMap<>();

    public AnimatableManager(GeoAnimatable animatable) {
        ControllerRegistrar registrar = new ControllerRegistrar();
        animatable.registerControllers(registrar);
        for (AnimationController<?> controller : registrar.getControllers()) {
            this.controllers.put(controller.getName(), controller);
        }
    }

    // Controllers by name, in the order they were added.
    public Map<String, AnimationController<?>> getAnimationControllers() {
        return Collections.unmodifiableMap(this.controllers);
    }

    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controllers = new ArrayList<>();

        public ControllerRegistrar add(AnimationController<?> controller) {
            this.controllers.add(controller);
            return this;
        }

        public List<AnimationController<?>> getControllers() {
            return Collections.unmodifiableList(this.controllers);
        }
    }
}
