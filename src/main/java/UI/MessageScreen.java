package UI;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Messages;

/**
 * A title image over a text wrapped to the screen, scrolled with up and down from topLine on.
 * Commands go to the listener. showMessage and showAlert change the text; an alert carries Back.
 * With show set they also put the screen on display, when display is known.
 */
public class MessageScreen extends Canvas {
    /** Set by TaskRunner for the screens of tasks. */
    public Display display = null;
    /**
     * The title image is picked once, for the screen size known at construction.
     */
    private Image titleImage;
    String text;
    private int topLine;
    /** The text wrapped to the screen's width, made when the text is set. */
    private String[] lines;
    private Command backCommand;

    public MessageScreen(CommandListener listener, UiHelper scale, IconPathTriplet title, String text,
                         int topLine) throws IOException {
        titleImage = scale.pickImage(title, getWidth(), getHeight());
        this.text = text;
        // Wrapped here as well, so paint has lines before any setText.
        lines = UiHelper.wrapText(Font.getDefaultFont(), text, getWidth());
        this.topLine = topLine;
        backCommand = new Command(Messages.getString("Back"), Command.BACK, 1);
        setCommandListener(listener);
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        Font font = Font.getDefaultFont();
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, getHeight());
        g.drawImage(titleImage, width / 2, 2, Graphics.TOP | Graphics.HCENTER);
        g.setFont(font);
        g.setColor(0x000000);
        int y = titleImage.getHeight() + 6;
        // Drawing starts at topLine; lines past the bottom are drawn off the canvas, not skipped.
        for (int i = topLine; i < lines.length; i++, y += font.getHeight()) {
            g.drawString(lines[i], 5, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // DOWN stops at the last line, so scrolling never leaves the screen without text; a
        // topLine given to the constructor is not checked.
        if (action == UP && topLine > 0) {
            topLine--;
        } else if (action == DOWN && topLine < lines.length - 1) {
            topLine++;
        }
        repaint();
    }

    public void showMessage(String message, boolean show) {
        // A message carries no Back; removing a command that is not on the screen has no effect.
        removeCommand(backCommand);
        setText(message, show);
    }

    public void showAlert(String message, boolean show) {
        // Adding Back when it is already there has no effect.
        addCommand(backCommand);
        setText(message, show);
    }

    public Displayable getDisplayable() {
        return this;
    }

    private void setText(String message, boolean show) {
        text = message;
        lines = UiHelper.wrapText(Font.getDefaultFont(), message, getWidth());
        // A new text starts from its first line.
        topLine = 0;
        repaint();
        // Without a display, the text only changes on a screen that is already shown.
        if (show && display != null) {
            display.setCurrent(this);
        }
    }
}
