/*
 * Stand-in for MultiType 2.x's MultiTypeAdapter (me.drakeet.multitype, under its obfuscated name;
 * only 3.x+ is served, with another API): a RecyclerView adapter over a list of rows whose views
 * come from the provider registered for each row's class. a is the row list, h(type) the provider
 * of a view type, j(item) the row as bound (itself).
 */
package o.a.a;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class f_2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<? extends d_2> a;
    private final i_2 typePool;

    public f_2(List<? extends d_2> items) {
        this(items, new i_2());
    }

    public f_2(List<? extends d_2> items, i_2 typePool) {
        this.a = items;
        this.typePool = typePool;
    }

    public void register(Class<? extends d_2> clazz, e<?, ?> provider) {
        typePool.register(clazz, provider);
    }

    public e h(int type) {
        return typePool.getProviderByIndex(type);
    }

    public d_2 j(d_2 item) {
        return item;
    }

    @Override
    public int getItemViewType(int position) {
        d_2 item = j(a.get(position));
        int type = typePool.indexOf(item.getClass());
        if (type < 0) {
            throw new IllegalStateException("no provider registered for " + item.getClass().getName());
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return h(type).createViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        h(getItemViewType(position)).a(holder, j(a.get(position)));
    }

    @Override
    public int getItemCount() {
        return a.size();
    }
}
