package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the Umeng social SDK's entry point (com.umeng.socialize.UMShareAPI), WeChat sign-in, which no
 * registry serves. The WeChat account on this "phone" is set by system properties: umeng.openid (the account is
 * set when this one is present, even empty), umeng.name, umeng.iconurl. With an account set, getPlatformInfo
 * authorizes the app and answers onComplete with openid, name and iconurl; without one the user has nothing to
 * sign in with and it answers onCancel. deleteOauth answers onComplete.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String openid = System.getProperty("umeng.openid");
        if (openid == null) {
            listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
            return;
        }
        Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("name", System.getProperty("umeng.name"));
        data.put("iconurl", System.getProperty("umeng.iconurl"));
        listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, UMAuthListener.ACTION_DELETE, new HashMap<>());
        }
    }
}
