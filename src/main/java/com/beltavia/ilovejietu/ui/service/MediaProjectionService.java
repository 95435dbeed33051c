/*
 * onStartCommand first ends any capture already running, then puts the service in the foreground
 * and turns the consent in its extras into a MediaProjection. It then mirrors the screen either
 * into an ImageReader for screenshots or into a MediaRecorder for video. The projection, display,
 * reader, latest frame, recorder and video file are shared fields that are set only while a
 * capture runs, and release tears them all down. The same release runs when a new start arrives
 * and when the service is destroyed, so a recording is finished and saved in both cases.
 */
package com.beltavia.ilovejietu.ui.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.utils.TaskPool;
import com.beltavia.ilovejietu.utils.WindowHelper;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Foreground service that holds the screen-capture consent. captureType 0: a floating screenshot button whose tap
 * saves the current screen as a PNG in Pictures; 2: the screen and microphone are recorded into an mp4 in Movies
 * until the floating stop button is tapped or the service is stopped.
 */
public class MediaProjectionService extends Service {
    /**
     * The consent result code and data are expected under these two keys.
     */
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_RESULT_DATA = "resultData";
    private static final String CHANNEL_ID = "capture";

    /** Set by the tools tab right before MediaProjectionHelper.start: 0 screenshot, 2 screen recording. */
    public static int captureType = 0;

