package UI;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

/**
 * What TaskRunner reaches on the MIDlet.
 */
public interface TaskCallback {
    void tasksCompleted();

    void setCurrentDisplay(Displayable displayable);

    /**
     * TaskRunner gives this Display to its message screen and to activations.
     */
    Display getDisplay();

    void exitMIDlet();
}
