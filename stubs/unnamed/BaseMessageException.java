package unnamed;

/**
 * Stand-in for the SDK's message exception base.
 */
public class BaseMessageException extends Exception {
    public BaseMessageException(String message) {
        super(message);
    }
}
