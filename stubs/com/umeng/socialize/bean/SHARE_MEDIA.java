package com.umeng.socialize.bean;

/**
 * Stands in for the Umeng social SDK's platform list (com.umeng.socialize.bean.SHARE_MEDIA); the app signs in
 * with WeChat only.
 */
public enum SHARE_MEDIA {
    WEIXIN
}
