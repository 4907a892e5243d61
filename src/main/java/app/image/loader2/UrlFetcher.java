package app.image.loader2;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Fetches a url for Glide and tells the listener how many of its bytes have arrived. */
public class UrlFetcher implements DataFetcher<InputStream> {
    private final GlideUrl url;
    private final ProgressListener listener;
    private HttpURLConnection connection;
    private InputStream stream;
    private volatile boolean cancelled;

    public UrlFetcher(GlideUrl url, ProgressListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            connection = (HttpURLConnection) new URL(url.toStringUrl()).openConnection();
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            if (cancelled) {
                callback.onDataReady(null);
                return;
            }
            if (status / 100 != 2) {
                callback.onLoadFailed(new HttpException(connection.getResponseMessage(), status));
                return;
            }
            stream = ProgressInputStream.wrap(connection.getInputStream(), connection.getContentLengthLong(), listener);
            callback.onDataReady(stream);
        } catch (IOException e) {
            callback.onLoadFailed(e);
        }
    }

    @Override
    public void cleanup() {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException ignored) {
            // closing a finished download
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public DataSource getDataSource() {
        return DataSource.REMOTE;
    }
}
