/*
 * Searches the local message history of one private or group conversation for the text the user
 * types. The static starters put the target id, conversation type and title into the intent, and
 * getData reads them and binds searchData to the list through SearchHistoryAdapter. Every edit
 * clears the results and bumps mSearchId. getHistoryByInput drops callbacks whose id no longer
 * matches, so only the latest query fills the list. Tapping a result opens its conversation at
 * that message's sent time.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talrira.im.R;
import com.talrira.im.utils.AppUtils;
import com.mivinia.call.base.BaseActivity;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentMemberBean;

import io.rong.imkit.ResolveRongcloudVersion;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryActivity extends BaseActivity {
    private ListView listView;
	private TextView emptyView;
	private String uid;
	private String imid;
	private String title;
	private Conversation.ConversationType conversationType;
	private List<UIMessage> searchData = new ArrayList<>();
	private SearchHistoryAdapter adpter;
	private EditText search_et;
	private Message lastMessage;
	private boolean mHasMoreLocalMessages;
	/**
	 * Counter of the current search; each text change raises it, so callbacks from older searches
	 * compare unequal and are ignored.
	 */
	private int mSearchId;


	/**
	 * Looks up the local member for imid and searches by the id AppUtils.getImId returns for that
	 * member; nothing opens when no local member is found.
	 */
	public static void startByImIdFromPrivate(Context mContext, String imid, String title) {
		DepartmentMemberBean localUser = DaoUtils.getInstance().getUserByImid(imid);
		if (localUser != null) {
			String uid = AppUtils.getImId(localUser);
			startByImId(mContext, uid, Conversation.ConversationType.PRIVATE, title);
		}
	}

	/**
	 * A null imid opens nothing.
	 */
	public static void startByImIdFromGroup(Context mContext, String imid, String title) {
		if (imid != null) {
			startByImId(mContext, imid, Conversation.ConversationType.GROUP, title);
		}
	}


	private static void startByImId(Context mContext, String imid, Conversation.ConversationType conversationType, String title) {
		Intent intent = new Intent(mContext, SearchHistoryActivity.class);
		intent.putExtra("imid", imid);
		// The type travels as its name string and is turned back into the enum in getData.
		intent.putExtra("conversationType", conversationType.getName());
		intent.putExtra("title", title);
		mContext.startActivity(intent);
	}


	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.activity_search_history);
	}

	@Override
	protected void findViewById() {

		setTopTitle(true, "", "历史信息搜索", false, "");
		listView = (ListView) findViewById(R.id.listview);
		search_et = (EditText) findViewById(R.id.search_et);
		emptyView = (TextView) findViewById(R.id.empty_view);
		getData();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIMessage data = searchData.get(position);
				String userName = AppUtils.getUser().getUserName();

				String targetId = data.getTargetId();


				// Opens the conversation positioned at the tapped message's sent time, with the
				// title passed in at start.
				ResolveRongcloudVersion.startConversation(SearchHistoryActivity.this, data.getConversationType(), data.getTargetId(), title, data.getSentTime());
			}
		});
	}

	private void getData() {
		uid = getIntent().getStringExtra("id");
		if (uid != null) {
			uid = uid.trim();
		}

		imid = getIntent().getStringExtra("imid");
		title = getIntent().getStringExtra("title");
		// The extra must be present, and its upper-cased value must equal a ConversationType
		// constant name, or valueOf throws.
		conversationType = Conversation.ConversationType.valueOf(getIntent().getStringExtra("conversationType").toUpperCase());
		adpter = new SearchHistoryAdapter(this, searchData);
		emptyView.setText("请输入关键字");
		listView.setAdapter(adpter);
		// With no rows, the empty view shows in place of the list; its text starts as a prompt and
		// is changed by later searches.
		listView.setEmptyView(emptyView);



	}


	private void getHistoryByInput(final String query) {
		// Captured now so the callback can tell whether a newer edit has started another search.
		final int searchId = mSearchId;
		// Searches this conversation's messages for query, passing a count of 1000 and a start
		// time of 0.
		RongIMClient.getInstance().searchMessages(conversationType, imid, query, 1000, 0L, new RongIMClient.ResultCallback<List<Message>>() {
			@Override
			public void onSuccess(List<Message> messages) {
				if (searchId != mSearchId) {
					return;
				}
				// True only when exactly 50 messages come back.
				mHasMoreLocalMessages = messages.size() == 50;
				if (messages != null && messages.size() != 0) {

					for (Message message : messages) {

						// Only text messages become rows; if none of the returned messages is
						// text, the not-found text shows.
						if (message.getContent() instanceof TextMessage) {
							UIMessage uiMessage = UIMessage.obtain(message);
							searchData.add(uiMessage);
						}
					}
					adpter.notifyDataSetChanged();
					if (searchData.isEmpty()) {
						emptyView.setText("没有找到" + "\"" + query + "\"" + "相关结果");
					}
					// Remembers the last message of the returned batch.
					lastMessage = messages.get(messages.size() - 1);

				} else {
					emptyView.setText("没有找到" + "\"" + query + "\"" + "相关结果");
				}

			}

			@Override
			public void onError(RongIMClient.ErrorCode e) {
				if (searchId == mSearchId) {
					emptyView.setText("搜索失败，请重试");
				}
			}
		});

	}

	@Override
	protected void setListener() {
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence ss, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Clearing and refreshing before the new search starts keeps old rows off screen
				// while it runs. Example: typing "a" then "ab" starts searches 1 and 2; results
				// for search 1 that arrive later fail the id check and are dropped.
				searchData.clear();
				mSearchId++;
				adpter.notifyDataSetChanged();
				// An empty field starts no search and shows the prompt again.
				if (!search_et.getText().toString().isEmpty()) {
					getHistoryByInput(search_et.getText().toString());

				} else {
					emptyView.setText("请输入关键字");

				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected void processLogic() {

	}
}
