/*
 * Launches image-picking screens for the camera, single or multiple selection, single-image crop
 * and multi-image preview, and keeps each session's settings and listeners in public static
 * fields. Each public entry point checks its inputs and stores the given config and listeners,
 * plus an output path set to the package name, in those statics. It then builds an intent through
 * ImagePickerIntents and starts it through launchWithMedia. Because the state is static, the
 * latest call's config and listeners replace earlier ones for every user of the class; an instance
 * is needed only to reach the methods, usually through getInstance.
 */
package app.imagepicker;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;

import util.log.Logger2;
import plugin.imagepicker.ImagePickerIntents;
import app.imagepicker.listener.PreviewStateCallback;
import app.imagepicker.listener.SelectCallback;

import java.util.List;

public class ImagePicker {

    public static final String TAG = "[LizhiImagePicker]";

    /**
     * Selection and launch modes share values: MODE_SINGLE and MODE_PREVIEW are both 1, and
     * MODE_MULTI and MODE_CAMERA are both 2. A constant therefore has meaning only in the
     * parameter it is passed to.
     */
    public static final int MODE_SINGLE = 1;
    public final static int MODE_MULTI = 2;

    public final static int MODE_PREVIEW = 1;
    public final static int MODE_CAMERA = 2;
    public final static int MODE_LIMIT = 3;

    public final static int SHAPE_RECT = 1;
    public final static int SHAPE_CIRCLE = 2;
    public final static int SHAPE_SQUARE = 3;

    /**
     * Shared current config, reset to defaults by initConfig and replaced by each launch method
     * that takes a config before it starts an activity.
     */
    public static FunctionConfig config;
    /**
     * Set only when a launch receives a non-null list, so a later launch without a list leaves the
     * old one here.
     */
    public static List<BaseMedia> selectedMedia;

    /**
     * volatile so the double-checked lock in getInstance never hands out a reference to a
     * half-built instance.
     */
    public static volatile ImagePicker instance;

    // 用户设置的输出目录
    public static String outputPath;
    public static boolean original = false;

    // 回调监听
    public static SelectCallback singleImageListener;
    /**
     * Set only by previewImagesWithCallback; other launch methods leave it untouched.
     */
    public static PreviewStateCallback multiImageListener;

    /**
     * Constructing an instance resets the static config to defaults; getInstance constructs once,
     * so only its first call has that effect.
     */
    public ImagePicker() {
        initConfig();
    }

