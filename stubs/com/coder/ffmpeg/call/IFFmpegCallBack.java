package com.coder.ffmpeg.call;

/**
 * Stands in for the FFmpeg Android library's callback (com.coder.ffmpeg); part of a replacement for that library
 * that runs Debian's ffmpeg program. Called on the thread that runs FFmpegCommand.runCmd.
 */
public interface IFFmpegCallBack {
    void onStart();

    /** progress: percent of the input's duration done; pts: the time reached, in microseconds. */
    void onProgress(int progress, long pts);

    void onComplete();

    void onError(int errorCode, String errorMsg);

    void onCancel();
}
