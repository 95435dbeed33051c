package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Stands in for the Umeng social SDK's sign-in callback (com.umeng.socialize.UMAuthListener), which no registry
 * serves. The action tells which request answers: fetching the profile or deleting the authorization.
 */
public interface UMAuthListener {
    int ACTION_DELETE = 1;
    int ACTION_GET_PROFILE = 2;

    void onStart(SHARE_MEDIA platform);
    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);
    void onError(SHARE_MEDIA platform, int action, Throwable t);
    void onCancel(SHARE_MEDIA platform, int action);
}
