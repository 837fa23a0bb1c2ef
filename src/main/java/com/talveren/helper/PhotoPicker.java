package com.talveren.helper;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

import com.talveren.greeplus.R;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.e.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import rx.functions.Action1;
import rx.permissions.RxPermissions;

/**
 * Lets the user take a photo or pick one from the gallery, for one screen at a time (the one
 * instance whichever screen opens it; the screen forwards its onActivityResult here). With
 * savePath set the photo is saved there as a JPEG file and callback.onSuccess gets the file's
 * path; without it callback.onSuccess gets the photo as Base64 JPEG text (an avatar). A photo that
 * cannot be read gives callback.onFailure; cancelling gives nothing.
 */
public class PhotoPicker {
    private static final int REQUEST_CAMERA = 0x5301;
    private static final int REQUEST_GALLERY = 0x5302;
    /** Longest side, in pixels, of the photo handed on. */
    private static final int MAX_SIDE = 640;
    private static final PhotoPicker INSTANCE = new PhotoPicker();

    public String savePath;
    public PermissionCallback callback;

    private PhotoPicker() {
    }

    public static PhotoPicker getInstance() {
        return INSTANCE;
    }

    /** Opens the choice for an avatar: the result comes back as Base64 text. */
    public void selectPhoto(Activity activity) {
        savePath = null;
        open(activity);
    }

    /** Opens the choice between the camera and the gallery. */
    public void open(final Activity activity) {
        String[] items = {activity.getString(R.string.GR_Take_Photo), activity.getString(R.string.GR_Choose_Photo)};
        new AlertDialog.Builder(activity).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    takePhoto(activity);
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    activity.startActivityForResult(intent, REQUEST_GALLERY);
                }
            }
        }).show();
    }

    private void takePhoto(final Activity activity) {
        RxPermissions.getInstance(activity).request(Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                } else if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if ((requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY)
                || resultCode != Activity.RESULT_OK || data == null || callback == null) {
            return;
        }
        Bitmap bitmap = requestCode == REQUEST_CAMERA ? (Bitmap) data.getParcelableExtra("data")
                : decode(activity, data);
        String result = bitmap == null ? null : deliver(scale(bitmap));
        if (result == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(result);
        }
    }

    private static Bitmap decode(Activity activity, Intent data) {
        if (data.getData() == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2 * MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = activity.getContentResolver().openInputStream(data.getData())) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    private static Bitmap scale(Bitmap bitmap) {
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float f = (float) MAX_SIDE / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * f), Math.round(bitmap.getHeight() * f), true);
    }

    /** The saved file's path, or the Base64 text; null when the file cannot be written. */
    private String deliver(Bitmap bitmap) {
        if (savePath == null) {
            return ImageUtil.encodeBitmap(bitmap, 128);
        }
        File dir = new File(savePath);
        dir.mkdirs();
        File file = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /** Forgets the screen's callback and save folder (the screen is going away). */
    public void release() {
        callback = null;
        savePath = null;
    }
}
