package picker.folder;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imagepicker.adapter.AlbumFolderAdapter;

/** The drop-down list of album folders under the picker's tool bar. */
public class FolderPopupWindow extends PopupWindow {
    public final AlbumFolderAdapter adapter;

    public FolderPopupWindow(Activity activity, AlbumFolderAdapter adapter) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.adapter = adapter;
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        setContentView(list);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setFolderSelectionListener(AlbumFolderAdapter.FolderSelectListener listener) {
        adapter.setListener(listener);
    }

    public boolean isPopupShowing() {
        return isShowing();
    }

    public void dismissWithAnimation() {
        dismiss();
    }
}
