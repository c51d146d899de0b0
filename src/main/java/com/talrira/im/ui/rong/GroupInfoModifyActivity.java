/*
 * Edits a group's name or memo. start passes the group id, which field to edit and its current
 * text. onRightClick validates the text and sends it through updateGroupName or updateGroupMemo. A
 * single callback serves both requests: on success it shows a toast chosen by field, posts
 * OnGroupInfoModify with the new text and closes the screen.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.talrira.im.R;
import com.talrira.im.api.APIUtils;
import com.talrira.im.api.UpdateGroupInfoResponse;
import com.talrira.im.api.base.BaseModelCallback;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.event.EventManager;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.ToastUtils;
import com.talrira.im.view.LoadDialog;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class GroupInfoModifyActivity extends BaseActivity {
    public static final int GROUPINFOTYPE_NAME = 0;
    public static final int GROUPINFOTYPE_MEMO = 1;
    /**
     * Applied both as an input filter and as a check on confirm, and only to names.
     */
    private static final int GROUP_NAME_MAX_LENGTH = 16;
    private String mGroupId;
    private int mGroupInfoType;
    private EditText mContentView;
    private String mOriginContent;

    public static void start(Context context, String groundId, int groupInfoType, String content) {
        Intent intent = new Intent(context, GroupInfoModifyActivity.class);
        intent.putExtra("groupId", groundId);
        intent.putExtra("groupInfoType", groupInfoType);
        intent.putExtra("content", content);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_modify);
        mGroupId = getIntent().getStringExtra("groupId");
        // A missing type falls back to name editing, which brings the name length and emptiness
        // rules.
        mGroupInfoType = getIntent().getIntExtra("groupInfoType", GROUPINFOTYPE_NAME);
        mOriginContent = getIntent().getStringExtra("content");
        initView();
    }

    private void initView() {
        if (mGroupInfoType == GROUPINFOTYPE_NAME) {
            setTitle(R.string.group_info_modify_title_name);
        } else if (mGroupInfoType == GROUPINFOTYPE_MEMO) {
            setTitle(R.string.group_info_modify_title_memo);
        }
        getBtn_right().setText(R.string.right_ok);
        mContentView = (EditText) findViewById(R.id.content);
        mContentView.setText(mOriginContent);
        // Puts the cursor after the existing text.
        mContentView.setSelection(mContentView.getText().length());
        if (mGroupInfoType == GROUPINFOTYPE_NAME) {
            // The filter is set after setText, so it limits typing and pasting but does not
            // shorten text passed in through the intent.
            mContentView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(GROUP_NAME_MAX_LENGTH)});
        }
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        final String content = mContentView.getText().toString();
        // Only a name must be non-empty; a memo may be cleared.
        if (content.isEmpty() && mGroupInfoType == GROUPINFOTYPE_NAME) {
            ToastUtils.show(R.string.group_modify_name_empty_tips);
            return;
        }
        // Catches a name longer than 16 that came in through the intent, e.g. 20 characters passed
        // to start, which the input filter leaves in place.
        if (mGroupInfoType == GROUPINFOTYPE_NAME && content.length() > GROUP_NAME_MAX_LENGTH) {
            ToastUtils.show(R.string.group_modify_name_limit_tips);
            return;
        }

        LoadDialog.show(mContext);
        BaseModelCallback<UpdateGroupInfoResponse> callback = new BaseModelCallback<UpdateGroupInfoResponse>(UpdateGroupInfoResponse.class) {
            @Override
            public void onSuccess(UpdateGroupInfoResponse updateGroupInfoResponse, Call call, Response response) {
                super.onSuccess(updateGroupInfoResponse, call, response);
                LoadDialog.dismiss(mContext);
                // The success steps run only when showApiSucceedErrorToast returns false;
                // otherwise the screen stays open for another try.
                if (!AppUtils.showApiSucceedErrorToast(updateGroupInfoResponse)) {
                    showModifySucceedTips(content);
                    // Sends the new text and field type, so listeners can update their view
                    // without loading the group again.
                    EventBus.getDefault().post(new EventManager.OnGroupInfoModify(mGroupInfoType, content));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                LoadDialog.dismiss(mContext);
                AppUtils.showApiErrorToast();
            }
        };
        if (mGroupInfoType == GROUPINFOTYPE_NAME) {
            APIUtils.getInstance().updateGroupName(mGroupId, content, callback);
        } else if (mGroupInfoType == GROUPINFOTYPE_MEMO) {
            APIUtils.getInstance().updateGroupMemo(mGroupId, content, callback);
        }
    }

    private void showModifySucceedTips(String content) {
        if (mGroupInfoType == GROUPINFOTYPE_NAME) {
            ToastUtils.show(R.string.group_modify_name_succeed);
        } else if (mGroupInfoType == GROUPINFOTYPE_MEMO) {
            // Clearing a memo gets its own message; e.g. an empty content picks
            // group_modify_memo_empty_succeed.
            ToastUtils.show(TextUtils.isEmpty(content) ? R.string.group_modify_memo_empty_succeed : R.string.group_modify_memo_succeed);
        }
    }
}
