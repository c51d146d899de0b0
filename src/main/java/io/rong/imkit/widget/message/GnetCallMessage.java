/*
 * Custom chat message that carries one conference ID, moving it between JSON bytes for sending and
 * a Parcel for passing between components.
 */
package io.rong.imkit.widget.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议呼叫自定义消息，携带会议编号
 */
@MessageTag(value = "GnetCallMessage", flag = 0x03)
public class GnetCallMessage extends MessageContent {

    protected final static String Tag = "GnetCallMessage";

    private String conferenceID;



    /**
     * Reads the single string written by writeToParcel; the two must stay in step if fields are
     * added.
     */
    public GnetCallMessage(Parcel in) {
        conferenceID=ParcelUtils.readFromParcel(in);

    }

    public GnetCallMessage(byte[] data) {
        String jsonStr = null;

        try {
            // If UTF-8 decoding throws, jsonStr stays null and is handed to the JSON parser as is.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            //以下都是自定义消息中的属性的可选接口
            if (jsonObj.has("conferenceID"))
                conferenceID = jsonObj.optString("conferenceID");


        } catch (JSONException e) {
            RLog.e(Tag, "JSONException" + e.getMessage());
        }

    }

    public GnetCallMessage(String jsonStr) {
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("conferenceID"))
                conferenceID = jsonObj.optString("conferenceID");

        } catch (JSONException e) {
            RLog.e(Tag, "JSONException" + e.getMessage());
        }

    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest,conferenceID);
    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();
        try {
                // With a null ID, org.json drops the key, so decoding the bytes gives back a null
                // ID.
                jsonObj.put("conferenceID", getConferenceID());
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        // getBytes uses the platform default charset, which is UTF-8 on Android and matches the
        // decoding constructor.
        return jsonObj.toString().getBytes();
    }

    public static final Parcelable.Creator<GnetCallMessage> CREATOR = new Parcelable.Creator<GnetCallMessage>() {

        @Override
        public GnetCallMessage createFromParcel(Parcel source) {
            return new GnetCallMessage(source);
        }

        @Override
        public GnetCallMessage[] newArray(int size) {
            return new GnetCallMessage[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    public String getConferenceID() {
        return conferenceID;
    }

    public void setConferenceID(String name) {
        this.conferenceID = name;
    }
}
