/*
 * Tests how server replies become error codes, how an activation acknowledgement is split into
 * values and stored as a licence, when a licence is expired, and that a partial state query keeps
 * the licence. One Phone is set up before all tests and stopped after them, and they share
 * RecordStore, so each test that reads the licence writes it first.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import UI.Phone;

/** The rules under activation and the licence, on a phone whose MIDlet is not started. */
public class RulesTest {
    private static final long DAY = 86400000L;
    private static Phone phone;

    @BeforeClass
    public static void context() throws Exception {
        phone = new Phone();
        phone.context();
        RecordStore.saveRecord("MIDletLanguage", new ActivationRecord());
    }

    @AfterClass
    public static void stop() {
        phone.stop();
    }

    @Test
    public void serverCodes() {
        // Replies and codes pair by index: the code is expected whether the letter is lowercase or
        // wrapped in HTML, and A99 is expected to give -1.
        String[] replies = {"<html><body>A10...</body>", "a07", "A04", "A01", "A03", "A08", "<p>A10", "A99"};
        int[] codes = {10, 7, 4, 1, 3, 8, 10, -1};
        for (int i = 0; i < replies.length; i++) {
            assertEquals(replies[i], codes[i], ServerCodeParser.parseErrorCode(replies[i]));
        }
    }

    @Test
    public void acknowledgementIsSplitAndStored() throws Exception {
        TActivateCommand command = new TActivateCommand();
        // The acknowledgement is built from fixed-width pieces padded with zeros; its closing 1
        // and 030 are expected as licence type 1 expiring 30 days from now, within a minute.
        command.parseAck("x" + "1" + "0" + "KEY1" + "SUB" + "007" + pad("S", 32) + pad("P", 40) + pad("62811", 15) + "1" + "030");
        assertEquals("KEY1", command.getValue("ack_ki"));
        assertEquals(pad("S", 32), command.getValue("ack_sk"));
        command.execute();
        assertEquals(1, RecordStore.getLicenseType());
        assertTrue(Math.abs(RecordStore.getExpiry() - System.currentTimeMillis() - 30 * DAY) < 60000L);

        TActivateCommand cut = new TActivateCommand();
        // An acknowledgement cut after the key, or an empty one, is expected to give the defaults
        // ack_s 0 and ack_fr 9.
        cut.parseAck("x10KEY1");
        assertEquals("0", cut.getValue("ack_s"));
        assertEquals("9", cut.getValue("ack_fr"));
        TActivateCommand empty = new TActivateCommand();
        empty.parseAck("");
        assertEquals("9", empty.getValue("ack_fr"));
    }

    @Test
    public void onlyAPaidLicencePastItsExpiryIsExpired() throws Exception {
        // A type 1 licence past its expiry counts as expired, and a type 0 one does not, yet type
        // 0 still lacks contacts restore.
        RecordStore.setLicense(1, System.currentTimeMillis() - 1000L);
        assertTrue(RecordStore.isExpired());
        assertFalse(Features.isSupported(Features.CALENDAR_BACKUP));
        RecordStore.setLicense(1, System.currentTimeMillis() + DAY);
        assertFalse(RecordStore.isExpired());
        assertTrue(Features.isSupported(Features.CALENDAR_BACKUP));
        RecordStore.setLicense(0, System.currentTimeMillis() - DAY);
        assertFalse(RecordStore.isExpired());
        assertFalse(Features.isSupported(Features.CONTACTS_RESTORE));
    }

    @Test
    public void stateQueryWithoutTypeOrDaysKeepsTheLicence() throws Exception {
        // Each query carries only one of lt and sl, and the licence is expected to stay type 1
        // with expiry 5000.
        RecordStore.setLicense(1, 5000L);
        StateQueryCommand onlyType = new StateQueryCommand();
        onlyType.setValue("lt", "0");
        onlyType.execute();
        StateQueryCommand onlyDays = new StateQueryCommand();
        onlyDays.setValue("sl", "9");
        onlyDays.execute();
        assertEquals(1, RecordStore.getLicenseType());
        assertEquals(5000L, RecordStore.getExpiry());
        assertTrue(RecordStore.hasRecord(new ActivationRecord(), "MIDletLanguage"));
        assertEquals(5000L, RecordStore.getExpiry());
    }

    /**
     * Appends zeros up to length, so pad("S", 4) gives "S000"; a string already that long comes
     * back unchanged.
     */
    private static String pad(String s, int length) {
        while (s.length() < length) {
            s += "0";
        }
        return s;
    }
}
