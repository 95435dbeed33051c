/*
 * Binds PicAdapter to a SubRecyclerView with two PicVideoBean items and checks the cell size, the
 * play icon and click reporting. Each cell is half the screen width less 30 dp, and 1.5 times that
 * tall. The list must measure to both rows' full height even under an AT_MOST 100 limit.
 */
package com.beltavia.ilovejietu.ui;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.adapter.PicAdapter;
import com.beltavia.ilovejietu.ui.common.bean.PicVideoBean;
import com.beltavia.ilovejietu.ui.common.utils.SizeUtils;
import com.beltavia.ilovejietu.view.SubRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PicAdapterTest {

    @Test
    public void bindsCellsReportsClicksAndTheListTakesItsFullHeight() {
        Context context = RuntimeEnvironment.getApplication();
        PicAdapter adapter = new PicAdapter(context, Arrays.asList(
                new PicVideoBean(R.drawable.ic_image_default, true), new PicVideoBean(R.drawable.default_av, false)));
        List<Integer> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((position, index) -> clicked.add(position));
        SubRecyclerView list = new SubRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());

        // The cell width is computed the same way as the adapter's expected value: (screen width −
        // 30 dp) / 2, rounded down by integer division.
        int width = (SizeUtils.screenWidth(context) - SizeUtils.dp2Px(context, 30)) / 2;
        ViewGroup video = (ViewGroup) list.getChildAt(0);
        assertEquals(width, video.findViewById(R.id.iv_pic).getLayoutParams().width);
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.iv_play).getVisibility());
        // Each row's height is width × 1.5 truncated to int, and there are two rows.
        assertEquals(2 * (int) (width * 1.5), list.getMeasuredHeight());

        list.getChildAt(1).performClick();
        // The listener receives the adapter position, so tapping the second cell records 1.
        assertEquals(Arrays.asList(1), clicked);
    }
}
