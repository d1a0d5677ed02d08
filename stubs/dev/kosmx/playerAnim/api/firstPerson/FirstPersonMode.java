// Stand-in for player-animator's FirstPersonMode (the real library is not served here): how an animation shows in
// first person.
package dev.kosmx.playerAnim.api.firstPerson;

public enum FirstPersonMode {
    // Not shown in first person (the default).
    NONE,
    // The game's own first-person arms are drawn.
    VANILLA
}
