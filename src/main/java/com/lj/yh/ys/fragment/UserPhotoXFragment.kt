/*
 * Profile fragment that shows the stored user name and avatar, links to settings, feedback, the
 * privacy page and the about screen, and runs a WeChat login. Tapping the avatar or name asks the
 * UMShare SDK for WeChat platform info. The returned openid is then sent to the backend's wxLogin
 * endpoint. On a 200 reply the user id, token, avatar URL and name are written to SPUtils and the
 * views are updated. onResume reads the same keys back, so these preferences are the state shared
 * between login and later visits, and "user_token" also gates the feedback screen.
 */
package com.lj.yh.ys.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CircleCrop

import cn.zhxu.okhttps.HttpResult
import cn.zhxu.okhttps.OkHttps

import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.beltavia.ilovejietu.ui.activity.AbountUserAc
import com.beltavia.ilovejietu.ui.activity.UserAdviceAc
import com.beltavia.ilovejietu.ui.activity.UserInfoAc
import com.beltavia.ilovejietu.ui.activity.WebPhotoAc
import com.beltavia.ilovejietu.ui.common.BaseFg
import com.beltavia.ilovejietu.ui.common.BaseUrl
import com.beltavia.ilovejietu.ui.common.bean.LoginBean
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

import com.bumptech.glide.request.RequestOptions

class UserPhotoXFragment : BaseFg() {

    private var userName: TextView? = null
    private var imgHead: ImageView? = null
    override fun getContentViewId(): Int {
        return R.layout.tetil_ac
    }

    override fun initData() {

    }

    override fun setViewLayoutEvent(): Int {
        return 0
    }

    override fun initView(view: View) {
        imgHead = view.findViewById(R.id.sim_head)
        userName = view.findViewById(R.id.tv_name)
        view.findViewById<ImageView>(R.id.iv_setting).setOnClickListener {
            startActivity(Intent(mActivity, UserInfoAc::class.java))
        }
        imgHead?.setOnClickListener {
            wechatLogin()
        }
        userName?.setOnClickListener {
            wechatLogin()
        }

        view.findViewById<TextView>(R.id.adv).setOnClickListener {
            // Only the presence of a stored token is checked; its validity is not.
            if (null == SPUtils.getInstance().getString("user_token", null)) {
                ToastUtils.showShort("请先登录")
            } else {
                startActivity(Intent(mActivity, UserAdviceAc::class.java))
            }
        }

        view.findViewById<TextView>(R.id.ste_).setOnClickListener {
            startActivity(Intent(mActivity, WebPhotoAc::class.java).putExtra("url", BaseUrl.privacyUrl))
        }

        view.findViewById<TextView>(R.id.tv_).setOnClickListener {
            startActivity(Intent(mActivity, AbountUserAc::class.java))
        }
    }

    private fun wechatLogin() {

        showDialog()

        // The dialog is closed by this 2000 ms timer, not by the login result, so it disappears
        // after two seconds whether or not login has finished.
        userName?.postDelayed({
            hideDialog()
        }, 2000)


        UMShareAPI.get(mActivity).getPlatformInfo(
            mActivity, SHARE_MEDIA.WEIXIN,
            object : UMAuthListener {
                override fun onComplete(
                    share_media: SHARE_MEDIA,
                    i: Int,
                    map: Map<String, String>
                ) {

                    // The openid from the platform map is appended as is to the query string; a
                    // missing key appends the text "null".
                    OkHttps.async(BaseUrl.baseUrl + "/wxLogin?openId=" + map.get("openid"))
                        .setOnResponse { result: HttpResult ->
                            val body = result.body.toString()


                            // The reply body must parse as LoginBean; its code field decides
                            // success, with 200 meaning logged in.
                            val bean = Gson().fromJson(body, LoginBean::class.java)



                            if (bean.code == 200) {

                                SPUtils.getInstance().put("user_id", bean.userId)
                                // The token is stored already prefixed, so a server token "abc" is
                                // kept as "Bearer abc", and every reader of "user_token" gets the
                                // prefixed form.
                                SPUtils.getInstance().put("user_token", "Bearer " + bean.token)
                                SPUtils.getInstance().put("user_img", map.get("iconurl"))
                                SPUtils.getInstance().put("user_name", map.get("name"))

                                // If the fragment has been detached, activity is null and the view
                                // update is skipped, while the preferences above are still
                                // written.
                                activity?.runOnUiThread {
                                    userName?.setText(map.get("name"))
                                    Glide.with(mActivity)
                                        .load(map.get("iconurl"))
                                        .apply(RequestOptions().circleCrop())
                                        .transform(CircleCrop())
                                        .into(imgHead!!)
                                }


                            } else {
                                // Any other code shows the server's own message as a toast.
                                ToastUtils.showShort(bean.msg)
                            }
                        }.get()
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }

                // Errors and cancellation show the same toast, and nothing is stored in either
                // case.
                override fun onError(share_media: SHARE_MEDIA, i: Int, throwable: Throwable) {
                    ToastUtils.showShort("登陆失败")
                }

                override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                    ToastUtils.showShort("登陆失败")
                }
            }
        )
    }

    override fun initEvent() {

    }

    override fun initViewModelObserve() {

    }

    override fun onResume() {
        super.onResume()
        // Restoring from preferences here keeps a past login visible across restarts; if a key is
        // missing, the layout's default text or image stays.
        SPUtils.getInstance().getString("user_name", null)?.let { userName?.setText(it) }
        SPUtils.getInstance().getString("user_img", null)?.let {
            imgHead?.let { head ->
                Glide.with(this@UserPhotoXFragment)
                    .load(it)
                    .apply(RequestOptions().circleCrop())
                    .transform(CircleCrop())
                    .into(head)
            }
        }
    }
}
