/*
 * Reads a list of MediaData from the intent, keeps only each item's path, and shows those paths in
 * a three-column grid.
 */
package com.beltavia.ilovejietu.ui.mediaeditor;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.adapter.ImageAdapter;
import com.beltavia.ilovejietu.ui.common.BaseActivity;
import com.beltavia.ilovejietu.ui.common.bean.MediaData;

import java.util.ArrayList;

/**
 * Shows the media handed in under "select_result", one picture each.
 */
public class VideoClipsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_video_clips);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("素材");
        // Null when the extra is missing; the grid is then empty rather than failing.
        ArrayList<MediaData> media = getIntent().getParcelableArrayListExtra("select_result");
        ArrayList<String> paths = new ArrayList<>();
        if (media != null) {
            // Only the path is passed on; name, size and duration are not used here.
            for (MediaData data : media) {
                paths.add(data.getPath());
            }
        }
        RecyclerView recycler = findViewById(R.id.recycler);
        // Three cells per row.
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(new ImageAdapter(this, paths));
    }
}
