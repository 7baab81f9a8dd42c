/*
 * Stand-in for the phone's JSR-75 PIM database (no registry serves one): only the members this
 * app calls. It keeps contacts and events in plain files, see PIM.
 */
package javax.microedition.pim;

public interface PIMItem {
    int DATE = 2;
    int STRING = 4;
    int ATTR_NONE = 0;

    int[] getFields();

    int countValues(int field);

    String getString(int field, int index);

    long getDate(int field, int index);

    void addString(int field, int attributes, String value);

    void addDate(int field, int attributes, long value);

    void commit() throws PIMException;
}
