/*
 * Shows the finished picture whose URI arrives under the "final" extra and offers two ways out:
 * back to the tools screen with the rest of the task closed, or an Android share chooser for that
 * same URI. onCreate binds the views and reads the URI that both click handlers later use.
 */
package com.beltavia.ilovejietu.photoeditor.tools;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class FinalImage extends AppCompatActivity {



    public Uri imageUri;
    public ImageView previewImage;
    public Button homeButton,shareButton;

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image_preview);
        previewImage=findViewById(R.id.previewImage);
        homeButton=findViewById(R.id.homeButton);
        shareButton=findViewById(R.id.shareButton);


        // With no extras, bd is null and getParcelable throws; the catch swallows it and leaves
        // imageUri null, so the preview shows nothing and the share handler returns early.
        Bundle bd=getIntent().getExtras();
        try{
            imageUri=bd.getParcelable("final");

        }catch (Exception e){}


        previewImage.setImageURI(imageUri);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(FinalImage.this,ToolsDisplay.class);
                startActivity(i);
                // finishAffinity closes this activity and those below it in the task, so Back on
                // the tools screen does not lead back into the editor.
                finishAffinity();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapDrawable Bm = (BitmapDrawable) previewImage.getDrawable();
                // No picture was handed in or it could not be shown: there is nothing to share.
                if (Bm == null) return;
                Bm.getBitmap();
                Intent shareintent=new Intent(android.content.Intent.ACTION_SEND);
                shareintent.setType("image/jpg");
                // The receiving app gets the URI that came in with the intent, not a new copy of
                // the picture.
                shareintent.putExtra(Intent.EXTRA_STREAM,imageUri);
                startActivity(Intent.createChooser(shareintent,"Share image using"));

            }
        });
    }
}
