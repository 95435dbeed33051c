/*
 * Shows a feedback screen in which the channel label comes from AppConfig.CHANNEL, the back icon
 * closes the screen, and submit accepts any non-empty message. On submit, BaseActivity's dialog is
 * shown, and a task posted on the text field then shows a toast, hides the dialog and finishes the
 * activity.
 */
package com.beltavia.ilovejietu.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.beltavia.ilovejietu.R
import com.beltavia.ilovejietu.ui.common.AppConfig
import com.beltavia.ilovejietu.ui.common.BaseActivity

class UserAdviceAc:BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_advice)
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarDarkFont(true).titleBar(R.id.constraintLayout).init()
        initView()

    }

    private fun initView() {
        val et_message:EditText = findViewById(R.id.ed_message)
        val tv_submit:TextView = findViewById(R.id.tv_submit)
        val iv_back:ImageView = findViewById(R.id.iv_back)
        findViewById<TextView>(R.id.tv_channel).text = AppConfig.CHANNEL
        iv_back.setOnClickListener {
            finish()
        }
        tv_submit.setOnClickListener {
            // TextUtils.isEmpty rejects only zero-length text, so a message made only of spaces
            // passes this check.
            if (TextUtils.isEmpty(et_message.text.toString())){
                ToastUtils.showShort("请输入意见")
                return@setOnClickListener
            }
            showDialog()
            // The posted task runs on the main thread after 300 ms, and the dialog stays visible
            // until then.
            et_message.postDelayed({
                ToastUtils.showShort("反馈成功")
                hideDialog()
                finish()
            },300)

        }

    }

}
