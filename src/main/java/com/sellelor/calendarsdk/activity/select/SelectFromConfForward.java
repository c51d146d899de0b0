package com.sellelor.calendarsdk.activity.select;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.conf.ConfDetailActivity;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.rest.conf.UCConfClient;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发会议：邀请更多人参加已有的会议（参会人为默认已选）。选完后提交服务器，成功则回到会议详情并刷新。
 */
public class SelectFromConfForward extends SelectFromWhere {
    private static final long serialVersionUID = 1L;

    private long eventId;

    /**
     * 由类型码创建时，会议由 Intent 的 "extra_event_id" 给出
     */
    public SelectFromConfForward() {
        scope = new SelectScope(false, true);
    }

    public SelectFromConfForward(long eventId, int[] participantIds) {
        this();
        this.eventId = eventId;
        defaultSelectUserIds = participantIds;
    }

    @Override
    public void loadExtraData(Intent intent) {
        super.loadExtraData(intent);
        eventId = intent.getLongExtra("extra_event_id", eventId);
    }

    @Override
    public <T> void doneSelect(final Context context, ArrayList<T> selected) {
        final List<Integer> userIds = new ArrayList<>();
        final List<String> externals = new ArrayList<>();
        for (T item : selected) {
            if (item instanceof UserInfo) {
                continue;
            }
            if (item instanceof Contacter) {
                userIds.add(((Contacter) item).userID);
            } else if (item instanceof ExternalContact) {
                externals.add(((ExternalContact) item).getContent());
            }
        }
        new AsyncTask<Void, Void, ReturnMessage>() {
            @Override
            protected ReturnMessage doInBackground(Void... params) {
                return UCConfClient.getInstance().forwardConference(eventId, userIds, externals);
            }

            @Override
            protected void onPostExecute(ReturnMessage result) {
                if (result.isSuccessFul()) {
                    PromptUtil.showToastMessage(context, context.getString(R.string.conf_forward_success), false);
                    Intent intent = new Intent(context, ConfDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("extra_event_id", eventId);
                    context.startActivity(intent);
                } else {
                    PromptUtil.showToastMessage(context, !TextUtils.isEmpty(result.errorMsg) ? result.errorMsg
                            : context.getString(R.string.conf_forward_fail), true);
                }
            }
        }.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
    }
}
