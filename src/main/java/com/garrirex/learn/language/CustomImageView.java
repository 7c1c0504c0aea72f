/*
 * Shows the current list background and lets the user replace it with a cropped picture. The edit
 * button opens a chooser dialog; a gallery pick goes through openImagePicker, and a camera result
 * with request code 1 is scanned and passed to a crop activity, both ending as request code 2.
 * Every crop request first creates a temporary file and stores its path in photoPath, which
 * onActivityResult reads back to save a screen-sized copy under backgroundFileName and refresh the
 * preview. photoPath and the screen metrics are kept in the instance-state bundle, since the
 * activity may be rebuilt while the picking app is in front.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrirex.library.View.TouchImageView;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.util.DirectoryUtil;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.AppSettings;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomImageView extends Activity implements View.OnClickListener {

    /**
     * Shared with DailyChapter, which uses this file as its list background when it exists.
     */
    public static final String backgroundFileName = DirectoryUtil.toFileName("learnlangbg");
    private LinearLayout titleIcon;
    private TextView editButton;
    private TextView titleText;
    private LinearLayout navTitle;
    private TouchImageView cardImage;
    /**
     * Path of the newest temporary image file; null when creating it failed.
     */
    private String photoPath;
    private String tag = "imageViewActivity";
    private int densityDpi;
    private int screenWidth;
    private int screenHeight;

    /**
     * A null uri asks any image picker for content; a non-null one asks a crop activity to work on
     * that picture. Both request output matching the screen's size and aspect, e.g. 1080 by 1920
     * on a portrait display, written as JPEG to a new temp file instead of returned as data.
     */
    private Intent createCropIntent(Uri contentUri) {
        Intent intent = null;
        if (null != contentUri) {
            intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(contentUri, "image/*");
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", screenWidth);
        intent.putExtra("aspectY", screenHeight);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", screenWidth);
        intent.putExtra("outputY", screenHeight);
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // If the temp file cannot be made, the intent goes out without an output target and
        // photoPath is cleared, so no earlier picture is stored in its place.
        try {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(createImageFile()));
        } catch (Exception e) {
            photoPath = null;
            e.printStackTrace();
        }
        return intent;
    }

    /**
     * Falls back to a bundled image by orientation: 1920 by 1080 picks imageh, 1080 by 1920 picks
     * images.
     */
    private void updateImagePreview() {

        File imageFile = new File(DirectoryUtil.getStorageDir(this, "SpokenKoreanLiteCn").getAbsoluteFile() + File.separator + backgroundFileName);
        if (imageFile.exists()) {
            cardImage.setImageBitmap(null);
            cardImage.setImageURI(Uri.fromFile(imageFile));
        } else {
            if (screenWidth > screenHeight) {
                cardImage.setImageResource(R.drawable.imageh);
            } else {
                cardImage.setImageResource(R.drawable.images);
            }
        }
    }

    /**
     * Each call makes a new uniquely named .jpg in the app storage folder and overwrites
     * photoPath, so only the newest file is read back later. Locale.US keeps the timestamp digits
     * ASCII whatever the device language.
     */
    final File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = DirectoryUtil.getStorageDir(this, "SpokenKoreanLiteCn");

        File image = File.createTempFile(imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */);

        photoPath = image.getAbsolutePath();
        return image;
    }


    protected final void openImagePicker() {
        Intent chooseIntent;
        chooseIntent = createCropIntent(null);
        chooseIntent = Intent.createChooser(chooseIntent, getResources().getString(R.string.notice_select_picture));
        try {
            // Request code 2 routes the result to the save branch of onActivityResult.
            startActivityForResult(chooseIntent, 2);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "not found", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean success = false;
        Log.i("Attachment", "requestCode = " + requestCode + " , resultCode=" + resultCode);
        // Cancelled or failed results are ignored, leaving the current background unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // photo taken with the camera: scan it, then crop it
                case 1:
                    if (!TextUtils.isEmpty(photoPath)) {
                        Uri fileUri = null;
                        try {
                            // The camera file's URI is taken here, before createCropIntent
                            // replaces photoPath with the crop's new output file.
                            fileUri = Uri.fromFile(new File(photoPath));
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(fileUri);
                            // Asks the media scanner to index the captured picture.
                            sendBroadcast(mediaScanIntent);
                            Intent chooseIntent = null;
                            chooseIntent = createCropIntent(fileUri);
                            chooseIntent = Intent.createChooser(chooseIntent, getResources().getString(R.string.notice_crop_picture));
                            startActivityForResult(chooseIntent, 2);
                        } catch (Exception fe) {
                            Toast.makeText(this, "not found", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                // cropped picture: store it as the background
                case 2:
                    if (!TextUtils.isEmpty(photoPath)) {
                        String srcFileName = photoPath;
                        String destFilename = DirectoryUtil.getStorageDir(this, "SpokenKoreanLiteCn").getAbsoluteFile() + File.separator + backgroundFileName;
                        // Scales the cropped file into the fixed background file using screen
                        // density and size; when this returns false nothing else changes.
                        success = DirectoryUtil.saveScaledImage(srcFileName, destFilename, densityDpi, screenWidth, screenHeight);
                        if (success) {
                            AppSettings settings = new AppSettings(this);
                            int skinNumber = settings.getInt("device_skin_number");
                            // Counts backgrounds set so far; the value is read as an int and
                            // written back as a string.
                            skinNumber += 1;
                            settings.putString("device_skin_number", String.valueOf(skinNumber));
                            int useNumber = settings.getInt("device_use_number");
                            // The count is reported to analytics together with the use counter and
                            // the time since first use.
                            long diffTime = AssetCopier.timeSince(settings.getString("device_use_time"));
                            String custom = "skikNum=" + skinNumber + " ,appUseNumber=" + useNumber + " ,diffTime=" + diffTime;
                            Analytics.trackEvent(this, "SkinNum", custom);
                            updateImagePreview();
                        }

                    }
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_title_icon:
                this.finish();
                break;
            case R.id.ibtn_edit: {
                // The picker dialog is offered only with external storage mounted; otherwise a
                // toast shows and nothing opens.
                boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                if (sdCardExist) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(android.R.drawable.ic_menu_more);
                    builder.setTitle(R.string.notice_select_picture);
                    builder.setItems(R.array.text_chat_message_camera_album_select, new ImagePickerListener(this));
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    Toast.makeText(this, "The external storage(SD Card) is not ready ! Please check again.", Toast.LENGTH_SHORT).show();
                }

            }
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.image_view);
        titleIcon = (LinearLayout) this.findViewById(R.id.action_title_icon);
        titleIcon.setVisibility(View.VISIBLE);
        titleIcon.setOnClickListener(this);

        titleText = (TextView) this.findViewById(R.id.action_title_view);
        titleText.setText(R.string.app_background_title);

        navTitle = (LinearLayout) findViewById(R.id.nav_title);
        editButton = (TextView) findViewById(R.id.ibtn_edit);
        editButton.setOnClickListener(this);

        cardImage = (TouchImageView) this.findViewById(R.id.card_img);

        // Screen size and density are read once here and drive the crop size, the scaling and the
        // fallback image choice.
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Saved values replace those from onCreate, so a crop result arriving after recreation
        // still finds its file and uses the same sizes.
        if (savedInstanceState.containsKey("savePhotoPath")) {
            photoPath = savedInstanceState.getString("savePhotoPath");
        }
        if (savedInstanceState.containsKey("densityDpi")) {
            densityDpi = savedInstanceState.getInt("densityDpi");
        }
        if (savedInstanceState.containsKey("mStandarWidth")) {
            screenWidth = savedInstanceState.getInt("mStandarWidth");
        }
        if (savedInstanceState.containsKey("mStandarHeight")) {
            screenHeight = savedInstanceState.getInt("mStandarHeight");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the preview every time the screen comes to the front.
        updateImagePreview();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("savePhotoPath", photoPath);
        outState.putInt("densityDpi", densityDpi);
        outState.putInt("mStandarWidth", screenWidth);
        outState.putInt("mStandarHeight", screenHeight);
    }
}
