/*
 * Fills the hearts tab with 15 price-labelled drawables using EmojiAdapter. It follows the gifts
 * tab's steps but inflates fragment_heart, so the only differences are the layout and the two item
 * lists.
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

public class FragmentHeart extends Fragment {

    RecyclerView list;
    ShimmerFrameLayout shimmer;
    /**
     * Parallel to heartImages by index; both lists hold 15 entries, and a length mismatch would
     * pair labels with the wrong pictures.
     */
    ArrayList<String> heartNames = new ArrayList<>(Arrays.asList("20$","25$","35$","20$","25$","30$","20$","20$","25$","20$","20$","20$","20$","20$","20$"));
    ArrayList<Integer> heartImages = new ArrayList<>(Arrays.asList((R.drawable.aa),(R.drawable.bb),
            (R.drawable.cc),(R.drawable.dd),(R.drawable.ee),(R.drawable.ff),(R.drawable.gg),(R.drawable.hh),(R.drawable.ii),
            (R.drawable.jj),(R.drawable.kk),(R.drawable.ll),(R.drawable.mm),(R.drawable.nn),(R.drawable.oo)));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_heart, container, false);
        list = view.findViewById(R.id.rvEmojiSheet);
        shimmer = view.findViewById(R.id.shimmer);
        EmojiAdapter heartsAdapter = new EmojiAdapter(getContext(),heartNames,heartImages);
        list.setAdapter(heartsAdapter);
        // The shimmer is hidden right after the adapter is set, because the lists are fixed in
        // memory and nothing loads.
        shimmer.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        return view;
    }

}
