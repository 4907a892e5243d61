/*
 * Shows a list of local media folders, each row with a cover taken from the folder's first image
 * path and the folder's name. setFolders swaps in the caller's list and redraws every row, and
 * onBindViewHolder fills each row and attaches its click handler. A tap, when a
 * FolderSelectListener has been set through setListener, records the tapped position, refreshes
 * all rows and hands the folder with its images to that listener. With no listener set, a tap does
 * nothing beyond click tracking.
 */
package app.imagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.model.datamodel.LocalMediaFolder;

import app.image.loader.ImageLoaderDelegate;
import app.sdk.ClickTracker;

import util.log.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumFolderAdapter extends RecyclerView.Adapter<AlbumFolderAdapter.AlbumViewHolder> {
    public Context context;
    public FolderSelectListener listener;
    public List<LocalMediaFolder> folders = new ArrayList<>();
    /**
     * Position of the last tapped folder; starts at the first row and is changed only by a row
     * click while a listener is set.
     */
    public int selectedIndex = 0;
    /**
     * The fallback and error images are the same placeholder that bind shows for a missing file,
     * so a failed or empty load looks the same as a missing cover.
     */
    public ImageLoaderOptions imageOptions = new ImageLoaderOptions.Builder()
            .fallbackResId(R.mipmap.ic_placeholder)
            .errorResId(R.mipmap.ic_placeholder)
            .build();

    public AlbumFolderAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * A null list is ignored and the previous folders stay; otherwise the caller's list object
     * itself is kept, not a copy, so later changes to it show after the next refresh.
     */
    public void setFolders(List<LocalMediaFolder> folders) {
        if (folders != null) {
            this.folders = folders;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, final int position) {
        // Any exception while binding is logged and leaves the row only as far as it got bound,
        // for example a null first image path rejected by the File constructor.
        try {
            final LocalMediaFolder folder = folders.get(position);
            File file = new File(folder.getFirstImagePath());
            // The cover is loaded only when the file exists. Otherwise the placeholder is
            // shown.
            if (file.exists()) {
                ImageLoaderDelegate.getInstance().loadWithOptions(file.getAbsolutePath(), holder.coverImage, imageOptions);
            } else {
                holder.coverImage.setImageResource(R.mipmap.ic_placeholder);
            }
            holder.nameText.setText(folder.getName());
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ClickTracker.onClickStart(v, this);
                    // Without a listener the tap changes nothing; position is the value captured
                    // when this row was bound.
                    if (listener != null) {
                        selectedIndex = position;
                        notifyDataSetChanged();
                        listener.onFolderSelected(folder, folder.getImages());
                    }
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumFolderAdapter.AlbumViewHolder(LayoutInflater.from(context).inflate(R.layout.item_album_folder, parent, false));
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverImage;
        public TextView nameText;
        public View rootView;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = itemView.findViewById(R.id.album_cover);
            nameText = itemView.findViewById(R.id.album_name);
        }
    }

    public void setListener(FolderSelectListener listener) {
        this.listener = listener;
    }

    public interface FolderSelectListener {
        void onFolderSelected(LocalMediaFolder folder, List<BaseMedia> images);
    }
}
