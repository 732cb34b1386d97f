/*
 * Turns each PeerConnection callback it handles into one debug log line, tagged with the class
 * name plus the label given to the constructor, so several observers can be told apart in the log.
 */
package com.dalnotix.random.video.chat.webrtccode;

import android.util.Log;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;

/**
 * A PeerConnection.Observer that logs each event under its tag; the live call overrides what it
 * acts on.
 */
public class CustomPeerConnectionObserver implements PeerConnection.Observer {

    private final String tag;

    public CustomPeerConnectionObserver(String logTag) {
        // The tag is built once and reused by every callback: a label "local" gives the tag
        // "CustomPeerConnectionObserver local".
        tag = "CustomPeerConnectionObserver " + logTag;
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        // Only the candidate's SDP line is logged; a null candidate would throw
        // NullPointerException here.
        Log.d(tag, "onIceCandidate() called with: iceCandidate = [" + iceCandidate.sdp + "]");
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        // Only the count is logged, not the candidates; a null array would throw here.
        Log.d(tag, "onIceCandidatesRemoved() called with: " + iceCandidates.length + " candidates");
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Log.d(tag, "onIceConnectionChange() called with: iceConnectionState = [" + iceConnectionState + "]");
    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // The stream is logged through its toString.
        Log.d(tag, "onAddStream() called with: mediaStream = [" + mediaStream + "]");
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        Log.d(tag, "onRemoveStream() called with: mediaStream = [" + mediaStream + "]");
    }
}
