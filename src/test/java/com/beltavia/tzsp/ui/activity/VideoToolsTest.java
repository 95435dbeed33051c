/*
 * Runs six video tools from their tools-tab buttons through the picker, with the ffmpeg program
 * making small test clips. open taps a button, answers the picker with a file and builds the
 * screen from the Intent the tab starts next. Results are checked as files beside the picked clip
 * (see sibling), in the external cache or in public Movies, and through toast text polled by
 * await. One test destroys screens mid-job, and another feeds a file that is not a video.
 */
package com.beltavia.tzsp.ui.activity;

import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.beltavia.ilovejietu.TestSupport.allowPicker;
import static com.beltavia.ilovejietu.TestSupport.await;
import static com.beltavia.ilovejietu.TestSupport.pick;
import static com.beltavia.ilovejietu.TestSupport.toast;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;
import com.beltavia.ilovejietu.utils.TaskPool;
import com.blankj.utilcode.util.Utils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import app.dialog.InputDialog;

/** The six video tools, each from its button on the tools tab, with ffmpeg converting a tiny video for real. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 64x48 test picture video of the given seconds, made by the ffmpeg program, in a folder with a dot. */
    private File video(int seconds) throws Exception {
        // newFolder fails if the folder exists, so video is called at most once per test; the
        // not-a-video test makes this folder itself.
        File file = new File(tmp.newFolder("my.videos"), "clip.mp4");
        // lavfi's testsrc makes a pattern clip of the given length at 64x48; -nostdin keeps ffmpeg
        // from reading input, and inheritIO shows its errors in the test output.
        Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i",
                "testsrc=d=" + seconds + ":s=64x48", "-pix_fmt", "yuv420p", file.getPath()).inheritIO().start();
        // A non-zero exit means no usable clip, so the test stops here.
        assertEquals(0, p.waitFor());
        return file;
    }

    /** Taps the button on the tools tab, picks file in the picker and starts the screen the tab opens. */
    private <T extends Activity> T open(int button, File file, Class<T> screen) {
        ToolsDisplay tools = Robolectric.buildActivity(ToolsDisplay.class).setup().get();
        Utils.init(tools.getApplication()); // utilcode keeps the first test's app otherwise
        // As on Android 13 and later, which grant storage no more.
        shadowOf(tools.getApplication()).grantPermissions(READ_MEDIA_VIDEO);
        allowPicker();
        tools.findViewById(button).performClick();
        // The first started Intent is the picker's; taking it off the queue leaves the tool screen
        // as the next one.
        assertTrue(shadowOf(tools).getNextStartedActivity().getComponent().getClassName().contains("PictureSelector"));
        pick(file);
        return Robolectric.buildActivity(screen, shadowOf(tools).getNextStartedActivity()).setup().get();
    }

    /** The video, renamed to a name without an extension. */
    private File withoutExtension(File video) {
        File plain = new File(video.getParent(), "clip");
        // renameTo returns false on failure, so the rename is asserted.
        assertTrue(video.renameTo(plain));
        return plain;
    }

    private static void awaitToast(String text) throws InterruptedException {
        await(() -> text.equals(toast()));
    }

    /**
     * Builds the expected output path clip.<ext> in the same my.videos folder as the input.
     */
    private String sibling(String ext) {
        return new File(tmp.getRoot(), "my.videos/clip." + ext).getPath();
    }

    @Test
    public void changeAsksForFormatAndConverts() throws Exception {
        open(R.id.fl_add_video_change, video(1), VideoChangeAc.class);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // For a clip ending in .mp4, the dialog message shows its current extension.
        assertEquals(".mp4", ((TextView) dialog.findViewById(R.id.dialog_controlDialog_message)).getText().toString());
        TextView confirm = dialog.findViewById(R.id.dialog_controlDialog_Confirm);
        confirm.performClick();
        // Confirming with no format entered should only show the toast and leave the dialog open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("请选择格式转化", toast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.common_inputTag)).setText("avi");
        confirm.performClick();
        awaitToast("视频已保存到相册");
        assertTrue(new File(sibling("avi")).length() > 0);
    }

    @Test
    public void changeOfAVideoWithoutExtensionIsWrittenBesideIt() throws Exception {
        open(R.id.fl_add_video_change, withoutExtension(video(1)), VideoChangeAc.class);
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // A clip without an extension gets a different prompt message instead of an extension.
        assertEquals("请输入要转换的格式", ((TextView) dialog.findViewById(R.id.dialog_controlDialog_message)).getText().toString());
        ((EditText) dialog.findViewById(R.id.common_inputTag)).setText("avi");
        dialog.findViewById(R.id.dialog_controlDialog_Confirm).performClick();
        awaitToast("视频已保存到相册");
        assertTrue(new File(sibling("avi")).length() > 0);
    }

    @Test
    public void imageShowsFramesAndSavesTappedOne() throws Exception {
        VideoImageAc ac = open(R.id.fl_add_video_image, video(2), VideoImageAc.class);
        RecyclerView recycler = ac.findViewById(R.id.recycler);
        // The adapter is set only once frames have been extracted, so the test waits for it.
        await(() -> recycler.getAdapter() != null);
        File images = new File(ac.getExternalFilesDir(null).getParent(), "images");
        // The 2-second clip yields two frame images in the images folder beside the external files
        // dir, shown in a 3-column grid.
        assertEquals(2, images.list().length);
        assertEquals(2, recycler.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());

        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping a frame writes one non-empty PNG into the public Movies folder.
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);
        // The toast comes from the media scanner's callback, which Robolectric's scanner never calls.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
    }

    @Test
    public void gifIsWrittenBesideTheVideo() throws Exception {
        VideoGifAc ac = open(R.id.fl_add_video_gif, video(1), VideoGifAc.class);
        awaitToast("已保存到相册");
        // A progress above zero shows the bar advanced during conversion.
        assertTrue(((ProgressBar) ac.findViewById(R.id.progress_bar)).getProgress() > 0);
        assertTrue(new File(sibling("gif")).length() > 0);
    }

    @Test
    public void firstFrameIsWrittenBesideTheVideo() throws Exception {
        open(R.id.fl_add_video_screenshot, video(1), VideoScreenShotAc.class);
        awaitToast("已保存到相册");
        assertTrue(new File(sibling("jpeg")).length() > 0);
    }

    @Test
    public void reverseIsWrittenToTheCache() throws Exception {
        VideoReverseAc ac = open(R.id.fl_add_video_reverse, video(1), VideoReverseAc.class);
        awaitToast("视频已保存到相册");
        // The reversed video goes to target.mp4 in the external cache, not beside the input.
        assertTrue(new File(ac.getExternalCacheDir(), "target.mp4").length() > 0);
        // The preview's click listener is attached only after the job ends, so the test waits for
        // it.
        await(() -> ac.findViewById(R.id.iv).hasOnClickListeners());
        ac.findViewById(R.id.iv).performClick();
        // Tapping the preview starts an activity whose data is a content Uri.
        assertEquals("content", shadowOf(ac.getApplication()).getNextStartedActivity().getData().getScheme());
    }

    /** Back before the job ends: its end loads no preview into the closed screen. */
    @Test
    public void leavingBeforeTheJobEndsLoadsNothing() throws Exception {
        // The screens get the clip through the "path" extra directly, without going through the
        // picker.
        Intent in = new Intent().putExtra("path", video(1).getPath());
        // The screen is destroyed right after setup while its job still runs; the job must still
        // finish and show its toast.
        Robolectric.buildActivity(VideoReverseAc.class, in).setup().pause().stop().destroy();
        awaitToast("视频已保存到相册");
        Robolectric.buildActivity(VideoScreenShotAc.class, in).setup().pause().stop().destroy();
        awaitToast("已保存到相册");
        // Waits until TaskPool.CACHE has no running task, then idles the looper so callbacks
        // posted at the jobs' end run against closed screens; the test fails if any of them
        // throws.
        await(() -> ((ThreadPoolExecutor) TaskPool.CACHE).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scaleIsWrittenBesideTheVideo() throws Exception {
        // The picturetovideo button opens PicToVideoAc, which writes clip.avi beside an
        // extensionless input and passes that path to the media scanner.
        open(R.id.fl_add_video_picturetovideo, withoutExtension(video(1)), PicToVideoAc.class);
        awaitToast("视频已保存到相册");
        assertTrue(new File(sibling("avi")).length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(sibling("avi")));
    }

    @Test
    public void notAVideoEndsInTheScreensError() throws Exception {
        // A text file given a .mp4 name, so the picker accepts it but ffmpeg cannot read it.
        File bad = new File(tmp.newFolder("my.videos"), "clip.mp4");
        try (FileWriter w = new FileWriter(bad)) {
            w.write("not a video");
        }
        VideoScreenShotAc ac = open(R.id.fl_add_video_screenshot, bad, VideoScreenShotAc.class);
        awaitToast("转化失败");
        assertTrue(ac.isFinishing());
        // After the failure toast the screen finishes and no jpeg is left beside the file.
        assertTrue(!new File(sibling("jpeg")).exists());
    }
}
