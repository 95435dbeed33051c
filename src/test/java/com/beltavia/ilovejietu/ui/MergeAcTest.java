package com.beltavia.ilovejietu.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;
import com.beltavia.ilovejietu.ui.activity.MergeAc;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MergeAcTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private LocalMedia picture(int width, int height) throws Exception {
        File file = tmp.newFile(width + "x" + height + ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getAbsolutePath());
        return media;
    }

    /** utilcode's toasts carry their text in their own view. */
    public static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void mergeButtonJoinsPickedPicturesIntoOneLongImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToolsDisplay home = Robolectric.buildActivity(ToolsDisplay.class).setup().get();
        // the picker ignores a start within 600 ms of the device's boot clock
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.findViewById(R.id.fl_add_tool_merge).performClick();
        MergeAc merge = Robolectric.buildActivity(MergeAc.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent picker = shadowOf(merge).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());

        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(picture(100, 50));
        picked.add(picture(200, 80));
        picked.add(picture(100, 30));
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(picked);
        for (int i = 0; i < 100 && !"拼接完成已保存到相册".equals(latestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("拼接完成已保存到相册", latestToast());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(merge.getExternalCacheDir().getParent(), "resultImg.jpg").getPath(), size);
        assertEquals(100, size.outWidth);
        assertEquals(120, size.outHeight);
    }

    @Test
    public void concatVerticallyScalesTheLowerPictureToTheUpperWidth() {
        Bitmap top = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Bitmap wider = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Bitmap same = Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888);

        Bitmap scaled = MergeAc.concatVertically(top, wider);
        assertEquals(100, scaled.getWidth());
        assertEquals(90, scaled.getHeight());
        assertEquals(80, MergeAc.concatVertically(top, same).getHeight());
    }
}
