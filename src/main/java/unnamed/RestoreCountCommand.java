/*
 * Defines the "restorecount" command with default counter, model, restore type and version values;
 * execute does nothing, so the command only carries key/value data.
 */
package unnamed;

public final class RestoreCountCommand extends CommandBase {

	public static String restoreCountKey = "c";
	public static String attemptKey = "a";
	private static String modelKey = "m";
	private static String restoreTypeKey = "rt";
	private static String versionKey = "ver";

	public RestoreCountCommand() {
		super("restorecount");
	}

	public final void execute() {
		//Nothing to do here.
	}

	/**
	 * Both counters start at "0".
	 */
	public final void populateDefaults() {
		setValue(attemptKey, "0");
		setValue(restoreCountKey, "0");
		setValue(modelKey, "0");
		setValue(restoreTypeKey, "1");
		setValue(versionKey, "3.0.9");
	}
}
