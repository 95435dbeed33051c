/*
 * Shows the account and settings screen. Views are bound once in initView, and onResume refreshes
 * the name and circular avatar from the values SPUtils holds under USER_NAME and USER_IMG, so
 * values stored while the screen was paused show when it resumes. A non-null USER_TOKEN marks the
 * user as logged in: it reveals the logout button and gates the advice and destroy screens. The
 * privacy and agreement rows open WebPhotoAc with a "url" extra. Logout clears the three stored
 * keys, revokes WEIXIN authorization through UMShareAPI and closes the screen.
 */
package com.beltavia.ilovejietu.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.resource.bitmap.CircleCrop

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.beltavia.ilovejietu.R
import com.beltavia.ilovejietu.ui.common.AppConfig.USER_IMG
import com.beltavia.ilovejietu.ui.common.AppConfig.USER_NAME
import com.beltavia.ilovejietu.ui.common.AppConfig.USER_TOKEN
import com.beltavia.ilovejietu.ui.common.BaseActivity
import com.beltavia.ilovejietu.ui.common.BaseUrl
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import com.bumptech.glide.request.RequestOptions

class UserInfoAc:BaseActivity(){
    /**
     * Nullable because it is assigned in initView, which runs from onCreate, before Android calls
     * onResume.
     */
    private var iv_head: ImageView? = null
    private var tv_user_name: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so both already hold these values when
        // BaseActivity.onCreate runs.
        statusBarColor = R.color.white
        navigationBarColor = R.color.white_f
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ac_userinfo)
        initView()

    }

    override fun onResume() {
        super.onResume()
        // With a null default, a missing key yields null, and the text keeps whatever the layout
        // set.
        val userName = SPUtils.getInstance().getString(USER_NAME, null)
        userName?.let {
            tv_user_name?.text = it
        }
        val userImg = SPUtils.getInstance().getString(USER_IMG, null)
        userImg?.let {
            if (iv_head != null) {
                Glide.with(this).load(it).apply(RequestOptions().circleCrop()).transform(CircleCrop()).into(iv_head!!)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        iv_head = findViewById(R.id.iv_head)
        tv_user_name = findViewById(R.id.tv_user_name)
        val tv_loginOut: TextView = findViewById(R.id.tv_loginOut)
        val iv_back:ImageView = findViewById(R.id.iv_close)
        // Checked only at creation, and the button is never hidden again here or in onResume.
        if (SPUtils.getInstance().getString(USER_TOKEN, null)!=null){
            tv_loginOut.visibility = View.VISIBLE
        }
        val tv_privacy:View = findViewById(R.id.tv_privacy)
        val tv_agreement:View = findViewById(R.id.tv_agreement)
        val tv_advice:View = findViewById(R.id.tv_advice)
        val tv_version:TextView = findViewById(R.id.tv_version)
        val tv_recycle:View = findViewById(R.id.tv_recycle)
        val tv_destroy:View = findViewById(R.id.tv_destroy)
        // For example, a version name of 1.2.0 is shown as v1.2.0.
        tv_version.text = "v${AppUtils.getAppVersionName()}"
        iv_back.setOnClickListener {
            finish()
        }
        tv_privacy.setOnClickListener {
            val intent = Intent(mContext, WebPhotoAc::class.java)
            intent.putExtra("url", BaseUrl.privacyUrl)
            ActivityUtils.startActivity(intent)
        }
        tv_agreement.setOnClickListener {
            val intent = Intent(mContext, WebPhotoAc::class.java)
            intent.putExtra("url", BaseUrl.userUrl)
            ActivityUtils.startActivity(intent)
        }
        tv_advice.setOnClickListener {
            // The token is read again at click time, so a logout done since creation is seen here.
            if (SPUtils.getInstance().getString(USER_TOKEN, null)!=null){
            ActivityUtils.startActivity(Intent(mContext,UserAdviceAc::class.java))
            }else{
                ToastUtils.showShort("请先登录")
            }
        }
        tv_recycle.setOnClickListener {
            openSetting()
        }
        tv_destroy.setOnClickListener {
            if (SPUtils.getInstance().getString(USER_TOKEN, null)!=null){
            ActivityUtils.startActivity(Intent(mContext,OffDestroyAc::class.java))
            }else{
                ToastUtils.showShort("请先登录")
            }
        }

        findViewById<ConstraintLayout>(R.id.cl_user_id).setOnClickListener {
            // Only reads the stored token; nothing else happens on this click.
            SPUtils.getInstance().getString(USER_TOKEN, null)
        }

        tv_loginOut.setOnClickListener {
            SPUtils.getInstance().remove(USER_TOKEN)
            SPUtils.getInstance().remove(USER_NAME)
            SPUtils.getInstance().remove(USER_IMG)
            // The listener is null, so the revoke result is not observed and finish runs at once.
            UMShareAPI.get(this).deleteOauth(this,SHARE_MEDIA.WEIXIN,null)
            finish()
        }
    }
}
