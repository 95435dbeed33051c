/*
 * Builds one long picture by stacking gallery images from top to bottom. On creation it shows a
 * permission tip and asks for image-read access. Once that is granted, it opens a picker for up to
 * 20 still images, and cancelling the picker closes the screen. The picked files are decoded and
 * joined one by one on a worker thread, each scaled to the width of the first. The result is
 * written as JPEG to resultImg.jpg beside the external cache directory and then shown in
 * resultView. A failure while joining or saving shows an error toast and closes the activity.
 */
package com.beltavia.ilovejietu.ui.activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.BaseActivity;
import com.beltavia.ilovejietu.utils.GlideEngine;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import dialog.PermissionTipDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public class MergeAc extends BaseActivity {
    public ImageView resultView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_merge);
        resultView = findViewById(R.id.iv);
        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("拼接长图");
        // The tip dialog stays up until the permission callback answers, and both grant and denial
        // dismiss it.
        PermissionTipDialog dialog = new PermissionTipDialog(this);
        dialog.show();
        // Reading the picked pictures: from Android 13 READ_MEDIA_IMAGES, as storage is granted no more.
        PermissionUtils.permission(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@androidx.annotation.NonNull List<String> permissions) {
                dialog.dismiss();
                openPicker();
            }

            // A denial, permanent or not, only shows a toast; the screen stays open with an empty
            // result view.
            @Override
            public void onDenied(@androidx.annotation.NonNull List<String> deniedForever, @androidx.annotation.NonNull List<String> denied) {
                ToastUtils.showShort("此功能需要使用存储权限，请在设置中打开权限");
                dialog.dismiss();
            }
        }).request();
    }

    /**
     * 垂直拼接两张图，下图宽度与上图不同时按上图宽度等比缩放
     *
     * @param img1 图片上部分
     * @param img2 图片下部分
     * @return 拼接的长图
     */
    public static Bitmap concatVertically(Bitmap img1, Bitmap img2) {
        Bitmap retB;
        // The top image fixes the result width: with img1 at 1080x1920 and img2 at 720x1280,
        // newHeight is 1280*1080/720 = 1920 and the result is 1080x3840, with integer division
        // truncating any fraction.
        int minWidth = img1.getWidth();
        if (img2.getWidth() != minWidth) {
            int newHeight = img2.getHeight() * minWidth / img2.getWidth();
            retB = Bitmap.createBitmap(minWidth, img1.getHeight() + newHeight, Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(retB);

            Bitmap resizedImg2 = scaleBitmap(img2, minWidth, newHeight);

            cv.drawBitmap(img1, 0, 0, null);
            cv.drawBitmap(resizedImg2, 0, img1.getHeight(), null);
            // Only the scaled copy made here is freed; img1 and img2 are left for the caller to
            // recycle.
            resizedImg2.recycle();
        } else {
            // With equal widths no scaling is needed, so img2 is drawn as it is, directly under
            // img1.
            retB = Bitmap.createBitmap(minWidth, img1.getHeight() + img2.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas cv = new Canvas(retB);

            cv.drawBitmap(img1, 0, 0, null);
            cv.drawBitmap(img2, 0, img1.getHeight(), null);
        }
        return retB;
    }

    /**
     * Scales to exactly newWidth x newHeight with separate x and y factors, for example 1080/720 =
     * 1.5; the final true asks createBitmap to filter while scaling.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        float scaleWidth = ((float) newWidth) / bitmap.getWidth();
        float scaleHeight = ((float) newHeight) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Opens the picker for images only, with no camera entry and no GIFs, and hands the chosen
     * list to mergeImages in the order the picker returns it.
     */
    public final void openPicker() {
        PictureSelector.create(MergeAc.this)
                .openGallery(SelectMimeType.TYPE_IMAGE)
                .setMaxSelectNum(20)
                .isDisplayCamera(false)
                .isGif(false)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        mergeImages(result);
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    /**
     * Decoding, joining and saving run on a new thread so the UI thread is not blocked; the
     * progress dialog is shown through runOnUiThread and hidden in saveBitmap once the file is
     * written.
     */
    public final void mergeImages(ArrayList<LocalMedia> images) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog();
                        }
                    });
                    // An empty list makes get(0) throw, and a file that decodeFile cannot read
                    // gives null, which fails inside concatVertically; both land in the catch
                    // below.
                    Bitmap preBitmap = BitmapFactory.decodeFile(images.get(0).getRealPath());
                    for (int i = 1; i < images.size(); i++) {
                        Bitmap bitmap = BitmapFactory.decodeFile(images.get(i).getRealPath());
                        Bitmap merged = concatVertically(preBitmap, bitmap);
                        // Only the growing result is kept: the pictures joined so far are freed.
                        preBitmap.recycle();
                        bitmap.recycle();
                        preBitmap = merged;
                    }
                    // With a single picked image no join happens, so this check is what catches a
                    // first image that did not decode.
                    if (isEmpty(preBitmap)) throw new IOException("图片无法解码");
                    // The same file name is used on every run, so each merge overwrites the last
                    // result.
                    File file = new File(getExternalCacheDir().getParent(), "resultImg.jpg");
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // recycle=true frees the final bitmap once it has been written.
                    saveBitmap(preBitmap, file, Bitmap.CompressFormat.JPEG, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShort("拼接出错请重试");
                    finish();
                }
            }
        }).start();
    }

    /**
     * Writes the bitmap at quality 100 and returns whether compress succeeded; an empty bitmap
     * returns false and nothing is written. The stream is closed before the media scanner is asked
     * to index the file, and recycling waits until compress is done.
     */
    public boolean saveBitmap(final Bitmap bitmap, final File file,
                              final Bitmap.CompressFormat format, final boolean recycle) {
        if (isEmpty(bitmap)) return false;
        boolean ret = false;
        try {
            try (BufferedOutputStream os = new BufferedOutputStream(new FileOutputStream(file))) {
                ret = bitmap.compress(format, 100, os);
            }
            if (recycle && !bitmap.isRecycled()) bitmap.recycle();
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideDialog();
                    // The worker may finish after the user has left, and Glide must not load into
                    // a destroyed activity.
                    if (isDestroyed()) return;
                    // Each merge rewrites the same file, so no cached earlier result is shown.
                    Glide.with(MergeAc.this).load(file.getAbsolutePath())
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                            .transform(new CenterCrop(), new RoundedCorners(12)).error(R.drawable.ic_image_default).into(resultView);
                }
            });
            //拼接完成
            ToastUtils.showShort("拼接完成已保存到相册");

        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showShort("拼接出错请重试");
            finish();
        }

        return ret;
    }

    /**
     * Null and zero-sized bitmaps count alike as having nothing to draw or save.
     */
    public static boolean isEmpty(final Bitmap bitmap) {
        return bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0;
    }
}
