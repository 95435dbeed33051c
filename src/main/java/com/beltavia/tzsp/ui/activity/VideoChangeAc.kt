/*
 * Converts the video named by the "path" extra to a format the user picks, using FFmpeg. onCreate
 * shows an InputDialog; its okClick builds the output path from the chosen format and runs the
 * transcode on a TaskPool thread, with callback routing start, progress, completion, error and
 * cancel back to the screen. Cancelling the dialog closes the activity, and tapping the image
 * plays the source video.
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
import app.dialog.InputDialog
import java.io.File

class VideoChangeAc : BaseActivity() {
    /**
     * Set from the "path" extra in onCreate and read later by okClick and the image's click
     * listener, which are set up only when it is non-null.
     */
    var path: String? = null
    private var iv: ImageView? = null
    private var progress_bar: ProgressBar? = null
    /**
     * targetPath has to be the transcoder's output, as completion scans and shows that file.
     */
    fun callback(msg: String, targetPath: String): CommonCallBack {
        return object : CommonCallBack() {
            override fun onStart() {
                runOnUiThread {
                    showDialog()
                }
            }

            override fun onError(errorCode: Int, errorMsg: String?) {
                runOnUiThread { hideDialog() }
                ToastUtils.showShort("转码错误")
                finish()

            }

            override fun onComplete() {
                runOnUiThread { hideDialog() }
                ToastUtils.showShort("视频已保存到相册")
                // Adds the finished file to the media store so it shows up in the gallery.
                MediaScannerConnection.scanFile(this@VideoChangeAc, arrayOf(targetPath), null, null)
                this@VideoChangeAc.runOnUiThread {
                    // Skips the thumbnail once the activity is destroyed, since Glide cannot start
                    // a load for a destroyed activity.
                    if (isDestroyed) return@runOnUiThread
                    Glide.with(this@VideoChangeAc)
                        .load(targetPath)
                        .transform(CenterCrop(), RoundedCorners(12))
                        .error(R.drawable.ic_image_default)
                        .into(iv!!)
                }
            }

            override fun onCancel() {
                this@VideoChangeAc.runOnUiThread { hideDialog() }
                ToastUtils.showShort("转码取消")
                finish()
            }

            override fun onProgress(progress: Int, pts: Long) {
                // Each progress value is posted to the main thread and set on the bar unchanged.
                this@VideoChangeAc.runOnUiThread { progress_bar?.setProgress(progress) }


            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_video_change)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val tv_title = findViewById<TextView>(R.id.tv_title)
        tv_title.text = "视频转码"
        iv = findViewById(R.id.iv)
        progress_bar = findViewById(R.id.progress_bar)
        path = intent.getStringExtra("path")
        if (path != null) {
            // The dialog gets the source path; nothing is converted until its okClick reports a
            // format through the listener set next.
            val dialog = InputDialog(this, path)
            dialog.show()
            dialog.setOnClickListener(object : InputDialog.ResultListener {
                override fun okClick(geshi: String?) {
                    // Drops the file name's extension, if any, e.g. /a/clip.mp4 with "avi" gives
                    // /a/clip.avi. A null format is appended as the text "null".
                    val name = path!!.removeSuffix("." + File(path!!).extension)
                    val newpath = name + "." + geshi
                    // The transcode starts off the main thread; its results come back only through
                    // the callback.
                    TaskPool.CACHE.execute {
                        FFmpegCommand.runCmd(
                            FFmpegUtils.transformVideo(path, newpath),
                            callback("视频转码完成",newpath)
                        )
                    }
                }

                // Closing the dialog without choosing a format leaves nothing to do, so the
                // activity finishes.
                override fun cancle() {
                    finish()
                }

            })

            iv?.setOnClickListener{
                // Plays the source path, not the converted file; VideoPlayUtil opens only paths
                // ending in .mp4 and shows a toast otherwise.
                VideoPlayUtil.localVideoPlay(path!!)
            }
        }
    }
}
