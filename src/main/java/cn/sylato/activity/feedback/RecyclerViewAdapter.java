/*
 * Generic adapter base: subclasses supply onBindView, which receives each item from the list set
 * by setItems along with its position. Holders are built by reflection from the class passed to
 * the constructor.
 */
package cn.sylato.activity.feedback;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * @param <T> 数据
 * @param <V> ViewHolder
 */
public abstract class RecyclerViewAdapter<T,
        V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    private List<T> items;
    private Class<V> viewHolder;

    public RecyclerViewAdapter() {

    }

    public RecyclerViewAdapter(Class<V> viewHolder) {
        this.viewHolder = viewHolder;
    }

    public abstract void onBindView(V holder, T data,int position);

    @Override
    public void onBindViewHolder(V holder, int position) {
        onBindView(holder, items.get(position),position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public V onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            // Needs a public constructor of V that takes one View, and the parent ViewGroup is
            // passed as that View. With the no-argument constructor viewHolder stays null, and any
            // reflection failure prints a stack trace and ends in a NullPointerException from
            // throw null.
            return viewHolder.getConstructor(View.class).newInstance(parent);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException |
                 InstantiationException e) {
            e.printStackTrace();
            throw null;
        }
    }

    /**
     * Replaces the list and redraws every row.
     */
    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }
}
