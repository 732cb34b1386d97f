/*
 * Shows a scrollable list of the first sheet's items, each pairing a price label with a drawable.
 * On view creation it finds the list and its loading placeholder, gives EmojiAdapter the two
 * lists, then hides the placeholder at once, since the data is already in memory.
 */
package com.dalnotix.random.video.chat.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.adapter.EmojiAdapter;

import java.util.ArrayList;
import java.util.Arrays;

public class FragmentEmoji extends Fragment {

    RecyclerView list;
    ShimmerFrameLayout shimmer;
    /**
     * Parallel to emojiImages: entry i of each list describes the same item, and both hold 13
     * entries.
     */
    ArrayList<String> emojiNames = new ArrayList<>(Arrays.asList("20$","25$","35$","20$","25$","30$","20$","20$","25$","20$","20$","20$","20$"));
    ArrayList<Integer> emojiImages = new ArrayList<>(Arrays.asList((R.drawable.a),(R.drawable.b),
            (R.drawable.c),(R.drawable.d),(R.drawable.e),(R.drawable.f),(R.drawable.g),(R.drawable.h),(R.drawable.i),
            (R.drawable.j),(R.drawable.k),(R.drawable.l),(R.drawable.m)));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_emoji, container, false);
        list = view.findViewById(R.id.rvEmojiSheet);
        shimmer = view.findViewById(R.id.shimmer);
        EmojiAdapter emojiAdapter = new EmojiAdapter(getContext(),emojiNames,emojiImages);
        list.setAdapter(emojiAdapter);
        // The placeholder is hidden right after the adapter is set, because no loading step
        // follows.
        shimmer.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        return view;
    }


}
