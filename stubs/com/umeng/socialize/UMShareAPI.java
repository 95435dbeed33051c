package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

// PLACEHOLDER (base only)
public class UMShareAPI {
    public static UMShareAPI get(Context context) { return new UMShareAPI(); }
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {}
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {}
}
