/*
 * Defines the "sq" command: its defaults send the version, device info and model, and execute
 * turns the reply's license type and remaining-days values into a stored license with an absolute
 * expiry time.
 */
package unnamed;

public final class StateQueryCommand extends CommandBase
{
    private static String stateKey = "s";
    private static String versionKey = "ver";
    private static String modelKey = "m";
    public static String stateQueryKey = "gs";
    private static String licenseTypeKey = "lt";
    private static String subDaysKey = "sl";
    
    public StateQueryCommand()
    {
        super("sq");
    }

    public final void execute() {
    	try {
    		Log.log("StateQuery execute :: KEYS_LT = "+getValue(licenseTypeKey)+" KEYS_SL = "+getValue(subDaysKey));
			String licenseTypeString = getValue(licenseTypeKey);
			// Both values must be present; if either is missing the stored license is left
			// unchanged, and parse errors are only logged.
			if (licenseTypeString != null) {
				String subDaysString = getValue(subDaysKey);
				if (subDaysString != null) {
					int licenseType = Integer.parseInt(licenseTypeString.trim());
					int expiryInDays = NumberParser.toInt(subDaysString.trim());
					// The 60L promotes the product to long before it can overflow: 30 days gives
					// 2,592,000,000 ms after now.
					long expiryDateMilli = System.currentTimeMillis() + expiryInDays * 24 * 60L * 60L * 1000L;
					Log.log("StateQuery", "license type = " + licenseType + " expiry days = " + expiryInDays);
					RecordStore.setLicense(licenseType, expiryDateMilli);
				}
			}
		} catch (Exception exp) {
			Log.log("StateQuery", "Exception in setting sub info", exp);
		}
	}

    public final void populateDefaults()
    {
        // These keys are already lower case, so toLowerCase leaves them unchanged.
        setValue(versionKey.toLowerCase(), "3.0.9");
        setValue(stateKey.toLowerCase(), DeviceInfo.getInfo());
        setValue(modelKey.toLowerCase(), "1009");
    }
}
