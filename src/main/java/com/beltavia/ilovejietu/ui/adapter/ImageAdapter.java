/*
 * Binds a list of image path or url strings into item_image rows, loading each with Glide as a
 * center-cropped picture with 12-pixel rounded corners. Taps are reported to an optional listener
 * with the row's position and index.
 */
package com.beltavia.ilovejietu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.adapter.comment.RCommandAdapter;
import com.beltavia.ilovejietu.ui.common.adapter.comment.RViewHolder;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImageAdapter extends RCommandAdapter<String> {
    public Context context;

    public interface OnItemClickListener {
        void onItemClick(int position, int index);
    }

    /**
     * This stays null until it is set, and until then taps are ignored.
     */
    public OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * Forwards both numbers exactly as convert captured them; the tapped view itself is not passed
     * on.
     */
    private void handleItemClick(int position, int index, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, index);
        }
    }

    public ImageAdapter(Context context, List<String> data) {
        super(context, data, R.layout.item_image);
        this.context = context;
    }

    @Override
    public void convert(RViewHolder holder, String item, int index, int position) {
        ImageView iv = holder.getView(R.id.iv_image);
        Glide.with(context)
                .load(item)
                .transform(new CenterCrop(), new RoundedCorners(12))
                .into(iv);
        // A new listener is set on every bind, so a reused row reports the position it is bound to
        // now.
        holder.itemView.setOnClickListener(new app.click.SafeClickListener(v -> handleItemClick(position, index, v)));
    }
}
