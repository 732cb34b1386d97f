package com.dalnotix.random.video.chat.adapter;

import android.content.Context;

import com.dalnotix.random.video.chat.R;

import java.util.ArrayList;

/**
 * The gift row of the stream screen: one item_emoji_horizontol per name, with the image at the
 * same index.
 */
public class EmojiAdapterHorizontol extends EmojiAdapter {

    public EmojiAdapterHorizontol(Context context, ArrayList<String> names, ArrayList<Integer> images) {
        super(context, names, images, R.layout.item_emoji_horizontol);
    }
}
