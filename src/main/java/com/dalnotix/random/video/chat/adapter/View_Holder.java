/*
 * Finds the row's two text views once, when the holder is made, so binding a row only sets text.
 * The package-private constructor leaves creating holders to adapters in this package.
 */
package com.dalnotix.random.video.chat.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnotix.random.video.chat.R;

/**
 * One item_comment row: the sender (title) and the comment (description).
 */
public class View_Holder extends RecyclerView.ViewHolder {

    TextView title;
    TextView description;

    View_Holder(View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.title);
        description = itemView.findViewById(R.id.description);
    }
}
