package ui.dialog.adapter;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import util.log.Logger2;

import java.util.List;

import o.a.a.i_2;

public class DelegateAdapter extends o.a.a.f_2 {

    public DelegateAdapter(@NonNull List<? extends o.a.a.d_2> items) {
        super(items);
    }

    public o.a.a.d_2 getItemAt(int position) {
        return a.get(position);
    }

    /**
     * Typed delegates get bindItem with the bind position, and all others fall back to the base
     * binding. Any exception is logged and dropped, so a failed row keeps whatever it last showed.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            int type = getItemViewType(position);
            o.a.a.d_2 dataObj = getItemAt(position);
            o.a.a.e delegate = h(type);
            if (delegate instanceof BaseBindingDelegate) {
                ((BaseBindingDelegate) (h(type))).bindItem(holder, j(dataObj), position);
            } else if (delegate instanceof AttachAwareDelegate) {
                ((AttachAwareDelegate) (h(type))).bindItem(holder, j(dataObj), position);
            } else {
                super.onBindViewHolder(holder, position);
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Only PositionHolder instances whose stored position lies inside the item list reach the
     * delegate; the default NO_POSITION is skipped. The delegate comes from the view type now at
     * that position, so the stored position must be kept current.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        try {
            if (holder != null && holder instanceof AttachAwareDelegate.PositionHolder) {
                int position = ((AttachAwareDelegate.PositionHolder) holder).getBindPosition();
                if (position >= 0 && position < a.size()) {
                    o.a.a.e delegate = h(getItemViewType(position));
                    if (delegate != null && delegate instanceof AttachAwareDelegate) {
                        ((AttachAwareDelegate) delegate).onViewAttached(holder);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Same checks as on attach; errors are logged, not thrown.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        try {
            if (holder != null && holder instanceof AttachAwareDelegate.PositionHolder) {
                int position = ((AttachAwareDelegate.PositionHolder) holder).getBindPosition();
                if (position >= 0 && position < a.size()) {
                    o.a.a.e delegate = h(getItemViewType(position));
                    if (delegate != null && delegate instanceof AttachAwareDelegate) {
                        ((AttachAwareDelegate) delegate).onViewDetached(holder);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    /**
     * Runs after the base recycling, with the same position checks as on attach.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        try {
            if (holder != null && holder instanceof AttachAwareDelegate.PositionHolder) {
                int position = ((AttachAwareDelegate.PositionHolder) holder).getBindPosition();
                if (position >= 0 && position < a.size()) {
                    o.a.a.e delegate = h(getItemViewType(position));
                    if (delegate != null && delegate instanceof AttachAwareDelegate) {
                        ((AttachAwareDelegate) delegate).onViewRecycled(holder);
                    }
                }
            }
        } catch (Exception e) {
            Logger2.logError(e);
        }
    }

    public DelegateAdapter(@NonNull List<? extends o.a.a.d_2> items, i_2 typePool) {
        super(items, typePool);
    }

}
