package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Stand-in for the image-cropper library's screen: crops the picture at its data Uri to the
 * default crop window (the picture less a tenth on each side), saves it as a JPEG in the cache
 * folder and returns that file's Uri, or the error with CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            InputStream in = getContentResolver().openInputStream(getIntent().getData());
            Bitmap picture = BitmapFactory.decodeStream(in);
            in.close();
            int left = picture.getWidth() / 10;
            int top = picture.getHeight() / 10;
            Bitmap cropped = Bitmap.createBitmap(picture, left, top,
                    picture.getWidth() - 2 * left, picture.getHeight() - 2 * top);
            File out = new File(getCacheDir(), "cropped" + System.currentTimeMillis() + ".jpg");
            FileOutputStream stream = new FileOutputStream(out);
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra("error", e));
        }
        finish();
    }
}
