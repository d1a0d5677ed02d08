// Stand-in for GeckoLib's GeckoLib entry class (the real library is not served here): there is nothing to set up.
package software.bernie.geckolib;

public final class GeckoLib {
    private GeckoLib() {
    }

    public static void initialize() {
    }
}
