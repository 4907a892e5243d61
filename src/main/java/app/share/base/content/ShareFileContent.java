/*
 * Share content for a file, adding a file type code, a name, a remote address and a local path to
 * the fields of ShareContent.
 */
package app.share.base.content;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

public final class ShareFileContent extends ShareContent {

    public static final int FILE_TYPE_NONE  = 0;
    //使用本地路径
    public static final int FILE_TYPE_LOCAL = 1;
    //使用远程路径
    public static final int FILE_TYPE_URL   = 2;

    /**
     * Holds an instance of this class's own nested Companion, while the inherited static Companion
     * field still refers to ShareContent.Companion.
     */
    public static final Companion Companion2 = new Companion(null);

    /**
     * Defaults to 0, which equals FILE_TYPE_NONE, until setFileType is called.
     */
    public int fileType;

    @Nullable
    public String fileName;

    @Nullable
    public String fileUrl;

    @Nullable
    public String filePath;

    public final int getFileType() {
        return fileType;
    }

    @Nullable
    public final String getFileName() {
        return fileName;
    }

    @Nullable
    public final String getFileUrl() {
        return fileUrl;
    }

    @Nullable
    public final String getFilePath() {
        return filePath;
    }

    public final void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public final void setFileName(@Nullable String fileName) {
        this.fileName = fileName;
    }

    public final void setFileUrl(@Nullable String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public final void setFilePath(@Nullable String filePath) {
        this.filePath = filePath;
    }

    /**
     * Same shape as ShareContent.Companion: the DefaultConstructorMarker constructor only
     * delegates to the no-argument one.
     */
    public static final class Companion {

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
