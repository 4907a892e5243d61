/*
 * Event object carrying the source string that LoadSrcFunction posts on the event bus.
 */
package app.webview.event;

public class WebSrcEvent {

    public String src = "";

    public WebSrcEvent(String src) {
        this.src = src;
    }

}
