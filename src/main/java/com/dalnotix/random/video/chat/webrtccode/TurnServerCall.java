package com.dalnotix.random.video.chat.webrtccode;

import java.util.List;

/**
 * The ICE API's answer (Gson reads the fields by name): the room to join and the ICE servers of
 * the call.
 */
public class TurnServerCall {

    public String Status;
    public Integer UserId;
    public String RoomId;
    public List<IceServerList> iceServerList;

    public static class IceServerList {
        public String url;
        public String username;
        public String credential;
    }
}
