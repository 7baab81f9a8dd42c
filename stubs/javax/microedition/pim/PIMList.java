/*
 * Stand-in for the phone's JSR-75 PIM database (no registry serves one): only the members this
 * app calls. It keeps contacts and events in plain files, see PIM.
 */
package javax.microedition.pim;

import java.util.Enumeration;

public interface PIMList {
    Enumeration items() throws PIMException;

    int getFieldDataType(int field);

    void close() throws PIMException;
}
