/*
 * Wraps the picker manager as a single-selection picker with crop, video and camera enabled, which
 * hands back a path. initConfig must run before pickImage, because pickImage passes the config
 * field as it is, and that field is null until then.
 */
package app.util;

import android.content.Context;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;
import com.dorvinia.lizhifm.middleware.imagepicker.model.SelectMode;

import sdk.base.ContextHolder;
import sdk.imagepicker.ImagePickerManager;
import sdk.imagepicker.callback.OnMediaSelectedListener;

import java.util.List;

public class ImagePicker {

    public interface PickCallback {
        void onPicked(String path);
    }

    public FunctionConfig config;

    public void initConfig() {
        config = new FunctionConfig.Builder()
                .setEnableCrop(true)
                .setEnableVideo(true)
                .setShowCamera(true)
                .setSelectMode(SelectMode.SELECT_MODE_SINGLE)
                .build();

        ImagePickerManager.getInstance().setPackageName(ContextHolder.getContext().getPackageName());
    }

    /**
     * volatile, together with the locked second check in getInstance, makes other threads see the
     * instance only after its construction completes.
     */
    public static volatile ImagePicker instance = null;

    public static ImagePicker getInstance() {
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    public void pickImage(Context context, PickCallback callback) {
        ImagePickerManager.getInstance().openPicker(context, config, new OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(List<BaseMedia> list) {
                if (callback != null) {
                    // In single select mode only the first item is read, and its originPath is
                    // passed on.
                    callback.onPicked(list.get(0).originPath);
                }
            }
        });
    }

}
