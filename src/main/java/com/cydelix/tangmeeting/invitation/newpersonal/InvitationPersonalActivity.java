/*
 * Shows the local address book as a letter-indexed list in which the user toggles contacts in or
 * out of the shared ContactCollection singleton for an invitation, capped by LoginContext's PSTN
 * scale. initViewsAndEvents wires views and listeners, then either has the presenter query the
 * local address book (first visit only) or show the normal page. The presenter reports back
 * through the contract View methods, which swap loading, empty and list states. Each selection
 * change posts InvitationCountEvent, whose subscriber reruns renderCount to refresh the counter
 * and limitCount. While the presenter is synchronizing, leaving goes through a confirm dialog, and
 * results reach the caller as an "action" extra of "personal" or "search".
 */
package com.cydelix.tangmeeting.invitation.newpersonal;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.core.base.BaseToolbarActivity;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.tangmeeting.OnRecyclerViewItemClickAdapter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.PopupMenu;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.components.SideBar;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.invitation.newsearch.InvitationSearchActivity;
import com.cydelix.tangmeeting.invitation.selected.AllSelectedContactsActivity;
import com.cydelix.tangmeeting.rxbus.event.DelInvitationEvent;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 与邀请人相关的所有信息的Activity
 * 此处采用姓名首字母列表的形式展示本地通讯录
 */
public class InvitationPersonalActivity extends BaseToolbarActivity implements InvitationPersonalContract.View {
    private RecyclerView list = null;
    private SideBar sideBar;
    private FrameLayout contentFl;
    private TextView emptyTv;

    private TextView showCountTv;
    private TextView btn_invitation;
    private InvitationPersonalAdapter mAdapter = null;
    /**
     * Starts as an empty list handed to the adapter; later replaced by whatever list the presenter
     * delivers, which is then pushed into the adapter with updateListView.
     */
    private List<BeanContactLocal> mDatas = null;

    /**
     * Free PSTN places left, written only by renderCount; a negative value makes the invite button
     * show the over-limit dialog instead of returning a result.
     */
    private int limitCount;

    /**
     * Parent the flying bubble of addCart is added to and measured against, so its coordinates are
     * the frame for the animation path.
     */
    private RelativeLayout rootRl;

    private PopupMenu popupMenu;

    //标题栏右侧的更多按钮
    private ImageView rightIv;

    /**
     * Visible while the address book sync is incomplete; tapping it restarts the sync through the
     * presenter.
     */
    private TextView goOnSyncTv;

    /**
     * Rebuilt on every addCart call, so only the most recent path is measured; its length bounds
     * the animated distance.
     */
    private PathMeasure mPathMeasure;

    /**
     * Reused buffer that PathMeasure.getPosTan fills with the x,y point at the current distance on
     * each animation frame.
     */
    private float[] mCurrentPosition = new float[2];

    /**
     * Created in initViewsAndEvents with this activity as both context and view; setPresenter may
     * replace it afterwards.
     */
    private InvitationPersonalContract.Presenter mPresenter;

    @Override
    protected int getContentLayoutID() {
        return R.layout.gnet_activity_personal_invitation;
    }

