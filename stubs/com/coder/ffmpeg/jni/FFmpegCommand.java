package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.IFFmpegCallBack;

// PLACEHOLDER (base only)
public class FFmpegCommand {
    public static void runCmd(String[] cmd, IFFmpegCallBack callBack) {
    }
}
