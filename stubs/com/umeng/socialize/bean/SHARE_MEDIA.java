package com.umeng.socialize.bean;

// PLACEHOLDER (base only): the sign-in stand-in is written on the account branch.
public enum SHARE_MEDIA {
    WEIXIN
}
