/*
 * Fills the gifts tab with 15 price-labelled drawables through the same EmojiAdapter used by the
 * other tabs. onCreateView inflates fragment_gifts, finds the list by the shared rvEmojiSheet id,
 * attaches the adapter, and swaps the shimmer placeholder for the list at once.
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

public class FragmentGifts extends Fragment {

    RecyclerView list;
    ShimmerFrameLayout shimmer;
    /**
     * Entry i here labels entry i of giftsImages; both lists hold 15 entries, so adding an item
     * means adding to both at the same index.
     */
    ArrayList<String> giftsNames = new ArrayList<>(Arrays.asList("20$","25$","35$","20$","25$","30$","20$","20$","25$","20$","20$","20$","20$","20$","20$"));
    ArrayList<Integer> giftsImages = new ArrayList<>(Arrays.asList((R.drawable.aaa),(R.drawable.bbb),
            (R.drawable.ccc),(R.drawable.ddd),(R.drawable.eee),(R.drawable.fff),(R.drawable.ggg),(R.drawable.hhh),(R.drawable.iii),
            (R.drawable.jjj),(R.drawable.kkk),(R.drawable.lll),(R.drawable.mmm),(R.drawable.nnn),(R.drawable.ooo)));

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gifts, container, false);
        // The id is the same one the emoji and heart layouts use, so each layout must define a
        // view with it.
        list = view.findViewById(R.id.rvEmojiSheet);
        shimmer = view.findViewById(R.id.shimmer);
        EmojiAdapter emojiAdapter = new EmojiAdapter(getContext(),giftsNames,giftsImages);
        list.setAdapter(emojiAdapter);
        shimmer.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        return view;
    }

}
