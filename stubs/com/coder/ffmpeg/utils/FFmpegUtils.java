package com.coder.ffmpeg.utils;

// PLACEHOLDER (base only)
public class FFmpegUtils {
    public static String[] transformVideo(String src, String target) { return null; }
    public static String[] videoScale(String src, String target, int width, int height) { return null; }
    public static String[] video2Gif(String src, int start, int duration, String target) { return null; }
    public static String[] video2Image(String src, String dir, String format) { return null; }
    public static String[] reverseVideo(String src, String target) { return null; }
    public static String[] screenShot(String src, String target) { return null; }
}
