/*
 * Keeps string settings in the RMS store "Settings". Each record holds a key and its value as two
 * modified-UTF strings. read and write both find the key by scanning every record, so each call
 * costs one pass over the store. Both open the store with create enabled and close it in a finally
 * block, even when an RMS or stream call throws.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Persistent settings in the RMS store "Settings", one record a key. A missing key reads as "".
 */
public final class SettingsStore {
    private static final String STORE = "Settings";

    public static String read(String key) throws Exception {
        // Opening with create true means a first read on a new phone creates an empty store and
        // returns "" rather than failing.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(STORE, true);
        try {
            int id = find(rs, key);
            if (id == 0) {
                return "";
            }
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
            // Skips the key, which find has already matched, to reach the value.
            in.readUTF();
            return in.readUTF();
        } finally {
            rs.closeRecordStore();
        }
    }

    public static void write(String key, String value) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeUTF(key);
        out.writeUTF(value);
        byte[] data = bytes.toByteArray();
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(STORE, true);
        try {
            int id = find(rs, key);
            if (id == 0) {
                // A new key is appended as a new record and an existing key is overwritten in
                // place, so writing the same key twice still leaves one record.
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(id, data, 0, data.length);
            }
        } finally {
            rs.closeRecordStore();
        }
    }

    /** The id of the record holding key, 0 when there is none. */
    private static int find(javax.microedition.rms.RecordStore rs, String key) throws Exception {
        // No filter or comparator is given, so records come in the enumeration's own order. The
        // first record whose key matches wins; a duplicated key would hide its later copies.
        javax.microedition.rms.RecordEnumeration e = rs.enumerateRecords(null, null, false);
        while (e.hasNextElement()) {
            int id = e.nextRecordId();
            // Only the leading UTF string, the key, is decoded; the value bytes are not read.
            if (new DataInputStream(new ByteArrayInputStream(rs.getRecord(id))).readUTF().equals(key)) {
                return id;
            }
        }
        return 0;
    }
}
