/*
 * Two callbacks for a fired menu entry: its action, or an unsupported feature.
 */
package UI;

import javax.microedition.lcdui.Displayable;

public interface MenuActionListener {
    void itemAction(MenuItem item, Displayable itemScreen);

    void featureNotSupported(Displayable itemScreen);
}
