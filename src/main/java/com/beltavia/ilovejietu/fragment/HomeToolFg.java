/*
 * Runs the tools screen of a fragment. Two toggles start and stop screen capture through
 * MediaProjectionHelper, and each start must first pass a notification check, an overlay check and
 * a runtime-permission check. Five buttons open AddPhoto, each with a one-item tool list, and one
 * opens MergeAc. Six video buttons open a single-video picker, then pass the chosen file's real
 * path as the "path" extra to their own activity. The public mode field records which toggle was
 * tapped last, and startRecording reads it to start the matching capture. Before every start,
 * MediaProjectionService.captureType is set to 0 for a screenshot or 2 for a recording.
 */
package com.beltavia.ilovejietu.fragment;

import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.photoeditor.tools.AddPhoto;
import com.beltavia.ilovejietu.ui.activity.MergeAc;
import com.beltavia.ilovejietu.ui.common.BaseFg;
import com.beltavia.ilovejietu.ui.service.MediaProjectionService;
import com.beltavia.ilovejietu.utils.GlideEngine;
import com.beltavia.ilovejietu.utils.MediaProjectionHelper;
import com.beltavia.ilovejietu.utils.WindowHelper;
import com.beltavia.tzsp.ui.activity.PicToVideoAc;
import com.beltavia.tzsp.ui.activity.VideoChangeAc;
import com.beltavia.tzsp.ui.activity.VideoGifAc;
import com.beltavia.tzsp.ui.activity.VideoImageAc;
import com.beltavia.tzsp.ui.activity.VideoReverseAc;
import com.beltavia.tzsp.ui.activity.VideoScreenShotAc;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import dialog.PermissionTipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose layout comes from getContentViewId; all wiring happens in initView. The selected
 * state of screenshotView and videoRecordView is the only record here of whether a capture is on.
 */
