/*
 * A checked exception whose only content is its message.
 */
package unnamed;

public class BackupDeleteException extends Exception {
    public BackupDeleteException(String message) {
        super(message);
    }
}
