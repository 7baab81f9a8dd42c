/*
 * Runs a queue of numbered tasks on a background thread: contact and calendar backup and restore,
 * media upload, subscription and summary screens, and activation. Each task talks to the server
 * through CommandBase, with field 0 of the activation record added. Tasks are taken from the front
 * of queue, and a task may queue more. results gathers one line per finished backup or restore
 * until task 11 shows them. The single MessageScreen made in run is shared with the activation,
 * and commandAction hands its commands to the activation while one is active; otherwise it
 * completes the run.
 */
package UI;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMItem;
import javax.microedition.pim.PIMList;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.ActivationRecord;
import unnamed.ActivationTask;
import unnamed.CommandBase;
import unnamed.Features;
import unnamed.Messages;
import unnamed.NoDataException;
import unnamed.NumberParser;
import unnamed.RecordStore;
import unnamed.RestoreCountCommand;
import unnamed.RestoreDataSentCommand;
import unnamed.StateQueryCommand;

/**
 * Runs the queued tasks in order on a thread of its own, then calls tasksCompleted. A task that
 * ends on a message (help, subscription, the closing step, an error) leaves the run there, and
 * Back on it completes the run. Activation runs on its own thread and ends when it calls close
 * (the run goes on), showRetry (activation again) or back (the MIDlet ends).
 */
public class TaskRunner implements Runnable, UICallbacks, CommandListener {
    /**
     * Record store listing the URLs of media files already sent; task 10 deletes it so that every
     * file is sent again.
     */
    private static final String MEDIA_INDEX = "MediaIndex";
    /**
     * Digits for the lowercase hexadecimal form in which backupMedia sends file bytes.
     */
    private static final String HEX = "0123456789abcdef";
    private TaskCallback callback;
    private ActivationRecord record;
    /**
     * Entries are int[2] holding a task number and an argument; runTask reads only the number.
     */
    private Vector queue = new Vector();
    /** What this run has done, a line a kind, shown by task 11. */
    private Vector results = new Vector();
    private MessageScreen screen;
    /** The activation in progress; the commands of the screen go to it. */
    private UIBase activation = null;

    public TaskRunner(TaskCallback callback, ActivationRecord record, IconLibrary icons) {
        this.callback = callback;
        this.record = record;
    }

    public void queueTask(int task) {
        queueTaskWithArg(task, 0);
    }

    public void queueTaskWithArg(int task, int arg) {
        queue.addElement(new int[] {task, arg});
    }

    public void clearTasks() {
        queue.removeAllElements();
    }

    /**
     * Each call starts a new thread on run; close calls it again to go on with the rest of the
     * queue after activation.
     */
    public void startTasks() {
        new Thread(this).start();
    }

    public void run() {
        try {
            // Built on the runner thread before any task, so every task that shows a message
            // reuses it. Its display is set so that setText can make it current.
            screen = new MessageScreen(this, IconLibrary.getScaleTriplet(), IconLibrary.getTitleTriplet(), "", 0);
            screen.display = callback.getDisplay();
            while (!queue.isEmpty()) {
                int[] task = (int[]) queue.elementAt(0);
                // Taking from the front keeps the queued order, and tasks queued by a running task
                // go to the back.
                queue.removeElementAt(0);
                // A task that ends on a screen returns without tasksCompleted; Back on that screen
                // calls it later through commandAction.
                if (!runTask(task[0])) {
                    return;
                }
            }
        } catch (Exception e) {
            // An exception ends the run without tasksCompleted, and the rest of the queue stays
            // queued.
            UiHelper.showException(e, this, null);
            return;
        }
        callback.tasksCompleted();
    }