public class HomeToolFg extends BaseFg {

/**
 * Written by the toggles, 0 by the screenshot toggle and 1 by the recording toggle, at the start
 * of every click that passes the notification check. It is read by getMode and startRecording. It
 * starts at 0, so startRecording before any tap takes the screenshot path.
 */
public int mode = 0; //0 屏幕截图 1 视频录制
/**
 * Assigned in initView. Its selected state means the screenshot capture is on, so stopScreenshot
 * and startRecording need initView to have run first.
 */
public ImageView screenshotView;
/**
 * Recording counterpart of screenshotView, also assigned in initView. Selected means recording is
 * on, and stopVideoRecord and startRecording flip it.
 */
public ImageView videoRecordView;

/**
 * What the video tools need to read a video: READ_MEDIA_VIDEO from Android 13, which grants storage
 * no more; storage before it, where READ_MEDIA_VIDEO does not exist.
 */
private static final String[] VIDEO_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? new String[]{READ_MEDIA_VIDEO} : new String[]{WRITE_EXTERNAL_STORAGE};
/** Storage for a new screenshot: from Android 13 it is granted no more, and saving one needs none. */
private static final String[] SCREENSHOT_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? new String[0] : new String[]{WRITE_EXTERNAL_STORAGE};
/** The microphone, and storage as for a screenshot, for a screen recording. */
private static final String[] RECORD_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
        ? new String[]{RECORD_AUDIO} : new String[]{RECORD_AUDIO, WRITE_EXTERNAL_STORAGE};

/**
 * Layout resource that holds every view id looked up in initView.
 */
@Override
public int getContentViewId() {
    return R.layout.fragment_home_tool;
}

@Override
public int setViewLayoutEvent() {
    return 0;
}

@Override
public void initViewModelObserve() {

}

@Override
public void initData() {

}

/**
 * Sets a click listener on each tool control and keeps the two capture icons in fields. Listeners
 * capture mActivity when they run, not when they are set, so a click uses the fragment's current
 * activity.
 */
@Override
public void initView(View view) {

    // Only the icon is kept. Taps go to the surrounding ll_status_bar container, whose listener
    // changes this icon's selected state.
    screenshotView = view.findViewById(R.id.iv_tool_record_screenshot);
    // Screenshot toggle. When notifications are off it shows a dialog and does nothing else. When
    // they are on it sets mode to 0, then either stops a running capture or goes through the
    // overlay and permission checks before starting one.
    view.findViewById(R.id.ll_status_bar).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When areNotificationsEnabled is false, the else branch shows only the settings
            // dialog. mode, the icon and the capture all stay as they were.
            NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.areNotificationsEnabled()) {

                // Set before the on/off branch, so mode becomes 0 even when the overlay or
                // permission check below stops the click. A later startRecording then takes the
                // screenshot path.
                mode = 0;
                // A selected icon means a capture is on, so this tap turns it off.
                if (screenshotView.isSelected()) {
                    // stop runs whatever the overlay state is, but the overlay view is hidden and
                    // the icon cleared only if drawing over other apps is still allowed. Otherwise
                    // the icon stays selected.
                    MediaProjectionHelper.stop();
                    if (Settings.canDrawOverlays(mActivity)) {
                        WindowHelper.hideScreenshotView();
                        screenshotView.setSelected(false);
                    }
                } else {
                    // When checkOverlay returns false, this click ends here: no permission request
                    // and no capture.
                    if (WindowHelper.checkOverlay(mActivity)) {
                        // From Android 13 SCREENSHOT_PERMISSIONS is an empty array, so no runtime
                        // permission is part of this check. Before it, WRITE_EXTERNAL_STORAGE is
                        // checked.
                        if (PermissionUtils.isGranted(SCREENSHOT_PERMISSIONS)) {
                            // Order: the icon is selected, captureType is set to 0 in the static
                            // field shared with MediaProjectionService, then start runs. So
                            // captureType already holds the screenshot value when start is called.
                            screenshotView.setSelected(true);
                            MediaProjectionService.captureType = 0;
                            MediaProjectionHelper.start(mActivity);
                        } else {
                            // The tip dialog stays on screen while the system permission prompt is
                            // open. Both onGranted and onDenied dismiss it.
                            PermissionTipDialog dialog = new PermissionTipDialog(mActivity);
                            dialog.show();
                            // The request is asynchronous: onClick returns at once, and the
                            // capture starts only from onGranted, with the same steps as the
                            // granted branch above.
                            PermissionUtils.permission(SCREENSHOT_PERMISSIONS)
                                    .callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(@NonNull List<String> permissions) {
                                            dialog.dismiss();
                                            screenshotView.setSelected(true);
                                            MediaProjectionService.captureType = 0;
                                            MediaProjectionHelper.start(mActivity);
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                                            // Permanent and one-time denials are handled alike. A
                                            // toast says the feature needs storage permission and
                                            // should be enabled in settings, the dialog closes,
                                            // and the icon is cleared.
                                            ToastUtils.showShort("此功能需要使用存储权限，请在设置中打开权限");
                                            dialog.dismiss();
                                            screenshotView.setSelected(false);

                                        }
                                    }).request();
                        }
                    }
                }
            } else {
                // Shown when notifications are disabled. Its message says notification permission
                // must be granted or this feature cannot be used.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                // Cancel runs ignoreDialog and Confirm runs openNotificationSettings. Both use
                // method references to the listener's private helpers.
                builder.setTitle("通知")
                        .setMessage("请授予通知权限,否则此功能无法使用。")
                        .setNegativeButton("取消", this::ignoreDialog)
                        .setPositiveButton("确认", this::openNotificationSettings);

                // Not cancelable, so back or an outside tap cannot close it. The user must press
                // one of the two buttons.
                builder.setCancelable(false);
                builder.create().show();
            }
        }

        // Picks the settings screen by API level. From Android O (API 26) it opens the app's
        // notification page, keyed by the package extra. Before that it opens the app-details
        // page, whose data URI is "package:" plus the package name; for example, package
        // com.example gives package:com.example.
        private void openNotificationSettings(DialogInterface dialog, int which) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + mActivity.getPackageName()));
            }
            // The dialog is dismissed before the settings screen opens, so it is not left behind
            // when the user returns.
            dialog.dismiss();
            // Started through the activity with request code 101, so any result goes to the
            // activity's onActivityResult, not to this fragment.
            mActivity.startActivityForResult(intent, 101);
        }

        // Empty on purpose: an AlertDialog button closes its dialog by itself, so Cancel only
        // closes the dialog.
        private void ignoreDialog(DialogInterface dialog, int which) {

        }
    });
    // Recording icon, changed by the fl_status_bar listener below and by stopVideoRecord and
    // startRecording.
    videoRecordView = view.findViewById(R.id.iv_tool_record);
    // Same flow as the screenshot toggle, but it sets mode 1 and captureType 2, and it needs
    // RECORD_AUDIO as well as storage (RECORD_PERMISSIONS).
    view.findViewById(R.id.fl_status_bar).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            NotificationManager manager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.areNotificationsEnabled()) {

                // Written before the on/off branch, as in the screenshot toggle, so a blocked
                // click still leaves mode at 1 for startRecording.
                mode = 1;
                if (videoRecordView.isSelected()) {
                    // Stops the projection, then hides the recording overlay, not the screenshot
                    // one. As with screenshots, the icon is cleared only while overlay drawing is
                    // allowed.
                    MediaProjectionHelper.stop();
                    if (Settings.canDrawOverlays(mActivity)) {
                        WindowHelper.hideVideoRecordView();
                        videoRecordView.setSelected(false);
                    }
                } else {
                    if (WindowHelper.checkOverlay(mActivity)) {
                        // RECORD_PERMISSIONS must all be granted; if one is missing, all are
                        // requested again.
                        if (PermissionUtils.isGranted(RECORD_PERMISSIONS)) {
                            // Icon selected, captureType set to 2 for recording, then start: the
                            // same order as the screenshot path.
                            videoRecordView.setSelected(true);
                            MediaProjectionService.captureType = 2;
                            MediaProjectionHelper.start(mActivity);
                        } else {
                            // Shown while the system prompt asks for the microphone and, before
                            // Android 13, storage. It is dismissed in both callbacks.
                            PermissionTipDialog dialog = new PermissionTipDialog(mActivity);
                            dialog.show();
                            PermissionUtils.permission(RECORD_PERMISSIONS)
                                    .callback(new PermissionUtils.FullCallback() {
                                        @Override
                                        public void onGranted(@NonNull List<String> permissions) {
                                            dialog.dismiss();
                                            videoRecordView.setSelected(true);
                                            MediaProjectionService.captureType = 2;
                                            MediaProjectionHelper.start(mActivity);
                                        }

                                        @Override
                                        public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                                            // The toast names both screen-recording and storage
                                            // permission. The same text is used on Android 13 and
                                            // later, where only RECORD_AUDIO is requested.
                                            ToastUtils.showShort("此功能需要使用录屏和存储权限，请在设置中打开权限");
                                            dialog.dismiss();
                                            videoRecordView.setSelected(false);
                                        }
                                    }).request();
                        }
                    }
                }

            } else {
                // Same notification dialog as the screenshot toggle. Its helper methods belong to
                // this anonymous listener, so they repeat the ones above.
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setTitle("通知")
                        .setMessage("请授予通知权限,否则此功能无法使用。")
                        .setNegativeButton("取消", this::ignoreDialog)
                        .setPositiveButton("确认", this::openNotificationSettings);

                builder.setCancelable(false);
                builder.create().show();
            }
        }

        // Same steps and request code 101 as the screenshot toggle's helper. Private methods of
        // two anonymous classes cannot be shared, hence the second copy.
        private void openNotificationSettings(DialogInterface dialog, int which) {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .putExtra(Settings.EXTRA_APP_PACKAGE, mActivity.getPackageName());
            } else {
                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        .setData(Uri.parse("package:" + mActivity.getPackageName()));
            }
            dialog.dismiss();
            mActivity.startActivityForResult(intent, 101);
        }

        // Empty: Cancel only closes the dialog.
        private void ignoreDialog(DialogInterface dialog, int which) {

        }
    });


    // Doodle tool. AddPhoto gets a "ToolsList" ArrayList<String> holding one tool name, 涂鸦
    // (doodle). The literal must match the name AddPhoto expects. No permission check comes first.
    view.findViewById(R.id.fl_add_tool_doodle).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new list is built on each tap, so the extra always holds exactly one name.
            ArrayList<String> strings = new ArrayList<>();
            strings.add("涂鸦");
            Intent intent = new Intent(mActivity, AddPhoto.class);
            intent.putExtra("ToolsList", strings);
            startActivity(intent);
        }
    });
    // Text tool: the same launch, with the single name 文字 (text).
    view.findViewById(R.id.fl_add_tool_text).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("文字");
            Intent intent = new Intent(mActivity, AddPhoto.class);
            intent.putExtra("ToolsList", strings);
            startActivity(intent);
        }
    });
    // Filter tool: the same launch, with the single name 滤镜 (filter).
    view.findViewById(R.id.fl_add_tool_filter).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("滤镜");
            Intent intent = new Intent(mActivity, AddPhoto.class);
            intent.putExtra("ToolsList", strings);
            startActivity(intent);
        }
    });
    // Emoji tool: the same launch, with the single name 表情 (emoji).
    view.findViewById(R.id.fl_add_tool_emoji).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("表情");
            Intent intent = new Intent(mActivity, AddPhoto.class);
            intent.putExtra("ToolsList", strings);
            startActivity(intent);
        }
    });
    // Sticker tool: the same launch, with the single name 贴纸 (sticker).
    view.findViewById(R.id.fl_add_tool_sticker).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayList<String> strings = new ArrayList<>();
            strings.add("贴纸");
            Intent intent = new Intent(mActivity, AddPhoto.class);
            intent.putExtra("ToolsList", strings);
            startActivity(intent);
        }
    });
    // Opens MergeAc with no extras and no permission check.
    view.findViewById(R.id.fl_add_tool_merge).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mActivity, MergeAc.class);
            startActivity(intent);
        }
    });
    // Video change tool. When VIDEO_PERMISSIONS are granted the picker opens at once; otherwise
    // they are requested and the picker opens from onGranted. Every denial here shows a toast,
    // with no recheck.
    view.findViewById(R.id.fl_add_video_change).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // VIDEO_PERMISSIONS are checked and requested; the picker opens once they are granted.
            if (PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                // Picker setup shared by all six video tools: videos only, one selection, no
                // camera tile, no video preview inside the picker, and Glide for thumbnails.
                // forResult sends the choice to the listener.
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.TYPE_VIDEO)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDisplayCamera(false)
                        .isPreviewVideo(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                Intent intent = new Intent(mActivity, VideoChangeAc.class);
                                intent.putExtra("path", result.get(0).getRealPath());
                                startActivity(intent);
                            }

                            // A cancelled pick does nothing, and the fragment stays as it was.
                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                // Runs when the check above fails. It requests VIDEO_PERMISSIONS, READ_MEDIA_VIDEO
                // from Android 13 or WRITE_EXTERNAL_STORAGE before it. The picker built in
                // onGranted matches the one above.
                PermissionUtils.permission(VIDEO_PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        PictureSelector.create(mActivity)
                                .openGallery(SelectMimeType.TYPE_VIDEO)
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .isDisplayCamera(false)
                                .isPreviewVideo(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Intent intent = new Intent(mActivity, VideoChangeAc.class);
                                        intent.putExtra("path", result.get(0).getRealPath());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        // Shown on every denial from this button. The GIF, frame-capture, reverse
                        // and picture-to-video buttons recheck first.
                        ToastUtils.showShort("此功能需要存储权限，请在设置中打开权限");
                    }
                }).request();
            }

        }
    });
    // Video-to-image tool: the same permission and picker flow as video change. The chosen path
    // goes to VideoImageAc.
    view.findViewById(R.id.fl_add_video_image).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.TYPE_VIDEO)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDisplayCamera(false)
                        .isPreviewVideo(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // The first, and in SINGLE mode only, result gives the path for
                                // VideoImageAc.
                                Intent intent = new Intent(mActivity, VideoImageAc.class);
                                intent.putExtra("path", result.get(0).getRealPath());
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                // Requests VIDEO_PERMISSIONS and opens the same picker once they are granted.
                PermissionUtils.permission(VIDEO_PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        PictureSelector.create(mActivity)
                                .openGallery(SelectMimeType.TYPE_VIDEO)
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .isDisplayCamera(false)
                                .isPreviewVideo(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Intent intent = new Intent(mActivity, VideoImageAc.class);
                                        intent.putExtra("path", result.get(0).getRealPath());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        // An unconditional toast on denial, as for video change.
                        ToastUtils.showShort("此功能需要存储权限，请在设置中打开权限");
                    }
                }).request();
            }
        }
    });
    // Video-to-GIF tool: the same flow. The chosen path goes to VideoGifAc, here named by its full
    // class name.
    view.findViewById(R.id.fl_add_video_gif).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.TYPE_VIDEO)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDisplayCamera(false)
                        .isPreviewVideo(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // The real path of the single chosen video goes to VideoGifAc.
                                Intent intent = new Intent(mActivity, com.beltavia.tzsp.ui.activity.VideoGifAc.class);
                                intent.putExtra("path", result.get(0).getRealPath());
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                // Requests VIDEO_PERMISSIONS. The picker in onGranted matches the one above.
                PermissionUtils.permission(VIDEO_PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        PictureSelector.create(mActivity)
                                .openGallery(SelectMimeType.TYPE_VIDEO)
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .isDisplayCamera(false)
                                .isPreviewVideo(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Intent intent = new Intent(mActivity, com.beltavia.tzsp.ui.activity.VideoGifAc.class);
                                        intent.putExtra("path", result.get(0).getRealPath());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        // For the GIF, frame-capture, reverse and picture-to-video buttons, the
                        // toast appears only while VIDEO_PERMISSIONS are not all granted.
                        if (!PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                            ToastUtils.showShort("此功能需要存储权限，请在设置中打开权限");
                        }
                    }
                }).request();
            }
        }
    });
    // Frame-capture tool: the same flow, ending in VideoScreenShotAc. It has nothing to do with
    // the screen-capture toggles or captureType.
    view.findViewById(R.id.fl_add_video_screenshot).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.TYPE_VIDEO)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDisplayCamera(false)
                        .isPreviewVideo(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // The real path of the single chosen video goes to
                                // VideoScreenShotAc under "path".
                                Intent intent = new Intent(mActivity, VideoScreenShotAc.class);
                                intent.putExtra("path", result.get(0).getRealPath());
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                // Requests VIDEO_PERMISSIONS and opens the picker in onGranted.
                PermissionUtils.permission(VIDEO_PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        PictureSelector.create(mActivity)
                                .openGallery(SelectMimeType.TYPE_VIDEO)
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .isDisplayCamera(false)
                                .isPreviewVideo(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Intent intent = new Intent(mActivity, VideoScreenShotAc.class);
                                        intent.putExtra("path", result.get(0).getRealPath());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        // As for the GIF button, the toast appears only if VIDEO_PERMISSIONS are
                        // still not all granted when this runs.
                        if (!PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                            ToastUtils.showShort("此功能需要存储权限，请在设置中打开权限");
                        }
                    }
                }).request();
            }
        }
    });
    // Reverse tool: the same flow, ending in VideoReverseAc.
    view.findViewById(R.id.fl_add_video_reverse).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.TYPE_VIDEO)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDisplayCamera(false)
                        .isPreviewVideo(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // The real path of the single chosen video goes to VideoReverseAc.
                                Intent intent = new Intent(mActivity, VideoReverseAc.class);
                                intent.putExtra("path", result.get(0).getRealPath());
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                // Requests VIDEO_PERMISSIONS and opens the same picker in onGranted.
                PermissionUtils.permission(VIDEO_PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        PictureSelector.create(mActivity)
                                .openGallery(SelectMimeType.TYPE_VIDEO)
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .isDisplayCamera(false)
                                .isPreviewVideo(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Intent intent = new Intent(mActivity, VideoReverseAc.class);
                                        intent.putExtra("path", result.get(0).getRealPath());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        if (!PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                            ToastUtils.showShort("此功能需要存储权限，请在设置中打开权限");
                        }
                    }
                }).request();
            }
        }
    });

    // Picture-to-video tool. Like the other five, it opens a video-only picker with one selection,
    // and the chosen path goes to PicToVideoAc under "path".
    view.findViewById(R.id.fl_add_video_picturetovideo).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                PictureSelector.create(mActivity)
                        .openGallery(SelectMimeType.TYPE_VIDEO)
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .isDisplayCamera(false)
                        .isPreviewVideo(false)
                        .setImageEngine(GlideEngine.createGlideEngine())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // The real path of the single chosen item goes to PicToVideoAc.
                                Intent intent = new Intent(mActivity, PicToVideoAc.class);
                                intent.putExtra("path", result.get(0).getRealPath());
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            } else {
                // Requests VIDEO_PERMISSIONS. The picker in onGranted matches the one above.
                PermissionUtils.permission(VIDEO_PERMISSIONS).callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(@NonNull List<String> permissions) {
                        PictureSelector.create(mActivity)
                                .openGallery(SelectMimeType.TYPE_VIDEO)
                                .setSelectionMode(SelectModeConfig.SINGLE)
                                .isDisplayCamera(false)
                                .isPreviewVideo(false)
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        Intent intent = new Intent(mActivity, PicToVideoAc.class);
                                        intent.putExtra("path", result.get(0).getRealPath());
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }

                    @Override
                    public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                        // The toast appears only while VIDEO_PERMISSIONS are not all granted, the
                        // same rule as the GIF, frame-capture and reverse buttons.
                        if (!PermissionUtils.isGranted(VIDEO_PERMISSIONS)) {
                            ToastUtils.showShort("此功能需要存储权限，请在设置中打开权限");
                        }
                    }
                }).request();
            }
        }
    });
}

