/*
 * Collects a photo of the user and a photo of a signature, lets each be cropped, and posts them
 * with the account form to the server. Tapping either image view makes a new file URI in
 * getFileUri and opens the camera with request 10 or 11. onActivityResult then hands the captured
 * file_uri to verificationImage with request 100 or 101, keeps each cropped URI that comes back,
 * and shows it through Glide. The registration button goes ahead only when both cropped URIs are
 * set. sendRegistration then copies the form values from this activity's Intent extras, adds both
 * pictures as Base64 JPEG text from getEncoded_string, and posts everything asynchronously. The
 * static file_uri is the one slot shared between a camera launch and its result.
 */
package com.us.vino22;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class newAccountVerification extends AppCompatActivity {
    /**
     * Cropped image URIs from results 100 and 101; they start null, and the registration button
     * checks both before sending anything.
     */
    private Uri userimagefileuri, signatureimagefileuri;
    private static final String TAG = "uploadTask69";
    // we will need to create two separate image view because of each unique path
    private ImageView userImage, signatureImage;
    private Button registration;
    private ProgressBar progressBar;
    // for uploading images to the backend (to the cloud) we'll need to convert image to string
    // therefore we'll need variables to hold bitmap and string to hold the encoded string
    public Bitmap bitmap;
    private String encoded_string;
    /**
     * Rewritten together with file and file_uri on each getFileUri call.
     */
    private String image_name;
    private File file;
    /**
     * Static and public, so every instance of this activity shares it; each capture replaces it,
     * and onActivityResult reads it to find the picture the camera just saved.
     */
    public static Uri file_uri;
    ProgressDialog progressDialog;
    /**
     * Sent only with the storage permission request in the user image listener; this activity
     * handles no permission callback.
     */
    int requestCode = 200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_account_verification);

        userImage = findViewById(R.id.userimage);
        progressBar = findViewById(R.id.progressBar);

        userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs on every tap of the user image; the request returns at once and the camera
                // starts without waiting for the user's answer.
                ActivityCompat.requestPermissions(newAccountVerification.this, new String[]{
                        android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Overwrites the shared file and file_uri fields; onActivityResult reads file_uri
                // later, so only one capture may be pending at a time.
                getFileUri();

                // EXTRA_OUTPUT asks the camera to save the full-size picture at file_uri, which is
                // why onActivityResult works from file_uri rather than from the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 10 marks a user-image capture for onActivityResult.
                startActivityForResult(intent, 10);
            }
        });

        signatureImage = findViewById(R.id.signatureimage);
        signatureImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                getFileUri();

                intent.putExtra(MediaStore.EXTRA_OUTPUT, file_uri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Request code 11 marks a signature capture; it shares the single file_uri slot
                // with the user-image flow.
                startActivityForResult(intent, 11);
            }
        });
        registration = findViewById(R.id.registration);
        registration.setOnClickListener(new View.OnClickListener() {
            @Override                // this is the method the will be called when the registeration Button is clicked
            public void onClick(View view) {
                // The button is hidden and a non-cancelable dialog is shown so the form cannot be
                // sent twice while it is prepared; each branch below that stops the send restores
                // the button, the spinner and the dialog.
                registration.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressDialog = new ProgressDialog(newAccountVerification.this);
                progressDialog.setMessage("Preparing Data..");
                progressDialog.setTitle("Validate Data");
                progressDialog.setCancelable(false);
                progressDialog.show();

                // now we'll have to check are both image file path and the signature path are not null.
                if (userimagefileuri != null) {
                    if (signatureimagefileuri != null) {
                        // The upload encodes these cropped URIs, stored from results 100 and 101.
                        sendRegistration();
                    } else {
                        Toast.makeText(newAccountVerification.this, "Signature Image is not Found", Toast.LENGTH_SHORT).show();
                        progressDialog.dismiss();
                        registration.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }

                } else {
                    Toast.makeText(newAccountVerification.this, "User Image is not Found", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    registration.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);

                }

            }
        });
    }
    /**
     * Builds a name from the current time as month-day-year and 12-hour hour:minute:second, so two
     * captures within the same second get the same name. The file sits in the shared Pictures
     * directory. FileProvider turns it into a content URI whose authority is the package name plus
     * the fixed suffix, and that authority must match a provider declared in the manifest.
     * getUriForFile throws IllegalArgumentException when the file lies outside the provider's
     * configured paths.
     */
    private void getFileUri() {

        image_name = DateFormat.format("MM-dd-yy hh:mm:ss", new Date().getTime()).toString() + ".jpg";
        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + image_name);

        file_uri = FileProvider.getUriForFile(newAccountVerification.this, newAccountVerification.this.getApplicationContext().getPackageName() + ".my.package.name.provider", file);

    }
    /**
     * Handles two stages in turn: a finished camera capture (10 or 11) opens the crop screen, and
     * the crop screen's answer (100 or 101) stores and shows the cropped picture. A cancelled
     * camera matches none of the checks and changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


            if (requestCode == 10 && resultCode == RESULT_OK) {
                Intent intent = new Intent(newAccountVerification.this, verificationImage.class);

                // The crop screen reads the picture to crop from its Intent data, so file_uri must
                // still point to the file just captured.
                intent.setData(file_uri);
                intent.putExtra("sendback", "user");

                startActivityForResult(intent, 100);

            } else if (requestCode == 11 && resultCode == RESULT_OK) {
                Intent intent = new Intent(newAccountVerification.this, verificationImage.class);

                intent.setData(file_uri);
                intent.putExtra("sendback", "user");
                startActivityForResult(intent, 101);


            }

        if(requestCode == 100){
            //We've to check result code
            if(resultCode == Activity.RESULT_OK){

                Log.e("Debug", String.valueOf(data.getData()));

                // data.getData() is the resultUri returned by verificationImage's Save button. If
                // Save is pressed before any crop, that URI is null, which clears the stored user
                // image and later brings up the "User Image is not Found" message.
                if(userimagefileuri == null){
                    userimagefileuri = data.getData();
                    // Both branches replace the URI and reload the view. thumbnail(0.5f) shows a
                    // half-size version first, and DiskCacheStrategy.ALL caches both the source
                    // and the resized result.
                    Glide.with(this)
                            .load(data.getData())
                            .thumbnail(0.5f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(userImage);



                }
                else{
                    userimagefileuri = data.getData();
                    Glide.with(this)
                            .load(data.getData())
                            .thumbnail(0.5f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(userImage);


                }

            }
            else{
                // A cancelled crop, such as the crop screen's Back button, keeps any earlier user
                // image.
                Toast.makeText(this, "No Image Crop", Toast.LENGTH_LONG).show();
            }
        }

        if(requestCode == 101){
            //We've to check result code
            if(resultCode == Activity.RESULT_OK){
                Log.e("Debug", String.valueOf(data.getData()));

                if(signatureimagefileuri == null){
                    // As with the user image, a null URI from an early Save clears the signature
                    // and blocks registration.
                    signatureimagefileuri = data.getData();
                    Glide.with(this)
                            .load(data.getData())
                            .thumbnail(0.5f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(signatureImage);




                }
                else{
                    signatureimagefileuri = data.getData();
                    Glide.with(this)
                            .load(data.getData())
                            .thumbnail(0.5f)
                            .crossFade()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(signatureImage);


                }

            }
            else{
                // Any earlier signature stays after a cancelled crop.
                Toast.makeText(this, "No Image Crop", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Shrinks a picture wider than 1024 pixels to a width of 1024, keeping the aspect ratio, and
     * writes it as JPEG at quality 70. A picture 1024 wide or narrower comes back as the same
     * File, unchanged. The whole picture is decoded at full size before scaling, since no sampling
     * options are given.
     */
    public File ConvertImage(File ImageFile){
        File ImageJPG = ImageFile;

        Bitmap ImageBitmap = BitmapFactory.decodeFile(ImageFile.getAbsolutePath());

        int FixedWidth = 1024;

        int width = ImageBitmap.getWidth();
        int height = ImageBitmap.getHeight();

        if (width > FixedWidth){
            // The height keeps the picture's proportions. Example: 1500x1000 gives a new height of
            // 1000 * 1024 / 1500 = 682.
            int newHeight = height * FixedWidth / width;

            ImageBitmap = Bitmap.createScaledBitmap(ImageBitmap, FixedWidth, newHeight,false);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ImageBitmap.compress(Bitmap.CompressFormat.JPEG, 70 ,baos);

            // Every scaled picture goes to the same test.jpg in the external storage root, so each
            // call overwrites the output of the one before.
            ImageJPG = new File(Environment.getExternalStorageDirectory()+File.separator+"test.jpg");
            try {
                ImageJPG.createNewFile();
                FileOutputStream fos = new FileOutputStream(ImageJPG);

                fos.write(baos.toByteArray());
                fos.close();
            } catch (IOException e){
                // On a write error the trace is printed and the File is still returned, so the
                // caller may get an empty or missing file.
                e.printStackTrace();
            }
        }

        return ImageJPG;
    }
    // this will explicitly and Asychronously send request to our server
    public void sendRegistration(){

        // Reads each field from this activity's Intent, encodes both pictures, and posts
        // everything in one request. The dialog pb takes over from progressDialog, which is
        // dismissed here.
        ProgressDialog pb = new ProgressDialog(this);
        pb.setCancelable(false);
        pb.setTitle("Account Registration");
        pb.setMessage("Sending Form Details....");
        progressDialog.dismiss();
        pb.show();
        RequestParams params = new RequestParams();
        params.put(Constants.Bank_IP, Constants.Bank_IP_Value);
        // Uses get rather than getString, so this extra is passed whatever its type.
        params.put(Constants.NewAccount.accounttype        , getIntent().getExtras().get(Constants.NewAccount.accounttype));
        // To Surname
        params.put(Constants.NewAccount.Surname       , getIntent().getExtras().getString(Constants.NewAccount.Surname));
        // To Othername
        params.put(Constants.NewAccount.Othername     , getIntent().getExtras().getString(Constants.NewAccount.Othername));
        // And Contact_Add
        params.put(Constants.NewAccount.Contact_Add   , getIntent().getExtras().getString(Constants.NewAccount.Contact_Add));
        // To    Office_Add
        params.put(Constants.NewAccount.Office_Add    , getIntent().getExtras().getString(Constants.NewAccount.Office_Add));
        // To  Gender
        params.put(Constants.NewAccount.Gender        , getIntent().getExtras().getString(Constants.NewAccount.Gender));
        // To   DOB
        params.put(Constants.NewAccount.DOB           , getIntent().getExtras().getString(Constants.NewAccount.DOB));
        // To  Occupation
        params.put(Constants.NewAccount.Occupation    , getIntent().getExtras().getString(Constants.NewAccount.Occupation));
        // To  Email
        params.put(Constants.NewAccount.Email         , getIntent().getExtras().getString(Constants.NewAccount.Email));
        // To       Telephone1
        params.put(Constants.NewAccount.Telephone1    , getIntent().getExtras().getString(Constants.NewAccount.Telephone1));
        // To    Telephone2
        params.put(Constants.NewAccount.Telephone2    , getIntent().getExtras().getString(Constants.NewAccount.Telephone2));
        // To        Nationality
        params.put(Constants.NewAccount.Nationality   , getIntent().getExtras().getString(Constants.NewAccount.Nationality));
        // To   Account_Type
        params.put(Constants.NewAccount.Account_Type  , getIntent().getExtras().getString(Constants.NewAccount.Account_Type));
        // To  Account_Class
        params.put(Constants.NewAccount.Account_Class , getIntent().getExtras().getString(Constants.NewAccount.Account_Class));
        // To     BVN
        params.put(Constants.NewAccount.BVN           , getIntent().getExtras().getString(Constants.NewAccount.BVN));
        // To     Next_Of_Kin
        params.put(Constants.NewAccount.Next_Of_Kin   , getIntent().getExtras().getString(Constants.NewAccount.Next_Of_Kin));
        // To     Next_Of_Kin_Add
        params.put(Constants.NewAccount.Next_Of_Kin_Add , getIntent().getExtras().getString(Constants.NewAccount.Next_Of_Kin_Add));
        // To    Mandate
        params.put(Constants.NewAccount.Mandate         , getIntent().getExtras().getString(Constants.NewAccount.Mandate));
        // To    Domain
        params.put(Constants.NewAccount.Domain          , getIntent().getExtras().getString(Constants.NewAccount.Domain));
        // To    Acct_Officer
        params.put(Constants.NewAccount.Acct_Officer    , getIntent().getExtras().getString(Constants.NewAccount.Acct_Officer));
        // To    CompanyRegNo
        params.put(Constants.NewAccount.CompanyRegNo    , getIntent().getExtras().getString(Constants.NewAccount.CompanyRegNo));
        // To  DOI
        params.put(Constants.NewAccount.DOI         , getIntent().getExtras().getString(Constants.NewAccount.DOI));
        // To ATM No
        params.put(Constants.NewAccount.ATMno       , getIntent().getExtras().getString(Constants.NewAccount.ATMno));

        // Both pictures are decoded, compressed and encoded on the main thread before the post
        // starts; getEncoded_string returns null when a picture cannot be decoded.
        params.put(Constants.NewAccount.Passport, getEncoded_string(userimagefileuri));
        // Names come from the clock in milliseconds, so the two names can be equal when both lines
        // run within one millisecond.
        params.put(Constants.NewAccount.PassportImageName, System.currentTimeMillis()+".jpg");

        params.put(Constants.NewAccount.Signature, getEncoded_string(signatureimagefileuri));
        params.put(Constants.NewAccount.SignatureImageName, System.currentTimeMillis()+".jpg");

        // The post returns at once; one of the handler's callbacks runs later, when the server
        // answers or the request fails.
        AsyncClientBuilder.getClientInstance().post(Constants.registernewaccount, params, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                // responseString is null when no body came back, for example when the server
                // cannot be reached. In either case the dialog closes and the activity finishes,
                // so the user leaves this screen.
                if(responseString!=null) {
                    Log.e("ServerResponse:", responseString);
                    registration.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    try {
                        JSONObject responseObject = new JSONObject(responseString);
                        Toast.makeText(newAccountVerification.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        // A body that is not JSON or lacks "msg" only prints a trace, and no
                        // message is shown.
                        e.printStackTrace();
                    }
                }else{
                    Toast.makeText(newAccountVerification.this, "Server Not Found", Toast.LENGTH_LONG).show();
                }
                pb.cancel();
                finish();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The reply must be JSON with a "msg" string. Anything else, including a null
                // body, lands in the catch, which keeps the user here with the button back.
                try {
                    Log.e("ServerResponse:", responseString);
                    JSONObject responseObject = new JSONObject(responseString);
                    Toast.makeText(newAccountVerification.this, responseObject.getString("msg"), Toast.LENGTH_SHORT).show();
                    pb.cancel();
                    Intent intent = new Intent(newAccountVerification.this, StaffMainActivity.class);
                    // NEW_TASK with CLEAR_TASK removes this screen and every other activity in the
                    // task, so Back cannot return to the filled form.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch(Exception e){
                    pb.cancel();
                    registration.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(newAccountVerification.this, "Bank Cloud Server Error", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Turns a content URI into a file path with RealPathUtil, decodes it, recompresses it as JPEG
     * at quality 30 and returns Base64 text, or null if the file cannot be decoded. The decoded
     * picture stays in the public bitmap field until the next call.
     */
    public String getEncoded_string(Uri r_uri){
        // resolve the uri to a file path on the device
        String realPath = RealPathUtil.getRealPath(getApplicationContext(), r_uri);
        //this will log the real path
        Log.d(TAG, "doInBackground: RealPathUtil: " + realPath);

        Log.d(TAG, "doInBackground: Initializing bitmap object");
        //Now we'll use our bitmap decode factory to turn the file into file into bitmap object above
        bitmap = BitmapFactory.decodeFile(realPath);

        Log.d(TAG, "doInBackground: is bitmap object null?: " + (bitmap == null));
        if (bitmap == null) {
            // no picture to send: the server refuses the registration and says why
            return null;
        }
        // to upload bitmap image file to server we'll have to convert it to string

        //Next, we create a ByteArrayOutputStream and compress the bitmap into a JPEG and put it inside our array stream
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        Log.d(TAG, "doInBackground: ByteArrayOutputStream created");

        // Quality 30 keeps the upload small. Base64 then adds about a third, so a 300 KB JPEG
        // becomes roughly 400 KB of text before line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream);

        Log.d(TAG, "doInBackground: bitmap compressed");
        // now converting the stream of bytes to string Base64 byte stream

        byte[] array = stream.toByteArray();
        // Base64.DEFAULT breaks the output into lines of 76 characters.
        return Base64.encodeToString(array, Base64.DEFAULT);    }

}
