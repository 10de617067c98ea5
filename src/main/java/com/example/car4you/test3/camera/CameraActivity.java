package com.example.car4you.test3.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Has the system camera write a photo to the EXTRA_OUTPUT it was given and returns the result,
 * with that Uri as its data, to its caller.
 */
public class CameraActivity extends Activity {
    private static final int TAKE_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            capture.putExtra(MediaStore.EXTRA_OUTPUT, getOutput());
            startActivityForResult(capture, TAKE_PICTURE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, new Intent().setData(getOutput()));
        finish();
    }

    private Uri getOutput() {
        return getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    }
}
