/*
 * A list row's view holder that finds child views by id and sets text on them.
 */
package com.beltavia.ilovejietu.ui.common.adapter.comment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RViewHolder extends RecyclerView.ViewHolder {

    public RViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * The cast to V is unchecked; asking for the wrong type throws ClassCastException where the
     * result is used, and an unknown id returns null.
     */
    public <V extends View> V getView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * The id must belong to a TextView in the row.
     */
    public void setText(int id, CharSequence text) {
        TextView view = getView(id);
        view.setText(text);
    }
}
