/*
 * Supplies the UI's image resources. Each static getter builds an IconPathTriplet of three PNG
 * resource paths under /UI/Images/ for one icon, and getScaleTriplet builds a UiHelper from three
 * fixed numbers. The getters share no state and can be called in any order. Each one catches any
 * exception from its constructor, logs it and returns null, so callers must handle a null result.
 * drawBackground combines the UiHelper and the title triplet to paint a tinted grid into a mutable
 * image, and keeps the result in backgroundImage.
 */
package UI;

import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Log;

public final class IconLibrary {
    /**
     * Holds the last background built by drawBackground. It is null before the first call and is
     * set back to null when any step of building it throws, so readers must check for null before
     * drawing it. It is package-private, so classes in the UI package read it directly.
     */
    Image backgroundImage = null;

    /**
     * Builds backgroundImage at the given size. The title image is picked through the UiHelper
     * first, so a failure to get or load it aborts the whole background. Repeated calls with the
     * same size give the same pattern because the random generators use fixed seeds.
     */
    public final void drawBackground(int width, int height) {
        try {
            UiHelper scale = getScaleTriplet();
            IconPathTriplet titleTriplet = getTitleTriplet();
            Image titleImage = scale.pickImage(titleTriplet,
                    width, height);
            // If pickImage returns null, this call throws NullPointerException, and the catch
            // below turns that into a null background.
            titleImage.getHeight();
            // Now create a mutable image for background pattern
            backgroundImage = Image.createImage(width, height);
            Graphics g = backgroundImage.getGraphics();
            // draw rectangle
            int compositeWidth = width / 5;
            // One generator per colour channel. The fixed seeds make every call produce the same
            // colour sequence, so the pattern does not change between redraws.
            Random rgen1 = new Random(100);
            Random rgen2 = new Random(200);
            Random rgen3 = new Random(300);
            // Seven columns and seven rows (indices 0 through 6) are drawn, although five already
            // span the image. For a 240-wide image the columns start at 0, 48, ... 288, and
            // Graphics clips whatever falls outside the image. One effect is covering the
            // remainder left by rounding: with width 243, five columns reach only 240.
            for (int xOrg = 0; xOrg <= 6; ++xOrg) {
                int img_x = xOrg * compositeWidth;
                for (int yOrg = 0; yOrg <= 6; ++yOrg) {
                    int img_y = yOrg * (height / 5);
                    // Each channel is 255 minus a value from 0 to 19, so every cell gets a
                    // near-white colour with channels in 236..255. The three generators advance in
                    // lockstep, cell by cell, down each column and then across.
                    g.setColor((255 - rgen1.nextInt(20)),
                            (255 - rgen2.nextInt(20)),
                            (255 - rgen3.nextInt(20)));
                    // An arc width and height of 2 give barely rounded corners. Each cell starts
                    // where the previous one ends, so neighbouring cells touch.
                    g.fillRoundRect(img_x, img_y, compositeWidth,
                            height / 5, 2, 2);
                }
            }
        } catch (Exception e) {
            //Just ignore background
            backgroundImage = null;
        }
    }

    /**
     * Returns a new UiHelper on each call, built from three fixed numbers. If the constructor
     * throws, it logs the exception and returns null, which makes drawBackground end with no
     * background.
     */
    public static UiHelper getScaleTriplet() {
        UiHelper tiplet = null;
        try {
            tiplet = new UiHelper(150, 240, 320);
        } catch (Exception e) {
            Log.write("getScaleTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    /**
     * Returns the title logo as three files. Like every triplet getter here, it allocates a new
     * object per call and returns null after logging if construction throws. Each path is prefix +
     * base name + extension, e.g. /UI/Images/wslogo_126x23.png.
     */
    public static IconPathTriplet getTitleTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "wslogo_126x23" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "wslogobig_200x41" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "wslogobig_300x50" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getTitleTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    /**
     * The icon getters from here on follow one pattern: three paths from the same base name with a
     * different size prefix, in the order 16x16, 32x32, 48x48.
     */
    public static IconPathTriplet getContactsBackupTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-con-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-con-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-con-bkp" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getContactsBackupTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getCalendarBackupTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-cal-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-cal-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-cal-bkp" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getCalendarBackupTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getContactsRestoreTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-con-res" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-con-res" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-con-res" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getContactsRestoreTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getCalendarRestoreTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-cal-res" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-cal-res" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-cal-res" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getCalendarRestoreTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getHelpTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-help" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-help" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-help" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getHelpTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getLanguageTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-lang" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-lang" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-lang" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getLanguageTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getBackupDataTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-all-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-all-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-all-bkp" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getBackupDataTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getPhotosBackupTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-photo-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-photo-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-photo-bkp" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getPhotosBackupTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getRestoreDataTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-all-res" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-all-res" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-all-res" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getRestoreDataTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getVideosBackupTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-video-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-video-bkp" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-video-bkp" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getVideosBackupTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    /**
     * Splash icon paths use small, med and big suffixes instead of a size prefix.
     */
    public static IconPathTriplet getSplashIconTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "splash-icon-small" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "splash-icon-med" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "splash-icon-big" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getSplashIconTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    /**
     * Unlike the other getters, the first two paths here name the same file, so two of the three
     * slots resolve to one image.
     */
    public static IconPathTriplet getTcPowerTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "tcpower" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "tcpower" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "tcpowerbig" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getTcPowerTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getSubscriptionTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-sub" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-sub" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-sub" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getSubscriptionTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getSubscriptionInfoTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-sub-info" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-sub-info" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-sub-info" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getSubscriptionInfoTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

    public static IconPathTriplet getSubscriptionUpdateTriplet() {
        IconPathTriplet tiplet = null;
        try {
            tiplet = new IconPathTriplet(
                    IconLibrary.ICONFILE_PREFIX + "16x16-sub-update" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "32x32-sub-update" + IconLibrary.ICONFILE_EXTENSION,
                    IconLibrary.ICONFILE_PREFIX + "48x48-sub-update" + IconLibrary.ICONFILE_EXTENSION);
        } catch (Exception e) {
            Log.write("getSubscriptionUpdateTriplet :: Exception thrown" + e.toString());
        }
        return tiplet;
    }

//
// ::::::::::: Private Section
//

    private static final String ICONFILE_PREFIX = "/UI/Images/";
    /**
     * Appended to every base name. Together with ICONFILE_PREFIX it forms each full resource path,
     * so changing either one moves every icon at once. As compile-time constants, both can be used
     * by the getters above even though they are declared at the end of the class.
     */
    private static final String ICONFILE_EXTENSION = ".png";
} // IconLibrary.java
