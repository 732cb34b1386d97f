/*
 * Binds a list of Data items into item_comment rows, each showing a title and a description, and
 * plays a bounce animation on a row each time it is bound. insert and remove change the shared
 * list first and then tell the RecyclerView which positions changed, so only those rows are
 * redrawn.
 */
package com.dalnotix.random.video.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.model.Data;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<View_Holder> {

    /**
     * Held by reference, because the constructor assigns the caller's list, so changes made
     * outside insert and remove reach the view only when the caller also notifies the adapter.
     */
    List<Data> dataList;
    Context context;

    public RecyclerViewAdapter(Context ctx, List<Data> data) {
        dataList = data;
        context = ctx;
    }

    @Override
    public View_Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false);
        return new View_Holder(mView);
    }

    @Override
    public void onBindViewHolder(View_Holder holder, int position) {
        holder.title.setText(dataList.get(position).title);
        holder.description.setText(dataList.get(position).description);
        animate(holder);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public void insert(int pos, Data data) {
        dataList.add(pos, data);
        notifyItemInserted(pos);
        // Every row from pos to the end shifts down by one and must be rebound. For example,
        // inserting at 2 gives a size of 6, so rows 2 to 5 are refreshed: a range of 6 - 2 = 4.
        notifyItemRangeChanged(pos, dataList.size() - pos);
    }

    public void remove(Data data) {
        int pos = dataList.indexOf(data);
        dataList.remove(pos);
        notifyItemRemoved(pos);
        // Same rule as insert: with 5 items left after removing position 1, rows 1 to 4 (a count
        // of 5 - 1 = 4) are rebound to their new positions.
        notifyItemRangeChanged(pos, dataList.size() - pos);
    }

    public void animate(RecyclerView.ViewHolder viewHolder) {
        // Loaded for each bind, so a row replays the bounce every time it is scrolled back into
        // view.
        Animation animBounce = AnimationUtils.loadAnimation(context, R.anim.bounce_interpolator);
        viewHolder.itemView.setAnimation(animBounce);
    }

}
