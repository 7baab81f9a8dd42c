/*
 * Defines the "restoredatasent" command, whose defaults set only the version; dataSentKey is left
 * unset.
 */
package unnamed;

public final class RestoreDataSentCommand extends CommandBase {

	public static String dataSentKey = "t";
	private static String versionKey = "ver";

	public RestoreDataSentCommand() {
		super("restoredatasent");
	}

	public final void execute() {
		//Nothing to do here.
	}

	public final void populateDefaults() {
		setValue(versionKey, "3.0.9");
	}
}
