/*
 * Failure kinds that ServiceException carries to callers.
 */
package giphy.stickers;

public enum ErrorCode {
	ServerError,
	InvalidResponseFormat,
	NetworkError,
	BadRequest,
	Unauthorized,
	Unknown
}