    private MediaProjection projection;
    private VirtualDisplay display;
    private ImageReader reader;
    /**
     * The one frame the service keeps open; it must be closed before it is replaced, or the reader
     * runs out of buffers.
     */
    private Image latestImage;
    private MediaRecorder recorder;
    private File videoFile;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start first ends the previous capture, saving a recording if there is one, before
        // taking a new projection.
        release();
        // The projection may only be taken once the service is in the foreground with the mediaProjection type.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_LOW).setName("截图录屏").build());
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_image_default)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(captureType == 0 ? "点击悬浮按钮截图" : "正在录屏")
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The fixed id 1 means each start replaces the same notification.
            startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(1, notification);
        }

        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        // A missing result code reads as 0.
        projection = manager.getMediaProjection(intent.getIntExtra(EXTRA_RESULT_CODE, 0),
                intent.getParcelableExtra(EXTRA_RESULT_DATA));
        if (projection == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // The user or the system may end the projection; stopSelf(startId) leaves a later start's capture running.
        projection.registerCallback(new MediaProjection.Callback() {
            @Override
            public void onStop() {
                stopSelf(startId);
            }
        }, null);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // captureType is read at each start; any value other than 0 records.
        if (captureType == 0) {
            startScreenshot(metrics);
        } else {
            try {
                startRecording(metrics);
            } catch (IOException e) {
                // prepare failed, so there is nothing to record; the service stops, and release in
                // onDestroy clears what was set up.
                ToastUtils.showShort("录屏启动失败");
                stopSelf();
            }
        }
        // After being killed, the service is not restarted.
        return START_NOT_STICKY;
    }

    /** The screen is mirrored into an ImageReader that keeps its newest frame for the tap on the floating button. */
    private void startScreenshot(DisplayMetrics metrics) {
        // Two buffers are enough: one frame is held as latestImage while acquireLatestImage takes
        // the next.
        reader = ImageReader.newInstance(metrics.widthPixels, metrics.heightPixels, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(r -> {
            // The previous frame is closed before the next one is taken; acquireLatestImage may
            // return null when no new frame is ready.
            if (latestImage != null) {
                latestImage.close();
            }
            latestImage = r.acquireLatestImage();
        }, null);
        // The virtual display has the same size and density as the screen and mirrors it into the
        // reader's surface.
        display = projection.createVirtualDisplay("screenshot", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, null);
        // Each tap on the floating button saves the frame held at that moment.
        WindowHelper.showScreenshotView(this, v -> saveScreenshot());
    }

    private void saveScreenshot() {
        // Before the first frame arrives there is nothing to save.
        if (latestImage == null) {
            ToastUtils.showShort("截图失败，请稍后再试");
            return;
        }
        // Rows may be padded past the image width: copy whole rows, then cut the picture out.
        Image.Plane plane = latestImage.getPlanes()[0];
        ByteBuffer buffer = plane.getBuffer();
        // copyPixelsFromBuffer reads from the buffer's current position, so the buffer is rewound
        // to the start.
        buffer.rewind();
        // The bitmap is one full row stride wide: for a width of 1080 with a row stride of 4352
        // and a pixel stride of 4, it is 4352 / 4 = 1088 px wide, and the crop below keeps the
        // first 1080.
        Bitmap rows = Bitmap.createBitmap(plane.getRowStride() / plane.getPixelStride(), latestImage.getHeight(),
                Bitmap.Config.ARGB_8888);
        rows.copyPixelsFromBuffer(buffer);
        Bitmap shot = Bitmap.createBitmap(rows, 0, 0, latestImage.getWidth(), latestImage.getHeight());
        File file = new File(publicDir(Environment.DIRECTORY_PICTURES), "screenshot_" + System.currentTimeMillis() + ".png");
        // The pixels are already copied into a bitmap, so the frame can be replaced while the PNG
        // is written off the calling thread.
        TaskPool.CACHE.execute(() -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                ToastUtils.showShort("截图保存失败");
                return;
            }
            // Reached only after the PNG was written without error.
            saved(file, "截图已保存：");
        });
    }

    private void startRecording(DisplayMetrics metrics) throws IOException {
        videoFile = new File(publicDir(Environment.DIRECTORY_MOVIES), "record_" + System.currentTimeMillis() + ".mp4");
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: sources first, then the output format, then the file and
        // encoders, then prepare.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(videoFile.getAbsolutePath());
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setVideoSize(metrics.widthPixels, metrics.heightPixels);
        recorder.setVideoFrameRate(30);
        // 6,000,000 bits per second, which is 6 Mbps.
        recorder.setVideoEncodingBitRate(6_000_000);
        recorder.prepare();
        // The recorder's surface exists only after prepare, so the display is created after
        // prepare and before start.
        display = projection.createVirtualDisplay("record", metrics.widthPixels, metrics.heightPixels,
                metrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, recorder.getSurface(), null, null);
        recorder.start();
        // The stop button stops the service, and onDestroy's release finishes and saves the file.
        WindowHelper.showVideoRecordView(this, v -> stopSelf());
    }

    private static File publicDir(String type) {
        File dir = Environment.getExternalStoragePublicDirectory(type);
        // The directory may already exist; the result of mkdirs is not checked.
        dir.mkdirs();
        return dir;
    }

    private void saved(File file, String message) {
        // The media scan makes the new file show up in galleries and players.
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);
        ToastUtils.showShort(message + file.getAbsolutePath());
    }

    /** Ends the capture in progress: a recording is finished and saved, the floating buttons are removed. */
    private void release() {
        if (recorder != null) {
            try {
                recorder.stop();
                // The file is reported as saved only when stop succeeds.
                saved(videoFile, "录屏已保存：");
            } catch (RuntimeException e) {
                // stop fails when no frame was recorded: the file holds no video
                videoFile.delete();
                ToastUtils.showShort("录屏时间太短，未保存");
            }
            // The recorder is released whether stop succeeded or failed.
            recorder.release();
            recorder = null;
        }
        // The display is released before the reader and the projection, so frames stop before the
        // surface they feed is closed.
        if (display != null) {
            display.release();
            display = null;
        }
        if (latestImage != null) {
            latestImage.close();
            latestImage = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (projection != null) {
            // Stopping the projection fires the Callback registered for it in onStartCommand.
            projection.stop();
            projection = null;
        }
        // Both floating buttons are hidden whichever mode was active.
        WindowHelper.hideScreenshotView();
        WindowHelper.hideVideoRecordView();
    }

    @Override
    public void onDestroy() {
        // release is called here as well, so stopping the service by any path saves an unfinished
        // recording.
        release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
