/*
 * Stand-in for the product's server, on this machine (JDK HTTP server). Arguments: port, data
 * folder. It takes the app's commands as POST /NAME with key=value lines (in a value %25 is % and
 * %0A a line break) and answers in the same form:
 * - tactivate: a licence server; it always refuses, with the code A07.
 * - sq: billing; it answers unpaid (lt=0), unless a test's own in-process call of setPaid says
 *   otherwise for that account.
 * - backup: keeps what was sent under DATA/ACCOUNT/T.txt; restore hands it back, or n=0.
 * - media: keeps file n (hex in d) under DATA/ACCOUNT/T/.
 * - restorecount, restoredatasent: appended to DATA/reports.txt.
 * ACCOUNT is the value e (the activation e-mail).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class StubServer implements HttpHandler {
    private static final Map<String, Integer> PAID_DAYS = new HashMap<String, Integer>();
    private final File data;

    private StubServer(File data) {
        this.data = data;
    }

    /** Only for a test in this process: sq answers account a paid licence of days. */
    public static void setPaid(String account, int days) {
        PAID_DAYS.put(account, days);
    }

    public static HttpServer start(int port, File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new StubServer(data));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Stand-in server on http://localhost:" + args[0] + "/, data in " + args[1]);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        Map<String, String> values = new HashMap<String, String>();
        for (String line : body.split("\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq), line.substring(eq + 1).replace("%0A", "\n").replace("%25", "%"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String command = path.substring(path.lastIndexOf('/') + 1);
        File account = new File(data, String.valueOf(values.get("e")));
        String reply = "ok=1\n";
        synchronized (StubServer.class) {
            if (command.equals("tactivate")) {
                reply = "<html><body>A07</body></html>";
            } else if (command.equals("sq")) {
                Integer days = PAID_DAYS.get(values.get("e"));
                reply = days == null ? "lt=0\nsl=0\n" : "lt=1\nsl=" + days + "\n";
            } else if (command.equals("backup")) {
                write(new File(account, values.get("t") + ".txt"), body.getBytes("UTF-8"), false);
            } else if (command.equals("restore")) {
                File stored = new File(account, values.get("t") + ".txt");
                reply = stored.exists() ? new String(Files.readAllBytes(stored.toPath()), "UTF-8") : "n=0\n";
            } else if (command.equals("media")) {
                String hex = values.get("d");
                byte[] bytes = new byte[hex.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
                }
                write(new File(new File(account, values.get("t")), values.get("n")), bytes, false);
            } else if (command.equals("restorecount") || command.equals("restoredatasent")) {
                write(new File(data, "reports.txt"), (command + " " + body.replace('\n', ' ') + "\n").getBytes("UTF-8"), true);
            } else {
                reply = null;
            }
        }
        byte[] bytes = (reply == null ? "Unknown command " + command : reply).getBytes("UTF-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static void write(File file, byte[] bytes, boolean append) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file, append);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
