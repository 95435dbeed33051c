/*
 * Converts a video whose path arrives in the "path" intent extra into a GIF, then shows the
 * result. onCreate works out the output path and hands the FFmpeg command to TaskPool.CACHE, so
 * the conversion runs off the main thread. The object built by callback reports back through
 * onStart and onProgress, then through one of onComplete, onError or onCancel. Each of these wraps
 * its view work in runOnUiThread, since the callbacks can arrive on the worker thread.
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
import java.io.File

/**
 * 视频转gif
 */
class VideoGifAc : BaseActivity() {
    private var iv: ImageView? = null
    private var progress_bar: ProgressBar? = null
    /**
     * Builds a fresh listener bound to one output path; targetPath is the file that onComplete
     * registers with the media scanner and displays.
     */
    private fun callback(msg: String, targetPath: String) = object : CommonCallBack() {

        override fun onStart() {
            runOnUiThread {
                showDialog()
            }
        }

        override fun onProgress(progress: Int, pts: Long) {
            runOnUiThread {
                // The library's progress value is set on the bar as-is, so the bar's range must
                // match the scale the library reports.
                progress_bar?.progress = progress
            }
        }

        override fun onComplete() {
            runOnUiThread { hideDialog() }
            ToastUtils.showShort("已保存到相册")
            // Scanning the new file lets the gallery and other media apps see it without waiting
            // for a system rescan.
            MediaScannerConnection.scanFile(this@VideoGifAc, arrayOf(targetPath), null, null)
            // 使用Glide显示生成的GIF
            runOnUiThread {
                // The job can outlive the screen, and Glide rejects a destroyed activity, so
                // loading stops here in that case.
                if (isDestroyed) return@runOnUiThread
                Glide.with(this@VideoGifAc)
                    .load(targetPath) // 加载本地文件路径
                    .transform(CenterCrop(), RoundedCorners(12))
                    .error(R.drawable.ic_image_default) // 设置加载失败时的占位图
                    .into(iv!!)
            }
        }

        override fun onError(errorCode: Int, errorMsg: String?) {
            runOnUiThread { hideDialog() }
            ToastUtils.showShort("转化失败")
            // Error and cancel both close the screen; only success keeps it open to show the GIF.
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
        setContentView(R.layout.activity_video_gif)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_title).text = "视频转gif"
        iv = findViewById<ImageView>(R.id.iv)
        progress_bar = findViewById<ProgressBar>(R.id.progress_bar)
        // The GIF is written beside the source in place of the file name's extension, if any,
        // e.g. /x/clip.mp4 -> /x/clip.gif.
        intent.getStringExtra("path")?.let { path ->
            val targetPath = path.removeSuffix("." + File(path).extension) + ".gif"
            TaskPool.CACHE.execute {
                FFmpegCommand.runCmd(
                    FFmpegUtils.video2Gif(path, 0, 10, targetPath),
                    callback("视频转Gif完成", targetPath)
                )
            }
        }
    }
}
