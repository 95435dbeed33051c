package picker;

import androidx.appcompat.app.AppCompatActivity;

import com.luck.picture.lib.basic.PictureSelectionModel;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import listener.OnPickResultListener;

/**
 * The app's media picker, handed on to PictureSelector. openGallery takes 1 for images and 2 for videos,
 * selectionMode 1 for a single pick.
 */
public class MediaPicker {

    public final AppCompatActivity activity;
    public PictureSelectionModel model;

    public MediaPicker(AppCompatActivity activity) {
        this.activity = activity;
    }

    public static MediaPicker create(AppCompatActivity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker openGallery(int mimeType) {
        model = PictureSelector.create(activity).openGallery(mimeType);
        return this;
    }

    public MediaPicker selectionMode(int mode) {
        model.setSelectionMode(mode);
        return this;
    }

    public MediaPicker maxSelectNum(int max) {
        model.setMaxSelectNum(max);
        return this;
    }

    public MediaPicker displayCamera(boolean show) {
        model.isDisplayCamera(show);
        return this;
    }

    public MediaPicker isCamera(boolean show) {
        return displayCamera(show);
    }

    public MediaPicker previewVideo(boolean preview) {
        model.isPreviewVideo(preview);
        return this;
    }

    public MediaPicker isGif(boolean gif) {
        model.isGif(gif);
        return this;
    }

    public MediaPicker imageEngine(ImageEngine engine) {
        model.setImageEngine(engine);
        return this;
    }

    public void forResult(OnPickResultListener<LocalMedia> listener) {
        model.forResult(listener);
    }
}
