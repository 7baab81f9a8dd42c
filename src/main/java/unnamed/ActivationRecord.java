package unnamed;

/**
 * What the user gives at activation: 0 e-mail, 1 PIN, 2 PIN again.
 */
public final class ActivationRecord {
    private String[] fields = {"", "", ""};

    /**
     * index is 0 to 2; fields start empty, never null.
     */
    public String getField(int index) {
        return fields[index];
    }

    public void setField(int index, String value) {
        fields[index] = value;
    }
}
