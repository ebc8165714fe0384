// Stand-in for FishBun's AlbumActivity: a small working replacement written from this app's callers.
package com.sangcomz.fishbun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import java.util.ArrayList;

/**
 * Lets the device's picker choose one image and answers with it under "intent_path", as an
 * ArrayList of one Uri. Anything else ends as RESULT_CANCELED.
 */
public class AlbumActivity extends Activity {
    static final String EXTRA_TITLE = "album_title";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) setTitle(title);
        if (savedInstanceState != null) return;
        // Hands off to the system picker for one image; FishBun shows its own album and allows
        // several.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        if (pick.resolveActivity(getPackageManager()) == null) {
            cancel();
            return;
        }
        try {
            startActivityForResult(pick, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            cancel();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) return;
        Uri uri = data == null ? null : data.getData();
        if (resultCode != RESULT_OK || uri == null) {
            cancel();
            return;
        }
        ArrayList<Uri> paths = new ArrayList<>();
        paths.add(uri);
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("intent_path", paths));
        finish();
    }

    private void cancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
