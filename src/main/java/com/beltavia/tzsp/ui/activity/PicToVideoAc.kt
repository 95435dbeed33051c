/*
 * Scales the video named by the "path" extra with FFmpeg and shows the result. onCreate hands the
 * command to a TaskPool thread, and the CommonCallBack built by callback reports each stage back
 * to the screen: a dialog while running, the progress bar, then a media scan, a thumbnail and a
 * play action on completion. An error or a cancel shows a toast and closes the activity.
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
import com.beltavia.ilovejietu.utils.VideoPlayUtil
import java.io.File

class PicToVideoAc : BaseActivity() {
    private var iv: ImageView? = null
    private var progress_bar: ProgressBar? = null


    /**
     * targetPath has to be the file the FFmpeg command writes, since the completion handler scans,
     * loads and plays that path.
     */
    private fun callback(msg: String, targetPath: String): CommonCallBack {
        return object : CommonCallBack() {
            override fun onStart() {
                runOnUiThread {
                    showDialog()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                runOnUiThread { hideDialog() }
                ToastUtils.showShort("错误")
                finish()
            }

            override fun onComplete() {
                runOnUiThread {
                    hideDialog()
                }
                ToastUtils.showShort("视频已保存到相册")
                // Registers the new file with the media store so gallery apps can list it.
                MediaScannerConnection.scanFile(this@PicToVideoAc, arrayOf(targetPath), null, null)
                this@PicToVideoAc.runOnUiThread {
                    // Glide cannot start a load for a destroyed activity, so the thumbnail is
                    // skipped once the screen is gone.
                    if (isDestroyed) return@runOnUiThread
                    Glide.with(this@PicToVideoAc)
                        .load(targetPath)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .error(R.drawable.ic_image_default)
                        .into(iv!!)
                    iv?.setOnClickListener { VideoPlayUtil.localVideoPlay(targetPath) }
                }
            }

            override fun onCancel() {
                this@PicToVideoAc.runOnUiThread { hideDialog() }
                ToastUtils.showShort("取消")
                finish()
            }

            override fun onProgress(progress: Int, pts: Long) {
                // The FFmpeg progress value is set on the bar unchanged, on the main thread.
                this@PicToVideoAc.runOnUiThread { progress_bar?.setProgress(progress) }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_pic_to_video)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "视频缩放"
        iv = findViewById(R.id.iv)
        progress_bar = findViewById(R.id.progress_bar)
        val path = intent.getStringExtra("path")
        if (path != null) {
            // FFmpeg runs on a TaskPool thread rather than the main thread; results come back only
            // through the callback.
            TaskPool.CACHE.execute {
                // Drops the file name's extension, if any, e.g. /a/clip.mp4 becomes /a/clip.avi.
                val name = path.removeSuffix("." + File(path).extension)
                val newpath = name+".avi"
                // The size is fixed at the 360 and 640 passed here, and the output goes next to
                // the source under the .avi name.
                val cmd = FFmpegUtils.videoScale(path, newpath, 360, 640)
                FFmpegCommand.runCmd(cmd, callback("完成",newpath))
            }
        }
    }
}
