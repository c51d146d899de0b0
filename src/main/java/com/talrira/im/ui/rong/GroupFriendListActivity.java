/*
 * Full-screen grid of a group's members, opened with a group id and a member list. start always
 * puts a non-null list into the intent. onCreate reads it back for the member count in the title
 * and hands it to GroupDetailGridAdapter with the button cells turned off. Each grid position
 * therefore maps straight to a member, whose detail page opens on tap.
 */
package com.talrira.im.ui.rong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.model.User;
import com.mivinia.call.activity.UserDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Group Friend Activity
 */
public class GroupFriendListActivity extends BaseActivity {
    public static void start(Context context, String targetId, List<User> list) {
        Intent intent = new Intent(context, GroupFriendListActivity.class);
        intent.putExtra("targetId", targetId);
        // A null list becomes an empty one, so onCreate can call mList.size() and the title shows
        // (0); the cast needs the passed List to be Serializable.
        intent.putExtra("users", (Serializable) (list == null ? new ArrayList<User>() : list));
        context.startActivity(intent);
    }

    private GridView mGridView;

    private GroupDetailGridAdapter mAdapter;
    private String mGroupId;
    private List<User> mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_friend_list);
        mGroupId = getIntent().getStringExtra("targetId");
        mList = (List<User>) getIntent().getSerializableExtra("users");
        setTitle(getString(R.string.group_member_size) + "(" + mList.size() + ")");
        initView();
    }

    private void initView() {
        mGridView = (GridView) findViewById(R.id.gridview);
        mAdapter = new GroupDetailGridAdapter(this, mList, false, false);
        // With this left on, getCount would add a button cell with no User behind it, and
        // get(position) in the click handler would go out of range.
        mAdapter.setShowAddDelete(false);
        mGridView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserDetailActivity.start(mContext, mAdapter.getList().get(position).getUserId());
            }
        });
    }
}
