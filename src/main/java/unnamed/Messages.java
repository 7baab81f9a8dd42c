package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The texts of one language, read from the resource /messages_CODE.txt as UTF-8 key=value lines,
 * where \n in a value stands for a line break. An unknown or empty code reads English.
 */
public final class Messages {
    /**
     * Replaced as a whole by setLanguage. It is never changed in place, so readers see either the
     * old table or the new one.
     */
    private static Hashtable texts = new Hashtable();

    static {
        // Runs before any caller chooses, so lookups work from the first use.
        setLanguage("");
    }

    public static void setLanguage(String code) {
        InputStream in = Messages.class.getResourceAsStream("/messages_" + code + ".txt");
        if (in == null) {
            in = Messages.class.getResourceAsStream("/messages_en.txt");
        }
        // Filled aside and swapped in at the end. A read failure leaves it empty, and every key
        // then reads as itself.
        Hashtable table = new Hashtable();
        try {
            Reader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer text = new StringBuffer();
            int c;
            // The whole resource is read first, so lines are split only once the text is complete.
            while ((c = reader.read()) != -1) {
                text.append((char) c);
            }
            reader.close();
            Vector lines = CommandBase.split(text.toString(), '\n');
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int eq = line.indexOf('=');
                // Keys are split at the first '=', so a value may hold further '='. Lines with an
                // empty key, without '=' or starting with '#' are skipped.
                if (eq > 0 && !line.startsWith("#")) {
                    table.put(line.substring(0, eq), ActivationRequest.replace(line.substring(eq + 1), "\\n", "\n"));
                }
            }
        } catch (IOException e) {
            Log.log("Messages", "Cannot read the texts of " + code, e);
        }
        texts = table;
    }

    /** The text of key, or the key itself when the language has none. */
    public static String getString(String key) {
        String text = (String) texts.get(key);
        return text == null ? key : text;
    }

    public static String getString(String key, String[] args) {
        return format(key, args);
    }

    /** The text of key with {0}, {1} ... replaced by args. */
    public static String format(String key, String[] args) {
        String text = getString(key);
        for (int i = 0; i < args.length; i++) {
            // Placeholders are replaced in order from {0}. A placeholder with no matching arg
            // stays as written.
            text = ActivationRequest.replace(text, "{" + i + "}", args[i]);
        }
        return text;
    }

    public static String get(String key) {
        return getString(key);
    }
}
