/*
 * Checked exception that pairs an ErrorCode with a message.
 */
package giphy.stickers;

public final class ServiceException extends Exception {
    private final ErrorCode errorCode;

    public ServiceException(ErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
