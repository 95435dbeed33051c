/*
 * Builds a photo editor around one FrameLayout: the picked photo sits first, a DrawView layer for
 * strokes is added over it, and each text, emoji or sticker is added on top. onCreate opens the
 * gallery at once, and the tool list calls back into onToolSelected. That method either swaps the
 * brush the DrawView uses for its next stroke, or opens a dialog or sheet whose choice ends in
 * addOnPhoto or applyFilter. save renders the whole surface, so everything shown on it ends up in
 * the PNG. The state these steps share is drawView.paint, previewText and textColor.
 */
package com.beltavia.ilovejietu.photoeditor.tools;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beltavia.ilovejietu.utils.FileUtils;
import com.beltavia.ilovejietu.utils.GlideEngine;
import com.blankj.utilcode.util.UriUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import listeners.OnToolSelectedListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Edits one picked photo with the tools handed in as "ToolsList": strokes and erasing, text, emoji, stickers and
 * colour filters all go on one surface, which the save button writes to a PNG file shown by FinalImage.
 */
public class AddPhoto extends AppCompatActivity implements OnToolSelectedListener {

    /**
     * Holds the photo as its first child, then the DrawView, then every added view; save draws
     * this view and everything in it.
     */
    public FrameLayout editSurface;
    public ImageView photo;
    /**
     * DrawView measures itself from the surface's first child, so the photo has to stay first and
     * the DrawView is added after it.
     */
    public DrawView drawView;
    /**
     * Replaced each time the text sheet opens; the TextWatcher writes into the current one.
     */
    public TextView previewText;
    /**
     * Reset to the first colour each time the text sheet opens, changed by the colour list, and
     * read when the text is confirmed.
     */
    public int textColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        editSurface = findViewById(R.id.editSurface);
        photo = findViewById(R.id.photo);
        // FrameLayout draws its children in order, so adding the DrawView after the layout's
        // children puts the strokes above the photo.
        drawView = new DrawView(this);
        editSurface.addView(drawView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // These labels fill the tool list and are matched in onToolSelected, so a label must equal
        // one of its case strings exactly to do anything.
        ArrayList<String> tools = getIntent().getStringArrayListExtra("ToolsList");
        RecyclerView toolsList = findViewById(R.id.toolsList);
        toolsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter gets this activity as its listener, so a tap on a tool arrives in
        // onToolSelected.
        toolsList.setAdapter(new SelectedToolsAdapter(tools, this, this));
        findViewById(R.id.saveButton).setOnClickListener(v -> save());

        // The gallery opens as soon as the screen is created, in single-image mode; cancelling it
        // closes the editor, so the editor is not left open with no photo.
        PictureSelector.create(this).openGallery(SelectMimeType.TYPE_IMAGE).setSelectionMode(SelectModeConfig.SINGLE)
                .setImageEngine(GlideEngine.createGlideEngine())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // Single selection yields one item, so index 0 is the picked image; the
                        // file at its real path is decoded at full size.
                        photo.setImageBitmap(BitmapFactory.decodeFile(result.get(0).getRealPath()));
                        // The DrawView takes its size from the photo, so it has to be measured
                        // again once the photo's bitmap changes.
                        drawView.requestLayout();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
    }

