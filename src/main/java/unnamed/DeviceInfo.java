package unnamed;

/**
 * Returns null when the platform property is not defined.
 */
public final class DeviceInfo {
    /** The phone's platform string. */
    public static String getInfo() {
        return System.getProperty("microedition.platform");
    }
}
