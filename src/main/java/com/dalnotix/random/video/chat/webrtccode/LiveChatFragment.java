/*
 * Shows the in-call control bar for a video chat and passes each button press to the hosting
 * activity through OnCallEvents. onAttach stores the activity as that listener, onCreateView
 * inflates the layout and wires the buttons, and onStart reads the arguments bundle for the label
 * text and whether video is on. The camera, mic and speaker buttons read static flags on Chat_Live
 * to choose their icon, then ask the activity to toggle. updateEncoderStatistics replaces the
 * label with a made-up peer name built from a random word and number.
 */
package com.dalnotix.random.video.chat.webrtccode;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnotix.random.video.chat.R;

import java.util.Random;

import org.webrtc.RendererCommon;


public class LiveChatFragment extends Fragment {

    private TextView contactView;
    ImageView swapcamerabtn, blockbtn, disconnectbtn, camonbtn, mutebtn;
    private ImageView speakerbtn;
    private boolean videoCallEnabled = true;
    private int retryAttempt;
    private ImageButton report;
    public OnCallEvents callEvents;
    public RendererCommon.ScalingType scalingType;
    private String randomText;
    public int random_number;
    public Random random1;
    public String[] strAr1;
    int click = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View controlView = inflater.inflate(R.layout.fragment_call, container, false);

        swapcamerabtn = (ImageView) controlView.findViewById(R.id.camswapbtn);
        blockbtn = (ImageView) controlView.findViewById(R.id.block);
        contactView = (TextView) controlView.findViewById(R.id.textName);
        disconnectbtn = (ImageView) controlView.findViewById(R.id.disconectbtn);
        speakerbtn = (ImageView) controlView.findViewById(R.id.speakerbtn);
        camonbtn = (ImageView) controlView.findViewById(R.id.camonbtn);
        mutebtn = (ImageView) controlView.findViewById(R.id.mutebtn);

        strAr1 = new String[]{"Guest", "user"};

        //set random from string array
        random1 = new Random();
        // Picks "Guest" or "user" with equal chance; it is chosen again only when the view is
        // recreated, so the name stays the same across status updates.
        randomText = strAr1[random1.nextInt(strAr1.length)];

        //set random number
        randomNumber();
        // Every listener calls callEvents, which onAttach sets; Android attaches a fragment before
        // it creates its view, so the listener exists before any click.
        disconnectbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callend();

            }
        });
        blockbtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
               callEvents.report_pop();
            }
        });
        swapcamerabtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                callEvents.onCameraSwitch();
            }
        });
        camonbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                camvisibility();
            }
        });

        //scaling for video
        scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL;
        mutebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchMute();
            }
        });
        speakerbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchspeaker();

            }
        });
        return controlView;
    }

    /**
     * The flag is read before the toggle runs, so a camera that was on gets the off icon. The
     * boolean returned by onCameratoggle is not used.
     */
    private void camvisibility(){
        if(Chat_Live.camEnabled){
            callEvents.onCameratoggle();
            camonbtn.setImageResource(R.drawable.ic_camoff);
        }else{
            callEvents.onCameratoggle();
            camonbtn.setImageResource(R.drawable.ic_camon);
        }
    }
    /**
     * Same pattern as the camera button: Chat_Live.speakerenabled, read before the toggle, picks
     * the icon.
     */
    private void switchspeaker() {
        if(Chat_Live.speakerenabled){
            callEvents.onToggleSpeaker();
            speakerbtn.setImageResource(R.drawable.ic_speakeroff);
        }else{
            callEvents.onToggleSpeaker();
            speakerbtn.setImageResource(R.drawable.ic_speakeron);
        }
    }
    /**
     * nextInt(10000) returns 0 to 9999, so after adding 1 the result is 1 to 10000; a draw of 0
     * gives 1.
     */
    public void randomNumber(){
        Random r = new Random();
        random_number = 1;
        random_number= r.nextInt(10000)+1;
    }
    /**
     * Chat_Live.micEnabled, read before the toggle, picks the icon, so a mic that was on shows the
     * off icon.
     */
    private void switchMute() {
        if(Chat_Live.micEnabled){
            callEvents.onToggleMic();
            mutebtn.setImageResource(R.drawable.ic_micoff);
        }else {
            callEvents.onToggleMic();
            mutebtn.setImageResource(R.drawable.ic_mic);
        }
    }



    @Override
    public void onStart() {
        super.onStart();

        boolean captureSliderEnabled = false;
        // If the fragment was created without arguments, the label is left as it is and
        // videoCallEnabled stays true.
        Bundle args = getArguments();
        if (args != null) {

            contactView.setText(args.getString("org.appspot.apprtc.ROOMID"));
            // A missing key counts as a video call.
            videoCallEnabled = args.getBoolean("org.appspot.apprtc.VIDEO_CALL", true);

            if (videoCallEnabled) {
                captureSliderEnabled = args.getBoolean("org.appsopt.apprtc.VIDEO_CAPTUREQUALITYSLIDER", false);
            }
        }

        // Audio-only calls hide the camera swap button; INVISIBLE keeps its space in the layout.
        if (!videoCallEnabled) {
            swapcamerabtn.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement OnCallEvents.
        callEvents = (OnCallEvents) activity;
    }


    /**
     * The label ignores newMessage and joins the word and number with no space; for example "user"
     * and 57 give "connected to user57". A null message throws NullPointerException at the equals
     * call.
     */
    public void updateEncoderStatistics(final String newMessage) {

        contactView.setText("connected to " + randomText + random_number);
        if (newMessage.equals("Connected")){
        }else if(newMessage.equals("Disconnected")){
        }
    }
    /**
     * Called from the disconnect button; hanging up is left to the activity.
     */
    public void callend(){
        callEvents.onCallHangUp();
    }

    /**
     * Interface for fragment to communicate with activity.
     */
    public interface OnCallEvents {
        void onCallHangUp();

        void onCameraSwitch();

        boolean onCameratoggle();

        boolean onToggleMic();

        void report_pop();

        boolean onToggleSpeaker();

        void onVideoScalingSwitch(RendererCommon.ScalingType scalingType);

        void onCaptureFormatChange(int width, int height, int framerate);
    }
}
