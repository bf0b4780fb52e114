/*
 * Crops one picture and returns it to the caller. The picture arrives as the Intent's data, and on
 * first creation the CropImage library's activity opens on it at once. The cropper's answer
 * reaches onActivityResult, which stores the cropped URI in resultUri and shows it. Save returns
 * resultUri with RESULT_OK, Back returns RESULT_CANCELED, and Crop opens the cropper again.
 * resultUri survives recreation through the saved state bundle.
 */
package com.us.vino22;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class verificationImage extends AppCompatActivity {
    public static Bitmap bmp;
    ImageView cropImageView;
    private Boolean isImageSelectedTextViewVisible = false;
    Button back, crop, save;
    /**
     * Null until a crop succeeds; Save returns whatever it holds, so saving before any crop
     * returns null data.
     */
    Uri resultUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_image);

        cropImageView = findViewById(R.id.cropImageView);
        back = findViewById(R.id.back);
        crop = findViewById(R.id.crop);
        save = findViewById(R.id.save);


        // The cropper starts when this screen is first created, not when it is recreated; its
        // result arrives in onActivityResult.
        if (savedInstanceState == null) {
            CropImage.activity(getIntent().getData())
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        } else {
            resultUri = savedInstanceState.getParcelable("resultUri");
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        crop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each new crop starts from the original picture, not from the previous crop, and
                // a successful one replaces resultUri.
                CropImage.activity(getIntent().getData())
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(verificationImage.this);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setData(resultUri);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


    }
    /**
     * Lets onCreate restore the crop after recreation instead of opening the cropper again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("resultUri", resultUri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the cropper's own request code is handled; a cancelled crop leaves resultUri and
        // the preview as they were.
        if(requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE){
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if(resultCode == Activity.RESULT_OK){
                resultUri = result.getUri();

                Glide.with(this)
                        .load(resultUri)
                        .thumbnail(0.5f)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(cropImageView);

            }
            else if(resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE){
                // The error message is shown to the user, and resultUri keeps any earlier crop.
                Exception error = result.getError();
                Toast.makeText(this, "Crop failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }
}
