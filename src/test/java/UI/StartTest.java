/*
 * Drives the MIDlet from its first screen through choosing a language, the licence agreement,
 * activation, and the menus, About, Help, changing language and subscription information. A
 * licence of -1 starts a phone that was never activated. Other licence types start an activated
 * phone, so the menus come first. Each test checks the screens through Phone.waitFor and the
 * stored state through RecordStore and SettingsStore, and stop frees the phone afterwards.
 */
package UI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;

import org.junit.After;
import org.junit.Test;

import unnamed.RecordStore;
import unnamed.SettingsStore;

/** From the start through activation, the menus, language and subscription information. */
public class StartTest {
    /**
     * One day in milliseconds, used to set a paid expiry in the past.
     */
    private static final long DAY = 86400000L;
    private Phone phone;

    @After
    public void stop() {
        phone.stop();
    }

    @Test
    public void splashThenLanguageMenuWhoseBackEnds() throws Exception {
        phone = new Phone().start(-1, 0);
        // Waiting 1.5 s while checking that the splash canvas is still showing shows that it stays
        // up at least that long before the language menu.
        Thread.sleep(1500);
        assertTrue(phone.current() instanceof SplashCanvas);
        phone.waitFor("English");
        phone.command("Back");
        phone.waitEnded();
    }

    @Test
    public void firstStartLanguageIsConfirmedStoredAndUsed() throws Exception {
        phone = new Phone().start(-1, 0);
        phone.pick("Bahasa Indonesia");
        phone.waitFor("Change the language to Bahasa Indonesia?");
        phone.command("No");
        phone.pick("Bahasa Indonesia");
        phone.command("Yes");
        phone.waitFor("Perjanjian lisensi pengguna: \nAplikasi menyalin kontak, kalender, foto dan video Anda ke servernya dan memulihkannya bila diminta. Apakah Anda setuju?");
        assertEquals("in", SettingsStore.read("MIDletLanguage"));
    }

    @Test
    public void activationChecksTheFormAndTheServerRefuses() throws Exception {
        phone = new Phone().start(-1, 0);
        phone.pick("English");
        phone.command("Yes");
        phone.waitFor(Eula);
        phone.command("Yes");
        phone.waitFor("This application is not activated yet. Activate it now?");
        phone.command("Yes");
        // Each row breaks one rule in turn: the e-mail, the PIN length, then matching PINs. The
        // errors array gives the message for each row at the same index.
        String[][] wrong = {{"user@mail", "123456", "123456"}, {"user@mail.com", "12345", "12345"}, {"user@mail.com", "123456", "654321"}};
        String[] errors = {"Please enter a valid e-mail address.", "The PIN must be 6 digits long.", "The two PINs differ."};
        for (int i = 0; i < wrong.length; i++) {
            phone.waitFor("Activation");
            phone.fill(wrong[i]);
            phone.command("OK");
            phone.waitFor(errors[i]);
            // Back from each error must return to the Activation form, which the next loop turn
            // waits for.
            phone.command("Back");
        }
        phone.waitFor("Activation");
        phone.fill(new String[] {"user@mail.com", "123456", "123456"});
        phone.command("OK");
        phone.waitFor("The application will now connect to the network. Continue?");
        phone.command("Yes");
        phone.waitFor("Activation failed: your phone number is not provisioned for WSJava.");
        phone.command("Back");
        phone.waitFor("Activation");
        phone.command("Back");
        phone.waitEnded();
        // hasRecord returns false because no record was saved in this phone's memory RMS.
        assertTrue(!RecordStore.hasRecord(new unnamed.ActivationRecord(), "MIDletLanguage"));
    }

    @Test
    public void eulaRefusedEndsTheApp() throws Exception {
        phone = new Phone().start(-1, 0);
        phone.pick("English");
        phone.command("Yes");
        phone.waitFor(Eula);
        phone.command("No");
        phone.waitFor("You did not accept the licence agreement. The application will close.");
        phone.command("Back");
        phone.waitEnded();
    }

    @Test
    public void expiredPaidLicenceIsMarkedExpiredThenMainMenu() throws Exception {
        // A paid licence that expired one day ago must show the renew message before the main
        // menu.
        phone = new Phone().start(1, System.currentTimeMillis() - DAY);
        phone.waitFor("Your WSJava subscription has expired. Please renew it to use all features.");
        // The MIDlet has changed the stored licence type from 1 to 2, meaning expired.
        assertEquals(2, RecordStore.getLicenseType());
        phone.command("Back");
        phone.waitFor("Backup data");
    }

    @Test
    public void mainMenuSubmenusAboutHelpAndExit() throws Exception {
        phone = new Phone().start(0, 0);
        // Each pair is a main menu item and one item its submenu must show before Back returns to
        // the main menu.
        String[][] menus = {{"Backup data", "Videos"}, {"Restore data", "Calendar"}, {"Subscription", "Update"}, {"Change language", "Bahasa Indonesia"}};
        for (int i = 0; i < menus.length; i++) {
            phone.pick(menus[i][0]);
            phone.waitFor(menus[i][1]);
            phone.command("Back");
        }
        phone.command("About");
        phone.waitFor("WSJava \nVersion 3.0.9");
        phone.command("Back");
        phone.pick("Help");
        phone.waitFor("Backup data: check what to back up");
        // wrapText splits at the explicit line break; within 200 pixels "two three" stays on one
        // line.
        assertArrayEquals(new String[] {"one", "two three"}, UiHelper.wrapText(Font.getDefaultFont(), "one\ntwo three", 200));
        phone.command("Back");
        phone.waitFor("Help");
        phone.command("Exit");
        phone.waitEnded();
    }

    @Test
    public void languageChangedFromTheMenu() throws Exception {
        phone = new Phone().start(0, 0);
        phone.pick("Change language");
        phone.pick("Bahasa Indonesia");
        phone.command("Yes");
        // Right after confirming, the splash is shown again, so changing language restarts from
        // the splash.
        Thread.sleep(1000);
        assertTrue(phone.current() instanceof SplashCanvas);
        phone.waitFor("Cadangkan data");
        assertEquals("in", SettingsStore.read("MIDletLanguage"));
    }

    @Test
    public void subscriptionInformationShowsTheStoredLicence() throws Exception {
        // A fixed paid expiry, so the Information screen shows the stored date as the expected
        // text gives it.
        phone = new Phone().start(1, 1798848000000L);
        phone.pick("Subscription");
        phone.pick("Information");
        phone.waitFor("Licence: Paid \nExpires: 2027-1-2");
    }

    @Test
    public void paidItemsRefusedWithoutPaidLicence() throws Exception {
        phone = new Phone().start(0, 0);
        phone.pick("Backup data");
        phone.pick("Calendar");
        phone.waitFor("This feature is not included in your subscription.");
        phone.command("Back");
        phone.waitFor("Backup data");
    }

    /**
     * The expected English agreement text, matched as a message prefix by waitFor.
     */
    private static final String Eula = "End user licence agreement: \nThe application copies your contacts, calendar, photos and videos to its server and restores them on request. Do you accept?";
}