    @Override
    public void onToolSelected(String tool) {
        // Brush widths are given in dp and turned into pixels here: at density 3 the pen is 4 * 3
        // = 12 px wide and the eraser 16 * 3 = 48 px.
        float dp = getResources().getDisplayMetrics().density;
        switch (tool) {
            case "涂鸦":
                // brush returns a new Paint on every call, so strokes drawn before keep their own
                // paint; only strokes drawn after this use it.
                drawView.paint = DrawView.brush(Color.RED, 4 * dp, false);
                break;
            case "橡皮擦":
                // The colour does not matter for erasing, since the CLEAR mode set by brush wipes
                // whatever the stroke covers in the DrawView's layer.
                drawView.paint = DrawView.brush(Color.TRANSPARENT, 16 * dp, true);
                break;
            case "文字":
                showTextSheet();
                break;
            case "表情":
                // The lambda reads the same array, so which is an index into it.
                String[] emojis = getResources().getStringArray(R.array.photo_emojis);
                new AlertDialog.Builder(this).setItems(emojis, (d, which) -> {
                    TextView emoji = new TextView(this);
                    emoji.setText(emojis[which]);
                    emoji.setTextColor(Color.BLACK);
                    // setTextSize with a bare float is taken in sp.
                    emoji.setTextSize(48);
                    addOnPhoto(emoji);
                }).show();
                break;
            case "贴纸":
                showStickerSheet();
                break;
            // The filter's position in the list is passed on as-is, so the array's order has to
            // match applyFilter's cases; any index past 2 removes the filter.
            case "滤镜":
                new AlertDialog.Builder(this).setItems(R.array.photo_filters, (d, which) -> applyFilter(which)).show();
        }
    }

