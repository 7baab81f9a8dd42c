package UI;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.Messages;

/**
 * A task with screens of its own. screen, display and midlet are set before it runs. The
 * commands of its screen come to commandAction: Back goes to handleBack, Yes and No answer ask.
 */
public abstract class UIBase implements Runnable, CommandListener {
    public MessageScreen screen;
    public Display display;
    public MIDlet midlet;
    private Command yesCommand;
    /**
     * Written on the event thread and read by the asking thread; 0 while waiting.
     */
    private volatile int answer;

    /** Shows the question with Yes and No and waits for the answer: 1 Yes, 2 No. */
    public int ask(String question, boolean show) {
        // A new Yes each time, so only this question's Yes yields 1.
        yesCommand = new Command(Messages.getString("Yes"), Command.OK, 1);
        Command noCommand = new Command(Messages.getString("No"), Command.CANCEL, 1);
        answer = 0;
        screen.showMessage(question, show);
        screen.addCommand(yesCommand);
        screen.addCommand(noCommand);
        // Polls every 100 ms; the answer comes from commandAction on another thread.
        while (answer == 0) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // An interrupt counts as No.
                answer = 2;
            }
        }
        screen.removeCommand(yesCommand);
        screen.removeCommand(noCommand);
        return answer;
    }

    public void commandAction(Command c, Displayable d) {
        if (c.getCommandType() == Command.BACK) {
            handleBack();
        } else {
            // Any command other than Back that is not this question's Yes counts as No.
            answer = (c == yesCommand) ? 1 : 2;
        }
    }

    public abstract void stopWaiting();

    public abstract boolean submitField(int fieldIndex, String value);

    public abstract void goBack();

    public abstract void showScreen(Displayable d);

    public abstract boolean handleBack();
}
