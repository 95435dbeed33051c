/*
 * Binds EditMenuBean items into menu rows, each showing the item's getCnName text and an icon
 * whose drawable id is looked up at runtime from the item's drawable name.
 */
package com.beltavia.ilovejietu.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.adapter.comment.RCommandAdapter;
import com.beltavia.ilovejietu.ui.common.adapter.comment.RViewHolder;
import com.beltavia.ilovejietu.ui.common.utils.LocalResourceUtil;
import com.beltavia.ilovejietu.ui.mediaeditor.menu.EditMenuBean;

public class PhotoXAdapter extends RCommandAdapter<EditMenuBean> {

    public interface OnItemClickListener {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {

    }

    private void handleItemClick(int position, int index, View v) {

    }

    protected PhotoXAdapter() {
        super(null, null, 0);
    }

    @Override
    public void convert(RViewHolder holder, EditMenuBean item, int index, int position) {
        ImageView iv = holder.getView(R.id.iv_menu_icon);
        holder.setText(R.id.tv_menu_name, item.getCnName());
        // The name string is turned into a resource id through LocalResourceUtil, and Glide loads
        // that id into the icon view with no transform.
        int resId = LocalResourceUtil.getDrawableId(mContext, item.getDrawableName());
        Glide.with(mContext).load(resId).into(iv);
        holder.itemView.setOnClickListener(new app.click.SafeClickListener(v -> handleItemClick(position, index, v)));
    }
}
