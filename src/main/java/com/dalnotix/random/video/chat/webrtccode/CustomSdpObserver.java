/*
 * Logs each SDP create or set result as one debug line, tagged with the class name plus the label
 * given to the constructor.
 */
package com.dalnotix.random.video.chat.webrtccode;

import android.util.Log;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * An SdpObserver that logs each result under its tag; the live call overrides what it acts on.
 */
public class CustomSdpObserver implements SdpObserver {

    private final String tag;

    public CustomSdpObserver(String logTag) {
        tag = "CustomSdpObserver " + logTag;
    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {
        // Only the description's type is logged, never its SDP text.
        Log.d(tag, "onCreateSuccess() called with: sessionDescription = [" + sessionDescription.type + "]");
    }

    @Override
    public void onSetSuccess() {
        Log.d(tag, "onSetSuccess() called");
    }

    @Override
    public void onCreateFailure(String s) {
        // The failure reason string is logged as given.
        Log.d(tag, "onCreateFailure() called with: s = [" + s + "]");
    }

    @Override
    public void onSetFailure(String s) {
        Log.d(tag, "onSetFailure() called with: s = [" + s + "]");
    }
}
