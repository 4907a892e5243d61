/*
 * Bottom dialog whose body is a single ListView from its own layout, with the header and cancel
 * row of BaseBottomDialog hidden. Subclasses supply the adapter through createAdapter, and the
 * constructors install it right away.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.alletec.redmarch.common.R;

import androidx.annotation.NonNull;

import ui.dialog.BaseBottomDialog;

/**
 * 底部弹出框  列表样式
 */
public abstract class BottomListDialog extends BaseBottomDialog {

    public ListView listView;
    public View rootView;

    public BottomListDialog(@NonNull Context context) {
        super(context);
        setHeaderVisible(false);
        setCancelVisible(false);
        // bindAdapter needs listView to be assigned by onBodyCreated already. It calls the
        // subclass's createAdapter before the subclass's field initializers and constructor body
        // have run.
        bindAdapter();
    }

    public BottomListDialog(@NonNull Context context, int theme) {
        super(context, theme);
        setHeaderVisible(false);
        setCancelVisible(false);
        bindAdapter();
    }

    @Override
    public void onBodyCreated(View bodyView) {
        listView = bodyView.findViewById(R.id.pop_listview);
    }

    @Override
    public View createBodyView() {
        rootView = LayoutInflater.from(context).inflate(
                    R.layout.common_bottom_list_dialog_view, null);
        return rootView;
    }

    public abstract BaseAdapter createAdapter();

    public void bindAdapter() {
        listView.setAdapter(createAdapter());
    }

    public void setRootBackgroundColor(int color) {
        rootView.setBackgroundColor(color);
    }

    public interface BottomListListener {
    }
}
