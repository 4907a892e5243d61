package app.webview2;

/**
 * A console message of the page.
 */
public class ConsoleMessage {
    public final String message;
    public final String sourceId;
    public final int lineNumber;

    public ConsoleMessage(String message, String sourceId, int lineNumber) {
        this.message = message;
        this.sourceId = sourceId;
        this.lineNumber = lineNumber;
    }
}
