/*
 * Grid cell holder for a picker item. The constructor looks up the image, overlay and badge views
 * once. bind then shows the item's label, picks the badge background from its selected state and
 * loads a thumbnail from the media's effective path.
 */
package app.imagepicker.adapter2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvinia.lizhifm.plugin.imagepicker.R;

import com.bumptech.glide.Glide;
import app.image.model.SelectionItem;
import app.imagepicker.media.CameraFileUtil;
import app.imagepicker.media.ResourceUtils;

public class PictureViewHolder extends RecyclerView.ViewHolder {
    public ImageView picture;
    public FrameLayout selectLayer;
    public TextView selectIcon;

    public PictureViewHolder(View itemView) {
        super(itemView);
        picture = itemView.findViewById(R.id.iv_picture);
        selectLayer = itemView.findViewById(R.id.fl_select);
        selectIcon = itemView.findViewById(R.id.ic_select);
    }

    /**
     * Only paths whose detected type differs from the unknown-format string go to Glide. Those are
     * decoded at 200 by 200, center-cropped and shown without a transition, with the placeholder
     * used while loading and on error. An unknown type gets the placeholder at once and starts no
     * load.
     */
    private void loadImage(ImageView image, String path) {
        String type = CameraFileUtil.getFileType(path);
        if (!type.equals(ResourceUtils.getString3(R.string.format_unknown))) {
            Glide.with(image.getContext())
                    .load(path)
                    .centerCrop()
                    .placeholder(R.drawable.image_placeholder)
                    .error(R.drawable.image_placeholder)
                    .override(200, 200)
                    .dontAnimate()
                    .into(image);
        } else {
            image.setImageResource(R.drawable.image_placeholder);
        }
    }

    public void bind(SelectionItem item) {
        selectIcon.setText(item.getLabel());
        selectIcon.setBackgroundResource(item.isSelected() ? R.drawable.shape_solid_fe5353_corners_2dp : R.drawable.shape_album_image_uncheck_bg);
        loadImage(picture, item.media.getEffectivePath());
    }

    /**
     * The badge shows only when selectCount is exactly 0; any other value, including a negative
     * one, hides it.
     */
    public void setSelectVisible(int selectCount) {
        if (selectCount == 0) {
            selectIcon.setVisibility(View.VISIBLE);
        } else {
            selectIcon.setVisibility(View.GONE);
        }
    }
}
