package app.webview2;

/**
 * What a page's file input asks for: the accepted MIME types and whether it takes several files.
 */
public class FileChooserParams {
    public final String[] acceptTypes;
    public final boolean multiple;

    public FileChooserParams(String[] acceptTypes, boolean multiple) {
        this.acceptTypes = acceptTypes;
        this.multiple = multiple;
    }
}
