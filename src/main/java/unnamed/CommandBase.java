package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.midlet.MIDlet;

/**
 * A named command and its values. send posts it to the server at the suite's Server-URL plus the
 * name, as key=value lines, and reads the key=value lines of the reply back into the values.
 * In a value, % is sent as %25 and a line break as %0A.
 */
public abstract class CommandBase {
    private String name;
    private Hashtable values = new Hashtable();

    public CommandBase(String name) {
        this.name = name;
        // This runs before any subclass field initializers, so populateDefaults cannot rely on
        // them.
        populateDefaults();
    }

    public abstract void execute();

    public abstract void populateDefaults();

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /** The value of key, null when absent. */
    public String getValue(String key) {
        return (String) values.get(key);
    }

    /** Sends the command and returns the whole reply. */
    public String send(MIDlet midlet) throws IOException {
        StringBuffer body = new StringBuffer();
        // Keys come in Hashtable order, so lines go out in no fixed order; each value is escaped
        // so it stays on one line.
        for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
            String key = (String) keys.nextElement();
            body.append(key).append('=').append(escape(getValue(key))).append('\n');
        }
        // The command name is appended to Server-URL as it is.
        HttpConnection connection = (HttpConnection) Connector.open(midlet.getAppProperty("Server-URL") + name);
        try {
            connection.setRequestMethod(HttpConnection.POST);
            OutputStream out = connection.openOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                // A non-200 answer throws before the reply is read, so no values change.
                throw new IOException("Server answered " + connection.getResponseCode());
            }
            InputStream in = connection.openInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1;) {
                reply.write(buffer, 0, n);
            }
            in.close();
            String text = new String(reply.toByteArray(), "UTF-8");
            Vector lines = split(text, '\n');
            for (int i = 0; i < lines.size(); i++) {
                String line = (String) lines.elementAt(i);
                int eq = line.indexOf('=');
                // Lines without '=' or with an empty key are skipped; reply values overwrite those
                // sent under the same key.
                if (eq > 0) {
                    setValue(line.substring(0, eq), unescape(line.substring(eq + 1)));
                }
            }
            return text;
        } finally {
            connection.close();
        }
    }

    public static String escape(String value) {
        // % is escaped first so the %0A added next is not escaped again: a\nb becomes a%0Ab, and
        // 5% becomes 5%25.
        return ActivationRequest.replace(ActivationRequest.replace(value, "%", "%25"), "\n", "%0A");
    }

    public static String unescape(String value) {
        // The reverse order matters: a literal %0A is sent as %250A, which holds no %0A, and only
        // the second step turns it back into %0A.
        return ActivationRequest.replace(ActivationRequest.replace(value, "%0A", "\n"), "%25", "%");
    }

    /** The parts of text between the separators; a trailing separator ends the last part. */
    public static Vector split(String text, char separator) {
        Vector parts = new Vector();
        int start = 0;
        // a\n\nb gives a, an empty part and b; a\n gives just a; empty text gives no parts.
        while (start < text.length()) {
            int end = text.indexOf(separator, start);
            if (end == -1) {
                end = text.length();
            }
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        return parts;
    }
}
