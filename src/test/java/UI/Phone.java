package UI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Form;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.app.ui.noui.NoUiDisplayComponent;

import com.sun.net.httpserver.HttpServer;

import server.StubServer;
import unnamed.ActivationRecord;
import unnamed.RecordStore;
import unnamed.SettingsStore;

/** The suite in a headless MicroEmulator phone, its server the stand-in on loopback. */
public class Phone {
    public final File dir;
    public final HttpServer server;

    public Phone() throws Exception {
        // createTempFile reserves a unique name; deleting the file lets that name be reused as a
        // directory by the mkdirs calls below.
        dir = File.createTempFile("phone", "");
        dir.delete();
        new File(dir, "fs/c/photos").mkdirs();
        new File(dir, "fs/c/videos").mkdirs();
        new File(dir, "pim").mkdirs();
        // Port 0 lets the system choose a free port, which the JAD then reads back from
        // server.getAddress.
        server = StubServer.start(0, new File(dir, "server"));
        // These system properties tell the emulated platform where to keep PIM data and which
        // folders are the photo and video roots, all inside this phone's folder.
        System.setProperty("pim.dir", new File(dir, "pim").getPath());
        System.setProperty("fileconn.dir.photos", "file:///c/photos/");
        System.setProperty("fileconn.dir.videos", "file:///c/videos/");
        // The JAD carries the MIDlet's name, version and class, and a Server-URL built from the
        // server's actual port.
        FileOutputStream jad = new FileOutputStream(new File(dir, "WSJava.jad"));
        jad.write(("MIDlet-Name: WSJava\nMIDlet-Version: 3.0.9\nMIDlet-1: WSJava, , UI.WSJava\n"
                + "Server-URL: http://localhost:" + server.getAddress().getPort() + "/\n").getBytes());
        jad.close();
    }

    /** A phone with memory RMS and FileConnection, its MIDlet not started yet. */
    public Common context() {
        Common common = new Common(new Headless());
        ArrayList args = new ArrayList();
        // Memory RMS keeps records only in this JVM. The system class loader loads UI.WSJava from
        // the test classpath, and the application properties are read from the JAD written above.
        String[] a = {"--rms", "memory", "--usesystemclassloader", "UI.WSJava", "--propertiesjad", new File(dir, "WSJava.jad").getPath()};
        for (int i = 0; i < a.length; i++) {
            args.add(a[i]);
        }
        common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        Map fs = new HashMap();
        fs.put("fsRoot", new File(dir, "fs").getPath());
        common.registerImplementation("org.microemu.cldc.file.FileSystem", fs, false);
        return common;
    }

    /**
     * Starts the MIDlet. With a licence type of 0 or more the phone is activated first, as the
     * activation stores it: the record and licence through RecordStore, English as its language.
     */
    public Phone start(int licenseType, long expiry) throws Exception {
        final Common common = context();
        // A negative licence type skips activation, so the MIDlet starts as on a new phone; tests
        // use -1 for that.
        if (licenseType >= 0) {
            ActivationRecord record = new ActivationRecord();
            record.setField(0, "user@mail.com");
            // The activation is saved under "MIDletLanguage", the same name the tests pass to
            // RecordStore.hasRecord and SettingsStore.read.
            RecordStore.saveRecord("MIDletLanguage", record);
            RecordStore.setLicense(licenseType, expiry);
            SettingsStore.write("MIDletLanguage", "en");
        }
        // initMIDlet runs on its own thread so start returns at once and the test can drive the
        // screens while the MIDlet runs.
        new Thread() {
            public void run() {
                common.initMIDlet(true);
            }
        }.start();
        return this;
    }

    /** Ends the MIDlet if it still runs, and the server. */
    public void stop() {
        // midlet() is null once the MIDlet has ended, for example after Exit or Back, and
        // exitMIDlet is then skipped.
        if (midlet() != null) {
            midlet().exitMIDlet();
        }
        server.stop(0);
    }

    public WSJava midlet() {
        // Returns null when no MIDlet runs or when the current one is not WSJava.
        return MIDletBridge.getCurrentMIDlet() instanceof WSJava ? (WSJava) MIDletBridge.getCurrentMIDlet() : null;
    }

