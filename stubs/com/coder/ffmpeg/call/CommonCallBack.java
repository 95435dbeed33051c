package com.coder.ffmpeg.call;

/**
 * Stands in for the FFmpeg Android library's CommonCallBack; part of a replacement for that library that runs
 * Debian's ffmpeg program. The library's adapter: every callback does nothing until a subclass overrides it.
 */
public class CommonCallBack implements IFFmpegCallBack {
    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress, long pts) {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
    }

    @Override
    public void onCancel() {
    }
}
