/*
 * Plain holder pairing a download URL with its local file.
 */
package app.image.model;

import java.io.File;

public class DownloadEntry {
    public String url;
    public File file;
}
