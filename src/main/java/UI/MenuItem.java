package UI;

/**
 * One entry of a Menu. A non-zero feature ties it to that Features constant.
 */
public class MenuItem {
    public IconPathTriplet icons;
    public String label;
    public int id;
    public long feature;
    /**
     * Toggled by MenuScreen only while its menu is multi-select.
     */
    public boolean selected = false;
    public Menu parent;

    public MenuItem(IconPathTriplet icons, String label, int id, long feature, Menu parent) {
        this.icons = icons;
        this.label = label;
        this.id = id;
        this.feature = feature;
        this.parent = parent;
    }
}
