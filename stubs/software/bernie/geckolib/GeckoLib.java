// Stand-in for GeckoLib's GeckoLib entry class (the real library is not served here): setup only marks itself done.
package software.bernie.geckolib;

public final class GeckoLib {
    private static volatile boolean initialized;

    private GeckoLib() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
