/*
 * Every method here, whatever its name or level, ends in write, which prints the message as one
 * line on standard output. The tagged forms put "tag :: " before the message, and the forms taking
 * an exception add a space and the exception's string form, so no stack trace is printed.
 */
package unnamed;

/**
 * Writes one line a call to standard output.
 */
public final class Log {
    public static void write(String msg) {
        System.out.println(msg);
    }

    public static void writeWithTag(String tag, String msg) {
        write(tag + " :: " + msg);
    }

    public static void log(String msg) {
        write(msg);
    }

    public static void log(String tag, String msg) {
        writeWithTag(tag, msg);
    }

    public static void log(String tag, String msg, Exception e) {
        writeWithTag(tag, msg + " " + e);
    }

    public static void info(String tag, String msg) {
        writeWithTag(tag, msg);
    }

    public static void error(String tag, String msg, Exception e) {
        log(tag, msg, e);
    }

    public static void trace(String msg) {
        write(msg);
    }
}
