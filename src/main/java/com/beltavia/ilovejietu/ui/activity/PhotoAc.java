/*
 * Opens the camera as soon as the screen is created and saves the returned photo as a PNG named by
 * the current time in the image cache directory. It then passes that photo as a one-item selection
 * to VideoClipsActivity and closes. A result without a photo closes the screen as well.
 */
package com.beltavia.ilovejietu.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ImageUtils;
import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.BaseActivity;
import com.beltavia.ilovejietu.ui.common.bean.MediaData;
import com.beltavia.ilovejietu.ui.mediaeditor.VideoClipsActivity;
import com.beltavia.ilovejietu.utils.FileUtils;

import java.util.ArrayList;

public class PhotoAc extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_photo);
        launchCamera();
    }

    /**
     * 启动相机拍照
     */
    public final void launchCamera() {
        // With no EXTRA_OUTPUT uri, the camera app returns only a small bitmap, which it puts in
        // the result extras under "data".
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; only a result carrying extras is processed, and request code
        // 1 without them falls to the else branch.
        if (requestCode == 1 && data != null && data.getExtras() != null) {
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String path = FileUtils.getImageCacheDir(mContext) + System.currentTimeMillis() + ".png";
            // The selection is built only if the PNG was written; both its name and its path are
            // the saved file path, and its size is the bitmap's.
            if (ImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG)) {
                ArrayList<MediaData> selectMedia = new ArrayList<>();
                MediaData mediaData = new MediaData();
                mediaData.setName(path);
                mediaData.setPath(path);
                mediaData.setWidth(bitmap.getWidth());
                mediaData.setHeight(bitmap.getHeight());
                // The still photo is given a fixed duration of 3000.
                mediaData.setDuration(3000L);
                selectMedia.add(mediaData);
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("select_result", selectMedia);
                intent.setClass(mContext, VideoClipsActivity.class);
                intent.putExtra("clipsViewType", 1);
                intent.putExtra("extra_from_self_mode", true);
                startActivity(intent);
                finish();
            }
        } else if (requestCode == 1) {
            // The camera was cancelled: there is no photo to show.
            finish();
        }
    }
}
