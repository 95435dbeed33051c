/*
 * Checks two ui screens under Robolectric. PhotoAc asks the camera for a picture as soon as it is
 * set up; the test answers through receiveResult, once with a bitmap in "data" and once with a
 * cancel. On success, PhotoAc passes one MediaData to VideoClipsActivity and finishes.
 * ImagePreviewAc shows the drawable whose id is in its "name" extra and does nothing on a set tap
 * when that extra is missing.
 */
package com.beltavia.ilovejietu.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.activity.ImagePreviewAc;
import com.beltavia.ilovejietu.ui.activity.PhotoAc;
import com.beltavia.ilovejietu.ui.common.bean.MediaData;
import com.beltavia.ilovejietu.ui.mediaeditor.VideoClipsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraAndPreviewTest {

    @Test
    public void cameraPhotoOpensTheClipsScreen() {
        PhotoAc photo = Robolectric.buildActivity(PhotoAc.class).setup().get();
        ShadowActivity shadow = shadowOf(photo);
        // The camera request is made on setup, with no click.
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The same Intent sits in the plain started queue; reading it here means the next read
        // returns the clips screen.
        assertEquals(camera.intent, shadow.getNextStartedActivity());

        // The camera's result carries the picture as a 40x30 bitmap in the "data" extra.
        Intent data = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, data);
        Intent clips = shadow.getNextStartedActivity();
        assertEquals(VideoClipsActivity.class.getName(), clips.getComponent().getClassName());
        ArrayList<MediaData> media = clips.getParcelableArrayListExtra("select_result");
        MediaData shot = media.get(0);
        assertTrue(new File(shot.getPath()).isFile());
        // The shot is written as a file under the app's cacheDir/images folder.
        assertTrue(shot.getPath().startsWith(new File(photo.getCacheDir(), "images").getPath()));
        assertEquals(40, shot.getWidth());
        assertEquals(30, shot.getHeight());
        // A still photo is given a fixed duration of 3000 ms.
        assertEquals(3000L, shot.getDuration());
        assertTrue(photo.isFinishing());

        VideoClipsActivity shown = Robolectric.buildActivity(VideoClipsActivity.class, clips).setup().get();
        RecyclerView recycler = shown.findViewById(R.id.recycler);
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertNotNull(recycler.getChildAt(0));

        PhotoAc cancelled = Robolectric.buildActivity(PhotoAc.class).setup().get();
        // Reuses camera.intent as the request; a cancelled result finishes this screen as well.
        shadowOf(cancelled).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        assertTrue(cancelled.isFinishing());
    }

    @Test
    public void wallpaperPreviewShowsThePictureAndIgnoresAMissingName() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewAc.class)
                .putExtra("name", R.drawable.ic_image_default);
        ImagePreviewAc preview = Robolectric.buildActivity(ImagePreviewAc.class, intent).setup().get();
        ImageView picture = preview.findViewById(R.id.iv_preview);
        // Polls up to 50 times at 100 ms, about 5 seconds, idling the main looper so work posted
        // by an off-thread load can set the drawable.
        for (int i = 0; i < 50 && picture.getDrawable() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(picture.getDrawable());

        // Built with no "name" extra; tapping set must neither finish the screen nor show a toast.
        ImagePreviewAc empty = Robolectric.buildActivity(ImagePreviewAc.class).setup().get();
        empty.findViewById(R.id.tv_set).performClick();
        assertFalse(empty.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
