package com.bumptech.glide;

/**
 * Stands in for the id part of Glide's generated R (the Android build would write it; aapt here generates no R for
 * com.bumptech.glide, whose R$string is a class of its own). ViewTarget keys its view tag with this id, which is
 * the app's merged resource of the same name.
 */
public final class R {
    private R() {
    }

    public static final class id {
        public static final int glide_custom_view_target_tag =
                com.beltavia.ilovejietu.R.id.glide_custom_view_target_tag;
    }
}
