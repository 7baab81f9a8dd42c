/*
 * Parses a decimal int after trimming surrounding whitespace; text that is not a number makes
 * Integer.parseInt throw NumberFormatException.
 */
package unnamed;

public final class NumberParser {
    public static int toInt(String value) {
        return Integer.parseInt(value.trim());
    }
}
