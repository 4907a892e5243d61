/*
 * Blocking downloader for one URL. download asks Glide for the file at original size, waits for
 * it, copies it with CameraFileUtil.copyToPhotoFile and returns it together with the URL.
 */
package app.imagepicker.loader;

import android.content.Context;

import com.bumptech.glide.Glide;
import util.log.Logger2;
import app.image.model.DownloadEntry;
import app.imagepicker.media.CameraFileUtil;

import java.io.File;

public class ImageDownloader {
    public String url;
    public Context context;

    public ImageDownloader(Context context, String url) {
        this.url = url;
        this.context = context;
    }

    /**
     * Must run off the main thread, since get() blocks. It returns an entry with a null file when
     * Glide yields no file, but returns null itself when any step throws.
     */
    public DownloadEntry download() {
        DownloadEntry downloadEntry = new DownloadEntry();
        downloadEntry.url = url;
        try {
            Logger2.info("ImageDownloader start");
            File file = Glide.with(context)
                    .asFile()
                    .load(url)
                    .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .get();
            if (file != null) {
                Logger2.info("ImageDownloader copyToPhotoFile");
                file = CameraFileUtil.copyToPhotoFile(file);
            } else {
                Logger2.info("ImageDownloader file == null");
            }
            downloadEntry.file = file;
            return downloadEntry;
        } catch (Exception e) {
            Logger2.info("ImageDownloader Exception =%s", e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

}
