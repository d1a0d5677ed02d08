// Stand-in for player-animator's IAnimation (the real library is not served here): anything that can sit in a
// player's animation stack.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
    // Advances one client tick.
    void tick();

    // Whether it is playing now.
    boolean isActive();
}
