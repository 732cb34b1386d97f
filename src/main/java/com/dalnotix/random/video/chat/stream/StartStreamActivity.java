/*
 * Plays a looping video handed in through the launching Intent, next to an auto-scrolling list of
 * viewer comments, a horizontal emoji price row and a gift sheet. onCreate reads the name,
 * country, image and video extras and wires the video listeners. It also fills the shared comment
 * list, which the send button later appends to. A spinner dialog stays up until the video either
 * prepares, which starts playback, or fails, which returns to StreamMainActivity. Four report
 * choices write a record with the current video under the ReportUser node of Firebase Realtime
 * Database; the block buttons only navigate away, and most exits open StreamMainActivity before
 * finishing.
 */
package com.dalnotix.random.video.chat.stream;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.adapter.EmojiAdapterHorizontol;
import com.dalnotix.random.video.chat.adapter.RecyclerViewAdapter;
import com.dalnotix.random.video.chat.adapter.ViewPagerAdapter;
import com.dalnotix.random.video.chat.databinding.ActivityStartStreamBinding;
import com.dalnotix.random.video.chat.model.Data;
import com.dalnotix.random.video.chat.model.StreamModel;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StartStreamActivity extends AppCompatActivity {
    private static final String TAG = "Liveactrivity";
    private int retryAttempt;
    /**
     * Set again to the ReportUser reference by every report handler before it pushes a record.
     */
    private DatabaseReference blockRef;
    VideoView videoView;
    ImageView btnClose,imgprofile;
    TextView tvGirlName,tvcountryName;
    /**
     * Video URL from the launching Intent, used both for playback and as the content of every
     * report record.
     */
    String vid;
    ImageView imggift;
    EditText editText;

    ActivityStartStreamBinding binding;
    TabLayout tabLayout;
    ViewPager viewPager;
    ViewPagerAdapter viewPagerAdapter;

    /**
     * Labels pair by index with emojiImages below, so both lists must keep the same length (14)
     * and order.
     */
    ArrayList<String> emojiPrices = new ArrayList<>(Arrays.asList("20$", "25$", "35$" , "20$", "25$", "30$" , "20$", "20$", "25$" , "30$", "30$", "30$" , "30$", "30$"));
    ArrayList<Integer> emojiImages = new ArrayList<>(Arrays.asList(R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e, R.drawable.f, R.drawable.g, R.drawable.h, R.drawable.i, R.drawable.j, R.drawable.k, R.drawable.l, R.drawable.m, R.drawable.n));
    EmojiAdapterHorizontol emojiAdapterHorizontol;

    ImageView send;
    RecyclerView recyclerView ;
    RecyclerViewAdapter recycler_view_adapter;
    ProgressDialog progressDialog;

    /**
     * Raw list shared by reference with recycler_view_adapter: prepareComments seeds it and the
     * send button appends to it, so each change needs a notify on that adapter.
     */
    private List data = new ArrayList();

    String commentText = null;
    /**
     * Skips the launch when the Intent is null; every call in this class passes a freshly built
     * Intent.
     */
    public void startActivitySafely(StartStreamActivity activity, Intent targetIntent) {
        if (targetIntent == null) return;
        activity.startActivity(targetIntent);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_start_stream);
        editText = (EditText) findViewById(R.id.etComment);
        send = (ImageView) findViewById(R.id.send);
        imggift = (ImageView) findViewById(R.id.imggift);
        btnClose = findViewById(R.id.btnClose);
        imgprofile = findViewById(R.id.imgprofile);
        tvGirlName = findViewById(R.id.tvGirlName);
        tvcountryName= findViewById(R.id.tvcountryName);
        videoView=findViewById(R.id.videoView);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage("Wait a Moment...");
        // The dialog is shown before the video is set up so that it covers the wait until
        // onPrepared or onError dismisses it; it can be cancelled by the user meanwhile.
        progressDialog.setTitle("Connecting Live Girls");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
        progressDialog.setCancelable(true);
        String name=getIntent().getStringExtra("name");
        String country=getIntent().getStringExtra("country");
        String image=getIntent().getStringExtra("image");
        vid=getIntent().getStringExtra("video");


        tvGirlName.setText(name);
        tvcountryName.setText(country);
        Picasso.get().load(image).into(imgprofile);
        // Playback does not start here: setting the URI begins async preparation, and onPrepared
        // below starts the video once it is ready.
        videoView.setVideoURI(Uri.parse(vid));
        videoView.requestFocus();
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                progressDialog.dismiss();
                startActivitySafely(StartStreamActivity.this,new Intent(StartStreamActivity.this,StreamMainActivity.class));
                finish();

                // Handled here, so VideoView shows no error dialog of its own and does not go on to
                // the completion listener, which would restart playback.
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Starting only after preparation avoids calling start on a player that has no
                // loaded media yet.
                videoView.start();
                progressDialog.dismiss();

            }
        });
        // Loop the video
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting from completion replays the same URI from the start, giving an
                // endless loop until the activity finishes or playback is stopped.
                videoView.start();
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the gift sheet open, close undoes the imggift click by hiding the sheet and
                // showing both lists again; otherwise it finishes without opening
                // StreamMainActivity, unlike onClickClose.
                if(binding.lytSheet.lytSheet1.getVisibility()==View.VISIBLE){
                    binding.lytSheet.lytSheet1.setVisibility(View.GONE);
                    binding.rvEmojis.setVisibility(View.VISIBLE);
                    binding.recyclerview.setVisibility(View.VISIBLE);

                }else {
                    finish();
                }

            }
        });

        emojiAdapterHorizontol = new EmojiAdapterHorizontol(StartStreamActivity.this, emojiPrices, emojiImages);
        // Must run after the adapter above is built, because initView installs that field on the
        // emoji row.
        initView();
        imggift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // INVISIBLE rather than GONE keeps the space of both lists in the layout while the
                // sheet covers them.
                binding.recyclerview.setVisibility(View.INVISIBLE);
                binding.rvEmojis.setVisibility(View.INVISIBLE);
                binding.lytSheet.lytSheet1.setVisibility(View.VISIBLE);
                viewPager =(ViewPager)findViewById(R.id.viewpager);
                // A new adapter and tab link are made on every click, so reopening the sheet
                // rebuilds its pages from the support fragment manager.
                viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
                viewPager.setAdapter(viewPagerAdapter);
                tabLayout =(TabLayout)findViewById(R.id.tablayout);
                tabLayout.setupWithViewPager(viewPager);


            }
        });

        editText.setText("");

        recyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        recycler_view_adapter = new RecyclerViewAdapter(this, data);

        RecyclerView.LayoutManager recyoLayoutManager = new LinearLayoutManager(StartStreamActivity.this, LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(recyoLayoutManager);

        recyclerView.setAdapter(recycler_view_adapter);

        // Adding items to RecyclerView.
        prepareComments();
        // Auto scroll the comment list.
        final Handler handler = new Handler();

        // Each tick smooth-scrolls to position 9 and reposts itself after 1200 ms while count is
        // below the adapter's item count; count starts at 0 with flag true, so it rises by one per
        // tick. With the nine seeded comments and nothing sent, nine ticks scroll (about 1.2 s to
        // 10.8 s) and the tenth stops the loop; each sent comment raises the count limit by one.
        handler.postDelayed(new Runnable() {

            private int count = 0;
            private boolean flag = true;

            @Override
            public void run() {

                if(count < recycler_view_adapter.getItemCount()){

                    if(count == (recycler_view_adapter.getItemCount() + 1)){

                        flag = false;

                    }else if(count == 0){

                        flag = true;
                    }

                    if(flag){
                        count++;
                    }else{
                        count--;
                    }

                    recyclerView.smoothScrollToPosition(9);
                    handler.postDelayed(this, 1200);
                }

            }
        }, 1200);



        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text is not filtered, so an empty comment row attributed to "You" can be
                // added.
                commentText = editText.getText().toString();

                if(data.size() >= 0){

                    Data comment = new Data("You",commentText);

                    editText.setText("");

                    // Inserting at index data.size() appends to the end, so new comments appear
                    // below the seeded ones.
                    data.add(data.size(), comment);

                    // The whole list is redrawn rather than just the new row.
                    recycler_view_adapter.notifyDataSetChanged();

                }
            }
        });

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }




    /**
     * Seeds nine fixed name and message pairs in this order; the comparator returns 0 for every
     * pair and Collections.sort is stable, so the order stays as added.
     */
    private void prepareComments() {

        data.add(new Data( "sai", "Hi Call me"));

        data.add(new Data("sai raj", "Inbox me"));

        data.add(new Data("raghu", "Amazing"));

        data.add(new Data( "raj", "How are you"));

        data.add(new Data( "amar", "Please inbox me"));

        data.add(new Data("bapu", "Hi beautiful"));
        data.add(new Data("chandra", "beautiful girl"));
        data.add(new Data("deraj", "come inbox"));
        data.add(new Data("eshanth", "please contact me"));

        Collections.sort(data, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return 0;
            }
        });

    }

    private void initView(){
        // Only sets the adapter; rvEmojis needs a layout manager from its layout or elsewhere to
        // lay out rows.
        binding.rvEmojis.setAdapter(emojiAdapterHorizontol);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key never leaves this screen; the user has to use the
        // close or disconnect controls.
        Toast.makeText(this, "Click to Disconnect Button", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike btnClose, this always reopens StreamMainActivity before finishing, even if the gift
     * sheet is open.
     */
    public void onClickClose(View view) {
        startActivitySafely(this, new Intent(this, StreamMainActivity.class));
        finish();
    }

    public void onClickReview(View view) {
        showDialogAlert();
    }

    public void onBlck(View view) {
            blckUser();
    }

    private void showDialogAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The content view is passed only so the inflated root gets layout params; attachToRoot
        // false keeps it out of the activity's view tree, since the dialog becomes its parent.
        View view = LayoutInflater.from(this).inflate(
                R.layout.report_dailog,
                (ViewGroup) findViewById(android.R.id.content),
                false
        );
        //Init the builder
        builder.setView(view);

        //Create the Alert Dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // Lookups go through the dialog after show(), because the dialog holds the inflated view;
        // each result is null-checked so that a missing id only leaves that option without a
        // handler.
        TextView gender
                = (TextView) alertDialog.findViewById(R.id.gender);
        TextView bad
                = (TextView) alertDialog.findViewById(R.id.six);
        TextView age
                = (TextView) alertDialog.findViewById(R.id.age);
        TextView rude
                = (TextView) alertDialog.findViewById(R.id.rude);

        AppCompatButton cancel
                = (AppCompatButton) alertDialog.findViewById(R.id.cancel);
        AppCompatButton blk
                = (AppCompatButton) alertDialog.findViewById(R.id.blk);

        if (gender != null) {
            gender.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // push() makes a new unique child key on the client each time, so reporting
                    // the same video again adds another record instead of overwriting one.
                    // setValue is not awaited, so the toast and navigation follow at once whether
                    // or not the write succeeds.
                    blockRef= FirebaseDatabase.getInstance().getReference().child("ReportUser");
                    StreamModel model=new StreamModel();
                    model.setVideo(vid);
                    blockRef.child(blockRef.push().getKey()).setValue(model);
                    Toast.makeText(StartStreamActivity.this, "Your report submitted successfully", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    // Playback is stopped before leaving so the video does not keep running while
                    // the activity finishes.
                    videoView.stopPlayback();
                    startActivitySafely(StartStreamActivity.this, new Intent(StartStreamActivity.this, StreamMainActivity.class));
                    finish();

                }
            });
        }
        if (bad != null) {
            bad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Same record as the gender option, with the video URL as its only field; only
                    // the toast text differs.
                    blockRef= FirebaseDatabase.getInstance().getReference().child("ReportUser");
                    StreamModel model=new StreamModel();
                    model.setVideo(vid);
                    blockRef.child(blockRef.push().getKey()).setValue(model);
                    Toast.makeText(StartStreamActivity.this, "Your report submitted successfully Thanks", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    videoView.stopPlayback();
                    startActivitySafely(StartStreamActivity.this, new Intent(StartStreamActivity.this, StreamMainActivity.class));
                    finish();

                }
            });
        }
        if (age != null) {
            age.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    blockRef= FirebaseDatabase.getInstance().getReference().child("ReportUser");
                    StreamModel model=new StreamModel();
                    model.setVideo(vid);
                    blockRef.child(blockRef.push().getKey()).setValue(model);
                    // Although the toast says blocked, this path writes the same ReportUser record
                    // as the other report options.
                    Toast.makeText(StartStreamActivity.this, "Blocked successfully Thanks", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    videoView.stopPlayback();
                    startActivitySafely(StartStreamActivity.this, new Intent(StartStreamActivity.this, StreamMainActivity.class));
                    finish();

                }
            });
        }
        if (rude != null) {
            rude.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    blockRef= FirebaseDatabase.getInstance().getReference().child("ReportUser");
                    StreamModel model=new StreamModel();
                    model.setVideo(vid);
                    blockRef.child(blockRef.push().getKey()).setValue(model);
                    Toast.makeText(StartStreamActivity.this, "Your report submitted successfully Thanks", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                    videoView.stopPlayback();
                    startActivitySafely(StartStreamActivity.this, new Intent(StartStreamActivity.this, StreamMainActivity.class));
                    finish();

                }
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Only closes the dialog; the video keeps playing and the activity stays open.
                    alertDialog.dismiss();

                }
            });
        }

        if (blk != null) {
            blk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Unlike the four report options, this writes no database record and does not
                    // stop playback before leaving.
                    alertDialog.dismiss();
                    Toast.makeText(StartStreamActivity.this, "User Blocked", Toast.LENGTH_SHORT).show();
                    startActivitySafely(StartStreamActivity.this, new Intent(StartStreamActivity.this, StreamMainActivity.class));
                    finish();


                }
            });
        }


    }

    private void blckUser() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Built the same way as the report dialog but from the blck_user layout, with only a
        // cancel and a confirm button.
        View view = LayoutInflater.from(this).inflate(
                R.layout.blck_user,
                (ViewGroup) findViewById(android.R.id.content),
                false
        );
        //Init the builder
        builder.setView(view);

        //Create the Alert Dialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        AppCompatButton cancelUser
                = (AppCompatButton) alertDialog.findViewById(R.id.cancelUser);
        AppCompatButton blkuser
                = (AppCompatButton) alertDialog.findViewById(R.id.blockUser);

        if (cancelUser != null) {
            cancelUser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    alertDialog.dismiss();
                }
            });
        }

        if (blkuser != null) {
            blkuser.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // finish() only schedules the activity to close, so the toast and dismiss that
                    // follow still run; nothing is written to the database on this path.
                    startActivitySafely(StartStreamActivity.this, new Intent(StartStreamActivity.this, StreamMainActivity.class));
                    finish();
                    Toast.makeText(StartStreamActivity.this, "User Blocked Successfully", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();

                }
            });
        }

    }



}
