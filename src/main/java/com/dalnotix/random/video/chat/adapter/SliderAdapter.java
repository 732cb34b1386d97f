/*
 * Shows swipeable profile cards, each with a name and an image, and opens a rewarded-ad dialog
 * from a card's video icon and a report dialog from its report icon. Whenever a holder is created,
 * fakestiming reads the liveIds node once, picks one id at random and, if the number after its "r"
 * is at most 50, loads that LiveGirls entry into fakeVideoCallData. The watch button plays a Unity
 * rewarded ad when loadunityreward has set isunityrewardloaded; otherwise, or when Unity fails to
 * show, it plays a StartApp rewarded video. Only a completed ad from either network calls
 * openStream, which passes the stored profile to StartStreamActivity.
 */
package com.dalnotix.random.video.chat.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dalnotix.random.video.chat.R;
import com.dalnotix.random.video.chat.model.CustomAdModel;
import com.dalnotix.random.video.chat.model.SliderModel;
import com.dalnotix.random.video.chat.model.StreamModel;
import com.dalnotix.random.video.chat.stream.StartStreamActivity;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.Random;

public class SliderAdapter extends RecyclerView.Adapter<SliderAdapter.ViewHolder> {

    public final Activity context;
    private static int currentAdIndex = 0;
    private final ArrayList<SliderModel> randomUsers;
    /**
     * Written only by the nested LiveGirls read in fakestiming and read by openStream. Several
     * reads can be in flight at once, so this holds whichever read finished last. It stays null
     * until one of them succeeds.
     */
    private StreamModel fakeVideoCallData;
    private CustomAdModel promotionAdModel;
    /**
     * The liveIds key picked by the latest completed top-level read. Only its part after "r"
     * decides whether a profile is fetched.
     */
    private String randomMatchedUser;
    /**
     * Set through setClickListener; ViewHolder.onClick forwards to it only when it is non-null.
     */
    private ItemClickListener mClickListener;
    String vid;
    AlertDialog alertDialog;
    View dialogView;
    Dialog myDialog;
    TextView balance;
    ImageView report;
    RelativeLayout lytfreecoins;
    /**
     * Used as the inflate parent in showDialogReport. It is null on the first call and is then
     * reassigned from the inflated report layout.
     */
    ViewGroup viewGroup;
    ArrayList<String> appsLink;
    ArrayList<String> appsImage;
    ArrayList<CustomAdModel> appsModelArrayList;
    private DatabaseReference blockRef;
    public SliderAdapter(Activity context, ArrayList<SliderModel> randomUsers){
        // The list is kept by reference, so getItemCount and onBindViewHolder always see the
        // caller's current contents.
        this.randomUsers = randomUsers;
        this.context = context;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.slide_item, parent, false);
        // Each call reads liveIds once and picks a profile into fakeVideoCallData.
        fakestiming();
       return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TextView myTextView = holder.myTextView;
        ImageView album_image = holder.album_image;
        myTextView.setText(randomUsers.get(position).getName());
        // Glide.with on the view's context ties the asynchronous image load to that context, and
        // the image is set on the recycled ImageView when it arrives.
        Glide.with(album_image.getContext()).load(randomUsers.get(position).getImage())
                .into(album_image);
    }

    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    /**
     * The constructor starts a profile fetch and a Unity ad load for every holder the RecyclerView
     * creates, then wires the video-call and report icons.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener {

        TextView myTextView;
        ImageView album_image,reports;
        ImageView video_image;
        ViewHolder(View itemView) {
            super(itemView);
            // Together with the call in onCreateViewHolder, each created holder starts two
            // separate reads of liveIds, and each may overwrite fakeVideoCallData.
            fakestiming();
            // Every holder requests the same Unity placement, and the shared flag reflects
            // whichever load result arrives last.
            loadunityreward();
            myTextView = itemView.findViewById(R.id.helloText);
            reports = itemView.findViewById(R.id.report);
            album_image = itemView.findViewById(R.id.card_image);
            video_image = itemView.findViewById(R.id.video_call);
            video_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new reward prompt is built on each tap, so nothing from an earlier dialog
                    // is reused.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_reward_video);
                    dialog.setCancelable(true);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

                    // A transparent window background lets the layout's own shape show without the
                    // default dialog frame.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    // Starts from the window's current attributes so only the width and height
                    // change. They take effect when setAttributes runs just before show.
                    lp.copyFrom(dialog.getWindow().getAttributes());
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                    ImageView close = (ImageView) dialog.findViewById(R.id.close);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    RelativeLayout btnwatch = (RelativeLayout) dialog.findViewById(R.id.btnWatchVideo);
                    btnwatch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unity is used only if its load callback last reported success;
                            // otherwise the StartApp rewarded video is loaded and shown.
                            if(isunityrewardloaded) {
                                UnityAds.show(context,
                                    context.getString(R.string.rewardunity),
                                    new UnityAdsShowOptions(), showListener_reward);
                            }else{
                                showstartappreward();
                            }
                            // The prompt closes as soon as an ad is requested, whatever the ad's
                            // later outcome, and the stream opens only from the ad callbacks.
                            dialog.dismiss();
                        }
                    });
                    dialog.getWindow().setAttributes(lp);
                    dialog.show();
                }
            });
            reports.setOnClickListener(new View.OnClickListener() {
                @Override
            public void onClick(View v) {
                // Builds a new report dialog on each tap.
                showDialogReport();
                }
            });
        }
        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the holder's current place in the adapter, so the listener
            // receives the position the card holds at click time.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return randomUsers.size();
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Loads a rewarded video and shows it as soon as it arrives. Only onVideoCompleted leads on to
     * the stream, through openStream.
     */
    private void showstartappreward(){
        // A new StartAppAd is created per call, and the video listener is attached before loadAd
        // so that completion is caught.
        final StartAppAd rewardedVideo = new StartAppAd(context);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                openStream();
            }
        });

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(@NonNull Ad arg0) {
                // Shown as soon as it arrives, with no further tap from the user.
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(@NonNull Ad arg0) {
                // On a failed load the user only gets a message, and no stream opens.
                Toast.makeText(context,"Ad not available right now. Please try again", Toast.LENGTH_SHORT).show();

            }
        });
    }
    /**
     * Opens the stream of the profile that fakestiming last stored in fakeVideoCallData, after a
     * completed rewarded ad; none stored yet gives a message instead.
     */
    private void openStream() {
        if (fakeVideoCallData == null) {
            // No live profile has loaded, so there is no stream to open.
            Toast.makeText(context, "Please try again", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(context, StartStreamActivity.class);
        intent.putExtra("name", fakeVideoCallData.getName());
        intent.putExtra("country", fakeVideoCallData.getCountry());
        intent.putExtra("image", fakeVideoCallData.getImage());
        intent.putExtra("video", fakeVideoCallData.getVideo());
        context.startActivity(intent);
        // finish removes the current activity, so pressing back from the stream does not return to
        // these cards.
        context.finish();
        Toast.makeText(context, "Finish Ad", Toast.LENGTH_SHORT).show();
    }
    /**
     * Shared by all holders. It is set only by the load callbacks in loadunityreward and is not
     * changed when an ad is shown.
     */
    private boolean isunityrewardloaded = false;
    private void loadunityreward(){
        IUnityAdsLoadListener loadListener = new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String placementId) {
                Log.d("12122","316");
                isunityrewardloaded = true;
            }

            @Override
            public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                Log.d("12122",error.toString());
                isunityrewardloaded = false;
            }
        };

        // The placement id comes from the rewardunity string resource, the same id that
        // UnityAds.show uses in the watch button.
        UnityAds.load(context.getString(R.string.rewardunity), loadListener);
    }

    private final String TAG = "MainActivity";
    /**
     * One listener shared by every Unity show from this adapter.
     */
    private IUnityAdsShowListener showListener_reward = new IUnityAdsShowListener() {

        @Override
        public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
            Log.e("1212","Unity Ads failed to show ad for " + placementId + " with error: [" + error + "] " + message);
            // A Unity show failure falls back to StartApp, so the user still gets a chance to earn
            // the stream.
            showstartappreward();
        }

        @Override
        public void onUnityAdsShowStart(String placementId) {
            Log.v("1212","onUnityAdsShowStart: " + placementId);
        }

        @Override
        public void onUnityAdsShowClick(String placementId) {
            Log.v("1212","onUnityAdsShowClick: " + placementId);
        }

        @Override
        public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
            Log.v("1212","onUnityAdsShowComplete: " + placementId);
            // Only a fully watched ad opens the stream; any other completion state does nothing.
            if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED)) {
                openStream();
            }
        }
    };
    /*
       Fetching A Fake Join Request From RTDB
    */
    public void fakestiming(){

        // Created once per fakestiming call and filled by that call's single read of liveIds.
        final ArrayList<String> liveUserList = new ArrayList<>();

        // A single-value read fetches the node once and does not keep listening for later changes.
        FirebaseDatabase.getInstance().getReference("liveIds").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing or empty liveIds node leaves fakeVideoCallData as it was.
                if (snapshot.exists()) {
                    for (DataSnapshot snap : snapshot.getChildren()) {
                        liveUserList.add(snap.getKey());
                    }
                    if (liveUserList.size() > 0) {
                        Random rand = new Random();
                        // nextInt(size) gives an index from 0 to size - 1. With 4 keys, for
                        // example, it picks one of indexes 0 to 3.
                        int rand_int = rand.nextInt(liveUserList.size());
                        randomMatchedUser = liveUserList.get(rand_int);

                        // Relies on each key containing an "r" followed by a whole number, because
                        // the second piece is parsed. For example, "ar12" splits into "a" and
                        // "12", and 12 ≤ 50 means the profile is fetched.
                        String[] id = randomMatchedUser.split("r");
                        // Keys numbered above 50 are skipped, so no profile is loaded for them and
                        // the earlier value stays.
                        if(Integer.parseInt(id[1]) <= 50) {
                            // That LiveGirls child is also read once.
                            FirebaseDatabase.getInstance().getReference().child("LiveGirls").child(randomMatchedUser).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        try {
                                            // Errors while mapping the snapshot to StreamModel are
                                            // caught and ignored, so a malformed entry leaves the
                                            // previous profile in place.
                                            fakeVideoCallData = snapshot.getValue(StreamModel.class);
                                        }catch (Exception s){

                                        }
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }
                    }
                }
            }

            // A cancelled read changes nothing, and the next holder creation starts a new attempt.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
    public void showDialogReport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        //setting view to alert dialog
        dialogView = LayoutInflater.from(context).inflate(R.layout.report_dailog, viewGroup ,false);
        builder.setView(dialogView);
        viewGroup = dialogView.findViewById(android.R.id.content);

            //finally creating the alert dialog and displaying it
            alertDialog = builder.create();
            alertDialog.show();

        // Looked up after show, when the dialog's content view is in place. Each null check below
        // skips a control that the layout lacks.
        TextView gender = (TextView) alertDialog.findViewById(R.id.gender);
        TextView six = (TextView) alertDialog.findViewById(R.id.six);
        TextView age = (TextView) alertDialog.findViewById(R.id.age);
        TextView rude = (TextView) alertDialog.findViewById(R.id.rude);
        AppCompatButton cancel = (AppCompatButton) alertDialog.findViewById(R.id.cancel);
        AppCompatButton blk = (AppCompatButton) alertDialog.findViewById(R.id.blk);
        // Each report option only shows its confirmation text and closes the dialog.
        if (gender != null){
            gender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context,
                            "Your report submitted successfully", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });
        }
        if (six != null){
            six.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context,
                            "Your report submitted successfully Thanks", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });
        }
        if (age != null){
            age.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context,
                            "Blocked successfully Thanks", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });
        }
        if (rude != null){
            rude.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(context,
                            "Your report submitted successfully Thanks", Toast.LENGTH_SHORT).show();
                    alertDialog.dismiss();
                }
            });
        }
        // The block button works the same way: it shows a confirmation and closes the dialog.
        if (blk!= null){
                blk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toast.makeText(context,
                                "Blocked Successfully", Toast.LENGTH_SHORT).show();
                        alertDialog.dismiss();
                    }
                });
        }
        // Cancel closes the dialog without showing any message.
        if (cancel != null){
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
        }
    }
}
