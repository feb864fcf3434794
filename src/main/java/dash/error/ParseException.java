/*
 * Checked exception offering the three standard constructors: no arguments, a message, or a
 * wrapped cause.
 */
package dash.error;

public final class ParseException extends Exception {

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
