/*
 * Turns a server reply into the same numeric result codes that ActivationTask's switch handles,
 * and reads the app version from the MIDlet descriptor.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public final class ServerCodeParser {

	public static int parseErrorCode(String code) {
		String serverCode;
		int index = code.indexOf("<body>");
		if (index != -1) {
			// "<body>" is 6 characters, so the 3 characters after it are taken: "<body>a04</body>"
			// gives "A04" after upper-casing, which returns 4.
			serverCode = code.substring(index + 6, index + 9);
		} else {
			serverCode = code;
		}
		serverCode = serverCode.toUpperCase();
		Log.log("parseErrorCode :: Server error code = " + serverCode);
		if (serverCode.equals("A10")) {
			return 10;
		} else if (serverCode.equals("A07")) {
			return 7;
		} else if (serverCode.equals("A04")) {
			return 4;
		} else if (serverCode.equals("A01")) {
			return 1;
		} else if (serverCode.equals("A03")) {
			return 3;
		} else if (serverCode.equals("A08")) {
			return 8;
		} else if (serverCode.indexOf(">A10") != -1) {
			return 10;
		} else {
			return -1;
		}

	}

	/**
	 * A missing property gives "", while an exception leaves the initial single space.
	 */
	public static String getAppVersion(MIDlet midlet) {
		String version = " ";
		try {
			version = midlet.getAppProperty("MIDlet-Version");
			if (version == null) {
				version = "";
			}
		} catch (Exception appverExp) {
			Log.log("ServerCodeParser", "Exception in trying to get app ver", appverExp);
		}
		Log.log("ServerCodeParser", "App ver is " + version);
		return version;
	}
}
