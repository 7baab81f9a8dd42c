package UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;

/** Backup and restore through the menus, TaskRunner and the stand-in server. */
public class BackupRestoreTest {
    /**
     * Expiry is one day after class loading, so a type-1 licence counts as unexpired and the paid
     * items are accepted.
     */
    private static final long PAID_UNTIL = System.currentTimeMillis() + 86400000L;
    private Phone phone;

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void contactsBackupWithFreeLicence() throws Exception {
        phone = new Phone();
        // The seed file is written after Phone is constructed but before start, because write
        // needs phone.dir and the MIDlet must find the contacts on its first backup.
        write("pim/contacts.txt", "105=Ana\t115=+62811\n105=Budi\n");
        // Licence type 0 means free, so the paid Calendar item below must be refused with the
        // subscription message.
        phone.start(0, 0);
        phone.pick("Backup data");
        phone.command("Backup");
        phone.waitFor("Please check at least one item to back up.");
        phone.command("Back");
        phone.pick("Calendar");
        phone.waitFor("This feature is not included in your subscription.");
        phone.command("Back");
        phone.pick("Backup data");
        phone.pick("Contacts");
        phone.command("Backup");
        phone.waitFor("Contacts: 2 sent");
        // The server folder is named after the e-mail that Phone.start stores as the record's
        // first field.
        assertTrue(read("server/user@mail.com/1.txt").indexOf("i1=105s=Budi%0A") >= 0);
    }

    @Test
    public void restoreBringsBackWhatWasBackedUpAndReports() throws Exception {
        phone = new Phone();
        write("pim/contacts.txt", "105=Ana\t115=+62811\n105=Budi\n");
        write("pim/events.txt", "107=Dentist\t106=1797100000000\t102=1797103600000\n");
        // The paid licence lets the contacts and calendar items be checked for both backup and
        // restore.
        phone.start(1, PAID_UNTIL);
        phone.pick("Restore data");
        phone.command("Restore");
        phone.waitFor("Please check at least one item to restore.");
        // Two Backs: the first leaves the warning message, the second leaves the Restore submenu
        // for the main menu.
        phone.command("Back");
        phone.command("Back");
        phone.pick("Backup data");
        phone.pick("Contacts");
        phone.pick("Calendar");
        phone.command("Backup");
        phone.waitFor("Contacts: 2 sent \nCalendar: 1 sent");
        phone.command("Back");
        // Emptying the local data means the restore is the only thing that can bring the original
        // lines back, as the asserts below require.
        write("pim/contacts.txt", "");
        write("pim/events.txt", "");
        phone.pick("Restore data");
        phone.pick("Contacts");
        phone.pick("Calendar");
        phone.command("Restore");
        phone.waitFor("Contacts: 2 restored \nCalendar: 1 restored");
        // The restored files must equal the seeded text exactly, character for character.
        assertEquals("105=Ana\t115=+62811\n105=Budi\n", read("pim/contacts.txt"));
        assertEquals("107=Dentist\t106=1797100000000\t102=1797103600000\n", read("pim/events.txt"));
        String reports = read("server/reports.txt");
        // The server's report log must hold the restore entries; the report text is passed as the
        // assertion message so a failure shows what was logged.
        assertTrue(reports, reports.indexOf("restoredatasent") >= 0 && reports.indexOf("t=2") >= 0);
        assertTrue(reports, reports.indexOf("restorecount") >= 0 && reports.indexOf("c=1") >= 0);
    }

    @Test
    public void restoreWithNothingStoredSaysSo() throws Exception {
        phone = new Phone().start(1, PAID_UNTIL);
        phone.pick("Restore data");
        phone.pick("Calendar");
        phone.command("Restore");
        phone.waitFor("There are no calendar entries stored on the server.");
        phone.command("Back");
        phone.waitFor("Backup data");
        // When nothing is stored, no restore report may be written, so the reports file must not
        // exist.
        assertTrue(!new File(phone.dir, "server/reports.txt").exists());
    }

    @Test
    public void mediaBackupSendsOnlyNewFilesUntilRebackup() throws Exception {
        phone = new Phone();
        write("fs/c/photos/p1.jpg", "first photo");
        write("fs/c/videos/v1.3gp", "a video");
        phone.start(1, PAID_UNTIL);
        phone.pick("Backup data");
        phone.pick("Photos");
        phone.pick("Videos");
        phone.command("Backup");
        phone.waitFor("Photos: 1 sent \nVideos: 1 sent");
        phone.command("Back");
        // Adding one photo after the first backup means the second run should send only that file;
        // the video was already sent, so its count drops to 0.
        write("fs/c/photos/p2.jpg", "second photo");
        phone.pick("Backup data");
        phone.pick("Photos");
        phone.pick("Videos");
        phone.command("Backup");
        phone.waitFor("Photos: 1 sent \nVideos: 0 sent");
        phone.command("Back");
        phone.pick("Backup data");
        // Re-backup sends every media file again, which gives the full counts of 2 photos and 1
        // video.
        phone.command("Re-backup media");
        phone.waitFor("Photos: 2 sent \nVideos: 1 sent");
        // Checks the server copy of the newest photo byte for byte.
        assertArrayEquals("second photo".getBytes(), Files.readAllBytes(new File(phone.dir, "server/user@mail.com/photos/p2.jpg").toPath()));
    }

    /**
     * Both helpers work relative to phone.dir, so they can be used only after the Phone has been
     * constructed.
     */
    private void write(String name, String text) throws Exception {
        Files.write(new File(phone.dir, name).toPath(), text.getBytes("UTF-8"));
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(phone.dir, name).toPath()), "UTF-8");
    }
}
