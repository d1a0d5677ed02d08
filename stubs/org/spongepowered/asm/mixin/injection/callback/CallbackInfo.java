// Stand-in for Mixin's CallbackInfo (the stand-in game applies no mixins): cancel refuses a call that is not
// cancellable.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private final String name;
    private final boolean cancellable;

    public CallbackInfo(String name, boolean cancellable) {
        this.name = name;
        this.cancellable = cancellable;
    }

    /**
     * A cancellable call records nothing; Mixin's sets a cancelled flag.
     */
    public void cancel() {
        if (!cancellable) {
            throw new IllegalStateException("The call " + name + " is not cancellable.");
        }
    }
}
