/*
 * Runs the MIDlet. startApp calls initialize, which shows a splash screen, applies the stored
 * language and rebuilds the localized commands and menu tree. After at least three seconds of
 * splash it either asks for a language or queues the activation task. displayMenu records the
 * shown menu in currentMenu and menuState and attaches that menu kind's commands; commandAction
 * and itemAction react to input by comparing command instances and item ids. Work goes to one
 * TaskRunner as queued numeric task ids, and tasksCompleted shows the main menu again.
 */
package UI;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.ActivationRecord;
import unnamed.Features;
import unnamed.Log;
import unnamed.Messages;
import unnamed.ServerCodeParser;
import unnamed.SettingsStore;

public class WSJava extends MIDlet implements TaskCallback, MenuActionListener, CommandListener {
    /**
     * Screen states. Each menu carries one of these as its kind, and menuState mirrors it, except
     * for MESSAGE_STATE, which only showMessage sets so that Back returns to the menu behind the
     * message.
     */
    private static final int IDLE_STATE = 1;
    private static final int BACKUP_STATE = 2;
    private static final int RESTORE_STATE = 3;
    private static final int MESSAGE_STATE = 4;
    private static final int SUBSCRIPTION_STATE = 5;
    private static final int CHANGELANGUAGE_STATE = 6;
    /**
     * The most recent MenuScreen. The select command reads the item to act on from this screen,
     * not from the Displayable passed to commandAction.
     */
    private MenuScreen menuScreen = null;
    private ActivationRecord contentModel;
    /**
     * Holds one of the *_STATE values for the screen now shown. handleBack and startSelectedTasks
     * branch on it.
     */
    private int menuState;
    /**
     * Created once by RunActivationTask and reused afterwards. The handlers that queue tasks
     * assume it already exists.
     */
    private TaskRunner taskRunner = null;
    private Menu mainMenu;
    /**
     * The menu last passed to displayMenu. Back and the backup/restore start both read it.
     */
    private Menu currentMenu;
    private IconLibrary imageLibrary = null;
    /**
     * The locale chosen in the language menu. It is kept here until the user confirms, and only
     * then written to settings.
     */
    private String languageCode = "en";
    /**
     * commandAction compares commands by identity, so each must be the single cached instance the
     * screen was given. The get_ methods below create them lazily.
     */
    private Command exitCommand;
    private Command selectItemCommand;
    private Command backupCommand;
    private Command restoreCommand;
    private Command rebuildIndexCommand;
    private Command aboutCommand;
    private Command backCommand;
    private Command overwriteYesCommand;
    private Command overwriteNoCommand;
    private Command confirmLanguageCommand;
    private Command confirmLanguageNoCommand;
    // ::::::: Menu Items
    private static final int MENU_ID_CONTACTS_BACKUP = 2;
    private static final int MENU_ID_CALENDAR_BACKUP = 3;
    private static final int MENU_ID_PHOTOS_BACKUP = 4;
    private static final int MENU_ID_VIDEOS_BACKUP = 5;
    private static final int MENU_ID_CONTACTS_RESTORE = 6;
    private static final int MENU_ID_CALENDAR_RESTORE = 7;
    private static final int MENU_ID_HELP = 9;
    private static final int MENU_ID_SUBSCRIPTION_INFO = 12;
    private static final int MENU_ID_SUBSCRIPTION_UPDATE = 13;
    private static final int MENU_ID_UNSUPPORTED_FEATURE = 14;
    private static final int MENU_ID_LANGUAGE_ENGLISH = 15;
    private static final int MENU_ID_LANGUAGE_CHINESE = 16;
    private static final int MENU_ID_LANGUAGE_INDONESIA = 17;
    private static final int MENU_ID_LANGUAGE_CHANGE = 18;

