/*
 * Every screen that extends this class gets its context field set and its status and navigation
 * bars coloured in onCreate. It also gets one lazily created loading dialog with guarded show and
 * hide.
 */
package com.beltavia.ilovejietu.ui.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.beltavia.ilovejietu.R;
import com.beltavia.ilovejietu.ui.common.dialog.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's screens: the context, the bar colours (colour resources, applied in onCreate) and the
 * loading dialog.
 */
public class BaseActivity extends AppCompatActivity {

    public Context mContext;
    /**
     * These are colour resource ids read in onCreate, so a subclass must change them before
     * super.onCreate runs for them to take effect.
     */
    public int statusBarColor = R.color.white;
    public int navigationBarColor = R.color.white;
    public LoadingDialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Dark status bar icons keep them visible on the default white bars.
        ImmersionBar.with(this).statusBarColor(statusBarColor).navigationBarColor(navigationBarColor)
                .statusBarDarkFont(true).init();
    }

    public void showDialog() {
        // Created on first use and reused afterwards.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // A finishing activity should not show a dialog, and showing one that is already up does
        // nothing.
        if (!isFinishing() && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        // Safe to call before any showDialog or after the dialog has been closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Opens this app's page in the system settings.
     */
    public void openSetting() {
        // The "package:" Uri selects this app's details page.
        startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
    }
}
