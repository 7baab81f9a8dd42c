package UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import server.StubServer;
import unnamed.RecordStore;

/** Subscription, then Update, stores the licence the server answers. */
public class SubscriptionTest {
    private Phone phone;

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void updateStoresUnpaidThenPaidLicence() throws Exception {
        phone = new Phone().start(0, 0);
        phone.pick("Subscription");
        phone.pick("Update");
        phone.waitFor("Licence: Free");
        phone.command("Back");
        StubServer.setPaid("user@mail.com", 30);
        phone.pick("Subscription");
        phone.pick("Update");
        phone.waitFor("Licence: Paid");
        assertEquals(1, RecordStore.getLicenseType());
        // The expiry must be about 30 days from now; 60 s of tolerance covers the time between the
        // server's answer and this check.
        assertTrue(Math.abs(RecordStore.getExpiry() - System.currentTimeMillis() - 30 * 86400000L) < 60000L);
        phone.command("Back");
        phone.pick("Backup data");
        phone.pick("Calendar");
        // Item 1 of the Backup submenu is Calendar, and it is now checked instead of refused,
        // because the licence is paid.
        assertTrue(((MenuScreen) phone.current()).menu.getItem(1).selected);
    }

    @Test
    public void failingConnectionKeepsTheLicence() throws Exception {
        phone = new Phone().start(1, 1798848000000L);
        phone.waitFor("Backup data");
        // Stopping the server first makes the Update connection fail.
        phone.server.stop(0);
        phone.pick("Subscription");
        phone.pick("Update");
        phone.waitFor("The server could not be reached.");
        // Both values must equal the ones start stored, so a failed update writes nothing.
        assertEquals(1, RecordStore.getLicenseType());
        assertEquals(1798848000000L, RecordStore.getExpiry());
    }
}
