/*
 * Shows the asset backgrounds as a list and reports taps by position. Each path is joined to the
 * asset prefix so Glide can load it, and the click handler looks up the holder's current adapter
 * position instead of the one it was bound with.
 */
package com.solrevel.photoframe.backgroundblend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solrevel.christmasphotoframe.R;
import com.solrevel.photoframe.AppConfig;

/**
 * The horizontal strip of backgrounds: each item shows an asset picture, and a tap reports the
 * item's position to the BackgroundClickListener.
 */
public class BackgroundListAdapter extends RecyclerView.Adapter<BackgroundListAdapter.ItemHolder> {

    private final Context context;
    private final String[] paths;
    private final BackgroundClickListener listener;

    public interface BackgroundClickListener {
        void onItemClick(View view, int position);
    }

    public BackgroundListAdapter(Context context, String[] paths, BackgroundClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.displayview, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {
        // paths holds paths relative to the assets folder; the prefix turns each one into a file
        // address that Glide can load.
        Glide.with(context).load(AppConfig.assetPrefix + paths[position]).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because items can move after binding;
                // NO_POSITION means the item is being removed or the layout is pending, so the tap
                // is dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) listener.onItemClick(v, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return paths.length;
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ItemHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img_display);
        }
    }
}
