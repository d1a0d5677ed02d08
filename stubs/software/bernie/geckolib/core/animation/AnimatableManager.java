// Stand-in for GeckoLib's AnimatableManager (the real library is not served here): the registrar the
// animatables add their controllers to.
package software.bernie.geckolib.core.animation;

import java.util.ArrayList;
import java.util.List;

public class AnimatableManager {
    public static final class ControllerRegistrar {
        private final List<AnimationController<?>> controllers = new ArrayList<>();

        public ControllerRegistrar add(AnimationController<?> controller) {
            // Kept only and never run here, unlike in GeckoLib.
            this.controllers.add(controller);
            return this;
        }
    }
}
