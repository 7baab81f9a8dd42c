/*
 * Full-screen canvas that paints a splash screen. On its first paint it loads a logo, a title and
 * a footer image sized for the screen. It then fills the screen white, centres the logo, puts the
 * title near the top and the footer in the bottom-right corner, and finally asks the icon library
 * to draw its background.
 */
package UI;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Log;

public final class SplashCanvas extends Canvas {
	
	/**
	 * The three images are static, so they are loaded once and shared by every later paint and
	 * every instance; only an image that is still null is loaded again.
	 */
	private static Image logoImage;
	private static Image footerImage;
	private static Image titleImage = null;
	private static int screenWidth;
	private static int screenHeight;
	private IconLibrary icons = null;
	

	public SplashCanvas(TaskCallback tasks, IconLibrary icons) {
		this.icons = icons;
		this.setFullScreenMode(true);
	}

	protected final void paint(Graphics g) {
		screenWidth = getWidth();
		screenHeight = getHeight();
		try {
			if (logoImage == null) {
				// The height passed in is 20 less than the canvas height, so a 240x320 canvas is
				// judged as 240x300.
				logoImage = IconLibrary.getScaleTriplet().pickImage(IconLibrary.getSplashIconTriplet(),
						screenWidth, screenHeight-20);
			}
			if (footerImage == null) {
				footerImage = IconLibrary.getScaleTriplet().pickImage(IconLibrary.getTcPowerTriplet(),
						screenWidth, screenHeight - 20);
			}
			if (titleImage == null) {
				titleImage = IconLibrary.getScaleTriplet().pickImage(IconLibrary.getTitleTriplet(),
						screenWidth, screenHeight - 20);
			}
		}
		catch (IOException e) {
			Log.error("SplashCanvas",
					"Error in loading images ", e);
		}
		Log.info("SplashCanvas","Screen width = " + screenWidth);
		Log.info("SplashCanvas","Screen height = " + screenHeight);

		g.setColor(0xffffff);
		g.fillRect(0, 0, screenWidth, screenHeight);
		g.drawImage(logoImage, screenWidth/2, screenHeight/2, Graphics.HCENTER
				| Graphics.VCENTER);
		g.drawImage(titleImage, screenWidth/2, titleImage.getHeight()/2, Graphics.TOP
				| Graphics.HCENTER);
		g.drawImage(footerImage, screenWidth, screenHeight, Graphics.BOTTOM
				| Graphics.RIGHT);
		// Runs after the images are drawn, using the size read at the start of this paint.
		icons.drawBackground(screenWidth, screenHeight);

	}

}