    @Override
    protected void initViewsAndEvents() {
        mDatas = new ArrayList<>();
        // The presenter must exist before any listener below runs, since the menu, sync and back
        // handlers all call into it.
        mPresenter = new InvitationPersonalPresenter(this, this);
        findViewById(R.id.id_title_bar_right_ll).setVisibility(View.VISIBLE);
        findViewById(R.id.id_title_bar_right_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前不是正在同步通讯录的情况下 才弹出 菜单
                if (!mPresenter.synchronizing()) {
                    // Menu items 1 and 2 start a sync or a delete, so the guard keeps them out of
                    // reach while a sync is running.
                    popupMenu.show();
                }
            }
        });

        rightIv = (ImageView) findViewById(R.id.id_title_bar_right_iv);
        rightIv.setImageResource(R.drawable.gnet_ic_more_info);
        list = (RecyclerView) findViewById(R.id.list);
        sideBar = (SideBar) findViewById(R.id.sideBar);
        contentFl = (FrameLayout) findViewById(R.id.id_personal_content_fl);
        emptyTv = (TextView) findViewById(R.id.id_personal_empty_tv);
        btn_invitation = (TextView) findViewById(R.id.id_invitation_count_choose_tv);
        showCountTv = (TextView) findViewById(R.id.id_invitation_count_show_tv);
        rootRl = (RelativeLayout) findViewById(R.id.id_invitation_personal_content_rl);
        popupMenu = (PopupMenu) findViewById(R.id.id_contact_menu_pm);
        goOnSyncTv = (TextView) findViewById(R.id.id_need_go_on_sync_tv);
        list.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        list.setLayoutManager(layoutManager);
        mAdapter = new InvitationPersonalAdapter(this, mDatas);
        list.setAdapter(mAdapter);
        // Sets the counter and limitCount before any click can happen, so the invite button starts
        // disabled when nothing is selected.
        renderCount();
        mAdapter.setOnItemViewClickListener(new OnRecyclerViewItemClickAdapter() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The adapter's item is assumed to be a BeanContactLocal; it is copied into a
                // ContactData with an empty sixth argument so ContactCollection can compare it
                // with contacts picked elsewhere.
                BeanContactLocal tempItem = (BeanContactLocal) mAdapter.getItemAtPosition(position);
                ContactData tempData = new ContactData(tempItem.getUserId(), tempItem.getName(), tempItem.getPhone(),
                        tempItem.getEmail(), tempItem.getAvatar(), "", tempItem.getCompany());
                BeanCollection collection = new BeanCollection(tempData);
                // Toggle: a contact already held is removed, otherwise it is added with source 2
                // and the fly-to-counter animation runs, so the animation plays on selection only.
                if (ContactCollection.getInstance().haveContact(collection)) {
                    ContactCollection.getInstance().removeContact(collection);
                } else {
                    collection.setFrom(2);
                    ContactCollection.getInstance().addContact(collection);
                    // The clicked item view must be a TextView; its on-screen position is the
                    // animation's start point.
                    addCart((TextView) view, tempItem.getAvatar(), tempData.getName());
                }
                // Redraws only this row so its selected mark follows the new membership.
                mAdapter.notifyItemChanged(position);
                // The subscriber updateInvitationCount picks this up on the main thread and reruns
                // renderCount.
                EventBus.getDefault().post(new InvitationCountEvent());
            }
        });
        //设置右侧SideBar触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list.scrollToPosition(position);
                }
            }
        });
        //邀请按钮点击事件
        btn_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: scale 10 with 11 counted gives limitCount -1, so the dialog is shown
                // and no result is sent.
                if (limitCount < 0) {
                    //超过人数上限 弹出对话框
                    LimitCountContext.getInstance().showMaxInvitePSTNDialog(InvitationPersonalActivity.this);
                } else {
                    Intent tempIntent = new Intent();
                    // The caller reads the "personal" action to know the selection was confirmed
                    // from this page.
                    tempIntent.putExtra("action", "personal");
                    setResult(Activity.RESULT_OK, tempIntent);
                    finish();
                }
            }
        });
        //右侧的人数查看按钮点击事件
        showCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int size = ContactCollection.getInstance().getContacts().size();
                // The selected-contacts page opens only when at least one contact is held; its
                // result comes back through onActivityResult with request code 1.
                if (size > 0) {
                    Intent intent = new Intent(InvitationPersonalActivity.this, AllSelectedContactsActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        //搜索区域
        findViewById(R.id.id_layout_search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent tempIntent = new Intent(InvitationPersonalActivity.this, InvitationSearchActivity.class);
                // Shares request code 1 with the selected-contacts page, so onActivityResult
                // handles both with one check.
                startActivityForResult(tempIntent, 1);
            }
        });
        //更多按钮的菜单点击事件
        popupMenu.hideTitle();
        popupMenu.setOnPopupMenuClickedListener(new PopupMenu.OnPopupMenuClickedListener() {
            @Override
            public void onFirstItemClicked(View view) {
                popupMenu.hide();
                mPresenter.syncLocalAddressbook();
            }

            @Override
            public void onSecondItemClicked(View view) {
                popupMenu.hide();
                deleteContacts();
            }

            @Override
            public void onThirdItemClicked(View view) {
            }

            @Override
            public void onCancelClicked(View view) {
            }
        });
        //继续同步textview点击事件
        goOnSyncTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //当用户没有同步的时候触发同步操作
                mPresenter.syncLocalAddressbook();
            }
        });

        //titleBar返回事件
        findViewById(R.id.toolbar_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through back() so the toolbar button and the system back key share the
                // same sync check.
                back();
            }
        });
        //根据当前是否同步完成控制 继续同步 按钮是否显示
        goOnSyncTv.setVisibility(unComplete() ? View.VISIBLE : View.GONE);
        //第一次获取通讯录的时候 查询本地通讯录
        if (LoginContext.getInstance().isFirstRequestContact()) {
            //立即变成false
            LoginContext.getInstance().setFirstRequestContact(false);
            mPresenter.queryLocalMailList();
        } else {
            //通知显示正常界面
            mPresenter.loadSuccess();
        }
    }

    /**
     * 弹出对话框 确认是否删除通讯录
     */
    private void deleteContacts() {
        // Only the negative button runs mPresenter.deleteContact(); the positive button just
        // dismisses, and the outcome arrives in renderDelete.
        QsAlertDialog dialog = new QsAlertDialog.Builder(InvitationPersonalActivity.this)
                .setMessage(getString(R.string.gnet_del_local_address_book_message))
                .setPositiveButton(getString(R.string.gnet_del_local_address_book_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.gnet_del_local_address_book_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除通讯录
                        mPresenter.deleteContact();
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * 当用户手动关闭权限的时候 需要选择是否跳转到权限设置界面
     */
    private void showNoPermissionDialog() {
        QsAlertDialog dialog = new QsAlertDialog.Builder(InvitationPersonalActivity.this)
                .setTitle(getString(R.string.gnet_no_permission_read_contact))
                .setMessage(getString(R.string.gnet_no_permission_read_contact_setting))
                .setPositiveButton(getString(R.string.gnet_no_permission_read_seeting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opening the settings page also finishes this activity, so the user lands
                        // back on the caller when returning.
                        SystemUtils.gotoPermissionEditPage(InvitationPersonalActivity.this);
                        dialog.dismiss();
                        finish();
                    }
                }).setNegativeButton(getString(R.string.gnet_no_permission_read_know), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        // Both flags force an explicit choice; the dismiss-only button keeps the user on this
        // page.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 通讯录为空 或者 用户没有同步的情况下
     * 显示同步textView
     */
    private void showEmptyContact() {
        // The more-menu icon is hidden while the empty view is shown; showReadAndWriteLocalContact
        // makes it visible again.
        rightIv.setVisibility(View.GONE);
        // Inflated with no parent; viewHelperController places it, and its sync button starts the
        // same sync as the menu's first item.
        View emptyView = LayoutInflater.from(InvitationPersonalActivity.this).inflate(R.layout.gnet_layout_addressbook_empty, null);
        emptyView.findViewById(R.id.id_contact_sync_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.syncLocalAddressbook();
            }
        });
        viewHelperController.showEmpty(emptyView);
    }


    /**
     * 正在同步时返回 提示用户继续同步或者退出
     */
    private void showSyncDialog() {
        // Not cancelable, so the back key or an outside tap cannot skip the choice between
        // resuming and leaving.
        QsAlertDialog dialog = new QsAlertDialog.Builder(InvitationPersonalActivity.this).setMessage(getString(R.string.gnet_exit_by_out_sync))
                .setPositiveButton(getString(R.string.gnet_goon_sync_contact), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //立即同步
                        mPresenter.syncLocalAddressbook();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getString(R.string.gnet_exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //暂时退出 不进行同步
                        //看用户当前是否同步完成
                        if (!mPresenter.getContinueSync()) {
                            LoginContext.getInstance().setSyncContactUnComplete(true);
                        }
                        finish();
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }


    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Override
    protected View getLoadingTargetView() {
        // Returns the same view as rootRl, the region used for loading and empty states.
        return findViewById(R.id.id_invitation_personal_content_rl);
    }

    @Override
    protected int getMode() {
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * {@link InvitationPersonalContract.View#showQsDialog()}
     */
    @Override
    public void showQsDialog() {
        showDialog();
    }

    /**
     * {@link InvitationPersonalContract.View#cancelQsDialog()}
     */
    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    /**
     * {@link InvitationPersonalContract.View#showToast(String)}
     */
    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    /**
     * {@link InvitationPersonalContract.View#showReadAndWriteLocalContact()}
     */
    @Override
    public void showReadAndWriteLocalContact() {
        // Shows the more-menu icon again, which showEmptyContact may have hidden, then covers the
        // content with a loading view reading the address book.
        rightIv.setVisibility(View.VISIBLE);
        View loadingView = LayoutInflater.from(InvitationPersonalActivity.this).inflate(R.layout.gnet_layout_addressbook_loading, null);
        ((TextView) loadingView.findViewById(R.id.id_address_book_loading_text_tv)).setText(getString(R.string.gnet_read_local_address_book));
        viewHelperController.showLoading(loadingView);
    }

    /**
     * {@link InvitationPersonalContract.View#renderReadAndWriteLocalContact(int)}
     */
    @Override
    public void renderReadAndWriteLocalContact(int resultCode) {
        // The loading overlay is removed before any branch, so each result code starts from the
        // normal content.
        viewHelperController.restore();
        switch (resultCode) {
            // Hides the more icon and shows the empty view with its sync button.
            case 196608:
                rightIv.setVisibility(View.GONE);
                //用户没有同步需要引导用户同步
                showEmptyContact();
                break;
            // Marks loading finished before showing the non-cancelable settings dialog.
            case 196610:
                //没有读的权限提示用户跳转
                mPresenter.loadSuccess();
                showNoPermissionDialog();
                break;
            // goOnSyncTv is shown only when the presenter reports that the sync should not
            // continue.
            case 196612:
                //通讯录同步状态判断
                if (mPresenter.getContinueSync()) {
                    goOnSyncTv.setVisibility(View.GONE);
                } else {
                    goOnSyncTv.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * {@link InvitationPersonalContract.View#showReadAndWriteUploadContact()}
     */
    @Override
    public void showReadAndWriteUploadContact() {
        // Same loading layout as the read step, with the syncing text instead.
        View loadingView = LayoutInflater.from(InvitationPersonalActivity.this).inflate(R.layout.gnet_layout_addressbook_loading, null);
        ((TextView) loadingView.findViewById(R.id.id_address_book_loading_text_tv)).setText(getString(R.string.gnet_sync_local_address_book_ing));
        viewHelperController.showLoading(loadingView);
    }

    /**
     * {@link InvitationPersonalContract.View#renderReadAndWriteUploadContact(int)}
     */
    @Override
    public void renderReadAndWriteUploadContact(int resultCode) {
        viewHelperController.restore();
        // Ends the loading state for every result code, including unknown ones that fall to
        // default.
        mPresenter.loadSuccess();
        switch (resultCode) {
            case 0:
                //在线同步成功
                goOnSyncTv.setVisibility(View.GONE);
                QsToast.show(InvitationPersonalActivity.this, getString(R.string.gnet_sync_success));
                break;
            case 196609:
                mPresenter.loadSuccess();
                //在线同步成功
                goOnSyncTv.setVisibility(View.GONE);
                // The success toast here depends on the presenter's continue flag, unlike the code
                // 0 branch, which always shows it.
                if (mPresenter.getContinueSync()) {
                    QsToast.show(InvitationPersonalActivity.this, getString(R.string.gnet_sync_success));
                }
                break;
            // goOnSyncTv is hidden here as well, and the gnet_sync_failed toast is shown.
            case 196611:
                //在线同步失败
                goOnSyncTv.setVisibility(View.GONE);
                QsToast.show(InvitationPersonalActivity.this, getString(R.string.gnet_sync_failed));
                break;
            default:
                break;
        }
    }

    /**
     * {@link InvitationPersonalContract.View#showPersonDatas(List)}
     * 如果用户获取了通讯录为空 需要主动引导用户同步通讯录
     */
    @Override
    public void showPersonDatas(List<BeanContactLocal> datas) {
        // An empty or null result starts a sync instead of showing the empty page, so the user is
        // guided to sync.
        if (null != datas && datas.size() > 0) {
            contentFl.setVisibility(View.VISIBLE);
            // Re-attaching the adapter makes the list rebind from the first item before the new
            // data arrives.
            list.setAdapter(mAdapter);
            mDatas = datas;
            mAdapter.updateListView(mDatas);
        } else {
            mPresenter.syncLocalAddressbook();
        }
    }

    /**
     * Uses the plain emptyTv text for an empty list rather than the sync-prompt view that
     * showSuccess uses.
     */
    public void showDatas(List<BeanContactLocal> datas) {
        if (null != datas && !datas.isEmpty()) {
            contentFl.setVisibility(View.VISIBLE);
            emptyTv.setVisibility(View.GONE);
            mDatas = datas;
            mAdapter.updateListView(mDatas);
        } else {
            contentFl.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 更新显示的被邀请人数量
     */
    @Override
    public void renderCount() {
        // Only contacts in the invitation set enable the button; people already in the meeting are
        // added to the count afterwards.
        int size = ContactCollection.getInstance().getInvitationContractSet().size();
        btn_invitation.setEnabled(size > 0);
        size += InvitationFragment.joinUserCount;
        // Example: 3 selected, 2 already joined and a scale of 10 give "5/10" and limitCount 5.
        showCountTv.setText(String.valueOf(size + "/" + LoginContext.getInstance().getConfscalePSTN()));
        limitCount = LoginContext.getInstance().getConfscalePSTN() - size;
    }

    /**
     * {@link InvitationPersonalContract.View#renderDelete(boolean, String)}
     */
    @Override
    public void renderDelete(boolean success, String errorMsg) {
        // After a successful delete the list is replaced by the empty view with its sync button.
        if (success) {
            QsToast.show(InvitationPersonalActivity.this, getString(R.string.gnet_sync_contact_delete_success));
            showEmptyContact();
        } else {
            QsToast.show(InvitationPersonalActivity.this, getString(R.string.gnet_sync_contact_delete_failed));
        }
    }

    /**
     * 显示通讯录数据 为空时显示空页面
     */
    @Override
    public void showSuccess(List<BeanContactLocal> datas) {
        // Unlike showPersonDatas, an empty result shows the empty view and does not start a sync.
        if (null != datas && datas.size() > 0) {
            contentFl.setVisibility(View.VISIBLE);
            list.setAdapter(mAdapter);
            mDatas = datas;
            mAdapter.updateListView(mDatas);
        } else {
            showEmptyContact();
        }
    }

    @Override
    public void setPresenter(@NonNull InvitationPersonalContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * 返回搜索结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 covers both the search page and the selected-contacts page.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            if (null != data && data.hasExtra("action")) {
                String action = data.getStringExtra("action");
                // Both actions are forwarded as "search", so the caller sees one action for any
                // confirm made on a child page.
                if (StringUtils.equals(action, "search") || TextUtils.equals(action, "all_selected_contacts")) {
                    Intent tempIntent = new Intent();
                    tempIntent.putExtra("action", "search");
                    setResult(Activity.RESULT_OK, tempIntent);
                    finish();
                }
            }
        }
        // Also passed to the superclass, whether or not the result was handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInvitationCount(InvitationCountEvent event) {
        if (null != event) {
            // Runs on the main thread, so the TextView updates in renderCount are made on the UI
            // thread.
            renderCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void departmentChange(DelInvitationEvent event) {
        // Another page removed an invited contact, so every row is redrawn to clear its selected
        // mark.
        if (null != event && null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Animates a small bubble from the tapped row to the counter, then removes it; nothing here
     * changes the selection.
     */
    private void addCart(TextView iv, String avatar, String name) {
        //这里要新创建一个view 这个view与触发事件的view 在页面位置是相同的 否则会有“位移”
        final TextView goods = new TextView(this);
        goods.setGravity(Gravity.CENTER);
        goods.setTextColor(Color.WHITE);
        goods.setTextSize(12);
        // Keeps the last two characters of the name, e.g. "ABCD" gives "CD", as the bubble's
        // label.
        goods.setText(StringUtils.substring(name, name.length() - 2, name.length()));

        //小球的宽高
        int radius = 80;
        //声明 layoutParas 设置宽高
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(radius, radius);
        ThemeUtil.setHeadImage(avatar, goods);
        // The bubble is added at the top-left of rootRl, so the translations set below act as
        // coordinates in rootRl's frame.
        rootRl.addView(goods, params);

        //声明两点的坐标
        int[] parentLocation = new int[2];
        rootRl.getLocationInWindow(parentLocation);
        int[] startLoc = new int[2];
        iv.getLocationInWindow(startLoc);

        int[] endLoc = new int[2];
        showCountTv.getLocationInWindow(endLoc);

        // Window positions minus rootRl's window position give rootRl-local points. Example: a
        // 200-wide row at window x 300 with rootRl at 0 gives startX 400; getWidth()/2 is integer
        // division.
        float startX = startLoc[0] - parentLocation[0] + iv.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + iv.getHeight() / 2;
        // The end point is one fifth across the counter's width, at its top edge.
        float toX = endLoc[0] - parentLocation[0] + showCountTv.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];
        Path path = new Path();
        path.moveTo(startX, startY);
        // The control point sits at the horizontal midpoint on the start height, so the curve
        // leaves flat and bends toward the counter. Example: start (400,600), end (900,100) gives
        // control (650,600).
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        mPathMeasure = new PathMeasure(path, false);

        // 属性动画 从0到贝塞尔曲线的长度
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, mPathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setInterpolator(new AccelerateInterpolator());

        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前点坐标封装到mCurrentPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength)，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                // mCurrentPosition此时就是中间距离点的坐标值
                float value = (Float) animation.getAnimatedValue();
                // 获取当前点坐标封装到mCurrentPosition
                mPathMeasure.getPosTan(value, mCurrentPosition, null);
                // 移动的商品图片（动画图片）的坐标设置为该中间点的坐标
                goods.setTranslationX(mCurrentPosition[0]);
                // Because the bubble's layout position is rootRl's origin, the path point can be
                // set straight as the translation.
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        // 开始执行动画
        valueAnimator.start();
        // 动画结束后的一些操作
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing the bubble when the animation ends keeps rootRl from collecting one
                // leftover view per selection.
                rootRl.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });

    }

    /**
     * 当前的同步没有完成
     **/
    private boolean unComplete() {
        // The flag is stored in the LoginContext singleton, so it survives this activity and is
        // read again on the next open.
        return LoginContext.getInstance().isSyncContactUnComplete();
    }

    /**
     * 返回键的处理
     */
    private void back() {
        //正在同步的情况下 返回键的处理方案如下：
        //暂停继续同步 并弹出是否继续同步的对话框
        if (mPresenter.synchronizing()) {
            // Clears the continue flag before the dialog, so the dialog's exit button can record
            // that the sync was left incomplete.
            mPresenter.setContinueSync(false);
            showSyncDialog();
        } else {
            finish();
        }
    }

    /**
     * 返回键的处理
     */
    @Override
    public void onBackPressed() {
        // The system back key shares back(), so it cannot skip the sync dialog either.
        back();
    }
}
