package app.net;

import com.google.gson.JsonObject;

/**
 * IM packet 780 (no body): the user opened the friend requests.
 */
public class ApplyListOpenPacket extends ImPacket {

    public ApplyListOpenPacket() {
        super((short) 780, new JsonObject());
    }
}