@Override
public void initEvent() {

}

/**
 * Returns 0 if the screenshot toggle was tapped last (or none was tapped yet) and 1 if the
 * recording toggle was, counting taps that passed the notification check.
 */
public int getMode() {
    return mode;
}

/**
 * Does what tapping a selected recording toggle does, without the notification check and without
 * changing mode. The icon is cleared only if overlay drawing is allowed, and initView must have
 * run for videoRecordView to be set.
 */
public void stopVideoRecord() {
    MediaProjectionHelper.stop();
    if (Settings.canDrawOverlays(mActivity)) {
        WindowHelper.hideVideoRecordView();
        videoRecordView.setSelected(false);
    }

}

/**
 * Screenshot counterpart of stopVideoRecord: stop the projection, then hide the screenshot overlay
 * and clear the icon if overlay drawing is allowed. mode is left unchanged.
 */
public void stopScreenshot() {
    MediaProjectionHelper.stop();
    if (Settings.canDrawOverlays(mActivity)) {
        WindowHelper.hideScreenshotView();
        screenshotView.setSelected(false);
    }

}

/**
 * Starts the capture that mode names, skipping the notification check and checkOverlay and testing
 * only Settings.canDrawOverlays. For example, with mode 1 and RECORD_PERMISSIONS granted,
 * captureType becomes 2, start runs, and then the recording icon is selected.
 */
