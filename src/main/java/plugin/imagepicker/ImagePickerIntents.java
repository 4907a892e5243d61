/*
 * Builds explicit Intents that open the image picker's selector, preview and crop screens. Each
 * one names a fixed activity class inside the package returned by
 * ImagePicker.getInstance().getOutputPath() at call time. The EXTRA_ keys are the contract with
 * the screen that reads them, so renaming a key silently breaks that reader. The MODE_ constants
 * are plain ints, and createSelectorIntent stores whatever mode it gets without checking it. Each
 * factory fills a fresh Intent and never starts it, so the caller decides how to launch it.
 */
package plugin.imagepicker;

import android.content.ComponentName;
import android.content.Intent;

import app.imagepicker.ImagePicker;

/**
 * 图片选择器Intent的构造类
 */
public class ImagePickerIntents {
    public final static String EXTRA_SELECT_MODE = "SelectMode";
    public final static String EXTRA_SHOW_CAMERA = "ShowCamera";
    public final static String EXTRA_ENABLE_PREVIEW = "EnablePreview";
    public final static String EXTRA_ENABLE_CROP = "EnableCrop";
    /**
     * Unlike its neighbours, this key is snake_case with an extra_ prefix, so readers should use
     * the constant rather than guess the spelling.
     */
    public final static String EXTRA_ENABLE_SELECT_ORIGIN = "extra_enable_select_origin";
    public static final String EXTRA_MAX_SELECT_NUM = "maxSelectNum";
    public static final String EXTRA_POSITION = "position";
    public final static String EXTRA_PREVIEW_MODEL = "preview_model";
    public final static String EXTRA_PATH = "extraPath";
    public final static String EXTRA_CROP = "crop";

    public final static int MODE_SINGLE = 0;
    public final static int MODE_MULTI = 1;
    public final static int MODE_ALL = 2;

    public static final String APP_PACKAGE = "com.dorvinia.lizhifm";
    public static final String FFMPEG_PACKAGE = "com.dorvinia.lizhifm.lzffmpeg";
    public static final String ZEGO_PACKAGE = "com.dorvinia.lizhifm.zego";

    public static final String LISTENER_KEY = "image_picker_listener";

    public static final String FFMPEG_PLUGIN = "lzffmpeg";
    public static final String ZEGO_PLUGIN = "lzzego";

    /**
     * These class names are built from APP_PACKAGE. The package half of each ComponentName comes
     * from getOutputPath() at every call, so these classes must exist in whatever package that
     * returns.
     */
    public static final String SELECTOR_ACTIVITY = APP_PACKAGE + ".plugin.imagepicker.view.ImageSelectorActivity";
    public static final String PREVIEW_ACTIVITY = APP_PACKAGE + ".plugin.imagepicker.view.ImagePreviewActivity";
    public static final String CROP_ACTIVITY = APP_PACKAGE + ".plugin.imagepicker.view.ImageCropActivity";

    /**
     * previewModel, maxSelectNum and curPosition go into the Intent unchanged with no range check,
     * so a curPosition of -1 is passed through as is.
     */
    public static Intent createPreviewIntent(int previewModel, int maxSelectNum, int curPosition) {
        Intent intent = new Intent();
        ComponentName componentName =
                new ComponentName(ImagePicker.getInstance().getOutputPath(), PREVIEW_ACTIVITY);
        intent.setComponent(componentName);
        intent.putExtra(EXTRA_POSITION, curPosition);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_PREVIEW_MODEL, previewModel);
        return intent;
    }

    /**
     * Packs six settings into extras keyed by the constants above; for example, mode MODE_MULTI
     * puts 1 under "SelectMode".
     */
    public static Intent createSelectorIntent(int maxSelectNum, int mode, boolean showCamera, boolean enablePreview,
                                              boolean enableCrop, boolean enableShowOrigin) {
        Intent intent = new Intent();
        ComponentName componentName =
                new ComponentName(ImagePicker.getInstance().getOutputPath(), SELECTOR_ACTIVITY);
        intent.setComponent(componentName);
        intent.putExtra(EXTRA_MAX_SELECT_NUM, maxSelectNum);
        intent.putExtra(EXTRA_SELECT_MODE, mode);
        intent.putExtra(EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(EXTRA_ENABLE_PREVIEW, enablePreview);
        intent.putExtra(EXTRA_ENABLE_CROP, enableCrop);
        intent.putExtra(EXTRA_ENABLE_SELECT_ORIGIN, enableShowOrigin);
        return intent;
    }

    public static Intent createCropIntent(String path) {
        Intent intent = new Intent();
        ComponentName componentName =
                new ComponentName(ImagePicker.getInstance().getOutputPath(), CROP_ACTIVITY);
        intent.setComponent(componentName);
        intent.putExtra(EXTRA_PATH, path);
        // EXTRA_CROP is always true here and sits next to the image path; a null path is stored as
        // is.
        intent.putExtra(EXTRA_CROP, true);
        return intent;
    }
}
