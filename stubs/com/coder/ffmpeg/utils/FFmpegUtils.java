package com.coder.ffmpeg.utils;

import java.io.File;

/**
 * Stands in for the FFmpeg Android library's FFmpegUtils; part of a replacement for that library that runs
 * Debian's ffmpeg program. Builds ffmpeg argument arrays for FFmpegCommand.runCmd (the first element names the
 * program, as in the library).
 */
public class FFmpegUtils {

    /** Converts src into the container and codecs that target's extension implies. */
    public static String[] transformVideo(String src, String target) {
        return new String[]{"ffmpeg", "-y", "-i", src, target};
    }

    public static String[] videoScale(String src, String target, int width, int height) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-vf", "scale=" + width + ":" + height, target};
    }

    /** start and duration in seconds. */
    public static String[] video2Gif(String src, int start, int duration, String target) {
        return new String[]{"ffmpeg", "-y", "-ss", String.valueOf(start), "-t", String.valueOf(duration),
                "-i", src, target};
    }

    /** One frame a second, numbered image-001.format, image-002.format, ... in dir. */
    public static String[] video2Image(String src, String dir, String format) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-vf", "fps=1", "-f", "image2",
                dir + File.separator + "image-%03d." + format};
    }

    public static String[] reverseVideo(String src, String target) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-vf", "reverse", "-af", "areverse", target};
    }

    /** The first frame as one picture. */
    public static String[] screenShot(String src, String target) {
        return new String[]{"ffmpeg", "-y", "-i", src, "-frames:v", "1", target};
    }
}
