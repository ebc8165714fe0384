/*
 * Splash screen that initializes mobile ads, asks for storage and camera permissions, and opens
 * SelectImageActivity once the shared permission flag is true. One runnable is posted three
 * seconds after each resume and removed on pause. While the flag is false the runnable reposts
 * itself, polling until the permission result sets the flag. A denied result finishes the splash
 * instead.
 */
package com.solrevel.photoframe;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.MobileAds;
import com.solrevel.christmasphotoframe.R;

public class Splash extends Activity {
    /**
     * Wait before each navigation attempt, in milliseconds.
     */
    private long delayMillis = 3000;
    private Handler handler = new Handler();
    private Runnable navigateRunnable;

    public boolean checkPermissions() {
        // Below Android 6.0 permissions are granted at install time, so the check simply passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
            // The request also includes read storage; the answer arrives in
            // onRequestPermissionsResult under request code 1.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The ads SDK is initialized before the layout is set.
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        ChristmasFrameApplication.permissionsGranted = checkPermissions();
        // Created here but first posted from onResume, which runs after onCreate.
        this.navigateRunnable = new Runnable() {

            @Override
            public void run() {
                if (ChristmasFrameApplication.permissionsGranted) {
                    Intent intent = new Intent(Splash.this, SelectImageActivity.class);
                    Splash.this.startActivity(intent);
                    Splash.this.finish();
                    return;
                }
                Splash.this.handler.postDelayed(Splash.this.navigateRunnable, Splash.this.delayMillis);
            }
        };
    }






    @Override
    protected void onPause() {
        super.onPause();
        if (this.navigateRunnable != null) {
            this.handler.removeCallbacks(this.navigateRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, changes nothing, and polling
        // continues.
        if (grantResults.length > 0) {
            // Checks the first two results, which follow the request order: write storage, then
            // camera.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {

                ChristmasFrameApplication.permissionsGranted = false;
                finish();
            } else {
                ChristmasFrameApplication.permissionsGranted = true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so at most one post is pending and each return to
        // this screen restarts the three-second wait.
        if (this.navigateRunnable != null) {
            this.handler.postDelayed(this.navigateRunnable, this.delayMillis);
        }
    }
}
