/*
 * Shows a drawable resource, whose id arrives as the int extra "name", as a center-cropped preview
 * with rounded corners, and sets it as the system wallpaper when the set button is tapped. A
 * missing extra gives -1, which leaves the preview empty and makes the button do nothing.
 */
package com.beltavia.ilovejietu.ui.activity;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.BaseActivity;

import java.io.IOException;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class ImagePreviewAc extends BaseActivity {
    public int resId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_image_preview);
        ImageView imageView = findViewById(R.id.iv_preview);
        TextView tvSet = findViewById(R.id.tv_set);
        // resId is kept in a field because the click handler below reads it again; -1 stands for
        // no resource.
        resId = getIntent().getIntExtra("name", -1);
        if (resId != -1) {
            Glide.with(mContext)
                    .asBitmap()
                    .load(resId)
                    .transform(new CenterCrop(), new RoundedCorners(12))
                    .into(imageView);
        }

        tvSet.setOnClickListener(v -> {
            if (resId == -1) {
                return;
            }
            WallpaperManager wpManager = null;
            // The wallpaper is decoded again from the resource at its own size; the preview holds
            // only a cropped, rounded copy.
            Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);// 加载图片
            try {
                wpManager = WallpaperManager.getInstance(mContext);
                wpManager.setBitmap(bm);
                ToastUtils.showShort("设置成功");
                // The activity closes only after the wallpaper is set; on IOException the trace is
                // printed and the screen stays open.
                finish();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }
}
