package app.sdk.base.download;

/** How many threads download, and how many tasks run at once at most. */
public class DownloadConfig {
    public final int threadCount;
    public final int maxTaskCount;

    DownloadConfig(Builder builder) {
        threadCount = builder.threadCount;
        maxTaskCount = builder.maxTaskCount;
    }

    public static class Builder {
        private int threadCount = 1;
        private int maxTaskCount = 1;

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public Builder setMaxTaskCount(int maxTaskCount) {
            this.maxTaskCount = maxTaskCount;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
