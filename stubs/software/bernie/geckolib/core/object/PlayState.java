// Stand-in for GeckoLib's PlayState (the real library is not served here): what a controller's handler answers.
package software.bernie.geckolib.core.object;

public enum PlayState {
    /**
     * GeckoLib also has CONTINUE.
     */
    STOP
}
