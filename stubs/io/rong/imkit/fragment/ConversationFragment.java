// Stand-in for the RongCloud IM kit (io.rong.imkit.fragment, not served by any registry): the conversation screen (built
// in code): the conversation's messages, each drawn by the template registered for its type (the provider's newView and
// bindView, laid out after its @ProviderTag), and the input (RongExtension) that sends text, pictures, files and voice.
// The conversation comes from setUri or from the host activity's intent data:
// rong://<package>/conversation/<type>?targetId=..&title=..
package io.rong.imkit.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.rong.imkit.IExtensionClickListener;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imkit.mention.RongMentionManager;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.widget.ProviderContainerView;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class ConversationFragment extends Fragment implements IExtensionClickListener {
    private static final String TAG = "ConversationFragment";
    private static final int REQUEST_RECORD_AUDIO = 0x53;
    private static final long TIME_GAP = 5 * 60 * 1000;

    private Uri uri;
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private RongExtension extension;
    private final MessageAdapter adapter = new MessageAdapter();
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    private MediaRecorder recorder;
    private File recordFile;
    private long recordStart;

    /** The conversation to show: rong://<package>/conversation/<type>?targetId=.. (else the activity's intent data). */
    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri data = uri != null ? uri : getActivity() == null ? null : getActivity().getIntent().getData();
        if (data != null) {
            conversationType = Conversation.ConversationType.fromName(data.getLastPathSegment());
            targetId = data.getQueryParameter("targetId");
        }
        Context context = getActivity();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFEDEDED);
        listView = new ListView(context);
        listView.setDivider(null);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        extension = new RongExtension(context);
        extension.setFragment(this);
        extension.setExtensionClickListener(this);
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        RongIMClient.getInstance().addChangeListener(refresher);
        load();
    }

    @Override
    public void onPause() {
        super.onPause();
        RongIMClient.getInstance().removeChangeListener(refresher);
        stopRecording(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    private void load() {
        if (conversationType == null || targetId == null) {
            return;
        }
        // shown to the user: its received messages are read
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null);
        RongIMClient.getInstance().getHistoryMessages(conversationType, targetId, -1, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        List<UIMessage> items = new ArrayList<>();
                        for (Message message : messages) {
                            items.add(UIMessage.obtain(message));
                        }
                        Collections.reverse(items);
                        adapter.setItems(items);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Log.w(TAG, "cannot load messages: " + errorCode);
                    }
                });
    }

    private void send(MessageContent content) {
        RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType, content), null, null,
                new IRongCallback.ISendMessageCallback() {
                    @Override
                    public void onAttached(Message message) {
                    }

                    @Override
                    public void onSuccess(Message message) {
                    }

                    @Override
                    public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "发送失败: " + errorCode.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // ---- input ----

    @Override
    public void onSendToggleClick(View view, String text) {
        TextMessage message = TextMessage.obtain(text);
        message.setMentionedInfo(RongMentionManager.getInstance().onSendButtonClick());
        send(message);
    }

    @Override
    public void onPluginClicked(IPluginModule pluginModule, int index) {
    }

    @Override
    public void onImageResult(List<Uri> uriList, boolean isFull) {
        SendImageManager.getInstance().sendImages(conversationType, targetId, uriList, isFull);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        return false;
    }

    /** Hold to record; release to send a voice message (at least one second). */
    @Override
    public void onVoiceInputToggleTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                    return;
                }
                if (startRecording()) {
                    ((Button) view).setText("松开 发送");
                }
                break;
            case MotionEvent.ACTION_UP:
                ((Button) view).setText("按住 说话");
                stopRecording(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                ((Button) view).setText("按住 说话");
                stopRecording(false);
                break;
            default:
                break;
        }
    }

    private boolean startRecording() {
        File dir = new File(getActivity().getCacheDir(), "voice");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        recordFile = new File(dir, System.currentTimeMillis() + ".amr");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
            recordStart = SystemClock.elapsedRealtime();
            return true;
        } catch (Exception e) {
            Log.w(TAG, "cannot record: " + e.getMessage());
            recorder.release();
            recorder = null;
            return false;
        }
    }

    private void stopRecording(boolean send) {
        if (recorder == null) {
            return;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - recordStart) / 1000);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            send = false;
        }
        recorder.release();
        recorder = null;
        if (send && seconds >= 1) {
            send(VoiceMessage.obtain(Uri.fromFile(recordFile), seconds));
        } else {
            if (send && getActivity() != null) {
                Toast.makeText(getActivity(), "录音时间太短", Toast.LENGTH_SHORT).show();
            }
            recordFile.delete();
        }
    }

    // ---- message list ----

    private final class MessageAdapter extends BaseAdapter {
        private List<UIMessage> items = new ArrayList<>();

        void setItems(List<UIMessage> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public UIMessage getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return items.get(position).getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView == null ? new Row(parent.getContext()) : (Row) convertView.getTag();
            row.bind(position, getItem(position), position == 0 ? null : getItem(position - 1));
            return row.root;
        }
    }

    /** One message row: time line, sender name, the provider's view, send state. */
    private final class Row {
        final LinearLayout root;
        final TextView time;
        final TextView name;
        final LinearLayout line;
        final ProviderContainerView container;
        final TextView fallback;
        final TextView state;

        Row(Context context) {
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            int pad = dp(8);
            root.setPadding(pad, pad / 2, pad, pad / 2);
            time = new TextView(context);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            time.setTextColor(0xFF999999);
            time.setGravity(Gravity.CENTER);
            root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            name = new TextView(context);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setTextColor(0xFF666666);
            root.addView(name);
            line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            container = new ProviderContainerView(context);
            fallback = new TextView(context);
            fallback.setTextColor(0xFF999999);
            state = new TextView(context);
            state.setTextColor(0xFFE53935);
            state.setText("发送失败");
            line.addView(state);
            line.addView(container);
            line.addView(fallback);
            root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setTag(this);
        }

        @SuppressWarnings("unchecked")
        void bind(final int position, final UIMessage message, UIMessage previous) {
            final Context context = root.getContext();
            long sent = message.getSentTime();
            boolean showTime = previous == null || sent - previous.getSentTime() > TIME_GAP;
            time.setVisibility(showTime ? View.VISIBLE : View.GONE);
            time.setText(DateUtils.formatDateTime(context, sent, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));

            final MessageContent content = message.getContent();
            final IContainerItemProvider.MessageProvider provider = content == null || RongContext.getInstance() == null
                    ? null : RongContext.getInstance().getMessageTemplate(content.getClass());
            ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
            boolean center = tag != null && tag.centerInHorizontal();
            boolean sentByMe = message.getMessageDirection() == Message.MessageDirection.SEND;
            line.setGravity(center ? Gravity.CENTER_HORIZONTAL : sentByMe ? Gravity.END : Gravity.START);

            final UserInfo sender = RongUserInfoManager.getInstance().getUserInfo(message.getSenderUserId());
            boolean showName = !center && !sentByMe && (tag == null || tag.showPortrait());
            name.setVisibility(showName ? View.VISIBLE : View.GONE);
            name.setText(sender == null || sender.getName() == null ? message.getSenderUserId() : sender.getName());
            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if (listener != null && sender != null) {
                        listener.onUserPortraitClick(context, message.getConversationType(), sender);
                    }
                }
            });
            state.setVisibility(message.getSentStatus() == Message.SentStatus.FAILED ? View.VISIBLE : View.GONE);

            View view = null;
            if (provider != null) {
                try {
                    view = container.inflate(provider);
                    if (view != null) {
                        provider.bindView(view, position, message);
                    }
                } catch (RuntimeException e) {
                    Log.w(TAG, provider.getClass().getSimpleName() + " cannot draw message " + message.getMessageId(), e);
                    view = null;
                }
            }
            container.setVisibility(view == null ? View.GONE : View.VISIBLE);
            fallback.setVisibility(view == null ? View.VISIBLE : View.GONE);
            if (view == null) {
                CharSequence summary = null;
                if (provider != null) {
                    try {
                        summary = provider.getContentSummary(content);
                    } catch (RuntimeException e) {
                        summary = null;
                    }
                }
                fallback.setText(summary != null ? summary : "[" + message.getObjectName() + "]");
            }

            final View itemView = view != null ? view : fallback;
            View target = view != null ? container : fallback;
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if ((listener == null || !listener.onMessageClick(context, itemView, message.getMessage()))
                            && provider != null) {
                        provider.onItemClick(itemView, position, content, message);
                    }
                }
            });
            target.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
                    if ((listener == null || !listener.onMessageLongClick(context, itemView, message.getMessage()))
                            && provider != null) {
                        provider.onItemLongClick(itemView, position, content, message);
                    }
                    return true;
                }
            });
        }
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
