package app.sdk.base.download;

import java.io.File;

/** One file to fetch from uri into folder/name, checked against md5 when given, and unzipped into unzipPath when unzip is set. */
public class DownloadRequest {
    public final String name;
    public final String uri;
    public final String md5;
    public final boolean unzip;
    public final String unzipPath;
    public final File folder;

    DownloadRequest(Builder builder) {
        name = builder.name;
        uri = builder.uri;
        md5 = builder.md5;
        unzip = builder.unzip;
        unzipPath = builder.unzipPath;
        folder = builder.folder;
    }

    public static class Builder {
        private String name;
        private String uri;
        private String md5;
        private boolean unzip;
        private String unzipPath;
        private File folder;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public Builder setUnzip(boolean unzip) {
            this.unzip = unzip;
            return this;
        }

        public Builder setUnzipPath(String unzipPath) {
            this.unzipPath = unzipPath;
            return this;
        }

        public Builder setFolder(File folder) {
            this.folder = folder;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
