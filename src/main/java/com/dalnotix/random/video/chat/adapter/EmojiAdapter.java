/*
 * Shows two parallel lists in a RecyclerView: each position inflates the adapter's item layout,
 * then takes its text from names and its drawable from images at the same index. The count comes
 * from names alone, so images needs at least as many entries. Otherwise binding a later position
 * throws IndexOutOfBoundsException.
 */
package com.dalnotix.random.video.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnotix.random.video.chat.R;

import java.util.ArrayList;

/**
 * The items of the gift sheet's pages: one item_emoji per name, with the image at the same
 * index.
 */
public class EmojiAdapter extends RecyclerView.Adapter<EmojiAdapter.ViewHolder> {

    private final Context context;
    private final ArrayList<String> names;
    private final ArrayList<Integer> images;
    private final int layout;

    public EmojiAdapter(Context context, ArrayList<String> names, ArrayList<Integer> images) {
        this(context, names, images, R.layout.item_emoji);
    }

    /**
     * Package-private so that subclasses in this package, such as EmojiAdapterHorizontol, can
     * choose the item layout. Any such layout must contain imgEmoji and tvCoin, which the holder
     * looks up.
     */
    EmojiAdapter(Context context, ArrayList<String> names, ArrayList<Integer> images, int layout) {
        this.context = context;
        this.names = names;
        this.images = images;
        this.layout = layout;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the parent's layout params and leaves
        // attaching the row to RecyclerView.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.name.setText(names.get(position));
        holder.image.setImageResource(images.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    /**
     * Looks up both views once per holder, so each bind only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgEmoji);
            name = itemView.findViewById(R.id.tvCoin);
        }
    }
}
