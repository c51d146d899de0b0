package com.cydelix.tangmeeting.chat;

import android.widget.ImageView;

import com.cydelix.core.base.IPresenter;
import com.cydelix.core.base.IView;
import com.cydelix.db.bean.BeanChatMessage;

import java.util.List;

/**
 * Contract of the meeting chat screen (View) and its Presenter. A chat is either with everybody
 * or with one member.
 */
public interface ChatContract {

    interface View extends IView<Presenter> {

        void setTitle(String title);

        void clearSendEditBox();

        /**
         * The newest page of the chat.
         */
        void initChatListView(List<BeanChatMessage> chatList);

        /**
         * Older messages, shown above the list.
         */
        void loadMoreChat(List<BeanChatMessage> chatList);

        /**
         * Messages added below the list.
         */
        void appendChatListView(List<BeanChatMessage> chatList);

        /**
         * A new message, added below the list.
         */
        void appendChatListView(BeanChatMessage msg);

        void showMessage(String message);

        void showQsDialog();

        void cancelQsDialog();
    }

    interface Presenter extends IPresenter {

        /**
         * Shows the newest `limit` messages, skipping the newest `offset`.
         */
        void initPage(int offset, int limit);

        /**
         * Shows the `limit` messages older than the `offset` shown already.
         */
        void loadMore(int offset, int limit);

        void sendChatMessage(String msg);

        void setAvatar(ImageView iv, long userId, String userName);

        /**
         * The shown messages have been read.
         */
        void setReadFlag();
    }
}
