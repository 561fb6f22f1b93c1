package unnamed;

/**
 * Stand-in for the SDK's service exception base.
 */
public class BaseServiceException extends Exception {
    public BaseServiceException() {
    }

    public BaseServiceException(String message) {
        super(message);
    }
}
