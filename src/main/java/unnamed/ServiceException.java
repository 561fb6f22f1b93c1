package unnamed;

/**
 * Exception that carries the kind of error that caused it.
 */
public class ServiceException extends BaseServiceException {

    /**
     * Set once by either constructor; neither constructor rejects null, so the value may be null.
     */
    public final ErrorType errorType;

    public ServiceException(ErrorType errorType) {
        this.errorType = errorType;
    }

    public ServiceException(String message, ErrorType errorType) {
        super(message);
        this.errorType = errorType;
    }

    /**
     * Kind of error behind the exception.
     */
    public enum ErrorType {
        BAD_CONFIG,
        UNAVAILABLE,
        TOO_MANY_REQUESTS,
    }
}
