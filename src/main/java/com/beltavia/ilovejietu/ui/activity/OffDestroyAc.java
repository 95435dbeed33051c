/*
 * Clears the stored login from this device when the user confirms, and closes the screen.
 */
package com.beltavia.ilovejietu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.AppConfig;
import com.beltavia.ilovejietu.ui.common.BaseActivity;
import com.blankj.utilcode.util.SPUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Deletes the account on this device: the confirm removes the stored login (as logout does) and closes.
 */
public class OffDestroyAc extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_off_destroy);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("注销账号");
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // These are the same three keys that hold the login; once they are removed, the app
            // has no token, name or picture.
            SPUtils.getInstance().remove(AppConfig.USER_TOKEN);
            SPUtils.getInstance().remove(AppConfig.USER_NAME);
            SPUtils.getInstance().remove(AppConfig.USER_IMG);
            // The WeChat authorization is removed with no listener, so the screen closes without
            // waiting for the result.
            UMShareAPI.get(this).deleteOauth(this, SHARE_MEDIA.WEIXIN, null);
            finish();
        });
    }
}