    /**
     * Can run more than once: from startApp, and again on a background thread after a language
     * change. Each run replaces the splash, the commands and the menu tree.
     */
    private void initialize() {
        Log.write("initialize :: Going to display splash screen");
        imageLibrary = new IconLibrary();
        long startTime = System.currentTimeMillis();
        getDisplay().setCurrent(new SplashCanvas(this, imageLibrary));
        // Stays empty if the settings read throws, which sends the user to the language picker at
        // the end.
        String langCode = "";
        try {
            langCode = SettingsStore.read("MIDletLanguage");
            Log.write("initialize :: Initializing language :" + langCode);
            Messages.setLanguage(langCode);
            // recreate the commands so their labels follow the current language
            exitCommand = new Command(Messages.getString("Exit"), Command.BACK, 2);
            aboutCommand = new Command(Messages.getString("AboutString"), Command.HELP, 3);
            backCommand = new Command(Messages.getString("Back"), Command.BACK, 1);
            confirmLanguageCommand = new Command(Messages.getString("Yes"), Command.ITEM, 1);
            confirmLanguageNoCommand = new Command(Messages.getString("No"), Command.ITEM, 1);
            selectItemCommand = new Command(Messages.getString("Select"), Command.ITEM, 1);
            // The remaining commands are cleared so that their getters rebuild them with labels in
            // the new language on next use.
            backupCommand = null;
            restoreCommand = null;
            rebuildIndexCommand = null;
            overwriteYesCommand = null;
            overwriteNoCommand = null;
        } catch (Exception e) {
            ;
        }
        // Menu labels are read from Messages here, so the tree must be rebuilt after setLanguage
        // to show the new language.
        InitializeMainMenu();
        // Now wait till splash screen is displayed for 3 second
        while (startTime + 3000 > System.currentTimeMillis()) {
            try {
                // Sleeps in whole seconds, so the wait ends at the first check past three seconds
                // from startTime. For example, if building the menu took 400 ms, three sleeps run
                // and the splash stays about 3.4 s.
                Thread.sleep(1000);
            } catch (Exception ignore) {}
            Log.writeWithTag("WSJava", "Waiting for 3 second splash screen to finish " +
                    System.currentTimeMillis());
        }

        // No stored language means a first run. The user picks a language, and confirming it
        // writes the setting and reruns initialize, which then takes the activation branch.
        if (langCode.equals("")) {
            displayLanguageMenu();
        } else {
            RunActivationTask();
        }
    }

    /**
     * Builds the root menu (no icon, label or parent, kind IDLE_STATE) with backup, restore,
     * subscription and language submenus and a Help item. Each submenu gets mainMenu as its
     * parent, which handleBack uses to go up one level.
     */
    public void InitializeMainMenu() {
        // :::::: Build the menu ::::::::::::::::::::
        // Main menu
        mainMenu = new Menu(null, null, null,
                IDLE_STATE, 0L);
        // Backup menu
        Menu backupMenu = new Menu(IconLibrary.getBackupDataTriplet(), Messages.getString("BackupData"),
                mainMenu, BACKUP_STATE, 0L);
        // Items of a multi-select menu can be checked together and are later queued as a group by
        // startSelectedTasks.
        backupMenu.setMultiSelect();
        backupMenu.addItem(IconLibrary.getContactsBackupTriplet(), Messages.getString("BackupContacts"),
                MENU_ID_CONTACTS_BACKUP, 0L);
        backupMenu.addItem(IconLibrary.getCalendarBackupTriplet(), Messages.getString("BackupCalendar"),
                MENU_ID_CALENDAR_BACKUP, Features.CALENDAR_BACKUP);
        // Photo and video items exist only when media backup is supported, so the backup menu has
        // either two or four items.
        if (Features.isSupported(Features.MEDIA_BACKUP)) {
            backupMenu.addItem(IconLibrary.getPhotosBackupTriplet(), Messages.getString("BackupPhotos"),
                    MENU_ID_PHOTOS_BACKUP, Features.PHOTOS_BACKUP);
        }
        if (Features.isSupported(Features.MEDIA_BACKUP)) {
            backupMenu.addItem(IconLibrary.getVideosBackupTriplet(), Messages.getString("BackupVideos"),
                    MENU_ID_VIDEOS_BACKUP, Features.VIDEOS_BACKUP);
        }
        mainMenu.addSubMenu(backupMenu);
        // Restore menu
        Menu restoreMenu = new Menu(IconLibrary.getRestoreDataTriplet(), Messages.getString("RestoreData"),
                mainMenu, RESTORE_STATE, 0L);
        restoreMenu.setMultiSelect();
        restoreMenu.addItem(IconLibrary.getContactsRestoreTriplet(), Messages.getString("RestoreContacts"),
                MENU_ID_CONTACTS_RESTORE, Features.CONTACTS_RESTORE);
        restoreMenu.addItem(IconLibrary.getCalendarRestoreTriplet(), Messages.getString("RestoreCalendar"),
                MENU_ID_CALENDAR_RESTORE, Features.CALENDAR_RESTORE);
        mainMenu.addSubMenu(restoreMenu);
        // Subscription Menu
        Menu subscriptMenu = new Menu(IconLibrary.getSubscriptionTriplet(), Messages.getString("Subscription"),
                mainMenu, SUBSCRIPTION_STATE, 0L);
        subscriptMenu.addItem(IconLibrary.getSubscriptionInfoTriplet(), Messages.getString("Information"),
                MENU_ID_SUBSCRIPTION_INFO, 0L);
        subscriptMenu.addItem(IconLibrary.getSubscriptionUpdateTriplet(), Messages.getString("Update"),
                MENU_ID_SUBSCRIPTION_UPDATE, 0L);
        mainMenu.addSubMenu(subscriptMenu);
        // Language menu
        Menu langMenu = new Menu(IconLibrary.getLanguageTriplet(), Messages.getString("ChangeLanguage"),
                mainMenu, CHANGELANGUAGE_STATE, 0L);
        langMenu.addItem(IconLibrary.getLanguageTriplet(), Messages.getString("English"),
                MENU_ID_LANGUAGE_ENGLISH, 0L);
        langMenu.addItem(IconLibrary.getLanguageTriplet(), Messages.getString("IndonesiaBahasa"),
                MENU_ID_LANGUAGE_INDONESIA, 0L);
        mainMenu.addSubMenu(langMenu);
        // end root menu
        mainMenu.addItem(IconLibrary.getHelpTriplet(), Messages.getString("Help"),
                MENU_ID_HELP, 0L);
        // :::::::: done with building menu
    }

