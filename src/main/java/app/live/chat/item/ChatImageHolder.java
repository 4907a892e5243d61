/*
 * Shows an image chat message. The image view is sized to fit inside a square of maxImageSize,
 * using the image's aspect. The image is then loaded at that size with rounded corners, a
 * placeholder and an error drawable. Tapping the image passes the bound message to the listener
 * held by the base holder.
 */
package app.live.chat.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.alletec.redmarch.base.models.bean.base.DetailImage;
import com.alletec.redmarch.live.R;
import com.dorvinia.lizhifm.library.ImageLoaderOptions;
import com.dorvinia.lizhifm.lzlogan.Logz;

import app.image.loader.ImageLoaderDelegate;
import app.image.loader.listener.ImageLoadListener;
import base.utils.display.DensityUtils;
import app.util.UrlUtils;
import live.comment.model.LiveComment;

public class ChatImageHolder extends BaseChatViewHolder {
    public ImageView chatImage;

    /**
     * Corner radius in pixels for the loaded image, from 10dp.
     */
    public static final int cornerRadius = DensityUtils.dpToPx(10.0F);

    /**
     * Longest side in pixels of the image view; resizeImage always sets one side to exactly this.
     */
    public static final int maxImageSize = DensityUtils.dpToPx(160.0F);

    public ChatImageHolder(Context context, ViewGroup container) {
        super(context, container);
        initView();
    }

    private void initView() {
        chatImage = (ImageView) findView(R.id.chat_image);
        chatImage.setOnClickListener(view -> {
            if (null != listener) {
                listener.onItemClick(message);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }

    // Fits the view into maxImageSize, treating ratio as height / width clamped to [0.5, 2]
    private int[] resizeImage(double ratio, ImageView target) {
        ViewGroup.LayoutParams params = target.getLayoutParams();
        // Example with M = maxImageSize: ratio 1.5 gives height M and width M / 1.5; ratio 3 gives
        // width M / 2 and height M; ratio 0.25 gives width M and height M / 2.
        if (ratio >= 1) {
            if (ratio > 2) {
                params.width = (int) (maxImageSize / 2f);
                params.height = maxImageSize;
            } else {
                params.height = maxImageSize;
                params.width = (int) (params.height / ratio);
            }
        } else {
            if (ratio < 0.5) {
                params.width = maxImageSize;
                params.height = (int) (params.width / 2f);
            } else {
                params.width = maxImageSize;
                params.height = (int) (params.width * ratio);
            }
        }
        // The layout params are changed in place, and the same size is returned so the loader can
        // be asked for it.
        return new int[]{params.width, params.height};
    }

    @Override
    public void bindContent(LiveComment message) {
        // Type 2 shows the deleted-image drawable and returns before any resize or load, so the
        // view keeps the size from its last bind.
        if (this.message.type == 2) {
            chatImage.setImageResource(R.drawable.live_chat_image_deleted);
            return;
        }
        double ratio = 0;
        ImageLoaderOptions.Builder optionsBuilder = new ImageLoaderOptions.Builder()
                .dontAnimate(true)
                .centerCrop()
                .errorResId(R.drawable.live_chat_image_fail)
                .placeholderResId(R.drawable.live_chat_image_default)
                .roundedCorners(cornerRadius);
        DetailImage detail = this.message.image;
        if (null != detail) {
            // A zero aspect falls into the below-0.5 branch of resizeImage.
            ratio = detail.aspect;
            String url = UrlUtils.formatUrl(detail.url);
            int[] size = resizeImage(ratio, chatImage);
            optionsBuilder.overrideSize(size[0], size[1]);
            ImageLoaderDelegate.getInstance().loadWithOptionsAndCallback(url, chatImage, optionsBuilder.build(), new ImageLoadListener() {
                @Override
                public void onLoadSuccess(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadFailed(String imageUri, View view, Exception e) {
                    // A failed load is only logged here.
                    Logz.tag("chatImage").info(e);
                }
            });
        }
        // This also runs without image data. The ratio then stays 0, so the view becomes
        // maxImageSize wide and half as tall. With data, it repeats the size already set.
        resizeImage(ratio, chatImage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_item_comment_image;
    }

    @Override
    public TextView getTextView() {
        return null;
    }

    @Override
    public ImageView getStatusView() {
        return (ImageView) findView(R.id.send_status_img);
    }

    @Override
    public boolean isStatusVisible() {
        return true;
    }
}
