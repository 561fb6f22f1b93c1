/*
 * Exception that only passes its message to the BaseMessageException constructor.
 */
package unnamed;

public class MessageException extends BaseMessageException {
    public MessageException(String message) {
        super(message);
    }
}
