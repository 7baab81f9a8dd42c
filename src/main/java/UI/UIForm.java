package UI;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import unnamed.Messages;

/**
 * A form of text fields for a UIBase. OK hands the fields to submitField in index order, stops at
 * the first refused, and stops the task's waiting when all are taken. Back calls goBack.
 */
public class UIForm extends Form implements CommandListener {
    private UIBase task;
    private Vector fields = new Vector();
    private Command okCommand;

    public UIForm(UIBase task, String title) {
        super(title);
        this.task = task;
        okCommand = new Command(Messages.getString("OK"), Command.OK, 1);
        addCommand(okCommand);
        addCommand(new Command(Messages.getString("Back"), Command.BACK, 1));
        setCommandListener(this);
    }

    public void addField(String label, String value, int index, int maxSize, boolean password) {
        TextField field = new TextField(label, value, maxSize,
                password ? TextField.NUMERIC | TextField.PASSWORD : TextField.ANY);
        // Fields may be added in any order. setSize pads with null, so every index up to the
        // largest must be added before OK.
        if (fields.size() <= index) {
            fields.setSize(index + 1);
        }
        fields.setElementAt(field, index);
        // Fields appear in the order addField is called, not in index order.
        append(field);
    }

    public void show() {
        task.showScreen(this);
    }

    public String getField(int index) {
        return ((TextField) fields.elementAt(index)).getString();
    }

    public void commandAction(Command c, Displayable d) {
        // Only OK and Back are on the form, so any other command is Back.
        if (c != okCommand) {
            task.goBack();
            return;
        }
        for (int i = 0; i < fields.size(); i++) {
            // A refused field stops the loop; later fields are not submitted and the task keeps
            // waiting.
            if (!task.submitField(i, getField(i))) {
                return;
            }
        }
        task.stopWaiting();
    }
}
