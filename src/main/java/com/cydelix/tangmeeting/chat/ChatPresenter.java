package com.cydelix.tangmeeting.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.cydelix.client.bean.CbChatMessage;
import com.cydelix.client.bean.CbTangUser;
import com.cydelix.client.tangsdkwapper.MainBusiness;
import com.cydelix.core.base.MeetingBasePresenter;
import com.cydelix.db.bean.BeanChatMessage;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.tangmeeting.rxbus.event.NewAllMessageEvent;
import com.cydelix.tangmeeting.rxbus.event.NewMessageEvent;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter of the chat screen: the chat with everybody (user id 0, the default) or with one
 * member. The messages come from the meeting's chat history (MainBusiness); while the screen is
 * started, new messages of this chat are added as they arrive.
 */
public class ChatPresenter extends MeetingBasePresenter implements ChatContract.Presenter {
    private static final String TITLE_ALL = "所有人";
    private static final int[] AVATAR_COLORS = {0xFF4A90E2, 0xFF50B36B, 0xFFF5A623, 0xFFE5675A, 0xFF8E6CD9, 0xFF35B5B0};

    private final ChatContract.View mView;
    private final Context mContext;
    private final Map<String, Bitmap> mAvatars = new HashMap<>();
    /** the member chatted with; 0 for everybody */
    private long mUserId = 0;
    private boolean mStarted = false;

    public ChatPresenter(ChatContract.View view, Context context) {
        mView = view;
        mContext = context;
        mView.setPresenter(this);
    }

    /**
     * Chats with the member, or with everybody for 0 or less. false for a member not in the
     * meeting (the chat stays as it was). A started screen shows the new chat at once.
     */
    public boolean setUserId(long userId) {
        if (userId > 0 && MainBusiness.getInstance().getUserByID(userId) == null) {
            return false;
        }
        long newUserId = userId > 0 ? userId : 0;
        if (newUserId != mUserId) {
            mUserId = newUserId;
            if (mStarted) {
                mView.setTitle(getTitle());
                initPage(0, ChatFragment.LIMIT);
            }
        }
        return true;
    }

    @Override
    public void start() {
        super.start();
        mStarted = true;
        mView.setTitle(getTitle());
    }

    @Override
    public void stop() {
        mStarted = false;
        super.stop();
    }

    @Override
    public void initPage(int offset, int limit) {
        mView.initChatListView(page(offset, limit));
    }

    @Override
    public void loadMore(int offset, int limit) {
        mView.loadMoreChat(page(offset, limit));
    }

    @Override
    public void sendChatMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (MainBusiness.getInstance().sendChatMessage(mUserId, msg) == 0) {
            mView.clearSendEditBox();
        } else {
            mView.showMessage("消息发送失败");
        }
    }

    /**
     * A round avatar with the first letter of the name, in a colour of the member.
     */
    @Override
    public void setAvatar(ImageView iv, long userId, String userName) {
        String name = TextUtils.isEmpty(userName) ? "?" : userName.substring(0, 1);
        String key = userId + "/" + name;
        Bitmap avatar = mAvatars.get(key);
        if (avatar == null) {
            int size = CommonUtil.getPixelFromDp(mContext, 36);
            avatar = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(avatar);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(AVATAR_COLORS[(int) (Math.abs(userId) % AVATAR_COLORS.length)]);
            canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.45f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            canvas.drawText(name, size / 2f, size / 2f - (metrics.ascent + metrics.descent) / 2f, paint);
            mAvatars.put(key, avatar);
        }
        iv.setImageBitmap(avatar);
    }

    /**
     * Clears the unread mark of this chat on the meeting screen.
     */
    @Override
    public void setReadFlag() {
        if (mUserId == 0) {
            EventBus.getDefault().postSticky(new NewAllMessageEvent(false));
        } else {
            EventBus.getDefault().postSticky(new NewMessageEvent(mUserId, false));
        }
    }

    @Override
    public void onCbChatMessageReceived(CbChatMessage message) {
        long myUserId = MainBusiness.getInstance().getconfMyUserId();
        if (message != null && belongsToChat(message, myUserId)) {
            mView.appendChatListView(toBean(message, myUserId));
        }
    }

    private String getTitle() {
        if (mUserId == 0) {
            return TITLE_ALL;
        }
        CbTangUser user = MainBusiness.getInstance().getUserByID(mUserId);
        return user != null ? user.getUserName() : "";
    }

    /**
     * The `limit` messages of this chat before the newest `offset`, oldest first.
     */
    private List<BeanChatMessage> page(int offset, int limit) {
        long myUserId = MainBusiness.getInstance().getconfMyUserId();
        List<BeanChatMessage> chat = new ArrayList<>();
        for (CbChatMessage message : MainBusiness.getInstance().getChatMessages()) {
            if (belongsToChat(message, myUserId)) {
                chat.add(toBean(message, myUserId));
            }
        }
        int end = Math.max(chat.size() - Math.max(offset, 0), 0);
        int start = Math.max(end - limit, 0);
        return new ArrayList<>(chat.subList(start, end));
    }

    private boolean belongsToChat(CbChatMessage message, long myUserId) {
        if (mUserId == 0) {
            return message.isToAll();
        }
        return !message.isToAll()
                && ((message.getSenderId() == mUserId && message.getReceiverId() == myUserId)
                || (message.getSenderId() == myUserId && message.getReceiverId() == mUserId));
    }

    private static BeanChatMessage toBean(CbChatMessage message, long myUserId) {
        return new BeanChatMessage(message.getSenderId(), message.getSenderName(), message.getContent(),
                message.getTime(), message.getSenderId() == myUserId);
    }
}