public void startRecording() {
    if (Settings.canDrawOverlays(mActivity)) {
        // Two separate ifs, not if/else. This file only ever assigns 0 or 1, so one of them runs.
        // Any other value in the public field starts nothing.
        if (mode == 0) {
            // Here start runs before the icon is selected, the reverse of the click path.
            // captureType is still set first.
            if (PermissionUtils.isGranted(SCREENSHOT_PERMISSIONS)) {
                MediaProjectionService.captureType = 0;
                MediaProjectionHelper.start(mActivity);
                screenshotView.setSelected(true);
            } else {
                // Shown while storage is requested, and dismissed in both callbacks below.
                PermissionTipDialog dialog = new PermissionTipDialog(mActivity);
                dialog.show();
                PermissionUtils.permission(SCREENSHOT_PERMISSIONS)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions) {
                                dialog.dismiss();
                                screenshotView.setSelected(true);
                                MediaProjectionService.captureType = 0;
                                MediaProjectionHelper.start(mActivity);
                            }

                            @Override
                            public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                                // On denial the dialog closes and the icon is cleared before the
                                // storage toast, so the icon never stays selected without a
                                // capture.
                                dialog.dismiss();
                                screenshotView.setSelected(false);
                                ToastUtils.showShort("此功能需要使用存储权限，请在设置中打开权限");

                            }
                        }).request();
            }
        }


        if (mode == 1) {
            // Before Android 13 this needs RECORD_AUDIO and storage together. From Android 13 it
            // needs RECORD_AUDIO alone.
            if (PermissionUtils.isGranted(RECORD_PERMISSIONS)) {
                MediaProjectionService.captureType = 2;
                MediaProjectionHelper.start(mActivity);
                videoRecordView.setSelected(true);
            } else {
                // Shown while RECORD_PERMISSIONS are requested, and dismissed in both callbacks.
                PermissionTipDialog dialog = new PermissionTipDialog(mActivity);
                dialog.show();
                // RECORD_PERMISSIONS are requested together. On grant the recording icon is selected
                // and captureType set to 2 before start.
                PermissionUtils.permission(RECORD_PERMISSIONS)
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(@NonNull List<String> permissions) {
                                dialog.dismiss();
                                videoRecordView.setSelected(true);
                                MediaProjectionService.captureType = 2;
                                MediaProjectionHelper.start(mActivity);
                            }

                            @Override
                            public void onDenied(@NonNull List<String> deniedForever, @NonNull List<String> denied) {
                                // Both kinds of denial clear the recording icon and show the
                                // recording-and-storage toast. No capture starts.
                                dialog.dismiss();
                                videoRecordView.setSelected(false);
                                ToastUtils.showShort("此功能需要使用录屏和存储权限，请在设置中打开权限");
                            }
                        }).request();
            }
        }

    } else {
        // Without overlay permission both icons are cleared, whatever mode holds, and no capture
        // is started or stopped.
        screenshotView.setSelected(false);
        videoRecordView.setSelected(false);
    }


}
}
