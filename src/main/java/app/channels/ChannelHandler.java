/*
 * Lets a caller ask whether a throwable closes it and map a value.
 */
package app.channels;

public interface ChannelHandler {
    boolean isClosedBy(Throwable th);
    Object mapValue(Object obj);
}
