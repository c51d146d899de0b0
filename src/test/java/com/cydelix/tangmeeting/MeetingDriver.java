package com.cydelix.tangmeeting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.ConferenceReq;
import com.cydelix.sdk.TangCallback;
import com.cydelix.sdk.TangInterface;
import com.cydelix.tangmeeting.meeting.MeetingActivity;
import com.talrira.im.AppDriver;
import com.tang.gnettangsdk.GNetTangSDKWrapper;
import com.tang.gnettangsdk.IGNetTangConference;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static com.talrira.im.AppDriver.follow;
import static com.talrira.im.AppDriver.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joins meetings through TangInterface as a host app does, and reads the meeting screens. */
final class MeetingDriver {

    private MeetingDriver() {
    }

    /**
     * Joins the conference of the pass code with GNET invitations and waits until the joining cover closed;
     * joined gets the join answer, statuses the later states.
     */
    static MeetingActivity join(String userId, String name, String pcode, final BaseResp<?>[] joined,
                                final List<TangInterface.MeetingStatus> statuses) {
        ConferenceReq req = new ConferenceReq(userId, name, pcode);
        req.setInvitationType(TangInterface.InvitationType.GNET);
        TangInterface.joinConference(req, new TangCallback<String>() {
            @Override
            public void onCallback(BaseResp<String> resp) {
                joined[0] = resp;
            }
        }, new TangCallback<TangInterface.MeetingStatus>() {
            @Override
            public void onCallback(BaseResp<TangInterface.MeetingStatus> resp) {
                statuses.add(resp.getData());
            }
        });
        waitFor(() -> joined[0] != null, 15000);
        MeetingActivity meeting = (MeetingActivity) follow();
        pass(6000);
        return meeting;
    }

    /** Lets the clock run on in small steps, as it does on a device (frames come every few milliseconds). */
    static void pass(long millis) {
        for (long t = 0; t < millis; t += 50) {
            AppDriver.advance(50);
        }
    }

    /** The screen the app started last, once it has started one (network answers may come first). */
    static Activity next() {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        Activity screen = follow();
        pass(100);
        return screen;
    }

    /** The system's part when a screen finishes with a result: hands it to the screen that asked for it. */
    static void returnResult(Activity from, Activity to, Intent request) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static IGNetTangConference engine() {
        return GNetTangSDKWrapper.getGNetTangService().getConference();
    }

    static View userList(MeetingActivity meeting) {
        return meeting.getFragmentManager().findFragmentById(R.id.fragment_user_list).getView();
    }

    /** The text of the last QsToast. */
    static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_content)).getText().toString();
    }

    /** Every text under the view that is not gone, one a line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The view showing exactly this text, or null. */
    static View find(View view, String text) {
        if (view.getVisibility() == View.GONE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view with the id that is visible from the root down, or null. */
    static View visibleWithId(View view, int id) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = visibleWithId(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** GET (form null) or POST of a form, the answer's body. */
    static String http(String url, String form) throws Exception {
        return send(url, form, "application/x-www-form-urlencoded");
    }

    /** POST of a JSON body to the meeting server. */
    static String meetingServer(String path, String json) throws Exception {
        return send(System.getProperty("portal.server") + "meeting/" + path, json, "application/json; charset=utf-8");
    }

    private static String send(String url, String body, String type) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (body != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
            return answer.toString("UTF-8");
        }
    }
}
