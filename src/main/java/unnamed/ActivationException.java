/*
 * Thrown by ActivationRequest.send with the text of a failed connection.
 */
package unnamed;

public class ActivationException extends Exception {
    public ActivationException(String message) {
        super(message);
    }
}
