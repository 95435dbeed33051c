/*
 * Extracts frames of the video passed in the "path" extra as PNG files and lets the user copy any
 * of them into the public Movies folder. screenshot creates or empties an images folder next to
 * the app's external files directory, then runs the FFmpeg job on TaskPool.CACHE. When the job
 * completes, getImageFilePaths walks that folder, the paths fill mList, and a three-column grid
 * shows them. Tapping a cell decodes that frame, writes it out under a timestamp name and asks the
 * media scanner to index it.
 */
package com.beltavia.tzsp.ui.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.coder.ffmpeg.call.IFFmpegCallBack
import com.coder.ffmpeg.jni.FFmpegCommand
import com.coder.ffmpeg.utils.FFmpegUtils
import com.beltavia.ilovejietu.R
import com.beltavia.ilovejietu.ui.adapter.ImageAdapter
import com.beltavia.ilovejietu.ui.common.BaseActivity
import com.beltavia.ilovejietu.ui.common.view.decoration.GridItemDividerDecoration
import com.beltavia.ilovejietu.utils.TaskPool
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

/**
 * 截图
 */
class VideoImageAc : BaseActivity() {
    var progress_bar: ProgressBar? = null
    var recycler: RecyclerView? = null

    /**
     * Returns the absolute paths of every regular file under dir at any depth, in File.listFiles
     * order, which has no guaranteed sort.
     */
    fun getImageFilePaths(dir: File): List<String> {
        val imagePaths = mutableListOf<String>()
        listFiles(dir, imagePaths)
        return imagePaths
    }

    private fun listFiles(dir: File, imagePaths: MutableList<String>) {
        val files = dir.listFiles()
        // listFiles returns null for a path that is not a directory or cannot be read, so such a
        // branch adds nothing.
        if (files != null) {
            for (file in files) {
                if (file.isDirectory) {
                    // 如果是目录，递归调用自身
                    listFiles(file, imagePaths)
                } else {
                    val absolutePath = file.absolutePath
                    imagePaths.add(absolutePath)
                }
            }
        }
    }

    /**
     * Holds the paths handed to the grid adapter; it is only appended to, in onComplete.
     */
    private val mList: MutableList<String> = mutableListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image)
        recycler = findViewById<RecyclerView>(R.id.recycler)
        progress_bar = findViewById<ProgressBar>(R.id.progress_bar)
        recycler?.layoutManager = GridLayoutManager(mContext, 3)
        recycler?.addItemDecoration(GridItemDividerDecoration(20))
        intent.getStringExtra("path")?.let { path ->
            screenshot(path)
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    fun screenshot(path: String) {
        // 创建目标目录的File对象
        var file =
            File(getExternalFilesDir(null)?.getParent(), "images")
        //判断路径是否存在
        if (!file.exists()) {
            //  不存在就创建这个路径
            file.mkdir()
        } else {
            //  存在，则清空里面的文件
            file.listFiles().forEach {
                // Clearing earlier output keeps the grid limited to this run's frames.
                it.delete()
            }
        }

        // targetPath is the folder itself; video2Image gets the folder and the "png" format rather
        // than a file name.
        var targetPath = file.absolutePath
        TaskPool.CACHE.execute {
            FFmpegCommand.runCmd(
                FFmpegUtils.video2Image(path, targetPath, "png"),
                object : IFFmpegCallBack {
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
                        // Listing runs on the callback's thread, before the grid is built, and
                        // reads the same folder FFmpeg wrote to.
                        var list = getImageFilePaths(file)
                        mList.addAll(list)
                        runOnUiThread {
                            var adapter = ImageAdapter(mContext, mList)
                            recycler?.adapter = adapter
                            // position indexes list, which matches mList only because mList was
                            // empty before this addAll; a second fill of mList would make the two
                            // disagree.
                            adapter.setOnItemClickListener { position, _ ->
                                // 将点击的截图保存到Movies目录
                                val bitmap = BitmapFactory.decodeFile(list[position])
                                // The file name is the current time in milliseconds, so repeated
                                // taps on the same frame produce separate files unless two land in
                                // the same millisecond.
                                val saveFile = File(
                                    Environment.getExternalStoragePublicDirectory(
                                        Environment.DIRECTORY_MOVIES
                                    )
                                        .getPath(),
                                    System.currentTimeMillis().toString() + ".png"
                                )
                                if (!saveFile.exists()) {
                                    saveFile.createNewFile()
                                }
                                val fos = FileOutputStream(saveFile)
                                val out: OutputStream = BufferedOutputStream(fos)
                                // PNG is lossless, so the quality argument 100 does not change the
                                // output.
                                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                                out.close()
                                bitmap.recycle()
                                // The toast is shown from the scan's completion callback, so it
                                // appears only once the file has been indexed.
                                MediaScannerConnection.scanFile(
                                    this@VideoImageAc,
                                    arrayOf<String>(saveFile.absolutePath),
                                    null,
                                ) { _, _ -> ToastUtils.showShort("截图已保存到相册") }
                            }
                        }
                    }

                    // Errors only close the dialog; no message is shown and the screen stays open
                    // with an empty grid.
                    override fun onError(errorCode: Int, errorMsg: String?) {
                        runOnUiThread { hideDialog() }
                    }

                    override fun onCancel() {
                        runOnUiThread { hideDialog() }
                        // Cancel also leaves the screen open; it differs from the error path only
                        // by the toast.
                        ToastUtils.showShort("取消")
                    }

                })
        }
    }
}
