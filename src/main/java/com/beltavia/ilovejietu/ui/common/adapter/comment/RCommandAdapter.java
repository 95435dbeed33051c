package com.beltavia.ilovejietu.ui.common.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list adapter over data items, each shown in layoutId and filled by convert.
 */
public abstract class RCommandAdapter<T> extends RecyclerView.Adapter<RViewHolder> {

    public Context mContext;
    public List<T> mData;
    public int layoutId;

    public RCommandAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.layoutId = layoutId;
    }

    /**
     * index is the item's place in the data, position the holder's place in the list; they are the same here.
     */
    public abstract void convert(RViewHolder holder, T item, int index, int position);

    @NonNull
    @Override
    public RViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RViewHolder(LayoutInflater.from(mContext).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RViewHolder holder, int position) {
        convert(holder, mData.get(position), position, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
