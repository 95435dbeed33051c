package com.beltavia.ilovejietu.ui.common.view.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space (px) around every cell of a grid, half on each side so that neighbours are space apart.
 */
public class GridItemDividerDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public GridItemDividerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(space / 2, space / 2, space / 2, space / 2);
    }
}
