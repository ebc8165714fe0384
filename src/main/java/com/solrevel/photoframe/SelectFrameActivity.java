/*
 * Shows a horizontal strip of frame drawables, previews the tapped one in a large image view, and
 * passes its resource ID with the incoming image URI to MainActivity when the menu's next item is
 * chosen. onCreate fills the frames list and hands it to FrameAdapter. Each holder's click handler
 * writes straight into the activity's preview and selectedFrame, which launchMainActivity later
 * reads. The first frame is previewed and selected before any tap, so moving on without a choice
 * still sends a frame.
 */
package com.solrevel.photoframe;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.solrevel.christmasphotoframe.R;

import java.util.ArrayList;

public class SelectFrameActivity extends AppCompatActivity {

    /**
     * Large preview of the current choice; the adapter's click handler updates it, so it is looked
     * up in onCreate before the adapter is attached.
     */
    private ImageView framePreview;
    /**
     * Drawable resource ID of the chosen frame, sent to MainActivity under the "Drawable" extra.
     */
    private int selectedFrame;
    /**
     * Shared by reference with FrameAdapter, whose item count and positions come straight from
     * this list.
     */
    private ArrayList < FrameItem > frames = new ArrayList < > ();

    /**
     * Wraps one frame's drawable resource ID; the same ID loads the thumbnail and becomes the
     * selection when tapped.
     */
    public class FrameItem {
        int frameRes;

        FrameItem(int frameRes) {
            this.frameRes = frameRes;
        }
    }

    public class FrameAdapter extends RecyclerView.Adapter < RecyclerView.ViewHolder > {
        private ArrayList < FrameItem > items;

        private FrameAdapter(ArrayList < FrameItem > items) {
            this.items = items;
        }

        /**
         * Nested inside the inner adapter class, so it reaches the activity's preview and
         * selection fields directly.
         */
        public class FrameViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView image;

            private FrameViewHolder(View itemView) {
                super(itemView);
                this.image = (ImageView) itemView.findViewById(R.id.img_display);
                this.image.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Position is read at click time rather than bind time, so a recycled holder acts
                // on the item it currently shows.
                if (v.getId() == R.id.img_display) {
                    framePreview.setImageResource(items.get(getAdapterPosition()).frameRes);
                    selectedFrame = items.get(getAdapterPosition()).frameRes;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but with attachToRoot false, since
            // RecyclerView attaches item views itself.
            return new FrameViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FrameViewHolder frameHolder = (FrameViewHolder) holder;
            FrameItem item = this.items.get(position);
            // Glide treats an int model as a drawable resource; the recycled holder's image is
            // replaced on each bind.
            RequestBuilder<Drawable> glideRequest = Glide.with(SelectFrameActivity.this).load(item.frameRes);
            // Both callbacks return false, so Glide goes on to handle the loaded image or the
            // failure on the target as usual; the listener changes nothing.
            glideRequest.listener(new RequestListener<Drawable>() {

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            glideRequest.into(frameHolder.image);
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    /**
     * Forwards the "imageUri" extra this screen received unchanged, so MainActivity gets the same
     * picked image plus the chosen frame; if that extra was absent, null is forwarded.
     */
    private void launchMainActivity() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.putExtra("Drawable", this.selectedFrame);
        i.putExtra("imageUri", getIntent().getStringExtra("imageUri"));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_frame);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must become the action bar before getSupportActionBar is called below.
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Select Frame");
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecycleview);
        this.framePreview = (ImageView) findViewById(R.id.ivFrame);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // Spacing between thumbnails comes from the R.dimen.two dimension, converted to pixels.
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.two)));
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        // Default before any tap: preview and selection both start at frame1, matching the first
        // list item.
        this.framePreview.setImageResource(R.drawable.frame1);
        this.selectedFrame = R.drawable.frame1;
        // Display order follows these calls, not the numbers in the resource names; a frame
        // appears only if it is added here.
        this.frames.add(new FrameItem(R.drawable.frame1));
        this.frames.add(new FrameItem(R.drawable.frame2));
        this.frames.add(new FrameItem(R.drawable.frame33));
        this.frames.add(new FrameItem(R.drawable.frame34));
        this.frames.add(new FrameItem(R.drawable.frame3));
        this.frames.add(new FrameItem(R.drawable.frame5));
        this.frames.add(new FrameItem(R.drawable.frame31));
        this.frames.add(new FrameItem(R.drawable.frame6));
        this.frames.add(new FrameItem(R.drawable.frame7));
        this.frames.add(new FrameItem(R.drawable.frame9));
        this.frames.add(new FrameItem(R.drawable.frame10));
        this.frames.add(new FrameItem(R.drawable.frame11));
        this.frames.add(new FrameItem(R.drawable.frame12));
        this.frames.add(new FrameItem(R.drawable.frame13));
        this.frames.add(new FrameItem(R.drawable.frame15));
        this.frames.add(new FrameItem(R.drawable.frame17));
        this.frames.add(new FrameItem(R.drawable.frame18));
        this.frames.add(new FrameItem(R.drawable.frame19));
        this.frames.add(new FrameItem(R.drawable.frame21));
        this.frames.add(new FrameItem(R.drawable.frame23));
        this.frames.add(new FrameItem(R.drawable.frame25));
        this.frames.add(new FrameItem(R.drawable.frame26));
        this.frames.add(new FrameItem(R.drawable.frame28));
        this.frames.add(new FrameItem(R.drawable.frame29));
        this.frames.add(new FrameItem(R.drawable.frame30));
        // The adapter is attached last, after the list is filled, so the first layout sees all 25
        // frames.
        mRecyclerView.setAdapter(new FrameAdapter(this.frames));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_next, menu);
        // Returning true shows the inflated menu, which holds the next item handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like back; next starts MainActivity without finishing this screen, so
        // back returns here.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.next) {
            launchMainActivity();
        }
        // Both handled cases still fall through to the superclass result instead of returning
        // true.
        return super.onOptionsItemSelected(item);
    }
}
