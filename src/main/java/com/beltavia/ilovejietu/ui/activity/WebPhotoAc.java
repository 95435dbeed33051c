package com.beltavia.ilovejietu.ui.activity;

import com.beltavia.ilovejietu.ui.common.BaseActivity;

// PLACEHOLDER (base only): written on the account branch.
public class WebPhotoAc extends BaseActivity {
}
