/*
 * Shows a modal loading dialog whose image spins until code dismisses it. onCreate inflates the
 * layout, starts an endless animation on the image's RotateDrawable background, and turns off
 * back-press and outside-touch cancelling.
 */
package com.beltavia.ilovejietu.ui.common.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.annotation.StyleRes
import com.beltavia.ilovejietu.R

class LoadingDialog @JvmOverloads
    constructor(context: Context, @StyleRes themeResId: Int = R.style.LoadingDialogStyle) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置View内容是自定义的View布局
        setContentView(R.layout.dialog_loading)
        val spinnerImage = findViewById<ImageView>(R.id.iv_loading)
        // The layout must give iv_loading a RotateDrawable background or this cast throws. Levels
        // run 0 to 10000, which the drawable maps from its start angle to its end angle, so with
        // 2000 ms and linear timing the image sweeps at a steady speed every two seconds.
        val mAnimation = ObjectAnimator.ofInt(spinnerImage.background as RotateDrawable, "level", 0, 10000)
        mAnimation.duration = 2000
        mAnimation.repeatCount = ObjectAnimator.INFINITE
        mAnimation.interpolator = LinearInterpolator()
        mAnimation.start()
        //点击外部不消失
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
