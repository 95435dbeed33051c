/*
 * Shows one of two tab fragments in the same container, and switches between them by showing one
 * and hiding the other. On first creation it adds both fragments under the tags "tool" and "mine";
 * after the activity is recreated, it finds them again by those tags. Activity results are routed
 * to the tools fragment, which decides what to stop by its current mode.
 */
package com.beltavia.ilovejietu.photoeditor.tools;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.beltavia.ilovejietu.fragment.HomeToolFg;
import com.beltavia.ilovejietu.utils.MediaProjectionHelper;
import com.beltavia.ilovejietu.utils.WindowHelper;
import com.lj.yh.ys.fragment.UserPhotoXFragment;

/**
 * The app's start and home: the tools tab (HomeToolFg) and the mine tab (UserPhotoXFragment). It receives the
 * results that HomeToolFg starts on it: the overlay-permission return and the screen-capture consent.
 */
public class ToolsDisplay extends AppCompatActivity {

    public HomeToolFg homeToolFg;
    public UserPhotoXFragment userFg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_display);
        // After recreation the fragment manager has already restored the fragments, so looking
        // them up by tag avoids adding a second copy.
        homeToolFg = (HomeToolFg) getSupportFragmentManager().findFragmentByTag("tool");
        userFg = (UserPhotoXFragment) getSupportFragmentManager().findFragmentByTag("mine");
        // Both fragments are added in one transaction, so a missing tools fragment is taken to
        // mean that neither exists.
        if (homeToolFg == null) {
            homeToolFg = new HomeToolFg();
            userFg = new UserPhotoXFragment();
            // commitNow runs the transaction right away, so both fields point at attached
            // fragments before any tab click; the mine tab starts hidden.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, homeToolFg, "tool")
                    .add(R.id.fl_content, userFg, "mine")
                    .hide(userFg)
                    .commitNow();
        }
        findViewById(R.id.tv_tab_tool).setOnClickListener(v -> showTab(true));
        findViewById(R.id.tv_tab_mine).setOnClickListener(v -> showTab(false));
    }

    /**
     * Both fragments stay added, so switching tabs keeps each one's views and state.
     */
    public void showTab(boolean tools) {
        getSupportFragmentManager().beginTransaction()
                .show(tools ? homeToolFg : userFg)
                .hide(tools ? userFg : homeToolFg)
                .commitNow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The return from the overlay permission screen continues with startRecording whatever its
        // result code.
        if (requestCode == WindowHelper.REQUEST_OVERLAY) {
            homeToolFg.startRecording();
        } else if (requestCode == MediaProjectionHelper.REQUEST_CAPTURE) {
            // A granted consent with its data is handed on to start the capture; a refusal or
            // missing data ends the pending action, which is a screenshot when the mode is 0 and a
            // recording otherwise.
            if (resultCode == RESULT_OK && data != null) {
                MediaProjectionHelper.onConsent(this, resultCode, data);
            } else if (homeToolFg.getMode() == 0) {
                homeToolFg.stopScreenshot();
            } else {
                homeToolFg.stopVideoRecord();
            }
        }
    }
}
