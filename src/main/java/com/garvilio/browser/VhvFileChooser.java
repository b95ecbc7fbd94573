/*
 * Serves a WebView file-input request. The constructor reads the first accept type and at once
 * launches either the camera/content chooser or a generic content picker. The activity must pass
 * the result back through onActivityResult with request code 1001, which turns it into a Uri array
 * for the callback. Camera use needs the CAMERA runtime permission; without it, a CallbackTask is
 * left in MainActivity.permissionHelper and the OS is asked.
 */
package com.garvilio.browser;

import app.browser.menu.CallbackTask;
import app.font.NotificationChannelIds;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.app.ActivityCompat;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.garvilio.MainActivity;
import com.garvilio.R;

import java.util.Objects;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * WebView'ın dosya seçme isteklerini karşılar: kabul edilen türe göre kamera veya dosya seçici intent'ini başlatır
 * ve onActivityResult yönteminde seçilen dosyaları ValueCallback'e iletir.
 */
public class VhvFileChooser extends WebChromeClient {

    public static final int defaultMode = 0;

    /**
     * Used to start the picker intents, read string resources and find the external pictures
     * folder.
     */
    public final Activity activity;

    // Seçilen dosyaları yönetmek için kullanılan ValueCallback nesnesi
    public ValueCallback filePathCallback;

    public Uri pendingPhotoUri;
    public String acceptType = "";

    // Kullanıcı çoklu dosya seçebilir mi
    public Boolean allowMultiple = false;

    // Görüntü yükleme işleminin sonucunu belirleyen istek kodu
    public final int requestCode = 1001;



//--- constructor func
    public VhvFileChooser(Activity activity, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        this.activity = activity;
        this.filePathCallback = filePathCallback;

        // Mode 1 is FileChooserParams.MODE_OPEN_MULTIPLE, so pickers are allowed to return several
        // files.
        if(fileChooserParams.getMode() == 1)
            allowMultiple = true; // çoklu seçim

        acceptType = !TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0]) ? fileChooserParams.getAcceptTypes()[0] : "*/*";
        boolean captureEnabled = fileChooserParams.isCaptureEnabled();

        if(acceptType.toLowerCase().contains("image")){
            launchChooser(captureEnabled);
        }
        else if(acceptType.toLowerCase().contains("*/*")){
            launchChooser(false);
        }
        else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
            intent.setType("*/*");
            activity.startActivityForResult(Intent.createChooser(intent, activity.getResources().getString(R.string.download_choose_app)), requestCode);
        }
    }



//--- activity result func
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (filePathCallback == null)
                return;

            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK && (requestCode == this.requestCode)) {
                ClipData clipData = null;
                if (data != null)
                    clipData = data.getClipData();

                String dataString = null;
                if (data != null)
                    dataString = data.getDataString();

                Objects.toString(clipData);
                Objects.toString(pendingPhotoUri);

                // The order of preference is a single data URI, then ClipData items for multiple
                // selection, then the camera's output file, which is used when the camera app
                // returns no data.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                } else if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        results[i] = clipData.getItemAt(i).getUri();
                    }
                } else if (pendingPhotoUri != null) {
                    results = new Uri[]{pendingPhotoUri};
                }
            }
            filePathCallback.onReceiveValue(results);
            filePathCallback = null;
            pendingPhotoUri = null;
        } catch (Exception e) {
            e.getMessage();
        }
    }



//--- fotoğraf için geçici dosya oluşturur
    public final File createImageFile() throws IOException {
        String timeStamp = NotificationChannelIds.buildName("JPEG_", new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()), "_");

        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        Objects.toString(storageDir);
        return File.createTempFile(timeStamp, ".jpg", storageDir);
    }



//--- dosya seçme intentini başlatır
    public final void launchChooser(boolean isCapture) {
        final Activity context = activity;
        if(ContextCompat.checkSelfPermission((MainActivity) MainActivity.permissionHelper.first, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
            Intent contentSelectionIntent = null;
            try {
                // Initialize camera intent
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With no camera app installed, or if the photo file cannot be created,
                // contentSelectionIntent stays null and only the content picker can be offered.
                if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {

                    // fotoğraf capture
                    File photoFile = null;
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        Toast.makeText(context, context.getResources().getString(R.string.error_creating_file), Toast.LENGTH_LONG).show();
                        ex.toString();
                    }

                    Objects.toString(photoFile);
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        // The authority, package name plus ".fileprovider", must match a
                        // FileProvider declared for the app, or getUriForFile throws and the
                        // camera is skipped.
                        pendingPhotoUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingPhotoUri);
                        // The camera is offered only with a camera app and a file to write the photo to.
                        contentSelectionIntent = takePictureIntent;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }


            // contentSelectionIntent burada fotoğraf çekme intent'idir; isCapture'a göre yalnız kamera ya da kamerayı da içeren içerik seçici açılır
            Intent chooserIntent;
            if (isCapture) {
                if (contentSelectionIntent != null) {
                    chooserIntent = Intent.createChooser(contentSelectionIntent, context.getResources().getString(R.string.choose_pic_app));
                    context.startActivityForResult(chooserIntent, requestCode);
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.camera_file_error), Toast.LENGTH_LONG).show();
                }
            } else {
                Intent openImageIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
                openImageIntent.addCategory(Intent.CATEGORY_OPENABLE);

                String title = context.getResources().getString(R.string.choose_pic_app);
                if (acceptType.isEmpty()) {
                    openImageIntent.setType("image/*");
                    chooserIntent = Intent.createChooser(openImageIntent, context.getResources().getString(R.string.choose_pic_app));
                } else {
                    openImageIntent.setType(acceptType);
                    title = context.getResources().getString(R.string.download_choose_app);
                    chooserIntent = Intent.createChooser(openImageIntent, title);
                }

                if (contentSelectionIntent != null) {
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{contentSelectionIntent});
                }
                // Uses request code 1001 so onActivityResult accepts the result.
                activity.startActivityForResult(Intent.createChooser(chooserIntent, context.getResources().getString(R.string.choose_pic_app)), requestCode);
            }

        } else {
            // Keeps the capture flag in a CallbackTask in the helper's slot, then asks for CAMERA;
            // nothing is launched until the OS answers.
            MainActivity.permissionHelper.second = new app.browser.menu.CallbackTask(this, isCapture);
            ActivityCompat.requestPermissions((MainActivity) MainActivity.permissionHelper.first, new String[]{android.Manifest.permission.CAMERA}, 1);
        }
    }
}
