/*
 * A menu keeps its entries in items in the order they were added. addItem builds a MenuItem whose
 * parent is this menu, while addSubMenu stores a Menu built by the caller, whose parent is the one
 * given to its constructor.
 */
package UI;

import java.util.Vector;

/**
 * A menu of items and submenus; kind is the WSJava state shown while it is open.
 */
public class Menu extends MenuItem {
    public int kind;
    public Vector items = new Vector();
    /**
     * Stays false until setMultiSelect; MenuScreen then toggles items instead of acting on them.
     */
    private boolean multiSelect = false;

    public Menu(IconPathTriplet icons, String label, Menu parent, int kind, long feature) {
        // A menu's own id is always 0.
        super(icons, label, 0, feature, parent);
        this.kind = kind;
    }

    public void addItem(IconPathTriplet icons, String label, int id, long feature) {
        items.addElement(new MenuItem(icons, label, id, feature, this));
    }

    public void addSubMenu(Menu menu) {
        items.addElement(menu);
    }

    public MenuItem getItem(int index) {
        return (MenuItem) items.elementAt(index);
    }

    public void setMultiSelect() {
        multiSelect = true;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }
}
