package com.coder.ffmpeg.call;

// PLACEHOLDER (base only): the FFmpeg stand-in is written on the video branch.
public interface IFFmpegCallBack {
    void onStart();
    void onProgress(int progress, long pts);
    void onComplete();
    void onError(int errorCode, String errorMsg);
    void onCancel();
}
