/*
 * Stand-in for the phone's JSR-75 PIM database (no registry serves one): only the members this
 * app calls. Contacts are kept in the file contacts.txt, events in events.txt, in the folder named
 * by the system property pim.dir (the working folder when unset). A line is an item, its values
 * separated by tabs, each value FIELD=VALUE: for contacts 105 name, 115 phone, 103 e-mail; for
 * events 107 summary, 103 location, and the dates 106 start and 102 end in milliseconds.
 */
package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Vector;

public class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;
    public static final int READ_ONLY = 1;
    public static final int READ_WRITE = 3;

    public static PIM getInstance() {
        return new PIM();
    }

    /**
     * The mode is ignored here, so writes are always allowed, and an unknown list type gives
     * PIMException, where JSR-75 throws IllegalArgumentException.
     */
    public PIMList openPIMList(int listType, int mode) throws PIMException {
        if (listType != CONTACT_LIST && listType != EVENT_LIST) {
            throw new PIMException("No such list " + listType);
        }
        return new FileList(listType);
    }
}

/** A list read from its file; a committed item is added and the file written anew. */
class FileList implements ContactList, EventList {
    private final int type;
    private final File file;
    private final Vector items = new Vector();

    FileList(int type) throws PIMException {
        this.type = type;
        file = new File(System.getProperty("pim.dir", "."), type == PIM.CONTACT_LIST ? "contacts.txt" : "events.txt");
        if (!file.exists()) {
            return;
        }
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null;) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    FileItem item = new FileItem(this);
                    String[] values = line.split("\t");
                    for (int i = 0; i < values.length; i++) {
                        int eq = values[i].indexOf('=');
                        item.add(Integer.parseInt(values[i].substring(0, eq).trim()), values[i].substring(eq + 1));
                    }
                    items.addElement(item);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException("Cannot read " + file + ": " + e);
        }
    }

    public Enumeration items() {
        return ((Vector) items.clone()).elements();
    }

    public int getFieldDataType(int field) {
        return type == PIM.EVENT_LIST && (field == 102 || field == 106) ? PIMItem.DATE : PIMItem.STRING;
    }

    /**
     * Does nothing in this stub; in JSR-75 a closed list throws PIMException on later use.
     */
    public void close() {
    }

    public Contact createContact() {
        return new FileItem(this);
    }

    public Event createEvent() {
        return new FileItem(this);
    }

    void commit(FileItem item) throws PIMException {
        if (!items.contains(item)) {
            items.addElement(item);
        }
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
            try {
                for (int i = 0; i < items.size(); i++) {
                    out.write(items.elementAt(i) + "\n");
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new PIMException("Cannot write " + file + ": " + e);
        }
    }
}

/** An item: its fields and values in the order they were added. */
class FileItem implements Contact, Event {
    private final FileList list;
    private final Vector fields = new Vector();
    private final Vector values = new Vector();

    FileItem(FileList list) {
        this.list = list;
    }

    void add(int field, String value) {
        fields.addElement(Integer.valueOf(field));
        values.addElement(value);
    }

    public int[] getFields() {
        Vector distinct = new Vector();
        for (int i = 0; i < fields.size(); i++) {
            if (!distinct.contains(fields.elementAt(i))) {
                distinct.addElement(fields.elementAt(i));
            }
        }
        int[] result = new int[distinct.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Integer) distinct.elementAt(i)).intValue();
        }
        return result;
    }

    public int countValues(int field) {
        int count = 0;
        for (int i = 0; i < fields.size(); i++) {
            count += fields.elementAt(i).equals(Integer.valueOf(field)) ? 1 : 0;
        }
        return count;
    }

    public String getString(int field, int index) {
        for (int i = 0; i < fields.size(); i++) {
            if (fields.elementAt(i).equals(Integer.valueOf(field)) && index-- == 0) {
                return (String) values.elementAt(i);
            }
        }
        throw new IndexOutOfBoundsException("No value " + index + " of field " + field);
    }

    public long getDate(int field, int index) {
        return Long.parseLong(getString(field, index).trim());
    }

    /**
     * The attributes are dropped in this stub, whereas JSR-75 keeps them with the value.
     */
    public void addString(int field, int attributes, String value) {
        add(field, value);
    }

    public void addDate(int field, int attributes, long value) {
        add(field, String.valueOf(value));
    }

    public void commit() throws PIMException {
        list.commit(this);
    }

    public String toString() {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < fields.size(); i++) {
            line.append(i == 0 ? "" : "\t").append(fields.elementAt(i)).append('=').append(values.elementAt(i));
        }
        return line.toString();
    }
}
