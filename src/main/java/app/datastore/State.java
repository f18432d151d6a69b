package app.datastore;

import runtime.ConstructorMarker;

/**
 * The constructor is private, so subclasses must chain through the ConstructorMarker overload.
 */
abstract class State {
    private State() {
    }

    public State(ConstructorMarker marker) {
        this();
    }
}
