/*
 * Holds the two shared Symbol constants that the channel code returns; the private constructor
 * keeps it from being instantiated.
 */
package app.channels;

import kotlinx.coroutines.internal.Symbol;

/**
 * Results of an offer: TOKEN when the element was handed over or buffered (also the token a
 * resumed node answers with), RETRY when nobody took it and it was not buffered.
 */
public final class ChannelSymbols {
    public static final Symbol TOKEN = new Symbol("TOKEN");
    public static final Symbol RETRY = new Symbol("RETRY");

    private ChannelSymbols() {
    }
}
