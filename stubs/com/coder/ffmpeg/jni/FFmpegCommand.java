package com.coder.ffmpeg.jni;

import com.coder.ffmpeg.call.IFFmpegCallBack;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the FFmpeg Android library's FFmpegCommand; part of a replacement for that library that runs
 * Debian's ffmpeg program (/usr/bin/ffmpeg) instead of the library's native code.
 */
public class FFmpegCommand {

    private static final String PROGRAM = "/usr/bin/ffmpeg";
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    /**
     * Runs cmd (cmd[0] names the program) and blocks until it ends. Progress is the time ffmpeg reports on stderr
     * against the input's duration; onError gets the exit code and ffmpeg's last message line.
     */
    public static void runCmd(String[] cmd, IFFmpegCallBack callBack) {
        List<String> args = new ArrayList<>();
        args.add(PROGRAM);
        args.add("-nostdin");
        args.addAll(Arrays.asList(cmd).subList(1, cmd.length));
        callBack.onStart();
        Process process;
        try {
            process = new ProcessBuilder(args).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            callBack.onError(-1, e.getMessage());
            return;
        }
        long duration = 0;
        String lastLine = "";
        StringBuilder line = new StringBuilder();
        try (Reader err = new InputStreamReader(process.getErrorStream(), StandardCharsets.UTF_8)) {
            int c;
            while ((c = err.read()) != -1) {
                // ffmpeg ends its progress lines with \r, its other messages with \n.
                if (c != '\r' && c != '\n') {
                    line.append((char) c);
                    continue;
                }
                String text = line.toString().trim();
                line.setLength(0);
                if (text.isEmpty()) {
                    continue;
                }
                lastLine = text;
                Matcher m = DURATION.matcher(text);
                if (duration == 0 && m.find()) {
                    duration = micros(m);
                }
                m = TIME.matcher(text);
                if (duration > 0 && m.find()) {
                    long pts = micros(m);
                    callBack.onProgress((int) Math.min(100, pts * 100 / duration), pts);
                }
            }
            if (line.length() > 0) {
                lastLine = line.toString().trim();
            }
            int code = process.waitFor();
            if (code == 0) {
                callBack.onComplete();
            } else {
                callBack.onError(code, lastLine);
            }
        } catch (IOException e) {
            process.destroy();
            callBack.onError(-1, e.getMessage());
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            callBack.onCancel();
        }
    }

    private static long micros(Matcher m) {
        return (Long.parseLong(m.group(1)) * 3600 + Long.parseLong(m.group(2)) * 60) * 1_000_000L
                + Math.round(Double.parseDouble(m.group(3)) * 1_000_000);
    }
}
