package com.us.vino22;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountOpeningTest extends BankTest {

    @Before
    public void pictures() {
        // On a device the public Pictures folder lies inside external storage, as the provider's paths expect.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its parsed path settings in this static map; emptying it before each
        // test stops a setting built against an earlier test's directories from being reused.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
    }

    /**
     * The surname is left out so each test decides whether to type one.
     */
    AccountOpening openForm() throws Exception {
        StaffMainActivity staff = staffSignIn("S001", "staff001");
        click(staff, R.id.btnNewAccount);
        AccountOpening form = follow(staff, AccountOpening.class);
        type(form, R.id.Othername, "Chidi");
        type(form, R.id.Contact_Add, "12 Marina Road");
        type(form, R.id.Gender, "Male");
        type(form, R.id.DOB, "1990-04-12");
        type(form, R.id.Telephone1, "08039990001");
        type(form, R.id.Account_Type, "Savings");
        return form;
    }

    /**
     * Takes the picture (the test stands in for the camera with a real JPEG), crops it and leaves
     * the crop screen by the given button (save, or back).
     */
    static void takePicture(newAccountVerification screen, int imageId, int captureCode, int cropCode, int button) throws Exception {
        click(screen, imageId);
        Intent capture = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri target = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file goes into Pictures under the output Uri's last segment, the name the screen
        // chose for its picture.
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                target.getLastPathSegment());
        picture.getParentFile().mkdirs();
        // A 60 by 40 picture, small enough that the cropped size can be checked exactly.
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        // A camera that wrote to EXTRA_OUTPUT returns no data, so null is delivered here as well.
        screen.onActivityResult(captureCode, Activity.RESULT_OK, null);

        verificationImage crop = follow(screen, verificationImage.class);
        CropImageActivity cropper = follow(crop, CropImageActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result is handed to the crop screen under the library's request code.
        crop.onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        click(crop, button);
        // Whatever result the crop screen set for that button goes back to the verification screen
        // under cropCode.
        screen.onActivityResult(cropCode, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    static void assertJpeg(String base64, int width, int height) throws Exception {
        // The MIME decoder skips line breaks, so base64 wrapped into lines still decodes.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
    }

    @Test
    public void staffOpensAnAccountWithPhotoAndSignature() throws Exception {
        AccountOpening form = openForm();
        type(form, R.id.Surname, "Okoro");
        click(form, R.id.btnContinue);
        newAccountVerification photos = follow(form, newAccountVerification.class);
        String[] asked = photos.getPackageManager().getPackageInfo(photos.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertFalse("a declared, ungranted CAMERA makes the capture intent fail", Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // Codes 10 and 100 capture and crop the passport, 11 and 101 the signature; leaving by
        // back keeps no passport, so the first registration is refused.
        takePicture(photos, R.id.userimage, 10, 100, R.id.back);
        assertTrue(ShadowToast.showedToast("No Image Crop"));
        takePicture(photos, R.id.signatureimage, 11, 101, R.id.save);
        click(photos, R.id.registration);
        assertTrue(ShadowToast.showedToast("User Image is not Found"));
        // Only with both pictures saved does registration go through and return to the staff main
        // screen.
        takePicture(photos, R.id.userimage, 10, 100, R.id.save);
        click(photos, R.id.registration);
        waitForStart(photos);
        follow(photos, StaffMainActivity.class);

        JsonObject account = server.account("4091000006");
        assertEquals("Okoro Chidi", account.get("Customername").getAsString());
        assertEquals("08039990001", account.get("Phone").getAsString());
        // cropped to the default window: a tenth off each side
        assertJpeg(account.get("Passport").getAsString(), 48, 32);
        // The signature went through the same default crop: 60 × 0.8 = 48 and 40 × 0.8 = 32.
        assertJpeg(account.get("Signature").getAsString(), 48, 32);
    }

    @Test
    public void theCropScreenKeepsItsCropWhenRecreated() throws Exception {
        // A file Uri straight to the picture, with no camera step.
        File picture = new File(Environment.getExternalStorageDirectory(), "picture.jpg");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "jpg", picture);
        ActivityController<verificationImage> screen = Robolectric.buildActivity(verificationImage.class,
                new Intent().setData(Uri.fromFile(picture))).setup();
        CropImageActivity cropper = follow(screen.get(), CropImageActivity.class);
        Intent cropped = shadowOf(cropper).getResultIntent();
        screen.get().onActivityResult(CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, Activity.RESULT_OK, cropped);
        // recreate destroys the screen and builds it again from its saved state.
        screen.recreate();
        assertNull("the cropper is not opened again", shadowOf(screen.get()).getNextStartedActivity());
        click(screen.get(), R.id.save);
        // Save after recreation still returns the Uri of the first crop.
        assertEquals(cropped.getData(), shadowOf(screen.get()).getResultIntent().getData());
    }

    @Test
    public void formRefusesAnEmptySurname() throws Exception {
        AccountOpening form = openForm();
        click(form, R.id.btnContinue);
        assertEquals("Can't be empty", ((EditText) form.findViewById(R.id.Surname)).getError().toString());
        // The empty surname stops the form, so no screen is started.
        assertEquals(null, shadowOf(form).getNextStartedActivity());
    }
}
