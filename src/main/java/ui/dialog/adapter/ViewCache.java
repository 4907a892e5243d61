/*
 * Caches child view lookups by id for one item view and stores itself as that view's tag, so the
 * same cache is reused each time the view is bound.
 */
package ui.dialog.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewCache {
    public View itemView;

    public SparseArray<View> viewCache;

    public ViewCache(View itemView) {
        this.itemView = itemView;
        this.viewCache = new SparseArray<>();
        // At first the tag holds the raw map; from then replaces it with the ViewCache, which is
        // the type later calls to from cast the tag to.
        this.itemView.setTag(viewCache);
    }


    public static ViewCache from(View convertView) {
        ViewCache holder = (ViewCache) convertView.getTag();
        if (holder == null) {
            holder = new ViewCache(convertView);
            convertView.setTag(holder);
        }
        return holder;

    }


    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId) {
        // A missing id is cached as null, so the next call searches the view tree again. The cast
        // is unchecked, so a wrong target type fails where the result is used.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return (T) view;
    }

    public Button findButton(int viewId) {
        return findView(viewId);
    }

    public View getItemView() {
        return this.itemView;
    }

    public ImageView findImageView(int viewId) {
        return findView(viewId);
    }

    public TextView findTextView(int viewId) {
        return findView(viewId);
    }


    /**
     * The id must resolve to a TextView inside the item view.
     */
    public void setText2(int viewId, CharSequence text) {
        findTextView(viewId).setText(text);
    }
}
