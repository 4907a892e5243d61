package app.imagepicker.listener;

import com.dorvinia.lizhifm.middleware.imagepicker.model.BaseMedia;

import java.util.List;

/** Receives the images picked, taken or cropped through ImagePicker. */
public interface SelectCallback {

    void onMediaSelected(List<BaseMedia> medias);
}
