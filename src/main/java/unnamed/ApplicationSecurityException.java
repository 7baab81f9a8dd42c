/*
 * A checked exception that carries only a message string.
 */
package unnamed;

public class ApplicationSecurityException extends Exception {
    public ApplicationSecurityException(String message) {
        super(message);
    }
}
