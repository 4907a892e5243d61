/*
 * Static bridge from picker screens to the callbacks and configuration held on ImagePicker. Each
 * on... method reads the current listener from ImagePicker at call time and does nothing if it is
 * null. It prints any exception the listener throws, so the caller keeps running. The
 * configuration falls back to a default that is built once and then reused whenever ImagePicker
 * has none.
 */
package app.imagepicker2;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;
import com.dorvinia.lizhifm.middleware.imagepicker.model.FunctionConfig;

import app.imagepicker.ImagePicker;
import app.imagepicker.listener.PreviewStateCallback;
import app.imagepicker.listener.SelectCallback;

import util.log.Logger2;

import java.util.List;

public class PickerCallbacks {

    public static FunctionConfig defaultConfig;
    /**
     * Holds the list that ImagePicker.selectedMedia referenced when this class was initialised; a
     * later reassignment of that field does not show here.
     */
    public static List<BaseMedia> selectedMedia = ImagePicker.selectedMedia;

    public static FunctionConfig getDefaultConfig() {
        if (defaultConfig == null) {
            defaultConfig = new FunctionConfig.Builder().build();
        }

        return defaultConfig;
    }

    /**
     * ImagePicker.config is used whenever it is set; a null config yields the shared default.
     */
    public static FunctionConfig getConfig() {
        FunctionConfig config = ImagePicker.config;
        return config == null ? getDefaultConfig() : config;
    }

    /**
     * Forwards to onPreviewStarted of the preview-state listener.
     */
    public static void onCancelDownloadOriginButtonClick() {
        Logger2.debug("onCancelDownloadOriginButtonClick ");
        PreviewStateCallback multiImageListener = ImagePicker.multiImageListener;
        if (multiImageListener != null) {
            try {
                multiImageListener.onPreviewStarted();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onImageSelected(List<BaseMedia> medias) {
        Logger2.debug("onImageSelected " + medias);
        SelectCallback singleImageListener = ImagePicker.singleImageListener;
        if (singleImageListener != null) {
            try {
                singleImageListener.onMediaSelected(medias);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void onImageSelectedPosition(int position) {
        Logger2.debug("onImageSelectedPosition " + position);
        PreviewStateCallback multiImageListener = ImagePicker.multiImageListener;
        if (multiImageListener != null) {
            try {
                multiImageListener.onPageSelected(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to onPreviewStopped of the preview-state listener.
     */
    public static void onLookOriginButtonClick() {
        Logger2.debug("onLookOriginButtonClick ");
        PreviewStateCallback multiImageListener = ImagePicker.multiImageListener;
        if (multiImageListener != null) {
            try {
                multiImageListener.onPreviewStopped();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Forwards to onPreviewDestroyed, without the debug log that the other forwarders write.
     */
    public static void onCameraClick() {
        PreviewStateCallback multiImageListener = ImagePicker.multiImageListener;
        if (multiImageListener != null) {
            try {
                multiImageListener.onPreviewDestroyed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
