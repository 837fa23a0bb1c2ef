/*
 * Lets the user take or pick one picture through the shared PhotoPicker, saving it under a
 * "feedback" folder in the app's cache, and returns its path in a one-element "images" list with
 * RESULT_OK. onCreate sets the picker's save path and callback before opening it. onActivityResult
 * hands the result to the picker and closes the screen, and onDestroy releases the picker.
 */
package io.gree.activity.leftmenu.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talveren.helper.PhotoPicker;
import com.talveren.lib.callback.PermissionCallback;

import java.io.File;
import java.util.ArrayList;

/**
 * Takes or picks a picture (while "maxSelectCount" allows one more), saved as a file in the app's
 * cache, and answers its path in the "images" list; answers nothing when cancelled.
 */
public class PickOrTakeImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra counts as 1. Zero or fewer means no picture may be added, so the screen
        // closes with no result.
        if (getIntent().getIntExtra("maxSelectCount", 1) < 1) {
            finish();
            return;
        }
        PhotoPicker picker = PhotoPicker.getInstance();
        picker.savePath = new File(getCacheDir(), "feedback").getPath();
        picker.callback = new PermissionCallback() {
            @Override
            public void onSuccess(String path) {
                ArrayList<String> images = new ArrayList<>();
                images.add(path);
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("images", images));
                finish();
            }

            @Override
            public void onFailure() {
                finish();
            }
        };
        // The picker opens only on first creation. The callback above is set again on every
        // creation, so a result that arrives after a recreation still reaches this screen.
        if (savedInstanceState == null) {
            picker.open(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PhotoPicker.getInstance().onActivityResult(this, requestCode, resultCode, data);
        // The screen closes after any result, whatever the picker made of it.
        finish();
    }

    @Override
    protected void onDestroy() {
        // The shared picker is released whenever this screen goes away, whether a picture was
        // chosen or not.
        PhotoPicker.getInstance().release();
        super.onDestroy();
    }
}
