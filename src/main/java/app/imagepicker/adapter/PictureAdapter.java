/*
 * Drives a picture grid that may start with a camera tile, followed by one tile per media item
 * passed to setNewData. On every bind, each tile's selected flag and 1-based order label are
 * recomputed by matching its effective path against selectedMedia, so that list is the source of
 * truth and the items only mirror it. Taps on a picture's select layer in mode 0 go through
 * toggleSelection, which enforces maxCount and reports the whole selection to the
 * MediaEventListener; taps on a picture or on the camera tile are forwarded to the listener.
 * showCamera is read when setNewData builds the list, so configure must run first for it to take
 * effect.
 */
package app.imagepicker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.plugin.imagepicker.R;
import com.dorvinia.lizhifm.plugin.imagepicker.model.datamodel.LocalMediaFolder;

import app.image.model.SelectionItem;
import app.imagepicker.adapter2.BaseItemViewHolder;
import app.imagepicker.adapter2.PictureViewHolder;
import sdk.platform.AppContext;
import app.imagepicker.media.ResourceUtils;
import app.sdk.ClickTracker;

import java.util.ArrayList;
import java.util.List;

public class PictureAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are the view types; getItemViewType reads an item's type from its limit field.
     */
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;

    public MediaEventListener listener;
    public LocalMediaFolder currentFolder;
    public List<BaseMedia> selectedMedia;
    public List<SelectionItem> items;
    public int selectMode;
    public int maxCount;
    public boolean showCamera = true;
    public boolean allowPreview = true;
    /**
     * Set once the selection count reaches maxCount, and cleared again when a picture is
     * deselected while it is set.
     */
    public boolean maxReached;

    public PictureAdapter() {
        items = new ArrayList<>();
        selectedMedia = new ArrayList<>();
    }

    public List<SelectionItem> getData() {
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).limit;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (getItemViewType(position) == TYPE_CAMERA) {
            BaseItemViewHolder cameraHolder = (BaseItemViewHolder) viewHolder;
            cameraHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ClickTracker.onClickStart(v, this);
                    if (listener != null) {
                        listener.onTakePhoto();
                    }
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            final PictureViewHolder pictureHolder = (PictureViewHolder) viewHolder;
            final SelectionItem item = items.get(position);
            // Binding the final item tells the listener, with the current folder and the adapter
            // position, e.g. position 30 for a 31-item list.
            if (items.size() == position + 1) {
                if (listener != null) {
                    listener.onLastItemBound(currentFolder, position);
                }
            }
            // State is recomputed from selectedMedia before drawing, so a recycled holder shows
            // this item's tick and number, not those of the item it showed before.
            updateItemState(item);
            pictureHolder.bind(item);
            pictureHolder.setSelectVisible(selectMode);
            // Mode 0 lets the user tick several pictures
            if (selectMode == 0) {
                pictureHolder.selectLayer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        ClickTracker.onClickStart(v, this);
                        toggleSelection(item);
                        ClickTracker.onClickEnd();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
            // Previewing is allowed in any mode other than 0, and in mode 0 only when allowPreview
            // is set.
            pictureHolder.picture.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    ClickTracker.onClickStart(v, this);
                    if (selectMode != 0 || allowPreview) {
                        if (listener != null) {
                            // The reported index skips the camera tile: with showCamera on,
                            // adapter position 4 is sent as 3, the item's index in the media list.
                            listener.onPreview(pictureHolder.picture, item.media, showCamera ? position - 1 : position);
                        }
                    }
                    ClickTracker.onClickEnd();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        }
    }

    /**
     * Deselecting is always allowed, but selecting when selectedMedia already holds maxCount
     * entries shows a toast and changes nothing; e.g. with maxCount 9 and 9 picked, a tenth tap
     * only shows the message. Removal matches by effective path, so the entry removed is the
     * stored media with the same path, not necessarily the same object.
     */
    private void toggleSelection(SelectionItem item) {
        boolean select = !item.isSelected();
        if (selectedMedia.size() >= maxCount && select) {
            Toast.makeText(AppContext.getContext(), ResourceUtils.getString(R.string.message_max_num, String.valueOf(maxCount)), Toast.LENGTH_LONG).show();
            return;
        }

        item.setSelected(select);
        if (!select) {
            // Each removal inside the for-each is followed at once by break, so the iterator is
            // never advanced after the list has changed.
            for (BaseMedia media : selectedMedia) {
                if (media.getEffectivePath().equals(item.media.getEffectivePath())) {
                    selectedMedia.remove(media);
                    // The other tiles' order labels shift after a removal; the full refresh lets
                    // updateItemState renumber them on rebind.
                    item.setCountLabel(0);
                    notifyDataSetChanged();

                    if (maxReached) {
                        maxReached = false;
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        } else {
            selectedMedia.add(item.media);
            // The new item's label is its 1-based order, e.g. the third picture selected shows 3.
            item.setCountLabel(selectedMedia.size());
            notifyDataSetChanged();

            if (selectedMedia.size() >= maxCount) {
                maxReached = true;
                notifyDataSetChanged();
            }
        }

        if (listener != null) {
            listener.onSelectionChanged(selectedMedia);
        }
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CAMERA) {
            return new BaseItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera, parent, false));
        } else {
            return new PictureViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false));
        }
    }

    /**
     * A null list is ignored; otherwise the caller's list object itself becomes the selection, so
     * later toggles and setNewData's clear act on that same list.
     */
    public void setSelectedMedia(List<BaseMedia> selectedMedia) {
        if (selectedMedia != null) {
            this.selectedMedia = selectedMedia;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onSelectionChanged(this.selectedMedia);
            }
        }
    }

    public List<BaseMedia> getSelectedMedia() {
        return selectedMedia;
    }


    /**
     * Rebuilds items from scratch, empties the current selection and then reports that empty
     * selection. newMedia must not be null because the loop iterates it directly.
     */
    public void setNewData(List<BaseMedia> newMedia) {
        items.clear();
        selectedMedia.clear();
        if (showCamera) {
            items.add(new SelectionItem(TYPE_CAMERA));
        }
        for (BaseMedia media : newMedia) {
            items.add(new SelectionItem(media));
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(selectedMedia);
        }
    }


    public void setCurrentFolder(LocalMediaFolder currentFolder) {
        this.currentFolder = currentFolder;
    }

    public void setListener(MediaEventListener listener) {
        this.listener = listener;
    }

    // Marks the item as selected with its 1-based selection order, or clears it
    public void updateItemState(SelectionItem item) {
        boolean select = false;
        BaseMedia media = item.media;
        for (int i = 0; i < selectedMedia.size(); i++) {
            BaseMedia selectedMedia = this.selectedMedia.get(i);
            // Matching is by effective path, so two media objects for the same file count as one
            // selection.
            if (selectedMedia.getEffectivePath().equals(media.getEffectivePath())) {
                item.setSelected(true);
                item.setCountLabel(i + 1);
                select = true;
                break;
            }
        }
        if (!select) {
            item.setSelected(false);
            item.setCountLabel(0);
        }
    }

    /**
     * Mode 0 enables the per-tile select layer; showCamera only takes effect at the next
     * setNewData.
     */
    public void configure(int maxCount, int selectMode, boolean showCamera, boolean allowPreview) {
        this.selectMode = selectMode;
        this.maxCount = maxCount;
        this.showCamera = showCamera;
        this.allowPreview = allowPreview;
    }


    public interface MediaEventListener {
        void onTakePhoto();

        void onPreview(ImageView imageView, BaseMedia media, int position);

        void onSelectionChanged(List<BaseMedia> medias);

        void onLastItemBound(LocalMediaFolder localMediaFolder, int position);
    }
}
