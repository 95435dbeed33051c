/*
 * Tests MergeAc, which joins pictures top to bottom into one image. The first test goes from the
 * tools-tab merge button through the picker with three PNGs, then reads the saved resultImg.jpg's
 * size. The second calls concatVertically directly. In both, a lower picture is scaled to the
 * upper picture's width while keeping its ratio, so 200x80 under a 100-wide picture becomes
 * 100x40.
 */
package com.beltavia.ilovejietu.ui;

import static org.junit.Assert.assertEquals;
import static com.beltavia.ilovejietu.TestSupport.allowPicker;
import static com.beltavia.ilovejietu.TestSupport.await;
import static com.beltavia.ilovejietu.TestSupport.pick;
import static com.beltavia.ilovejietu.TestSupport.toast;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;
import com.beltavia.ilovejietu.ui.activity.MergeAc;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MergeAcTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File picture(int width, int height) throws Exception {
        // TemporaryFolder.newFile fails on an existing name, so each size can be used only once
        // per test.
        File file = tmp.newFile(width + "x" + height + ".png");
        // Written with ImageIO on the JVM, since the file only needs to be a valid PNG for the
        // picker to return.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void mergeButtonJoinsPickedPicturesIntoOneLongImage() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ToolsDisplay home = Robolectric.buildActivity(ToolsDisplay.class).setup().get();
        allowPicker();
        home.findViewById(R.id.fl_add_tool_merge).performClick();
        MergeAc merge = Robolectric.buildActivity(MergeAc.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Intent picker = shadowOf(merge).getNextStartedActivity();
        // The merge screen opens the PictureSelector supporter activity as soon as it is set up.
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());

        pick(picture(100, 50), picture(200, 80), picture(100, 30));
        await(() -> "拼接完成已保存到相册".equals(toast()));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds fills outWidth and outHeight without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(merge.getExternalCacheDir().getParent(), "resultImg.jpg").getPath(), size);
        assertEquals(100, size.outWidth);
        // 120 = 50 + 40 (200x80 halved to width 100) + 30, and the width stays at the first
        // picture's 100.
        assertEquals(120, size.outHeight);
    }

    @Test
    public void concatVerticallyScalesTheLowerPictureToTheUpperWidth() {
        Bitmap top = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        Bitmap wider = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Bitmap same = Bitmap.createBitmap(100, 30, Bitmap.Config.ARGB_8888);

        // 200x80 scaled to width 100 becomes 100x40, so 50 + 40 = 90.
        Bitmap scaled = MergeAc.concatVertically(top, wider);
        assertEquals(100, scaled.getWidth());
        assertEquals(90, scaled.getHeight());
        // With equal widths nothing is scaled: 50 + 30 = 80.
        assertEquals(80, MergeAc.concatVertically(top, same).getHeight());
    }
}
