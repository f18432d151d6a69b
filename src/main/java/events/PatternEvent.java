/*
 * A singleton signal object with no state: every post uses INSTANCE, and the private constructor
 * prevents any other instance.
 */
package events;

/**
 * What the image store's update signal carries: one new set of rendered frames is published.
 * It holds no data; each value posted means "draw the next animation frame".
 */
public final class PatternEvent {
    public static final PatternEvent INSTANCE = new PatternEvent();

    private PatternEvent() {
    }
}
