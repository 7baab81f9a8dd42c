package unnamed;

/**
 * A restore found nothing stored on the server. The type is 1 for contacts, 2 for events.
 */
public class NoDataException extends Exception {
    /**
     * This is 1 for contacts and 2 for events.
     */
    public final int dataType;

    public NoDataException(int dataType) {
        super("No data");
        this.dataType = dataType;
    }
}
