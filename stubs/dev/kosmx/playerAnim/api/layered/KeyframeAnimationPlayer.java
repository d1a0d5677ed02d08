// Stand-in for player-animator's KeyframeAnimationPlayer (the real library is not served here): plays one
// KeyframeAnimation tick by tick.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

public class KeyframeAnimationPlayer implements IAnimation {
    private final KeyframeAnimation data;
    private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
    private int currentTick;
    private boolean running = true;

    public KeyframeAnimationPlayer(KeyframeAnimation animation) {
        this.data = animation;
    }

    public KeyframeAnimation getData() {
        return this.data;
    }

    public int getTick() {
        return this.currentTick;
    }

    public FirstPersonMode getFirstPersonMode() {
        return this.firstPersonMode;
    }

    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode firstPersonMode) {
        this.firstPersonMode = firstPersonMode;
        return this;
    }

    // A looping animation goes back to its return tick after endTick; any other stops once stopTick is passed.
    @Override
    public void tick() {
        if (!this.running) {
            return;
        }
        this.currentTick++;
        if (this.data.isInfinite) {
            if (this.currentTick > this.data.endTick) {
                this.currentTick = this.data.returnToTick;
            }
        } else if (this.currentTick > this.data.stopTick) {
            this.running = false;
        }
    }

    @Override
    public boolean isActive() {
        return this.running;
    }
}