    /** Runs one task; false when it leaves a screen that ends the run. */
    private boolean runTask(int task) throws Exception {
        switch (task) {
            case 1:
                // Activation runs on its own thread, and the queue resumes only when it calls
                // close.
                showRetry(true);
                return false;
            case 2:
                backupPim(PIM.CONTACT_LIST, "BackupContacts");
                break;
            case 3:
                backupPim(PIM.EVENT_LIST, "BackupCalendar");
                break;
            case 4:
                backupMedia("fileconn.dir.photos", "photos", "BackupPhotos");
                break;
            case 5:
                backupMedia("fileconn.dir.videos", "videos", "BackupVideos");
                break;
            case 6:
                restorePim(PIM.CONTACT_LIST, 1, "RestoreContacts");
                break;
            case 7:
                restorePim(PIM.EVENT_LIST, 2, "RestoreCalendar");
                break;
            case 9:
                showSuccess(Messages.getString("HelpText"));
                return false;
            case 10:
                // isSupported is given the three media flags together; when it returns false, task
                // 14 is queued to show the not-supported message instead.
                if (!Features.isSupported(Features.PHOTOS_BACKUP | Features.VIDEOS_BACKUP | Features.MEDIA_BACKUP)) {
                    queueTask(14);
                    break;
                }
                try {
                    // Dropping the index makes tasks 4 and 5 treat every file as unsent; a store
                    // that is not found means nothing was sent yet.
                    javax.microedition.rms.RecordStore.deleteRecordStore(MEDIA_INDEX);
                } catch (RecordStoreNotFoundException nothingSentYet) {
                }
                queueTask(4);
                queueTask(5);
                // Task 11, queued after both media tasks, shows their two result lines.
                queueTaskWithArg(11, 0);
                break;
            case 11:
                StringBuffer text = new StringBuffer();
                for (int i = 0; i < results.size(); i++) {
                    // Lines after the first are joined with a space and a line break, so two
                    // results A and B give "A \nB".
                    text.append(i == 0 ? "" : " \n").append(results.elementAt(i));
                }
                // Cleared so that a later summary shows only what ran after this one.
                results.removeAllElements();
                showSuccess(text.toString());
                return false;
            case 12:
                showSuccess(licenseText());
                return false;
            case 13:
                // Sends the state query and runs its execute, then adds the subscription text to
                // results for a later summary instead of showing it.
                StateQueryCommand query = new StateQueryCommand();
                send(query);
                query.execute();
                results.addElement(licenseText());
                break;
            case 14:
                showSuccess(Messages.getString("FeatureNotSupported"));
                return false;
        }
        // Task numbers with no case, such as 8, do nothing and let the run go on.
        return true;
    }

    /** Sends every item of the PIM list to the server for this account. */
    private void backupPim(int listType, String kind) throws Exception {
        // Opened read-only, and closed in finally even when encoding fails.
        PIMList list = PIM.getInstance().openPIMList(listType, PIM.READ_ONLY);
        CommandBase command = new DataCommand("backup");
        command.setValue("t", String.valueOf(listType));
        int count = 0;
        try {
            // count is both the key suffix and the total: items become i0, i1 and so on, and n is
            // the number sent.
            for (Enumeration items = list.items(); items.hasMoreElements(); count++) {
                command.setValue("i" + count, encode(list, (PIMItem) items.nextElement()));
            }
        } finally {
            list.close();
        }
        // n is set after the loop, so a list with no items still sends n=0.
        command.setValue("n", String.valueOf(count));
        send(command);
        results.addElement(result("ResultSent", kind, count));
    }

    /** The string and date values of an item, a line a value: field, s or d, =, value. */
    private static String encode(PIMList list, PIMItem item) {
        StringBuffer text = new StringBuffer();
        int[] fields = item.getFields();
        for (int i = 0; i < fields.length; i++) {
            int type = list.getFieldDataType(fields[i]);
            // Each value of a field gets its own line. Fields of other data types, such as int or
            // binary, are left out.
            for (int v = 0; v < item.countValues(fields[i]); v++) {
                if (type == PIMItem.DATE) {
                    text.append(fields[i]).append("d=").append(item.getDate(fields[i], v)).append('\n');
                } else if (type == PIMItem.STRING) {
                    // Strings are escaped so that a line break inside a value cannot split the
                    // item's lines; field 5 holding "a\nb" gives the line "5s=a%0Ab".
                    text.append(fields[i]).append("s=").append(CommandBase.escape(item.getString(fields[i], v))).append('\n');
                }
            }
        }
        return text.toString();
    }

