/*
 * Shows PicVideoBean items as cards, each sized to half the screen width less 30dp and one and a
 * half times as tall. Each card's picture is loaded from resIcon with rounded corners and marked
 * with a play icon when the item is a video. Taps go to an optional listener with position and
 * index.
 */
package com.beltavia.ilovejietu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.adapter.comment.RCommandAdapter;
import com.beltavia.ilovejietu.ui.common.adapter.comment.RViewHolder;
import com.beltavia.ilovejietu.ui.common.bean.PicVideoBean;
import com.beltavia.ilovejietu.ui.common.utils.SizeUtils;

import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class PicAdapter extends RCommandAdapter<PicVideoBean> {

    public int itemWidth;

    public PicAdapter(Context context, List<PicVideoBean> data) {
        super(context, data, R.layout.item_pic);
        // This is computed once per adapter: on a 1080px-wide screen at density 3, 30dp is 90px
        // and itemWidth is (1080 - 90) / 2 = 495px.
        itemWidth = (SizeUtils.screenWidth(mContext) - SizeUtils.dp2Px(mContext, 30)) / 2;
    }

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

    private void handleItemClick(int position, int index, View v) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, index);
        }
    }

    @Override
    public void convert(RViewHolder holder, PicVideoBean item, int index, int position) {
        ImageView iv = holder.getView(R.id.iv_pic);
        ImageView ivPlay = holder.getView(R.id.iv_play);
        // The cast needs iv_pic to sit directly in a ConstraintLayout in item_pic; a width of
        // 495px gives a height of (int) 742.5 = 742px.
        ConstraintLayout.LayoutParams ml = (ConstraintLayout.LayoutParams) iv.getLayoutParams();
        ml.width = itemWidth;
        ml.height = (int) (ml.width * 1.5);
        iv.setLayoutParams(ml);
        // Both branches are needed because rows are reused and would otherwise keep the previous
        // item's play-icon state.
        if (item.video) {
            ivPlay.setVisibility(View.VISIBLE);
        } else {
            ivPlay.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(item.resIcon)
                .transform(new CenterCrop(), new RoundedCorners(12))
                .into(iv);
        // The listener is replaced on each bind, so taps report the item currently bound to the
        // row.
        holder.itemView.setOnClickListener(new app.click.SafeClickListener(v -> handleItemClick(position, index, v)));
    }
}
