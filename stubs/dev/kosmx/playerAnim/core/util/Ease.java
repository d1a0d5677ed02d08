// Stand-in for player-animator's Ease (the real library is not served here): easing curves from 0..1 to 0..1.
package dev.kosmx.playerAnim.core.util;

/**
 * Only two curves here; player-animator's Ease has many more.
 */
public enum Ease {
    LINEAR {
        @Override
        public float invoke(float t) {
            return t;
        }
    },
    INOUTSINE {
        @Override
        public float invoke(float t) {
            return (float) ((1.0D - Math.cos(Math.PI * t)) / 2.0D);
        }
    };

    public abstract float invoke(float t);
}
