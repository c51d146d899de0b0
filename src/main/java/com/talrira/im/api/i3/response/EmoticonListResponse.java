package com.talrira.im.api.i3.response;

import com.talrira.im.api.base.BaseResponsei3;
import com.talrira.im.model.Emoticon;

import java.util.ArrayList;

/**
 * Reply to the emoticon sync: the emoticons changed since the sent timetoken (removed ones have
 * status REMOVED) and the token to send next time.
 */
public class EmoticonListResponse extends BaseResponsei3<ArrayList<Emoticon>> {

    private long token;

    public long getToken() {
        return token;
    }
}
