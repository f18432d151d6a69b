package app.datastore;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The constructor is private, so subclasses must chain through the DefaultConstructorMarker overload.
 */
abstract class State {
    private State() {
    }

    public State(DefaultConstructorMarker marker) {
        this();
    }
}
