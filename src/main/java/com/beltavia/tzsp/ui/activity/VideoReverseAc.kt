/*
 * Produces a reversed copy of the video from the "path" extra, shows a frame of the result and
 * plays it on tap. onCreate fixes the output to target.mp4 in the app's external cache folder and
 * runs FFmpegUtils.reverseVideo on TaskPool.CACHE. The listener from callback updates the progress
 * bar. On completion it loads the output into iv through Glide and attaches the play action, while
 * errors and cancellation close the screen.
 */
package com.beltavia.tzsp.ui.activity

import android.media.MediaScannerConnection
import android.os.Bundle
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.coder.ffmpeg.call.CommonCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.beltavia.ilovejietu.R
import com.beltavia.ilovejietu.ui.common.BaseActivity
import com.beltavia.ilovejietu.utils.TaskPool
import com.beltavia.ilovejietu.utils.VideoPlayUtil
import java.io.File

/**
 * 视频反转
 */
class VideoReverseAc : BaseActivity() {
    private var iv: ImageView? = null
    private var progress_bar: ProgressBar? = null
    /**
     * Keeps the incoming path after onCreate; the let block below works on its own parameter of
     * the same name.
     */
    private var path: String? = null
    private fun callback(msg: String, targetPath: String) = object : CommonCallBack() {

        override fun onStart() {
            runOnUiThread {
                showDialog()
            }
        }

        override fun onProgress(progress: Int, pts: Long) {
            runOnUiThread {
                progress_bar?.progress = progress
            }
        }

        override fun onComplete() {
            runOnUiThread { hideDialog() }
            ToastUtils.showShort("视频已保存到相册")
            // The scan registers the output with the media store so that other apps can find it.
            MediaScannerConnection.scanFile(this@VideoReverseAc, arrayOf(targetPath), null, null)
            // 使用Glide显示视频封面，点击后播放
            runOnUiThread {
                // Back may have closed the screen while the job ran; Glide refuses a destroyed one.
                if (isDestroyed) return@runOnUiThread
                // Glide is given the video path and renders a frame of it, which serves as the
                // cover.
                Glide.with(this@VideoReverseAc)
                    .load(targetPath) // 加载本地文件路径
                    .transform(CenterCrop(), RoundedCorners(12))
                    .error(R.drawable.ic_image_default) // 设置加载失败时的占位图
                    .into(iv!!)
                // The play action is attached only after a successful run.
                iv?.setOnClickListener {
                    VideoPlayUtil.localVideoPlay(targetPath)
                }
            }
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            runOnUiThread { hideDialog() }
            ToastUtils.showShort("反转错误")
            finish()
        }

        override fun onCancel() {
            runOnUiThread { hideDialog() }
            ToastUtils.showShort("取消")
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_reverse)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "视频倒放"
        iv = findViewById<ImageView>(R.id.iv)
        progress_bar = findViewById<ProgressBar>(R.id.progress_bar)
        path = intent.getStringExtra("path")
        // Every run writes to the same file name, so a new reversal targets the previous output's
        // path.
        path?.let { path ->
            val targetPath = this@VideoReverseAc.getExternalCacheDir().toString()+File.separator+"target.mp4"

            TaskPool.CACHE.execute {
                FFmpegCommand.runCmd(
                    FFmpegUtils.reverseVideo(path, targetPath),
                    callback("反序播放完成", targetPath)
                )
            }
        }
    }
}
