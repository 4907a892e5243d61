/*
 * Mutable per-item viewer state: selection, local path, and the download flags and percentage.
 */
package app.image.model;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;

/**
 * 列表项状态
 *
 */
public class MediaItemState {
    public boolean selected;

    public String localPath;

    public BaseMedia media;

    public boolean canceled;

    /**
     * Percent from 0 to 100, written by ProgressTask during a download and set to 100 by
     * markCompleted.
     */
    public int progress;

    /**
     * 是否正在加载
     */
    public boolean downloading;

    /**
     * 是否已经下载
     */
    public boolean downloaded;

    /**
     * 下载失败
     */
    public boolean failed;

    /**
     * 下载准备中
     */
    public boolean pending;

    /**
     * Leaves failed, pending, canceled and selection untouched.
     */
    public void reset() {
        this.progress = 0;
        this.downloading = false;
        this.downloaded = false;
    }

    public void markCompleted() {
        this.progress = 100;
        this.downloading = false;
        this.downloaded = true;
    }
}