    /** Adds what the server holds for this account to the PIM list and reports the counts. */
    private void restorePim(int listType, int dataType, String kind) throws Exception {
        CommandBase command = new DataCommand("restore");
        command.setValue("t", String.valueOf(listType));
        send(command);
        String stored = command.getValue("n");
        int count = stored == null ? 0 : NumberParser.toInt(stored);
        // A missing or zero n in the reply becomes a NoDataException carrying dataType 1 or 2, and
        // the list is never opened.
        if (count == 0) {
            throw new NoDataException(dataType);
        }
        PIMList list = PIM.getInstance().openPIMList(listType, PIM.READ_WRITE);
        int restored = 0;
        try {
            for (; restored < count; restored++) {
                // The list type picks the factory: a contact for CONTACT_LIST, an event otherwise.
                PIMItem item = listType == PIM.CONTACT_LIST ? (PIMItem) ((ContactList) list).createContact()
                        : ((EventList) list).createEvent();
                // Each line of i<k> is one value as encode wrote it. The field number is the text
                // before the letter that precedes =, so "20d=1000" gives field 20 and date 1000.
                Vector values = CommandBase.split(command.getValue("i" + restored), '\n');
                for (int i = 0; i < values.size(); i++) {
                    String value = (String) values.elementAt(i);
                    int eq = value.indexOf('=');
                    int field = Integer.parseInt(value.substring(0, eq - 1));
                    // Any letter other than d is read as a string value and unescaped.
                    if (value.charAt(eq - 1) == 'd') {
                        item.addDate(field, PIMItem.ATTR_NONE, Long.parseLong(value.substring(eq + 1)));
                    } else {
                        item.addString(field, PIMItem.ATTR_NONE, CommandBase.unescape(value.substring(eq + 1)));
                    }
                }
                // Each item is committed as soon as it is built, so items added before a failure
                // stay in the list.
                item.commit();
            }
        } finally {
            list.close();
        }
        // Reached only when every item was committed, so both reports carry the same number.
        RestoreDataSentCommand dataSent = new RestoreDataSentCommand();
        dataSent.setValue(RestoreDataSentCommand.dataSentKey, String.valueOf(count));
        send(dataSent);
        RestoreCountCommand restoreCount = new RestoreCountCommand();
        restoreCount.setValue(RestoreCountCommand.restoreCountKey, String.valueOf(restored));
        send(restoreCount);
        results.addElement(result("ResultRestored", kind, restored));
    }

