/*
 * Shows one saved picture: the path arrives as an intent extra, and the file is decoded straight
 * into the image view.
 */
package com.solrevel.photoframe;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.solrevel.christmasphotoframe.R;

/**
 * Shows the saved picture whose path comes in extra "filepath123".
 */
public class SaveActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save);
        String path = getIntent().getStringExtra("filepath123");
        // With no path the view stays empty; an unreadable file also leaves it empty, as
        // decodeFile then returns null.
        if (path != null) {
            ((ImageView) findViewById(R.id.ivSaved)).setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
