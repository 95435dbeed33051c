package com.beltavia.ilovejietu.utils

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.UriUtils
import java.io.File

object VideoPlayUtil {
    fun localVideoPlay(path: String) {
        // Only paths ending in lowercase ".mp4" go to a viewer. Any other path just shows a toast.
        if (path.endsWith(".mp4")) {
            val intent = Intent(Intent.ACTION_VIEW)
            // A content Uri from the app's file provider, which the viewer is allowed to read.
            intent.setDataAndType(UriUtils.file2Uri(File(path)), "video/*")
            // Lets the viewer start without an existing activity task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
            ActivityUtils.startActivity(intent)
        } else {
            ToastUtils.showShort("不是视频格式")
        }
    }
}
