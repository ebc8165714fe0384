/*
 * Lists the picture folder once, sorts the files, and gives the list to an adapter that loads each
 * file into a cell of a three-column grid with Glide. Tapping a cell starts SaveActivity with the
 * file's absolute path under the extra key that SaveActivity reads. The list is not rebuilt while
 * the screen stays open, so pictures saved in the meantime show up only when the activity is
 * created again.
 */
package com.solrevel.photoframe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrevel.christmasphotoframe.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * "My creations": the pictures saved in AppConfig.FOLDER_NAME, newest first, in a three-column
 * grid; a tap opens SaveActivity on that picture.
 */
public class GalleryActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        RecyclerView recyclerView = findViewById(R.id.rvGallery);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The file list is built here once; the adapter keeps that same list and nothing refreshes
        // it later.
        recyclerView.setAdapter(new GalleryAdapter(listPictures()));
    }

    /**
     * The jpg/png files of the folder, by last modified time descending, then name descending.
     */
    private List<File> listPictures() {
        List<File> pictures = new ArrayList<>();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list, and so the grid, empty.
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConfig.FOLDER_NAME).listFiles();
        if (files != null) {
            for (File file : files) {
                // Lower-casing first lets names like "A.JPG" or "b.Png" match the two endings.
                String name = file.getName().toLowerCase();
                // isFile keeps out folders whose names happen to end in .jpg or .png.
                if (file.isFile() && (name.endsWith(".jpg") || name.endsWith(".png"))) {
                    pictures.add(file);
                }
            }
        }
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped for a descending order; Long.compare is used because
                // subtracting two times and casting to int could overflow and give the wrong sign.
                int byTime = Long.compare(b.lastModified(), a.lastModified());
                // Files with the same modified time fall back to reverse name order, so their
                // position is stable between visits.
                return byTime != 0 ? byTime : b.getName().compareTo(a.getName());
            }
        });
        return pictures;
    }

    private class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<File> pictures;

        GalleryAdapter(List<File> pictures) {
            this.pictures = pictures;
        }

        @Override
        public int getItemCount() {
            return pictures.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false);
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the inflated cell.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Kept final so the click listener below opens the file bound at this position.
            final File file = pictures.get(position);
            // Glide loads the file off the main thread and sizes it to the cell, so large saved
            // pictures do not stall scrolling.
            Glide.with(GalleryActivity.this).load(file).into((ImageView) holder.itemView.findViewById(R.id.img_display));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GalleryActivity.this, SaveActivity.class);
                    // The key must match the one SaveActivity reads, or the opened screen shows
                    // nothing.
                    intent.putExtra("filepath123", file.getAbsolutePath());
                    startActivity(intent);
                }
            });
        }
    }
}