    /**
     * A new sheet is built on every call, so no text or colour choice carries over from a previous
     * one.
     */
    public void showTextSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        sheet.setContentView(R.layout.sheet_add_text);
        EditText input = sheet.findViewById(R.id.textInput);
        previewText = sheet.findViewById(R.id.previewText);
        // These are colour resource ids; the adapter's callback hands back a value that is used
        // directly as a text colour.
        ArrayList<Integer> colors = new ArrayList<>(Arrays.asList(R.color.text_red, R.color.text_yellow,
                R.color.text_green, R.color.text_blue, R.color.text_white, R.color.text_black));
        // The first entry is the default colour until another one is picked.
        textColor = ContextCompat.getColor(this, colors.get(0));
        previewText.setTextColor(textColor);
        input.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            // The preview shows the input as typed, before it is trimmed.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                previewText.setText(s);
            }

            public void afterTextChanged(Editable s) {}
        });
        RecyclerView colorList = sheet.findViewById(R.id.colorList);
        colorList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        colorList.setAdapter(new TextColorAdapter(colors, this, sheet, color -> textColor = color));
        sheet.findViewById(R.id.textDone).setOnClickListener(v -> {
            // Leading and trailing spaces are removed; input that is blank after trimming adds
            // nothing, but the sheet still closes.
            String text = input.getText().toString().trim();
            if (!text.isEmpty()) {
                TextView added = new TextView(this);
                added.setText(text);
                added.setTextColor(textColor);
                added.setTextSize(32);
                addOnPhoto(added);
            }
            sheet.dismiss();
        });
        sheet.show();
    }

    /**
     * The sheet's content is a grid built in code, four stickers to a row.
     */
    public void showStickerSheet() {
        BottomSheetDialog sheet = new BottomSheetDialog(this);
        ArrayList<Integer> stickers = new ArrayList<>(Arrays.asList(R.drawable.sticker_circle,
                R.drawable.sticker_square, R.drawable.sticker_triangle, R.drawable.sticker_diamond));
        RecyclerView grid = new RecyclerView(this);
        grid.setLayoutManager(new GridLayoutManager(this, 4));
        // position indexes the stickers list; the sheet closes after one sticker is placed.
        grid.setAdapter(new StickerAdapter(stickers, this, position -> {
            ImageView sticker = new ImageView(this);
            sticker.setImageResource(stickers.get(position));
            addOnPhoto(sticker);
            sheet.dismiss();
        }));
        sheet.setContentView(grid);
        sheet.show();
    }

    /**
     * setColorFilter replaces any earlier filter, so filters do not stack; only the photo view is
     * filtered, while strokes and added views keep their colours, and save captures the filtered
     * photo.
     */
    public void applyFilter(int which) {
        ColorMatrix matrix = new ColorMatrix();
        switch (which) {
            case 0:
                // A saturation of 0 makes every pixel grey.
                matrix.setSaturation(0);
                break;
            case 1:
                // Each row of this 4x5 matrix gives one output channel as a weighted sum of red,
                // green and blue; white (255, 255, 255) becomes red 255 × (0.393 + 0.769 + 0.189)
                // ≈ 344, which is clamped to 255.
                matrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0,
                        0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0});
                break;
            case 2:
                // Each colour channel becomes 255 minus itself while alpha is kept, so a red value
                // of 200 turns into 55.
                matrix.set(new float[]{-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0});
                break;
            default:
                // This returns here, so no new filter is set after the old one is cleared.
                photo.clearColorFilter();
                return;
        }
        photo.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    public void addOnPhoto(View view) {
        // the surface keeps the shown photo's size, however large what is added
        editSurface.setLayoutParams(new FrameLayout.LayoutParams(editSurface.getWidth(), editSurface.getHeight(),
                Gravity.CENTER));
        // Every addition lands in the centre at its natural size, above the strokes and above
        // earlier additions.
        editSurface.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void save() {
        // The bitmap matches the surface's laid-out size; a surface that has not been laid out has
        // width or height 0, and createBitmap throws on that.
        Bitmap bitmap = Bitmap.createBitmap(editSurface.getWidth(), editSurface.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders every child in order: the photo with its filter, the strokes, then the
        // added views.
        editSurface.draw(new Canvas(bitmap));
        // The current time in ms makes each save a new file name.
        File file = new File(FileUtils.getImageCacheDir(this) + "edit_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // If writing fails, nothing is shown and FinalImage is not opened.
            return;
        }
        Intent intent = new Intent(this, FinalImage.class);
        // FinalImage gets the saved file as a Uri under the key "final".
        intent.putExtra("final", UriUtils.file2Uri(file));
        startActivity(intent);
    }

    /**
     * The strokes drawn on the photo; an erasing stroke clears what was drawn under it (not the photo).
     */
    public static class DrawView extends View {

        /**
         * Null until a pen or eraser is chosen; until then onTouchEvent refuses touches, so they
         * pass to whatever is below.
         */
        public Paint paint;
        /**
         * paths and paints are parallel lists: stroke i is drawn with paints.get(i), and both grow
         * together on each ACTION_DOWN.
         */
        public ArrayList<Path> paths = new ArrayList<>();
        public ArrayList<Paint> paints = new ArrayList<>();

        public DrawView(Context context) {
            super(context);
        }

        /**
         * Round caps and joins keep a stroke's ends and corners smooth at any width.
         */
        public static Paint brush(int color, float width, boolean erase) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(color);
            paint.setStrokeWidth(width);
            if (erase) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            return paint;
        }

        /** The shown photo's size: the photo, first on the surface, is measured just before this layer. */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View photo = ((ViewGroup) getParent()).getChildAt(0);
            setMeasuredDimension(photo.getMeasuredWidth(), photo.getMeasuredHeight());
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (paint == null) {
                return false;
            }
            // Only the first finger's down starts a new stroke; every other action (moves, up,
            // cancel, other pointers) extends the latest stroke. Because a refused ACTION_DOWN
            // gets no more events for that gesture, a stroke always exists when the else branch
            // runs.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Path path = new Path();
                path.moveTo(event.getX(), event.getY());
                paths.add(path);
                // The Paint object itself is stored, so each stroke keeps the brush that was
                // current when it began.
                paints.add(paint);
            } else {
                paths.get(paths.size() - 1).lineTo(event.getX(), event.getY());
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Strokes go into an offscreen layer, so CLEAR empties only pixels of that layer; the
            // photo drawn beneath the view is untouched.
            int layer = canvas.saveLayer(null, null);
            for (int i = 0; i < paths.size(); i++) {
                canvas.drawPath(paths.get(i), paints.get(i));
            }
            // Restoring the layer composites the strokes, with their erased holes, onto the
            // canvas.
            canvas.restoreToCount(layer);
        }
    }
}
