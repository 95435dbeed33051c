/*
 * Fills the about screen's title, app name and version, and closes it on back.
 */
package com.beltavia.ilovejietu.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.AppConfig;
import com.beltavia.ilovejietu.ui.common.BaseActivity;
import com.blankj.utilcode.util.AppUtils;

/**
 * About screen: the app's name and version.
 */
public class AbountUserAc extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_about);
        // Back only closes this screen; nothing else is kept or returned.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");
        ((TextView) findViewById(R.id.tv_app_name)).setText(AppConfig.AppName);
        ((TextView) findViewById(R.id.tv_app_version)).setText("v" + AppUtils.getAppVersionName());
    }
}
