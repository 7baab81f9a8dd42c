package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Sends the activation record to the server as a TActivateCommand.
 */
public final class ActivationRequest {
    private ActivationRecord record;
    private MIDlet midlet;

    public ActivationRequest(ActivationRecord record, Display display, MIDlet midlet) {
        this.record = record;
        this.midlet = midlet;
    }

    /**
     * Returns the server's code as ServerCodeParser reads it. On 10 the acknowledgement that
     * follows <body> is parsed and stored.
     */
    public int send(boolean retry) throws ActivationException {
        TActivateCommand command = new TActivateCommand();
        command.setValue(TActivateCommand.emailKey, record.getField(0));
        command.setValue(TActivateCommand.paramKey, record.getField(1));
        command.setValue(TActivateCommand.buildKey, ServerCodeParser.getAppVersion(midlet));
        String reply;
        try {
            reply = command.send(midlet);
        } catch (IOException e) {
            throw new ActivationException(e.toString());
        }
        int code = ServerCodeParser.parseErrorCode(reply);
        if (code == 10) {
            int body = reply.indexOf("<body>");
            // Six is the length of <body>, so parsing starts just after the tag; without the tag,
            // the whole reply is parsed.
            command.parseAck(body == -1 ? reply : reply.substring(body + 6));
            command.execute();
        }
        return code;
    }

    /** s with every occurrence of from replaced by to. */
    public static String replace(String s, String from, String to) {
        StringBuffer result = new StringBuffer();
        int start = 0;
        // Scanning resumes after each match, so inserted text is never rescanned: replace("aa",
        // "a", "aa") gives "aaaa". from must not be empty.
        for (int i; (i = s.indexOf(from, start)) != -1; start = i + from.length()) {
            result.append(s.substring(start, i)).append(to);
        }
        return result.append(s.substring(start)).toString();
    }
}
