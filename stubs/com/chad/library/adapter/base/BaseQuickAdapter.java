// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry here): a
// RecyclerView adapter that inflates one row layout per item, hands each row to convert(),
// reports row clicks and animates rows as they first appear.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    /** Load animation 2: rows grow from half their size; any other: rows fade in. */
    public static final int SCALEIN = 2;

    private final int layoutResId;
    private final List<T> data;
    private OnItemClickListener onItemClickListener;
    private int animationType;
    private boolean firstOnly = true;
    private int lastAnimatedPosition = -1;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data;
    }

    protected abstract void convert(K helper, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    /** true: a row animates only the first time it appears. */
    public void isFirstOnly(boolean firstOnly) {
        this.firstOnly = firstOnly;
    }

    /** The first count rows appear without animation. */
    public void setNotDoAnimationCount(int count) {
        this.lastAnimatedPosition = count - 1;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, data.get(position));
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (animationType != 0 && (!firstOnly || position > lastAnimatedPosition)) {
            PropertyValuesHolder[] values = animationType == SCALEIN
                    ? new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, .5f, 1f), PropertyValuesHolder.ofFloat(View.SCALE_Y, .5f, 1f)}
                    : new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)};
            ObjectAnimator.ofPropertyValuesHolder(holder.itemView, values).setDuration(300).start();
            lastAnimatedPosition = position;
        }
    }
}
