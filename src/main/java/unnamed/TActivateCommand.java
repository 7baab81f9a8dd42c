/*
 * Defines the "tactivate" command. populateDefaults fills the request parameters. parseAck splits
 * a fixed-width acknowledgement into the ack_* values, and execute stores the key id, secret,
 * sequence and license derived from them. parseAck has to run before execute, because execute
 * reads the values it sets.
 */
package unnamed;

public final class TActivateCommand extends CommandBase {
    public static String paramKey = "p";
    private static String versionKey = "ver";
    private static String flagKey = "f";
    private static String modelKey = "m";
    private static String vendorIdKey = "vid";
    private static String requestIdKey = "rid";
    private static String pinKey = "mp";
    public static String emailKey = "e";
    public static String buildKey = "bld";

    /**
     * The ack_* keys are filled only by parseAck, in the order and widths listed there.
     */
    public static String ackStatusKey = "ack_s";
    public static String ackFreeKey = "ack_fr";
    private static String ackKeyIdKey = "ack_ki";
    private static String ackSubStatusKey = "ack_ss";
    private static String ackCsKey = "ack_cs";
    private static String ackSecretKey = "ack_sk";
    private static String ackPhoneKey = "ack_ph";
    private static String ackPhoneNumberKey = "ack_pn";
    private static String ackLicenseTypeKey = "ack_lt";
    private static String ackSubDaysKey = "ack_sd";

	public TActivateCommand() {
		super("tactivate");
	}

	public final void execute() {
		// A missing leading '+' is added: "123" becomes "+123". The result is only logged.
		String phonenumber = getValue(ackPhoneNumberKey).trim();
		if (phonenumber.charAt(0) != '+') {
			phonenumber = "+" + phonenumber;
		}
		
		Log.log("TActivate","Return num - " + phonenumber +" len - "+phonenumber.length());
		try {
			RecordStore.setAckKeyId(getValue(ackKeyIdKey));
			RecordStore.setAckSecret(getValue(ackSecretKey));
			// The sequence is reset to 0 first, so an unparsable ack_cs leaves 0 rather than the
			// old value. Both exception kinds are just logged.
			RecordStore.setSequence(0);
			try {
				int newSeq = NumberParser.toInt(getValue(ackCsKey));
				RecordStore.setSequence(newSeq);
			} catch (SequenceException exp) {
				Log.log("TActivate", "Setting seq number ", exp);
			} catch (Exception exp) {
				Log.log("TActivate", "Setting seq number ", exp);
			}

			// getting the new extended license info
			int licenseType = Integer.parseInt(getValue(ackLicenseTypeKey).trim());
			// A failure here is logged, but the key id, secret and sequence stored above are kept.
			int expiryInDays = NumberParser.toInt(getValue(ackSubDaysKey).trim());
			// Same conversion as StateQuery: days times 86,400,000 ms added to the current time,
			// done in long arithmetic.
			long expiryDateMilli = System.currentTimeMillis()
					+ expiryInDays * 24 * 60L * 60L * 1000L;
			Log.log("TActivate", "license type = " + licenseType
					+ " expiry days = " + expiryInDays);
			RecordStore.setLicense(licenseType, expiryDateMilli);
		} catch (Exception exp) {
			Log.log("TActivate", "Exception thrown in executing TActivate command ", exp);
		}
	}

	/**
	 * Any exception while setting defaults is logged, and values set before it stay.
	 */
	public final void populateDefaults() {
		try {
            setValue(paramKey.toLowerCase(), "");
            setValue(versionKey.toLowerCase(), "3.0.9");
            setValue(modelKey.toLowerCase(), "1009");
            setValue(flagKey.toLowerCase(), "2");
            setValue(pinKey.toLowerCase(), "000000");
            setValue(vendorIdKey.toLowerCase(), "1");
            setValue(requestIdKey.toLowerCase(), "1");
		} catch (Exception exp) {
			Log.log("TActivate", "Exception in populateDefaults", exp);
		}
	}

    /**
     * The first character is skipped, then fields of widths 1, 1, 4, 3, 3, 32, 40, 15, 1 and 3
     * (103 characters) are cut in order, so a full ack has 104 characters.
     */
    public final void parseAck(String ack) {
        // A reply of 2 characters or fewer is treated as inactive: status "0" and ack_fr "9".
        if (ack.length() < 3) {
            setValue(ackStatusKey, "0");
            setValue(ackFreeKey, "9");
            return;
        }

        String[] keyArray = { ackStatusKey, ackFreeKey, ackKeyIdKey,
                ackSubStatusKey, ackCsKey, ackSecretKey, ackPhoneKey,
                ackPhoneNumberKey, ackLicenseTypeKey, ackSubDaysKey };

        int[] valueLength = { 1, 1, 4, 3, 3, 32, 40, 15, 1, 3 };

        // The remainder has at least 2 characters here, so the status and free values are always
        // set before parsing can stop.
        String ackRemain = ack.substring(1);

        int keyArrayCount = keyArray.length;

        for (int i = 0; i < keyArrayCount; i++) {
            int valueLen = valueLength[i];
            if (ackRemain.length() < valueLen) {
                // A truncated ack stops at the first field that doesn't fit. With 13 characters,
                // the 12 after the first cover the first five fields, and the 32-wide secret stops
                // it. A status of "1" without a phone number is downgraded to "0" with ack_fr "9".
                if (getValue(ackPhoneNumberKey) == null
                        && getValue(ackStatusKey).equals("1")) {
                    // Set activation status to 0 and activation flag to 9
                    setValue(ackStatusKey, "0");
                    setValue(ackFreeKey, "9");
                }
                return;
            }
            // Each field is cut off the front of the remainder, so the order of keyArray must
            // match valueLength.
            setValue(keyArray[i], ackRemain.substring(0, valueLen));
            ackRemain = ackRemain.substring(valueLen);
        }
    }

}
