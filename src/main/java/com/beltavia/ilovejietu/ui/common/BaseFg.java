/*
 * Holds the attached activity from onAttach, inflates the subclass's layout in onCreateView, and
 * hands the inflated view to the subclass's setup hooks. It also keeps one loading dialog, created
 * on first use with the attached activity.
 */
package com.beltavia.ilovejietu.ui.common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.beltavia.ilovejietu.ui.common.dialog.LoadingDialog;

/**
 * Base of the app's fragments: inflates getContentViewId(), then runs initView, initViewModelObserve, initData
 * and initEvent in that order.
 */
public abstract class BaseFg extends Fragment {

    public AppCompatActivity mActivity;
    public LoadingDialog loadingDialog;

    public abstract int getContentViewId();

    public abstract int setViewLayoutEvent();

    public abstract void initViewModelObserve();

    public abstract void initData();

    public abstract void initView(View view);

    public abstract void initEvent();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast requires the host to be an AppCompatActivity; any other host throws
        // ClassCastException here.
        mActivity = (AppCompatActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getContentViewId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView goes first so the later hooks can use the views it finds.
        initView(view);
        initViewModelObserve();
        initData();
        initEvent();
    }

    /**
     * The dialog is built on mActivity, so it must only be used after onAttach.
     */
    public void showDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(mActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