    /**
     * Sends the files of the phone's folder (its first root where the phone names none) that the
     * media index does not hold, and adds each to the index.
     */
    private void backupMedia(String folderProperty, String type, String kind) throws Exception {
        String folder = System.getProperty(folderProperty);
        // Without the system property, the first root listed by FileSystemRegistry is used.
        if (folder == null) {
            folder = "file:///" + FileSystemRegistry.listRoots().nextElement();
        }
        // Created when absent; each record is the UTF-8 URL of a file already sent.
        javax.microedition.rms.RecordStore index = javax.microedition.rms.RecordStore.openRecordStore(MEDIA_INDEX, true);
        FileConnection dir = null;
        int count = 0;
        try {
            Hashtable sent = new Hashtable();
            for (RecordEnumeration e = index.enumerateRecords(null, null, false); e.hasNextElement();) {
                // Loaded into a Hashtable so that each directory entry is checked without reading
                // the store again.
                sent.put(new String(e.nextRecord(), "UTF-8"), "");
            }
            dir = (FileConnection) Connector.open(folder, Connector.READ);
            for (Enumeration names = dir.list(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                String url = folder + name;
                // Names ending in / are subfolders and are not entered; files already in the index
                // are skipped.
                if (name.endsWith("/") || sent.containsKey(url)) {
                    continue;
                }
                FileConnection file = (FileConnection) Connector.open(url, Connector.READ);
                StringBuffer hex = new StringBuffer();
                try {
                    InputStream in = file.openInputStream();
                    for (int b; (b = in.read()) != -1;) {
                        // Each byte becomes two hex digits, high nibble first, so the sent value
                        // is twice the file size; byte 0xA7 gives "a7".
                        hex.append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 15));
                    }
                    in.close();
                } finally {
                    file.close();
                }
                CommandBase command = new DataCommand("media");
                command.setValue("t", type);
                command.setValue("n", name);
                command.setValue("d", hex.toString());
                send(command);
                // The URL is indexed only after send returns, so a failed send leaves the file to
                // be sent on a later run.
                byte[] key = url.getBytes("UTF-8");
                index.addRecord(key, 0, key.length);
                count++;
            }
        } finally {
            if (dir != null) {
                dir.close();
            }
            // Closed in finally so the store is released even when a send throws.
            index.closeRecordStore();
        }
        results.addElement(result("ResultSent", kind, count));
    }

    /** Sends the command for the activated account. */
    private void send(CommandBase command) throws Exception {
        // Every command carries field 0 of the activation record under e. The cast requires the
        // callback to be the MIDlet itself.
        command.setValue("e", record.getField(0));
        command.send((MIDlet) callback);
    }

    private static String result(String key, String kind, int count) {
        // The kind key is translated and passed, together with the count, as the two arguments of
        // the message pattern.
        return Messages.format(key, new String[] {Messages.getString(kind), String.valueOf(count)});
    }

    private static String licenseText() {
        Calendar expiry = Calendar.getInstance();
        // Expiry is a time in milliseconds. Calendar's month starts at 0 and is shifted by one,
        // with no zero padding, so month index 2 and day 5 give year-3-5.
        expiry.setTime(new Date(RecordStore.getExpiry()));
        return Messages.format("SubscriptionInfo", new String[] {
                Messages.getString("License" + RecordStore.getLicenseType()),
                expiry.get(Calendar.YEAR) + "-" + (expiry.get(Calendar.MONTH) + 1) + "-" + expiry.get(Calendar.DAY_OF_MONTH)});
    }

    /** Back on the screen of a task that ended the run completes it. */
    public void commandAction(Command c, Displayable d) {
        // While an activation is set, every command goes to it, Back included. Once close clears
        // it, later commands complete the run.
        if (activation != null) {
            activation.commandAction(c, d);
        } else {
            callback.tasksCompleted();
        }
    }

    public void close() {
        // Cleared before restarting, so Back on the next message screen completes the run instead
        // of reaching the finished activation.
        activation = null;
        startTasks();
    }

    public void showError(String message) {
        // The rest of the queue is dropped, so the error screen is where the run ends.
        clearTasks();
        showSuccess(message);
    }

    public void showSuccess(String message) {
        // showAlert adds Back, which is how the user leaves the screen and, through commandAction,
        // completes the run.
        screen.showAlert(message, true);
    }

    /** Runs the activation; firstRun asks the EULA and the activation notice first. */
    public void showRetry(boolean firstRun) {
        // The activation is given this runner as its callbacks and shares the runner's message
        // screen, display and MIDlet.
        activation = new ActivationTask(record, this, firstRun);
        activation.screen = screen;
        activation.display = callback.getDisplay();
        activation.midlet = (MIDlet) callback;
        new Thread(activation).start();
    }

    public void back() {
        // Ends the MIDlet through the callback; tasks still queued are not run.
        callback.exitMIDlet();
    }

    public void show(Displayable displayable) {
        callback.setCurrentDisplay(displayable);
    }

    /** A command that carries data to the server and has nothing to do with the reply. */
    private static final class DataCommand extends CommandBase {
        DataCommand(String name) {
            super(name);
        }

        /**
         * execute and populateDefaults are empty, so only the values the runner sets are sent, and
         * reply values are only stored.
         */
        public void execute() {
        }

        public void populateDefaults() {
        }
    }
}
