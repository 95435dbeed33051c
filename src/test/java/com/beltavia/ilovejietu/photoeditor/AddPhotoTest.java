/*
 * Drives the AddPhoto editor under Robolectric, always entering from a ToolsDisplay tools-tab
 * button. start clicks the button and builds AddPhoto from the Intent it started; the editor opens
 * the picker at once, and pick feeds it a PNG. open then selects the first tool and checks the
 * surface before a test adds text, an emoji, a sticker, doodle strokes or a filter. save clicks
 * the save button and checks that FinalImage receives a Uri whose decoded bitmap has the photo's
 * size. The last test drives FinalImage directly with a resource Uri.
 */
package com.beltavia.ilovejietu.photoeditor;

import static com.beltavia.ilovejietu.TestSupport.allowPicker;
import static com.beltavia.ilovejietu.TestSupport.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.photoeditor.tools.AddPhoto;
import com.beltavia.ilovejietu.photoeditor.tools.FinalImage;
import com.beltavia.ilovejietu.photoeditor.tools.ToolsDisplay;
import com.blankj.utilcode.util.UriUtils;
import com.luck.picture.lib.config.SelectorProviders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AddPhotoTest {

    /** Starts AddPhoto from a tools-tab button; it opens the picker at once. */
    private AddPhoto start(int button) throws Exception {
        // Runs before the button click, because AddPhoto opens the picker as soon as it is set up.
        allowPicker();
        ToolsDisplay home = Robolectric.buildActivity(ToolsDisplay.class).setup().get();
        home.findViewById(button).performClick();
        // getNextStartedActivity removes the Intent the button started, so AddPhoto gets whatever
        // extras the button put there.
        return Robolectric.buildActivity(AddPhoto.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Picks a 200x150 PNG in a started AddPhoto and selects its tool; 2 views (photo, strokes) on the surface. */
    private AddPhoto open(int button) throws Exception {
        return open(button, 200, 150);
    }

    /**
     * width and height set the PNG's pixel size; the sticker test passes 150x200 to get a portrait
     * photo.
     */
    private AddPhoto open(int button, int width, int height) throws Exception {
        AddPhoto editor = start(button);
        pick(png(width, height));
        assertNotNull(editor.photo.getDrawable());
        // Clicking position 0 selects the tool; for text, emoji, sticker and filter this shows the
        // dialog that ShadowDialog.getLatestDialog later returns.
        click((RecyclerView) editor.findViewById(R.id.toolsList), 0);
        // The two children are the photo and the strokes view, so any count above 2 means a view
        // was added.
        assertEquals(2, editor.editSurface.getChildCount());
        return editor;
    }

    private File png(int width, int height) throws Exception {
        // The fixed name in the cache dir means each call overwrites the previous PNG.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void click(RecyclerView list, int position) {
        // Idling first lets the RecyclerView lay out, so findViewHolderForAdapterPosition finds a
        // holder; idling after runs work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saves, and checks FinalImage was started with the Uri of a written picture of the shown photo's size. */
    private void save(AddPhoto editor) {
        editor.findViewById(R.id.saveButton).performClick();
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImage.class.getName(), next.getComponent().getClassName());
        // The "final" extra holds a Uri, which UriUtils turns into a file so the written image can
        // be decoded from disk.
        Bitmap saved = BitmapFactory.decodeFile(UriUtils.uri2File((Uri) next.getParcelableExtra("final")).getPath());
        assertEquals(editor.photo.getWidth(), saved.getWidth());
        assertEquals(editor.photo.getHeight(), saved.getHeight());
    }

    private View added(AddPhoto editor) {
        // An added view sits at the last index, so after one add this returns the new text, emoji
        // or sticker.
        return editor.editSurface.getChildAt(editor.editSurface.getChildCount() - 1);
    }

    /** A finger's stroke through the activity, from (x1, y1) to (x2, y2) on the shown photo. */
    private void stroke(AddPhoto editor, int x1, int y1, int x2, int y2) {
        // Offsetting by the photo's window position makes (x1, y1) relative to the photo's
        // top-left; stroke(editor, 10, 30, 190, 30) spans nearly the full 200-pixel width at row
        // 30.
        int[] at = new int[2];
        editor.photo.getLocationInWindow(at);
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x1, at[1] + y1, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, at[0] + x2, at[1] + y2, 0));
        editor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + x2, at[1] + y2, 0));
    }

    @Test
    public void cancelledPickClosesEditor() throws Exception {
        AddPhoto editor = start(R.id.fl_add_tool_filter);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onCancel();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void doodleDrawsAndEraserClears() throws Exception {
        AddPhoto editor = open(R.id.fl_add_tool_doodle);
        RecyclerView tools = editor.findViewById(R.id.toolsList);
        // Rebinds item 0; the doodle tool list must still hold two entries afterwards.
        tools.getAdapter().notifyItemChanged(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tools.getAdapter().getItemCount());
        // drawView matches the photo's size, so stroke coordinates on the photo land inside it.
        assertEquals(editor.photo.getWidth(), editor.drawView.getWidth());
        assertEquals(editor.photo.getHeight(), editor.drawView.getHeight());
        stroke(editor, 10, 30, 190, 30);
        // Position 1 is the eraser: its stroke's paint gets a non-null Xfermode, while the first
        // stroke's paint keeps none.
        click(tools, 1);
        stroke(editor, 150, 10, 150, 140);
        // Each stroke keeps its own path and paint, giving two of each.
        assertEquals(2, editor.drawView.paths.size());
        assertNull(editor.drawView.paints.get(0).getXfermode());
        assertTrue(editor.drawView.paints.get(1).getXfermode() != null);
        save(editor);
    }

    @Test
    public void textGoesOnPhotoInChosenColour() throws Exception {
        AddPhoto editor = open(R.id.fl_add_tool_text);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.textInput)).setText("你好");
        // Colour position 3 is expected to be text_blue.
        click(sheet.findViewById(R.id.colorList), 3);
        sheet.findViewById(R.id.textDone).performClick();
        int blue = ContextCompat.getColor(editor, R.color.text_blue);
        // The preview text takes the chosen colour as well as the added view.
        assertEquals(blue, editor.previewText.getCurrentTextColor());
        assertEquals("你好", ((TextView) added(editor)).getText().toString());
        assertEquals(blue, ((TextView) added(editor)).getCurrentTextColor());
        save(editor);
    }

    @Test
    public void emptyTextAddsNothing() throws Exception {
        AddPhoto editor = open(R.id.fl_add_tool_text);
        // Done is tapped with the input left empty.
        ShadowDialog.getLatestDialog().findViewById(R.id.textDone).performClick();
        assertEquals(2, editor.editSurface.getChildCount());
    }

    @Test
    public void emojiGoesOnPhoto() throws Exception {
        AddPhoto editor = open(R.id.fl_add_tool_emoji);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals(editor.getResources().getStringArray(R.array.photo_emojis)[2],
                ((TextView) added(editor)).getText().toString());
        // An alpha of 255 means the emoji is drawn fully opaque.
        assertEquals(255, Color.alpha(((TextView) added(editor)).getCurrentTextColor()));
        save(editor);
    }

    @Test
    public void stickerGoesOnPortraitPhoto() throws Exception {
        AddPhoto editor = open(R.id.fl_add_tool_sticker, 150, 200);
        // The sticker sheet is a material bottom sheet whose first child is the sticker
        // RecyclerView.
        ViewGroup sheet = ShadowDialog.getLatestDialog()
                .findViewById(com.google.android.material.R.id.design_bottom_sheet);
        click((RecyclerView) sheet.getChildAt(0), 1);
        assertEquals(R.drawable.sticker_square,
                shadowOf(((ImageView) added(editor)).getDrawable()).getCreatedFromResId());
        View sticker = added(editor);
        // The sticker must lie fully inside the photo's bounds, even when the photo is taller than
        // it is wide.
        assertTrue(sticker.getLeft() >= editor.photo.getLeft() && sticker.getTop() >= editor.photo.getTop()
                && sticker.getRight() <= editor.photo.getRight() && sticker.getBottom() <= editor.photo.getBottom());
        save(editor);
    }

    @Test
    public void filterAppliesAndOriginalClears() throws Exception {
        AddPhoto editor = open(R.id.fl_add_tool_filter);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(editor.photo.getColorFilter() instanceof ColorMatrixColorFilter);
        // Saving with a filter on must still write a picture of the photo's size.
        save(editor);
        click((RecyclerView) editor.findViewById(R.id.toolsList), 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertNull(editor.photo.getColorFilter());
    }

    @Test
    public void finalImageSharesUriAndGoesHome() throws Exception {
        // Robolectric's default graphics decode no file descriptors (a content Uri); a resource Uri they can show.
        Uri uri = Uri.parse("android.resource://com.beltavia.ilovejietu/" + R.drawable.sticker_circle);
        Activity image = Robolectric.buildActivity(FinalImage.class,
                new Intent().putExtra("final", uri)).setup().get();
        image.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(image).getNextStartedActivity();
        // Share wraps an ACTION_SEND in a chooser, with the same Uri as EXTRA_STREAM.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        image.findViewById(R.id.homeButton).performClick();
        assertEquals(ToolsDisplay.class.getName(), shadowOf(image).getNextStartedActivity().getComponent().getClassName());

        // Without a "final" extra, share starts nothing.
        Activity none = Robolectric.buildActivity(FinalImage.class).setup().get();
        none.findViewById(R.id.shareButton).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());
    }
}
