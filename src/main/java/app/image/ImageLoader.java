package app.image;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/** Row icon of a download: a small thumbnail for an image, else the icon of the app that opens the type. */
public final class ImageLoader {
    private static final int THUMB_SIZE = 96;

    public Context context;

    public Drawable loadDrawable(String path, String mimeType) {
        if (path != null && mimeType != null && mimeType.startsWith("image/")) {
            Bitmap bitmap = decode(path);
            if (bitmap != null) {
                return new BitmapDrawable(context.getResources(), bitmap);
            }
        }
        PackageManager pm = context.getPackageManager();
        if (mimeType != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setType(mimeType);
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info != null) {
                return info.loadIcon(pm);
            }
        }
        return context.getResources().getDrawable(android.R.drawable.ic_menu_save, null);
    }

    private Bitmap decode(String path) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = open(path)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            int sample = 1;
            while (bounds.outWidth / (sample * 2) >= THUMB_SIZE && bounds.outHeight / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            try (InputStream in = open(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    private InputStream open(String path) throws java.io.IOException {
        if (path.startsWith("content://") || path.startsWith("file://")) {
            return context.getContentResolver().openInputStream(Uri.parse(path));
        }
        return new java.io.FileInputStream(new File(path));
    }
}
