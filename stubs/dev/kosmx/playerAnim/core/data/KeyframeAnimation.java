// Stand-in for player-animator's KeyframeAnimation (the real library is not served here): an emote's name and
// timing (no keyframes).
package dev.kosmx.playerAnim.core.data;

public final class KeyframeAnimation {
    public final int beginTick;
    public final int endTick;
    public final int stopTick;
    public final boolean isInfinite;
    public final int returnToTick;
    private final String name;

    public KeyframeAnimation(String name, int beginTick, int endTick, int stopTick, boolean isInfinite,
            int returnToTick) {
        this.name = name;
        this.beginTick = beginTick;
        this.endTick = endTick;
        this.stopTick = stopTick;
        this.isInfinite = isInfinite;
        this.returnToTick = returnToTick;
    }

    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return "KeyframeAnimation{" + this.name + " " + this.beginTick + ".." + this.endTick
                + " stop " + this.stopTick + (this.isInfinite ? " loop to " + this.returnToTick : "") + "}";
    }
}
