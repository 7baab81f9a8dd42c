/*
 * Keeps the activation record's three fields in static fields, together with the licence type,
 * expiry, acknowledgement key id and secret, and a sequence number, and stores all of them as one
 * serialized record in an RMS store. hasRecord or saveRecord sets the store name and the record
 * object that every later save writes. Each setter first changes its static value and then
 * rewrites the whole record. If the save throws, the new value stays in memory but the store keeps
 * the old bytes. hasRecord is the only method that reads the store, filling both the record and
 * the licence values.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * The activation record, the licence and the server's acknowledgement, kept together in the first
 * record of the RMS store named by hasRecord or saveRecord. Licence types: 0 free, 1 paid until
 * its expiry, 2 expired.
 */
public final class RecordStore {
    /**
     * This default name is used only until hasRecord or saveRecord sets another, so a setter
     * called before either one writes to this store.
     */
    private static String storeName = "MIDletLanguage";
    private static ActivationRecord record = new ActivationRecord();
    private static int licenseType = 0;
    private static long expiry = 0L;
    private static String ackKeyId = "";
    private static String ackSecret = "";
    private static int sequence = 0;

    /**
     * Loads the stored record into activationRecord and the licence into this class; true when
     * the store holds one.
     */
    public static boolean hasRecord(ActivationRecord activationRecord, String name) {
        // The name and record are set before the store is opened, so they stay in effect for later
        // saves even when reading fails.
        storeName = name;
        record = activationRecord;
        try {
            // With createIfNecessary false, a missing store throws instead of being created; the
            // catch below turns that into false.
            javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(name, false);
            byte[] data = rs.getRecord(1);
            rs.closeRecordStore();
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            // The read order must match the write order in save: three UTF fields, then int, long,
            // UTF, UTF, int. A shorter or older record throws EOFException and reads as false.
            for (int i = 0; i < 3; i++) {
                activationRecord.setField(i, in.readUTF());
            }
            // The licence values are assigned one by one, so a record that ends partway leaves the
            // fields read so far loaded even though the method returns false.
            licenseType = in.readInt();
            expiry = in.readLong();
            ackKeyId = in.readUTF();
            ackSecret = in.readUTF();
            sequence = in.readInt();
            return true;
        } catch (Exception e) {
            Log.log("RecordStore", "No activation record in " + name, e);
            return false;
        }
    }

    public static void saveRecord(String name, ActivationRecord activationRecord) throws Exception {
        storeName = name;
        record = activationRecord;
        save();
    }

    public static void setLicense(int type, long expiryMillis) throws Exception {
        licenseType = type;
        expiry = expiryMillis;
        save();
    }

    public static int getLicenseType() {
        return licenseType;
    }

    public static long getExpiry() {
        return expiry;
    }

    /** A paid licence whose expiry has passed. */
    public static boolean isExpired() {
        // Only type 1 can expire; for example an expiry one day in the past gives true, while type
        // 0 or 2 gives false whatever the expiry.
        return licenseType == 1 && expiry < System.currentTimeMillis();
    }

    public static void setAckKeyId(String keyId) throws Exception {
        ackKeyId = keyId;
        save();
    }

    public static void setAckSecret(String secret) throws Exception {
        ackSecret = secret;
        save();
    }

    public static void setSequence(int newSequence) throws Exception {
        // A negative value is refused before anything is assigned, so both the stored and the
        // in-memory sequence keep their old value.
        if (newSequence < 0) {
            throw new SequenceException("Negative sequence " + newSequence);
        }
        sequence = newSequence;
        save();
    }

    /**
     * Serializes the current record and every licence value into one byte array. Every setter
     * calls this, so the whole record is rewritten each time.
     */
    private static void save() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int i = 0; i < 3; i++) {
            // record.getField is written with writeUTF, so a field must be non-null and at most
            // 65535 bytes once encoded.
            out.writeUTF(record.getField(i));
        }
        out.writeInt(licenseType);
        out.writeLong(expiry);
        out.writeUTF(ackKeyId);
        out.writeUTF(ackSecret);
        out.writeInt(sequence);
        byte[] data = bytes.toByteArray();
        // Here the store is created if absent, unlike in hasRecord, so the first save makes the
        // store that hasRecord later opens.
        javax.microedition.rms.RecordStore rs = javax.microedition.rms.RecordStore.openRecordStore(storeName, true);
        // RMS numbers the first record of a new store 1, which is the id hasRecord reads and later
        // saves overwrite, so the store holds only this one record.
        if (rs.getNumRecords() == 0) {
            rs.addRecord(data, 0, data.length);
        } else {
            rs.setRecord(1, data, 0, data.length);
        }
        rs.closeRecordStore();
    }
}