    public Displayable current() {
        WSJava midlet = midlet();
        return midlet == null ? null : Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until the screen is a message starting with text, a menu with an item text, or a form titled text. */
    public Displayable waitFor(String text) throws Exception {
        // Polls up to 100 times at 100 ms, about 10 seconds, before failing.
        for (int i = 0; i < 100; i++) {
            Displayable d = current();
            // A message matches by prefix, so long texts can be checked by their start; a menu
            // matches when any item label is equal; a form matches on its exact title.
            if (d instanceof MessageScreen && ((MessageScreen) d).text.startsWith(text)
                    || d instanceof MenuScreen && index((MenuScreen) d, text) >= 0
                    || d instanceof Form && text.equals(d.getTitle())) {
                return d;
            }
            Thread.sleep(100);
        }
        // The failure names what was on screen instead, using describe.
        throw new AssertionError("Waited for " + text + ", saw " + describe(current()));
    }

    private static int index(MenuScreen screen, String label) {
        for (int i = 0; i < screen.menu.items.size(); i++) {
            if (screen.menu.getItem(i).label.equals(label)) {
                return i;
            }
        }
        return -1;
    }

    public void waitEnded() throws Exception {
        // Gives the MIDlet about 5 seconds, 50 polls of 100 ms, to end.
        for (int i = 0; i < 50 && midlet() != null; i++) {
            Thread.sleep(100);
        }
        if (midlet() != null) {
            throw new AssertionError("Still running: " + describe(current()));
        }
    }

    private static String describe(Displayable d) {
        // A menu is described by its first item's label, a message by its text, and anything else
        // by String.valueOf, so an empty screen reads "null".
        return d instanceof MessageScreen ? ((MessageScreen) d).text : d instanceof MenuScreen ? ((MenuScreen) d).menu.getItem(0).label : String.valueOf(d);
    }

    /** Presses the key of a game action (Canvas.UP, DOWN, FIRE) on the current canvas. */
    public void key(int action) throws Exception {
        Canvas canvas = (Canvas) current();
        // getDeclaredMethod looks only in the canvas's own class, so that class must declare
        // keyPressed itself; setAccessible allows calling it even if it is not public.
        Method pressed = canvas.getClass().getDeclaredMethod("keyPressed", new Class[] {int.class});
        pressed.setAccessible(true);
        // getKeyCode maps the game action to this device's key code, which keyPressed then
        // receives as if a real key had been pressed.
        pressed.invoke(canvas, new Object[] {new Integer(canvas.getKeyCode(action))});
    }

    /** Picks the item labelled label in the current menu. */
    public void pick(String label) throws Exception {
        MenuScreen screen = (MenuScreen) waitFor(label);
        // The selection is set directly and then FIRE is pressed, so the pick does not depend on
        // moving there with UP and DOWN.
        screen.selectedIndex = index(screen, label);
        key(Canvas.FIRE);
    }

    /** Waits for a command labelled label on the current screen and gives it to its listener. */
    public void command(String label) throws Exception {
        // Displayable offers no public way to list its commands or get its listener, so both are
        // fetched by reflection.
        Method commands = Displayable.class.getDeclaredMethod("getCommands", new Class[0]);
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener", new Class[0]);
        commands.setAccessible(true);
        listener.setAccessible(true);
        for (int wait = 0; wait < 100; wait++) {
            Displayable d = current();
            // While no screen is showing, an empty list keeps the loop waiting instead of
            // throwing.
            Vector all = d == null ? new Vector() : (Vector) commands.invoke(d, new Object[0]);
            for (int i = 0; i < all.size(); i++) {
                Command c = (Command) all.elementAt(i);
                // The matching command goes straight to the screen's listener on the test thread,
                // as a soft key press would.
                if (c.getLabel().equals(label)) {
                    ((CommandListener) listener.invoke(d, new Object[0])).commandAction(c, d);
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No command " + label + " on " + describe(current()));
    }

    /** Fills the current form's text fields in order. */
    public void fill(String[] values) {
        // Field values go by position, so values[i] must line up with the form's i-th item, which
        // must be a TextField.
        Form form = (Form) current();
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
    }

    /**
     * Gives MicroEmulator display, input and font objects with no visible window, so the tests can
     * run without a screen.
     */
    private static class Headless implements org.microemu.EmulatorContext {
        private final org.microemu.DisplayComponent component = new NoUiDisplayComponent();
        private final org.microemu.device.InputMethod input = new org.microemu.device.j2se.J2SEInputMethod();
        private final org.microemu.device.DeviceDisplay display = new org.microemu.device.j2se.J2SEDeviceDisplay(this);
        private final org.microemu.device.FontManager fonts = new org.microemu.device.j2se.J2SEFontManager();

        public org.microemu.DisplayComponent getDisplayComponent() {
            return component;
        }

        public org.microemu.device.InputMethod getDeviceInputMethod() {
            return input;
        }

        public org.microemu.device.DeviceDisplay getDeviceDisplay() {
            return display;
        }

        public org.microemu.device.FontManager getDeviceFontManager() {
            return fonts;
        }

        public java.io.InputStream getResourceAsStream(String name) {
            // Resources are loaded through the running MIDlet's class, so this works only while a
            // MIDlet is current.
            return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
        }

        public boolean platformRequest(String url) {
            // Refusing every platform request keeps the emulator from trying to open URLs during
            // tests.
            return false;
        }
    }
}
