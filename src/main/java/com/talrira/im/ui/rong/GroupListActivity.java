/*
 * Hosts GroupListFragment and, depending on the mode extra, either just lists the user's groups or
 * forwards one message to the groups the user ticks. The fragment adds and removes ticked groups
 * in the static groudArray, which loadViewLayout resets to an empty list. The right title button
 * then walks that list and calls sendMessage once per group. Each send wraps the original content
 * in a new group message and, on success, opens that group's chat through AppUtils.startGroupChat.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.talrira.im.R;
import com.talrira.im.api.model.ResponseUserGroupsDataItem;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.base.BaseActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.SendImageManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import java.util.ArrayList;
import java.util.List;

public class GroupListActivity extends BaseActivity {

	/**
	 * Modes travel as the "mode" intent extra, and this activity and the fragment branch on them;
	 * only MODE_VIEW and MODE_SELECT_SINGLE get their own handling here.
	 */
	public static final int MODE_VIEW = 0;
	public static final int MODE_SELECT_SINGLE = 1;
	public static final int MODE_SELECT_SHARE = 2;
	private int mode;
	/**
	 * Shared with GroupListFragment, which keeps the ticked groups here; being static, it outlives
	 * any one activity instance until loadViewLayout replaces it.
	 */
	public static List<ResponseUserGroupsDataItem> groudArray;
	/**
	 * Set by a tap that sent to the ticked groups; while true, further sendMessage calls return
	 * without sending. The send callbacks clear it.
	 */
	private boolean isSending = false;

	/**
	 * Message to forward, read from the "message" extra; null when the screen was opened through
	 * start.
	 */
	Message message;



	public static void start(Context context) {
		Intent starter = new Intent(context, GroupListActivity.class);
		starter.putExtra("mode", MODE_VIEW);
		context.startActivity(starter);
	}

	/**
	 * Opens the screen in single-select mode and carries the message to forward as a parcelable
	 * extra.
	 */
	public static void startForwardMessage(Context context, Message message) {
		Intent starter = new Intent(context, GroupListActivity.class);
		starter.putExtra("mode", MODE_SELECT_SINGLE);
		starter.putExtra("message", message);
		context.startActivity(starter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void sendMessage(ResponseUserGroupsDataItem member, final Message originMessage) {
		if (!isSending) {
			// The copy targets the group's id as a GROUP conversation and reuses the original
			// content object.
			final Message message = Message.obtain(member.getId(), Conversation.ConversationType.GROUP, originMessage.getContent());
			// Image content whose source target id is "Share" goes through sendImageMessage; any
			// other content takes the plain sendMessage path.
			if (message.getContent() instanceof ImageMessage && originMessage.getTargetId().equals("Share")) {
				RongIM.getInstance().sendImageMessage(message, "", "", new RongIMClient.SendImageMessageCallback() {
					@Override
					public void onAttached(Message message) {

					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode errorCode) {
						isSending = false;
						// The error text shown depends on the device brand reported by
						// Build.BRAND.
						if (Build.BRAND.equals("vivo")){
							showToast("此品牌手机暂不支持该功能");
						} else {
							showToast("转发消息出错");
						}

					}

					@Override
					public void onSuccess(Message message) {
						isSending = false;
						showToast("已发送");
						// Each successful send opens its own group's chat, so forwarding to
						// several groups can open one chat per success.
						AppUtils.startGroupChat(member.getId(), member.getName());
					}

					@Override
					public void onProgress(Message message, int i) {

					}
				});
			} else {
				RongIM.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
					@Override
					public void onAttached(Message message) {
						//消息本地数据库存储成功的回调
					}

					@Override
					public void onSuccess(Message message) {
						isSending = false;
						showToast("已发送");
						AppUtils.startGroupChat(member.getId(), member.getName());
					}

					@Override
					public void onError(Message message, RongIMClient.ErrorCode errorCode) {
						isSending = false;
						showToast("转发消息出错");
					}
				});
			}
		}
	}

	private void initView() {
	}


	@Override
	protected void loadViewLayout() {

		setContentView(R.layout.activity_group_list);
		GroupListFragment groupListFragment = new GroupListFragment();
		getSupportFragmentManager().beginTransaction().replace(R.id.container, groupListFragment).commit();
		// A missing mode extra falls back to MODE_VIEW.
		mode = getIntent().getIntExtra("mode", MODE_VIEW);
		message = getIntent().getParcelableExtra("message");

		initView();
		// Every new screen starts with no ticked groups.
		groudArray = new ArrayList<>();
	}

	@Override
	protected void findViewById() {
		super.findViewById();
		// Single-select mode replaces the title with a confirm label on the right button; modes
		// other than the two handled here only log a warning.
		switch (mode) {
			case MODE_VIEW:
				setTopTitle(true, "通讯录", "群聊", false, "");
				break;
			case MODE_SELECT_SINGLE:
				setTopTitle(false, "", "转发到群聊", false, "确定");

				break;
			default:
				Log.w("GroupListActivity", "default case in switch mode " + mode);
		}
	}

	@Override
	protected void setListener() {
		switch (mode) {
			case MODE_VIEW:
				break;
			case MODE_SELECT_SINGLE:
				break;
		}
	}

	@Override
	protected void processLogic() {

		top_tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View viw) {
				// isSending is checked inside sendMessage, so when a tap starts with it false,
				// every group in the loop is sent to; it is set only afterwards, which blocks
				// later taps. Example: with two ticked groups, two sends start, then isSending
				// becomes true until a send callback clears it.
				for (int i = 0; i < groudArray.size(); i++) {
					sendMessage(groudArray.get(i), message);
				}
				isSending = !groudArray.isEmpty();
			}
		});
	}

	/**
	 * Sends the image's local file to group imid through SendImageManager; the message content
	 * must be an ImageMessage or the cast throws.
	 */
	public void onSpecialROM(String imid, Message message) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		ImageMessage content = (ImageMessage) message.getContent();
		uris.add(content.getLocalUri());
		SendImageManager.getInstance().sendImages(Conversation.ConversationType.GROUP, imid, uris, false);
	}
}
