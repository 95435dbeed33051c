package com.coder.ffmpeg.call;

// PLACEHOLDER (base only)
public class CommonCallBack implements IFFmpegCallBack {
    public void onStart() {}
    public void onProgress(int progress, long pts) {}
    public void onComplete() {}
    public void onError(int errorCode, String errorMsg) {}
    public void onCancel() {}
}
