package UI;

/**
 * The resource paths of one icon in its small, medium and large sizes.
 */
public class IconPathTriplet {
    public String small;
    public String medium;
    public String large;

    /**
     * Paths are stored as given; none is checked or loaded here.
     */
    public IconPathTriplet(String small, String medium, String large) {
        this.small = small;
        this.medium = medium;
        this.large = large;
    }
}
