package UI;

import javax.microedition.lcdui.Displayable;

/**
 * What a task asks of the runner: close ends the task and goes on with the next, back gives up.
 */
public interface UICallbacks {
    void close();

    /**
     * showError drops the queued tasks; showSuccess leaves them queued.
     */
    void showError(String message);

    void showSuccess(String message);

    void showRetry(boolean firstRun);

    void back();

    void show(Displayable displayable);
}
