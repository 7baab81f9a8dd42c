package unnamed;

/**
 * Thrown by RecordStore.setSequence for a negative sequence.
 */
public class SequenceException extends Exception {
    public SequenceException(String message) {
        super(message);
    }
}
