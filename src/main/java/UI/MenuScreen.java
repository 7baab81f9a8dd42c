/*
 * Paints a Menu on a canvas and turns key presses into selection changes or calls to the listener.
 * The icons are loaded on the first paint, which also fixes the row height used by every later
 * paint. selectedIndex is shared by paint and keyPressed, and each key press ends in a repaint.
 */
package UI;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Features;
import unnamed.Messages;

/**
 * Draws a Menu as rows of icon and label, with a check box in a multi-select menu. Up and down
 * move the selection; fire toggles an item of a multi-select menu and hands any other item to
 * the listener, unless its feature is not supported.
 */
public class MenuScreen extends Canvas {
    public Menu menu;
    public int selectedIndex = 0;
    private WSJava listener;
    private IconLibrary icons;
    private Image[] images;
    /**
     * Height of every row: the font height plus 4, or the tallest loaded icon plus 4 when that is
     * larger. It is set once, together with images.
     */
    private int row;

    public MenuScreen(WSJava listener, IconLibrary icons, Menu menu) {
        this.listener = listener;
        this.icons = icons;
        this.menu = menu;
        setCommandListener(listener);
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        Font font = Font.getDefaultFont();
        // drawBackground is called only while backgroundImage is still null, so the background is
        // built once and then reused.
        if (icons.backgroundImage == null) {
            icons.drawBackground(width, height);
        }
        g.setColor(0xffffff);
        g.fillRect(0, 0, width, height);
        if (icons.backgroundImage != null) {
            g.drawImage(icons.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(font);
        g.setColor(0x003366);
        g.drawString(menu.label == null ? Messages.getString("AppName") : menu.label, width / 2, 2,
                Graphics.TOP | Graphics.HCENTER);
        int top = font.getHeight() + 6;
        if (images == null) {
            // the icons are read once, on the first paint, when the screen size is known
            UiHelper scale = IconLibrary.getScaleTriplet();
            row = font.getHeight() + 4;
            images = new Image[menu.items.size()];
            for (int i = 0; i < images.length; i++) {
                try {
                    images[i] = scale.pickImage(menu.getItem(i).icons, width, height);
                    row = Math.max(row, images[i].getHeight() + 4);
                } catch (IOException e) {
                    // An icon that fails to load leaves its slot null, and its label then starts
                    // at x 4 with no icon gap.
                    images[i] = null;
                }
            }
        }
        // scroll so that the selected row stays on screen
        int y = top - Math.max(0, top + (selectedIndex + 1) * row - height);
        // The loop runs over images, whose length was fixed to the item count at the first paint.
        for (int i = 0; i < images.length; i++, y += row) {
            MenuItem item = menu.getItem(i);
            if (i == selectedIndex) {
                g.setColor(0xc0d8f0);
                g.fillRect(0, y, width, row);
            }
            int x = 4;
            if (images[i] != null) {
                g.drawImage(images[i], x, y + row / 2, Graphics.LEFT | Graphics.VCENTER);
                x += images[i].getWidth() + 6;
            }
            g.setColor(0x000000);
            g.drawString(item.label, x, y + (row - font.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            if (menu.isMultiSelect()) {
                g.drawRect(width - 20, y + row / 2 - 6, 12, 12);
                if (item.selected) {
                    g.fillRect(width - 17, y + row / 2 - 3, 7, 7);
                }
            }
        }
    }

    protected void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        int count = menu.items.size();
        if (action == UP) {
            // Adding count before the modulo keeps the index non-negative and wraps the first item
            // to the last; with 5 items, 0 becomes 4.
            selectedIndex = (selectedIndex + count - 1) % count;
        } else if (action == DOWN) {
            selectedIndex = (selectedIndex + 1) % count;
        } else if (action == FIRE) {
            MenuItem item = menu.getItem(selectedIndex);
            // The feature check comes first, so an unsupported item is neither toggled nor acted
            // on, even in a multi-select menu.
            if (!Features.isSupported(item.feature)) {
                listener.featureNotSupported(this);
            } else if (menu.isMultiSelect()) {
                item.selected = !item.selected;
            } else {
                listener.itemAction(item, this);
            }
        }
        // Repaints after every key, including keys with no game action.
        repaint();
    }
}
