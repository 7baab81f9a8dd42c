package unnamed;

/**
 * Feature bits of the menu items. The paid ones need a type-1 licence that has not expired;
 * media backup needs the phone's FileConnection.
 */
public final class Features {
    /**
     * Each feature is a distinct power of two, so a mask may combine several and one call checks
     * them all.
     */
    public static final long CALENDAR_BACKUP = 1L;
    public static final long PHOTOS_BACKUP = 2L;
    public static final long VIDEOS_BACKUP = 4L;
    public static final long CONTACTS_RESTORE = 8L;
    public static final long CALENDAR_RESTORE = 16L;
    public static final long MEDIA_BACKUP = 32L;
    private static final long PAID = CALENDAR_BACKUP | PHOTOS_BACKUP | VIDEOS_BACKUP | CONTACTS_RESTORE | CALENDAR_RESTORE;

    public static boolean isSupported(long feature) {
        // Only the MEDIA_BACKUP bit needs FileConnection; the photo and video bits are checked
        // only against the licence.
        if ((feature & MEDIA_BACKUP) != 0
                && System.getProperty("microedition.io.file.FileConnection.version") == null) {
            return false;
        }
        // A mask without paid bits, including 0, always passes. A free licence, type 2 or an
        // expired type 1 refuses every paid bit.
        return (feature & PAID) == 0 || (RecordStore.getLicenseType() == 1 && !RecordStore.isExpired());
    }
}
