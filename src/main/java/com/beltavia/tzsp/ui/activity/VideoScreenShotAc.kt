/*
 * Extracts a still frame from the video whose path arrives in the "path" intent extra, writes it
 * as a JPEG beside the source file, and shows it in the screen's image view. onCreate builds the
 * target path and hands an FFmpeg screenshot command to a background pool. The callback object
 * from callback() relays start, progress, completion, cancel and error back to the UI. On
 * completion the new file is passed to the media scanner and loaded with Glide; cancel or error
 * closes the activity.
 */
package com.beltavia.tzsp.ui.activity

import android.media.MediaScannerConnection
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.beltavia.ilovejietu.ui.common.BaseActivity
import com.beltavia.ilovejietu.utils.TaskPool
import java.io.File

class VideoScreenShotAc : BaseActivity() {
    private var iv: ImageView? = null
    private var progress_bar: ProgressBar? = null
    /**
     * FFmpeg calls these methods from the worker thread, so each view change is wrapped in
     * runOnUiThread; targetPath is captured for the scan and the image load.
     */
    private fun callback(msg: String, targetPath: String): CommonCallBack {
        return object : CommonCallBack() {
            override fun onProgress(progress: Int, pts: Long) {
                runOnUiThread { progress_bar?.progress = progress }
            }

            override fun onStart() {
                runOnUiThread { showDialog() }
            }

            override fun onComplete() {
                runOnUiThread { hideDialog() }
                ToastUtils.showShort("已保存到相册")
                MediaScannerConnection.scanFile(this@VideoScreenShotAc, arrayOf(targetPath), null, null)
                runOnUiThread {
                    // Completion can arrive after the user has left the screen, and Glide refuses
                    // to start a load for a destroyed activity, so the load is skipped in that
                    // case.
                    if (isDestroyed) return@runOnUiThread
                    Glide.with(this@VideoScreenShotAc)
                        .load(targetPath)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .error(R.drawable.default_av)
                        .into(iv!!)
                }
            }

            override fun onCancel() {
                runOnUiThread { hideDialog() }
                ToastUtils.showShort("取消")
                // Cancel and error both close the screen, so no partly written frame is ever
                // shown.
                finish()
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                runOnUiThread { hideDialog() }
                ToastUtils.showShort("转化失败")
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.vision_read_ac)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        progress_bar = findViewById(R.id.progress_bar)

        findViewById<TextView>(R.id.tv_title).setText("视频第一帧")
        iv = findViewById<ImageView>(R.id.m_iv);
        val path = intent.getStringExtra("path")
        // With no "path" extra nothing is started, and the screen stays empty with no message.
        if (null != path) {
            // Example: "/sdcard/a/clip.mp4" has extension "mp4", so removing ".mp4" gives
            // "/sdcard/a/clip" and the target is "/sdcard/a/clip.jpeg"; an existing file of that
            // name is the one later loaded.
            val substring = path.removeSuffix("." + File(path).extension)
            val targetPath = "${substring}.jpeg"
            TaskPool.CACHE.execute(Runnable {
                FFmpegCommand.runCmd(
                    FFmpegUtils.screenShot(path, targetPath),
                    callback("视频转Gif完成", targetPath)
                )
            })
        }
    }
}
