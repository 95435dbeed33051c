package com.beltavia.ilovejietu.utils

import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils

object VideoPlayUtil {
    fun localVideoPlay(path: String) {
        // Only paths ending in lowercase ".mp4" go to a viewer. Any other path just shows a toast.
        if (path.endsWith(".mp4")) {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setDataAndType(Uri.parse(path), "video/*")
            // Lets the viewer start without an existing activity task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ActivityUtils.startActivity(intent)
        } else {
            ToastUtils.showShort("不是视频格式")
        }
    }
}