    public static ImagePicker getInstance() {
        // The unlocked check skips synchronization once the instance exists; the second check
        // inside the lock stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (ImagePicker.class) {
                if (instance == null) {
                    instance = new ImagePicker();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化默认配置
     */
    public static void initConfig() {
        // A builder with no options set supplies the default config.
        config = new FunctionConfig.Builder().build();
    }

    /**
     * 启动器
     */
    private void launch(Context content, Intent intent) {
        launchWithMedia(content, intent, null);
    }

    private void launchWithMedia(Context content, Intent intent, List<BaseMedia> images) {
        if (intent == null || content == null) {
            Toast.makeText(content, "intent == null || context ==null", Toast.LENGTH_SHORT).show();
            return;
        }

        // A null list keeps whatever selectedMedia already holds instead of clearing it.
        if (images != null) {
            selectedMedia = images;
        }

        try {
            // A failed start, such as no matching activity, is logged and swallowed; the listeners
            // and config stored before the call stay set.
            content.startActivity(intent);
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    public String getOutputPath() {
        // Null until a launch method or setOutputPath stores a value.
        return outputPath;
    }

    /**
     * 拍照
     */
    public void openCamera(Context context, FunctionConfig config, SelectCallback listener) {
        if (context == null || config == null) {
            return;
        }

        // Assigns the static field through the instance, so this config becomes the one shared by
        // every later call.
        this.config = config;

        boolean showCrop = config.isEnableCrop();

        singleImageListener = listener;
        // Every launch path resets the output path to the app's package name.
        setOutputPath(context.getPackageName());

        // The camera path always launches in single mode; crop and the original toggle follow the config.
        launch(context, ImagePickerIntents.createSelectorIntent(MODE_SINGLE,
                MODE_CAMERA,
                true,
                false,
                showCrop,
                config.isEnableOrigin()));
    }

    /**
     * 预览一张图片
     */
    public void previewImage(Context context, String imagePath, SelectCallback listener) {
        if (context == null) {
            return;
        }

        // Replaces the shared single-image listener; this path neither checks nor changes the
        // config.
        singleImageListener = listener;
        setOutputPath(context.getPackageName());

        launch(context, ImagePickerIntents.createCropIntent(imagePath));
    }

    public synchronized void previewImages(Context context, FunctionConfig config, List<BaseMedia> images) {
        // Delegates with no listener; the chain ends in previewImagesWithCallback, where the null
        // listeners overwrite earlier ones.
        previewImagesWithListener(context, config, images, null);
    }

    /**
     * The nested synchronized calls reuse the instance lock already held, which Java locks allow.
     */
    public synchronized void previewImagesWithListener(Context context, FunctionConfig config, List<BaseMedia> images,SelectCallback listener) {
        previewImagesWithCallback(context, config, images, listener, null);
    }

    public synchronized void previewImagesWithCallback(Context context, FunctionConfig config, List<BaseMedia> images,
            SelectCallback listener, PreviewStateCallback callback) {

        // A null config returns silently, with no log or toast.
        if (config == null) {
            return;
        }

        int columnCount = config.getGridColumnCount();
        int maxSelectNum = config.getMaxSelectNum();

        // All checks run before any static field is written, so a rejected call leaves the
        // previous config and listeners in place.
        if (checkPreviewParams(context, images, columnCount))
            return;

        this.config = config;
        // Both listeners are overwritten, with null when the caller passed none.
        singleImageListener = listener;
        multiImageListener = callback;
        setOutputPath(context.getPackageName());

        // The media list goes into selectedMedia, while the intent is built only from the preview
        // mode, max count and column count.
        launchWithMedia(context, ImagePickerIntents.createPreviewIntent(config.getPreviewMode(), maxSelectNum, columnCount), images);
    }

    /**
     * 选择单张图片
     */
    public synchronized void selectSingleImage(Context context, FunctionConfig config, SelectCallback listener) {
        if (context == null || config == null) {
            Log.e(TAG, "selectSingleImage content or config is null!");
            return;
        }

        int mode = config.getSelectMode();
        int maxSelectNum = config.getMaxSelectNum();

        // Only mode 0 needs a positive count; any other mode launches with a count of one.
        if (mode == 0 && maxSelectNum < 1) {
            Toast.makeText(context, "可选择图片数量要大于0", Toast.LENGTH_LONG).show();
            Log.e(TAG, "selectMultipleImage maxSelectNum must > 1");
            return;
        }

        this.config = config;
        singleImageListener = listener;
        setOutputPath(context.getPackageName());

        // For example, mode 0 with a max of 9 passes (9, 0, showCamera, true, crop, origin), while
        // mode 1 passes (1, 1, false, false, crop, origin), forcing one image and no camera.
        launch(context, mode == 0 ?
                ImagePickerIntents.createSelectorIntent(
                        maxSelectNum,
                        mode,
                        config.isShowCamera(),
                        true,
                        config.isEnableCrop(),
                        config.isEnableOrigin()) :
                ImagePickerIntents.createSelectorIntent(
                        MODE_SINGLE,
                        mode,
                        false,
                        false,
                        config.isEnableCrop(),
                        config.isEnableOrigin()));
    }

    /**
     * 检查启动参数
     */
    private boolean checkSelectParams(Context content, int maxCount) {
        if (content == null) {
            Log.e(TAG, "selectMultipleImage content is null!");
            return true;
        }

        if (maxCount < 1) {
            Toast.makeText(content, "可选择图片数量要大于0", Toast.LENGTH_LONG).show();
            Log.e(TAG, "selectMultipleImage maxSelectNum must > 1");
            return true;
        }
        return false;
    }

    /**
     * 检查预览参数
     */
    private boolean checkPreviewParams(Context content, List<BaseMedia> images, int position) {
        // Returns true to tell the caller to abort. Checks run in this order: context, null list,
        // empty list, then the size must exceed position; for example, 2 images pass with position
        // 1 and fail with position 2.
        if (content == null) {
            // No toast here, since there is no context to show one with.
            Log.e(TAG, "previewMultipleImage content is null!");
            return true;
        }

        if (images == null) {
            Log.e(TAG, "previewMultipleImage images is null!");
            Toast.makeText(content, "images is null!", Toast.LENGTH_LONG).show();
            return true;
        }

        if (images.size() <= 0) {
            Log.e(TAG, "previewMultipleImage images is empty!");
            Toast.makeText(content, "images is empty!", Toast.LENGTH_LONG).show();
            return true;
        }

        if (images.size() <= position) {
            Log.e(TAG, "previewMultipleImage position is out of index!");
            Toast.makeText(content, "position is out of index!", Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    public void setOutputPath(String path) {
        // Stored statically, so it applies to every caller and is overwritten by the next launch
        // method.
        outputPath = path;
    }

    public void setOriginal(boolean isOriginal) {
        // Static flag shared by all instances.
        original = isOriginal;
    }

}