    /**
     * Creates the content model and the task runner only on the first call. Later calls, such as
     * when a language change reruns initialize, reuse the same runner and model. It then queues
     * task 1 and starts it.
     */
    public void RunActivationTask() {
        // Run the activation task
        if (contentModel == null) {
            contentModel = new ActivationRecord();
        }
        if (taskRunner == null) {
            taskRunner = new TaskRunner(this, contentModel, imageLibrary);
        }
        taskRunner.queueTask(1);
        taskRunner.startTasks();
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * destroyApp runs first, then notifyDestroyed tells the application manager that the MIDlet
     * has finished.
     */
    public void exitMIDlet() {
        getDisplay().setCurrent(null);
        destroyApp(true);
        notifyDestroyed();
    }

    public void displayMainMenu() {
        displayMenu(mainMenu);
    }

    public void displayLastMenu() {
        displayMenu(currentMenu);
    }

    /**
     * A null menu falls back to mainMenu, so InitializeMainMenu must have run before this is
     * called with null. Each call builds a new MenuScreen, and any exception is logged with the
     * display left unchanged.
     */
    public void displayMenu(Menu pMenu) {
        // first reset isSelected flag for all items in the menu
        // if returning from an item selection, unselect the item
        // otherwise multiple check may show up
        if (pMenu == null) {
            displayMenu(mainMenu);
            return;
        }
        try {
            if (pMenu.isMultiSelect()) {
                for (int i = 0, size = pMenu.items.size(); i < size; ++i) {
                    MenuItem mi = (MenuItem) pMenu.items.elementAt(i);
                    mi.selected = false;
                }
            }
            // The state and current menu are recorded before the screen is built, so they change
            // even if building the screen then fails.
            menuState = pMenu.kind;
            currentMenu = pMenu;
            menuScreen = new MenuScreen(this, imageLibrary, pMenu);
            // Only the root offers Exit and About. Backup adds Backup and the rebuild command, and
            // restore adds Restore. A kind with no branch here gets no commands.
            if (pMenu.kind == IDLE_STATE) {
                menuScreen.addCommand(get_selectItemCommand());
                menuScreen.addCommand(get_aboutCommand());
                menuScreen.addCommand(get_exitCommand());
            } else if (pMenu.kind == BACKUP_STATE) {
                menuScreen.addCommand(get_backupCommand());
                menuScreen.addCommand(get_backCommand());
                menuScreen.addCommand(get_selectItemCommand());
                menuScreen.addCommand(get_rebuildIndexCommand());
            } else if (pMenu.kind == RESTORE_STATE) {
                menuScreen.addCommand(get_restoreCommand());
                menuScreen.addCommand(get_backCommand());
                menuScreen.addCommand(get_selectItemCommand());
            } else if (pMenu.kind == SUBSCRIPTION_STATE) {
                menuScreen.addCommand(get_backCommand());
                menuScreen.addCommand(get_selectItemCommand());
            } else if (pMenu.kind == CHANGELANGUAGE_STATE) {
                menuScreen.addCommand(get_backCommand());
                menuScreen.addCommand(get_selectItemCommand());
            }
            getDisplay().setCurrent(menuScreen);
        } catch (Exception e) {
            Log.write("displayMenu :: Exception" + e.toString());
        }
    }

    /**
     * A standalone menu with no parent, shown on first run and after a declined confirmation. Back
     * from it finds no parent and exits.
     */
    public void displayLanguageMenu() {
        Menu languageMenu = new Menu(null, null, null,
                CHANGELANGUAGE_STATE, 0L);
        languageMenu.addItem(IconLibrary.getLanguageTriplet(), Messages.getString("English"),
                MENU_ID_LANGUAGE_ENGLISH, 0L);
        languageMenu.addItem(IconLibrary.getLanguageTriplet(), Messages.getString("IndonesiaBahasa"),
                MENU_ID_LANGUAGE_INDONESIA, 0L);
        displayMenu(languageMenu);
    }

    /**
     * Like the other get_ methods, creates the command on first use and returns the same instance
     * afterwards. The label comes from Messages at creation time, so a cached command keeps its
     * old label until initialize clears it.
     */
    public Command get_exitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command(Messages.getString("Exit"), Command.BACK, 2);
        }
        return exitCommand;
    }

    public Command get_selectItemCommand() {
        if (selectItemCommand == null) {
            selectItemCommand = new Command(Messages.getString("Select"),
                    Command.ITEM, 1);
        }
        return selectItemCommand;
    }

    public Command get_backupCommand() {
        if (backupCommand == null) {
            backupCommand = new Command(Messages.getString("Backup"), Command.ITEM, 2);
        }
        return backupCommand;
    }

    public Command get_restoreCommand() {
        if (restoreCommand == null) {
            restoreCommand = new Command(Messages.getString("Restore"), Command.ITEM, 2);
        }
        return restoreCommand;
    }

    public Command get_rebuildIndexCommand() {
        if (rebuildIndexCommand == null) {
            rebuildIndexCommand = new Command(Messages.getString("RebackupMedia"),
                    Command.ITEM, 2);
        }
        return rebuildIndexCommand;
    }

    public Command get_aboutCommand() {
        if (aboutCommand == null) {
            // This path labels About with the Help string, while initialize creates it with
            // AboutString. Which label shows depends on whether initialize reached that line.
            aboutCommand = new Command(Messages.getString("Help"), Command.HELP, 3);
        }
        return aboutCommand;
    }

    public Command get_backCommand() {
        if (backCommand == null) {
            backCommand = new Command(Messages.getString("Back"), Command.BACK, 1);
        }
        return backCommand;
    }

    public Command get_overwriteContentYesCommand() {
        if (overwriteYesCommand == null) {
            overwriteYesCommand = new Command(Messages.getString("Yes"), Command.ITEM, 1);
        }
        return overwriteYesCommand;
    }

    public Command get_overwriteContentNoCommand() {
        if (overwriteNoCommand == null) {
            overwriteNoCommand = new Command(Messages.getString("No"), Command.ITEM, 1);
        }
        return overwriteNoCommand;
    }

    public Command get_confirmLanguageCommand() {
        if (confirmLanguageCommand == null) {
            // Has the same Yes label as the overwrite command but is a separate instance, so
            // commandAction can tell the two apart by identity.
            confirmLanguageCommand = new Command(Messages.getString("Yes"), Command.ITEM, 1);
        }
        return confirmLanguageCommand;
    }

    public Command get_confirmLanguageNoCommand() {
        if (confirmLanguageNoCommand == null) {
            confirmLanguageNoCommand = new Command(Messages.getString("No"), Command.ITEM, 1);
        }
        return confirmLanguageNoCommand;
    }

    /**
     * MIDP calls startApp at launch and again when resuming after pauseApp, so each resume reruns
     * initialize with its splash and wait.
     */
    public void startApp() {
        initialize();
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * Only records the locale and asks for confirmation; the setting is written when the confirm
     * command arrives. An unknown locale leaves the language name empty in the message. If
     * MessageScreen throws IOException, nothing is shown and the current screen stays.
     */
    private void confirmLanguageChange(String locale) {
        try {
            languageCode = locale;
            String[] langStr = new String[1];
            langStr[0] = "";
            if (locale.equals("en")) {
                langStr[0] = Messages.getString("English");
            } else if (locale.equals("zh_CN")) {
                langStr[0] = Messages.getString("Chinese");
            } else if (locale.equals("in")) {
                langStr[0] = Messages.getString("IndonesiaBahasa");
            }
            String message = Messages.format("ConfirmLanguage", langStr);
            MessageScreen langScreen = new MessageScreen(this,
                    IconLibrary.getScaleTriplet(), IconLibrary.getTitleTriplet(),
                    message, 0);
            langScreen.addCommand(get_confirmLanguageCommand());
            langScreen.addCommand(get_confirmLanguageNoCommand());
            getDisplay().setCurrent(langScreen);
        } catch (IOException e) {
        }
    }

    /**
     * Called for a selected item. A submenu is shown at once, but there is no return, so its id is
     * still checked by the switch. Ids not listed fall to the no-op default.
     */
    public void itemAction(MenuItem item,
                           Displayable itemScreen) {
        if (item instanceof Menu) {
            //if the menu item is another Menu then just display
            // the new menu
            Menu newMenu = (Menu) item;
            menuState = newMenu.kind;
            displayMenu(newMenu);
        }
        switch (item.id) {
            case MENU_ID_HELP:
                startSelectedTasks(MENU_ID_HELP);
                break;
            case MENU_ID_SUBSCRIPTION_INFO:
                startSelectedTasks(MENU_ID_SUBSCRIPTION_INFO);
                break;
            case MENU_ID_SUBSCRIPTION_UPDATE:
                startSelectedTasks(MENU_ID_SUBSCRIPTION_UPDATE);
                break;
            case MENU_ID_LANGUAGE_ENGLISH:
                // the language is stored once the user confirms the change
                confirmLanguageChange("en");
                break;
            case MENU_ID_LANGUAGE_CHINESE:
                confirmLanguageChange("zh_CN");
                break;
            case MENU_ID_LANGUAGE_INDONESIA:
                confirmLanguageChange("in");
                break;
            case MENU_ID_LANGUAGE_CHANGE:
                displayLanguageMenu();
                break;
            default:
                ; //noop
                break;
        }
    }

    public void featureNotSupported(Displayable itemScreen) {
        // Queues the unsupported-feature task in place of the chosen action.
        startSelectedTasks(MENU_ID_UNSUPPORTED_FEATURE);
    }

    /**
     * Dispatches by comparing c with the cached commands in order. Each comparison calls a getter,
     * which creates its command if it does not exist yet, and a newly made instance never equals
     * c.
     */
    public void commandAction(Command c, Displayable s) {
        if (c == get_selectItemCommand()) {
            // The item comes from the last MenuScreen and its selected index, so menuScreen must
            // be the screen currently showing the menu.
            MenuItem item = menuScreen.menu.getItem(menuScreen.selectedIndex);
            itemAction(item, s);
        } else if (c == get_exitCommand()) {
            exitMIDlet();
        } else if (c == get_aboutCommand()) {
            // Shows the app name and version in a message with Back, which handleBack turns into a
            // return to the current menu.
            showMessage(Messages.format("AboutText", new String[]{Messages.getString("AppName"), ServerCodeParser.getAppVersion(this)}),
                    get_backCommand());
        } else if (c == get_backCommand()) {
            handleBack();
        } else if (c == get_overwriteContentYesCommand()) {
            // no action for this command
        } else if (c == get_backupCommand()) {
            startSelectedTasks();
        } else if (c == get_restoreCommand()) {
            startSelectedTasks();
        } else if (c == get_rebuildIndexCommand()) {
            //start the rebuild index task
            taskRunner.clearTasks();
            taskRunner.queueTask(10);
            taskRunner.startTasks();
        } else if (c == get_confirmLanguageCommand()) {
            try {
                // A failed write is ignored. initialize takes the language from SettingsStore, not
                // from languageCode, so the new language applies only through what this write
                // stored.
                SettingsStore.write("MIDletLanguage",
                        languageCode);
            } catch (Exception ignore) {
            }
            // initialize waits out the splash time, so it runs off the event thread that paints it
            new Thread() {
                public void run() {
                    initialize();
                }
            }.start();
        } else if (c == get_confirmLanguageNoCommand()) {
            // Declining returns to the standalone language picker, even when the change started
            // from the main menu's language submenu.
            displayLanguageMenu();
        }
    }

    private void showMessage(String text, Command goTo) {
        // menuState becomes MESSAGE_STATE while currentMenu stays as it was, so Back on the
        // message redisplays that menu. It is set before the try, so it changes even if the screen
        // cannot be created.
        menuState = MESSAGE_STATE;
        try {
            MessageScreen messageScreen = new MessageScreen(this,
                    IconLibrary.getScaleTriplet(), IconLibrary.getTitleTriplet(),
                    text, 0);
            if (goTo != null) {
                messageScreen.addCommand(goTo);
            }
            getDisplay().setCurrent(messageScreen);
            messageScreen.repaint();
        } catch (IOException e) {
        }
    }

    /**
     * Queues a task for each checked item of currentMenu, in menu order, and starts the runner.
     * For example, with contacts and photos checked in the backup menu, the queue becomes 2, 4,
     * then task 11 with argument 0.
     */
    public void startSelectedTasks() {
        taskRunner.clearTasks();
        // Only non-multi-select menus are redisplayed here. displayMenu clears the selected flags
        // of a multi-select menu, which would empty the selection before the loop reads it.
        if (!currentMenu.isMultiSelect()) {
            displayMenu(currentMenu);
        }
        boolean anyItemSelected = false;
        for (int i = 0; i < currentMenu.items.size(); ++i) {
            MenuItem item = currentMenu.getItem(i);
            if (item.selected) {
                taskRunner.queueTask(item.id);
                anyItemSelected = true;
            }
        }
        // For backup and restore, an empty selection shows a message and returns before
        // startTasks, leaving the cleared queue empty. Otherwise task 11 is appended after the
        // selected items.
        if ((menuState == BACKUP_STATE) || (menuState == RESTORE_STATE)) {
            if (!anyItemSelected) {
                if (menuState == BACKUP_STATE) {
                    showMessage(Messages.getString("BackupNoItems"),
                            get_backCommand());
                } else if (menuState == RESTORE_STATE) {
                    showMessage(Messages.getString("RestoreNoItems"),
                            get_backCommand());
                }
                return;
            } else {
                taskRunner.queueTaskWithArg(11, 0);
            }
        }
        taskRunner.startTasks();
    }

    /**
     * Clears the queue and queues the task for one id; the subscription update also appends task
     * 11 with argument 0. An unlisted id queues nothing, yet startTasks is still called.
     */
    public void startSelectedTasks(int task) {
        taskRunner.clearTasks();
        switch (task) {
            case MENU_ID_HELP:
                taskRunner.queueTask(MENU_ID_HELP);
                break;
            case MENU_ID_SUBSCRIPTION_INFO:
                taskRunner.queueTask(MENU_ID_SUBSCRIPTION_INFO);
                break;
            case MENU_ID_SUBSCRIPTION_UPDATE:
                taskRunner.queueTask(MENU_ID_SUBSCRIPTION_UPDATE);
                taskRunner.queueTaskWithArg(11, 0);
                break;
            case MENU_ID_UNSUPPORTED_FEATURE:
                taskRunner.queueTask(MENU_ID_UNSUPPORTED_FEATURE);
                break;
            default:
                ;
        }
        taskRunner.startTasks();
    }

    /**
     * The order of checks matters. A message goes back to the menu behind it, the root or a
     * parentless menu exits, and any other menu shows its parent. For example, Back in the restore
     * menu displays mainMenu, and Back there exits.
     */
    public void handleBack() {
        if (menuState == MESSAGE_STATE) {
            displayMenu(currentMenu); // same menu again
            return;
        }
        if (menuState == IDLE_STATE) {
            exitMIDlet(); // exit when standing in the main menu
            return;
        }
        if (currentMenu.parent == null) {
            exitMIDlet(); // exit happen when already in main menu
            return;
        }
        Menu lastMenu = currentMenu.parent;
        if (lastMenu != null) {
            displayMenu(lastMenu);
        } else {
            displayMenu(mainMenu);
        }
    }

    /**
     * Passes straight through to this MIDlet's Display. It does not update menuState or
     * currentMenu, so a later Back acts on the last menu shown.
     */
    public void setCurrentDisplay(Displayable displayable) {
        getDisplay().setCurrent(displayable);
    }

    /**
     * TaskRunner callback. Once the queued tasks finish, the main menu is shown, which resets
     * currentMenu and menuState to the root.
     */
    public void tasksCompleted() {
        displayMainMenu();
    }
} // WSJava.java
