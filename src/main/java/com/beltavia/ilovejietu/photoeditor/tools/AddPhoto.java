package com.beltavia.ilovejietu.photoeditor.tools;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

// PLACEHOLDER (base only): the photo editor is written on its own branch.
public class AddPhoto extends AppCompatActivity {
    public TextView previewText;
}
