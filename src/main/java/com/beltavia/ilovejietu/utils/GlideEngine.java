/*
 * Loads the picker's images with Glide: plain and size-capped loads go straight into the view,
 * while album covers and grid cells are decoded at fixed small sizes, cropped, and fall back to
 * ic_image_default on error. Pause and resume act on the Glide request manager of the given
 * context. Instances hold no state.
 */
package com.beltavia.ilovejietu.utils;

import android.content.Context;
import android.widget.ImageView;

import com.beltavia.ilovejietu.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * The picker's image engine: thumbnails and previews are loaded with Glide.
 */
public class GlideEngine implements ImageEngine {

    public static GlideEngine createGlideEngine() {
        return new GlideEngine();
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, ImageView imageView, String url, int maxWidth, int maxHeight) {
        Glide.with(context).load(url).override(maxWidth, maxHeight).into(imageView);
    }

    @Override
    public void loadAlbumCover(Context context, String url, ImageView imageView) {
        // Decoded as a bitmap at 180 by 180 px and center-cropped before the 8 px corner rounding,
        // so the corners are cut on the cropped square rather than on the source frame.
        Glide.with(context).asBitmap().load(url).override(180, 180)
                .transform(new CenterCrop(), new RoundedCorners(8)).error(R.drawable.ic_image_default).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).override(200, 200).centerCrop().error(R.drawable.ic_image_default)
                .into(imageView);
    }

    @Override
    public void pauseRequests(Context context) {
        Glide.with(context).pauseRequests();
    }

    @Override
    public void resumeRequests(Context context) {
        Glide.with(context).resumeRequests();
    }
}
