package com.beltavia.ilovejietu.ui.common.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Context
import android.graphics.drawable.RotateDrawable
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.annotation.StyleRes

class LoadingDialog @JvmOverloads
    constructor(context: Context, @StyleRes themeResId: Int = 2131951845) : Dialog(context, themeResId) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //设置View内容是自定义的View布局
        setContentView(2131558582)
        val spinnerImage = findViewById<ImageView>(2131362428)
        // Drives the background's level from 0 to 10000, the full range a RotateDrawable maps onto
        // its rotation. The background must be a RotateDrawable, or this cast throws.
        val mAnimation = ObjectAnimator.ofInt(spinnerImage.background as RotateDrawable, "level", 0, 10000)
        mAnimation.duration = 2000
        mAnimation.repeatCount = ObjectAnimator.INFINITE
        mAnimation.interpolator = LinearInterpolator()
        mAnimation.start()
        //点击外部不消失
        setCanceledOnTouchOutside(false)
        // Back presses cannot close it either, so the owner must call dismiss.
        setCancelable(false)
    }
}
