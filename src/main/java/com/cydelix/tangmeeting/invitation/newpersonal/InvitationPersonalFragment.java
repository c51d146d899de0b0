/*
 * Shows the device's personal address book as a lettered list where taps add or remove people from
 * a shared selection singleton, and hands the final selection back as phone invitations. A
 * presenter loads, syncs and deletes the local contacts and calls back into the render methods
 * here, which switch between loading, empty and list views. Selection changes post an
 * InvitationCountEvent that re-renders the "selected/limit" counter and the remaining capacity
 * checked when inviting. Title-bar, search and invite actions go through a swappable UserState, so
 * a trial user gets apply dialogs instead of the real actions. Pages started with request code 1
 * report back through onActivityResult, which may submit the invitation and close the host
 * activity.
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
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.TangSdkApp;
import com.cydelix.core.base.BaseAppCompatFragment;
import com.cydelix.core.base.IPresenter;
import com.cydelix.db.bean.BeanContactInvitation;
import com.cydelix.db.bean.BeanContactLocal;
import com.cydelix.db.bean.BeanLoginData;
import com.cydelix.db.dao.DaoContactInvitation;
import com.cydelix.db.dao.DaoLoginData;
import com.cydelix.http.biz.req.ConfLinkToUCReq;
import com.cydelix.http.biz.resp.GetAllContactsResp;
import com.cydelix.http.subscriber.BaseSubscriber;
import com.cydelix.http.util.HttpMethods;
import com.cydelix.net.http.resp.bean.ContactData;
import com.cydelix.net.http.resp.bean.MeetingInfoResp;
import com.cydelix.reference.eventbus.EventBus;
import com.cydelix.reference.eventbus.Subscribe;
import com.cydelix.reference.eventbus.ThreadMode;
import com.cydelix.reference.lang3.StringUtils;
import com.cydelix.sdk.BaseResp;
import com.cydelix.sdk.InvitePhoneBean;
import com.cydelix.tangmeeting.OnRecyclerViewItemClickAdapter;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.components.PopupMenu;
import com.cydelix.tangmeeting.components.QsAlertDialog;
import com.cydelix.tangmeeting.components.QsToast;
import com.cydelix.tangmeeting.components.SideBar;
import com.cydelix.tangmeeting.dialog.ApplyDialog;
import com.cydelix.tangmeeting.dialog.ApplyedDialog;
import com.cydelix.tangmeeting.invitation.ContactCollection.BeanCollection;
import com.cydelix.tangmeeting.invitation.ContactCollection.ContactCollection;
import com.cydelix.tangmeeting.invitation.Dialing.DailingActivity;
import com.cydelix.tangmeeting.invitation.GnetInvitationCallImpl;
import com.cydelix.tangmeeting.invitation.InvitationFragment;
import com.cydelix.tangmeeting.invitation.Util.ThemeUtil;
import com.cydelix.tangmeeting.invitation.newsearch.InvitationSearchActivity;
import com.cydelix.tangmeeting.invitation.selected.AllSelectedContactsActivity;
import com.cydelix.tangmeeting.rxbus.event.DelInvitationEvent;
import com.cydelix.tangmeeting.rxbus.event.InvitationCountEvent;
import com.cydelix.tangmeeting.rxbus.event.TrailUserStateEvent;
import com.cydelix.tangmeeting.share.ShareModel;
import com.cydelix.tangmeeting.share.ShareType;
import com.cydelix.tangmeeting.share.ShareUtils;
import com.cydelix.tangmeeting.state.LimitCountContext;
import com.cydelix.tangmeeting.state.LoginContext;
import com.cydelix.tangmeeting.util.SharedUtil.SpfUtil;
import com.cydelix.tangmeeting.util.SystemUtils;
import com.cydelix.tangmeeting.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *
 * 个人通讯录邀请界面
 */
public class InvitationPersonalFragment extends BaseAppCompatFragment implements InvitationPersonalContract.View {
    private RecyclerView list = null;
    private List<BeanContactLocal> mDatas = null;
    private InvitationPersonalAdapter mAdapter = null;
    private SideBar sideBar;
    private FrameLayout contentFl;
    private TextView emptyTv;
    private TextView btn_invitation;
    private TextView showCountTv;
    /**
     * Rebuilt for every cart animation and read by the animator's update listener to turn a
     * travelled distance into a point on the curve.
     */
    private PathMeasure mPathMeasure;
    /**
     * Reused x/y buffer that getPosTan fills on each animation frame, so no array is allocated per
     * frame.
     */
    private float[] mCurrentPosition = new float[2];
    private RelativeLayout rootRl;
    private PopupMenu popupMenu;
    private TextView goOnSyncTv;
    private View webChatView;
    /**
     * Created in initViewsAndEvents and replaceable through setPresenter; every load, sync and
     * delete request goes through it.
     */
    private InvitationPersonalContract.Presenter mPresenter;
    private ImageView rightIv;
    /**
     * Starts as the formal state; onUserIsTrail may swap in a trial state, after which every
     * title-bar, search and invite action follows the new object.
     */
    private UserState userState = new FormalUserState();
    /**
     * Remaining phone-invite capacity, recomputed by renderCount; a negative value makes
     * setResultAndQuit show the limit dialog instead of submitting.
     */
    private int limitCount;

    public InvitationPersonalFragment() {
    }

    /**
     * Attaches an empty argument bundle, so the fragment carries no launch parameters.
     */
    public static InvitationPersonalFragment newInstance() {
        Bundle args = new Bundle();

        InvitationPersonalFragment fragment = new InvitationPersonalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.gnet_fragment_personal_invitation;
    }

    @Override
    protected View getLoadingTargetView() {
        // Returns the same content container that addCart draws its flying label into.
        return rootView.findViewById(R.id.id_invitation_personal_content_rl);
    }

    @Override
    protected void initViewsAndEvents() {
        // The list starts empty and is later replaced by reference whenever the presenter delivers
        // data.
        mDatas = new ArrayList<>();
        // The presenter must exist before any listener wired below can call into it.
        mPresenter = new InvitationPersonalPresenter(this, getActivity());

        rootView.findViewById(R.id.id_title_bar_right_ll).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.id_title_bar_right_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegated to the user state: the formal state shows the share, dial and edit
                // popup, the trial state shows the same popup with the dial item greyed.
                userState.showPopupWindow(view);
            }
        });
        rightIv = (ImageView) rootView.findViewById(R.id.id_title_bar_right_iv);
        rightIv.setImageResource(R.drawable.gnet_ic_more_info);

        list = (RecyclerView) rootView.findViewById(R.id.list);
        sideBar = (SideBar) rootView.findViewById(R.id.sideBar);
        contentFl = (FrameLayout) rootView.findViewById(R.id.id_personal_content_fl);
        emptyTv = (TextView) rootView.findViewById(R.id.id_personal_empty_tv);
        btn_invitation = (TextView) rootView.findViewById(R.id.id_invitation_count_choose_tv);
        showCountTv = (TextView) rootView.findViewById(R.id.id_invitation_count_show_tv);
        rootRl = (RelativeLayout) rootView.findViewById(R.id.id_invitation_personal_content_rl);
        popupMenu = (PopupMenu) rootView.findViewById(R.id.id_contact_menu_pm);
        goOnSyncTv = (TextView) rootView.findViewById(R.id.id_need_go_on_sync_tv);
        webChatView = rootView.findViewById(R.id.rl_personal_wx);
        webChatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shared(ShareType.WX);
            }
        });
        // The WeChat share row gets a click listener but is hidden right away.
        webChatView.setVisibility(View.GONE);
        list.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(layoutManager);
        mAdapter = new InvitationPersonalAdapter(getActivity(), mDatas);
        list.setAdapter(mAdapter);

        //显示邀请人数:xx / xx
        renderCount();

        // A tap toggles that contact in the shared ContactCollection; a fresh ContactData and
        // BeanCollection are built from the row on every tap and used for both the membership
        // check and the add or remove.
        mAdapter.setOnItemViewClickListener(new OnRecyclerViewItemClickAdapter() {
            @Override
            public void onItemClick(View view, int position) {
                super.onItemClick(view, position);
                // The adapter returns an untyped item; rows in this list are BeanContactLocal.
                BeanContactLocal tempItem = (BeanContactLocal) mAdapter.getItemAtPosition(position);
                ContactData tempData = new ContactData(tempItem.getUserId(), tempItem.getName(), tempItem.getPhone(), tempItem.getEmail(), tempItem.getAvatar(), "", tempItem.getCompany());
                BeanCollection collection = new BeanCollection(tempData);
                if (ContactCollection.getInstance().haveContact(collection)) {
                    ContactCollection.getInstance().removeContact(collection);
                } else {
                    // Source marker 2 is what setResultAndQuit later tests when another selected
                    // entry has the same phone number.
                    collection.setFrom(2);
                    //标记来源从个人通讯录界面注册的
                    ContactCollection.getInstance().addContact(collection);
                    // Only additions animate; the clicked view is cast to TextView, so the adapter
                    // must report clicks on a TextView.
                    addCart((TextView) view, tempItem.getAvatar(), tempData.getName());
                }
                // Refreshes just the tapped row; the event posted next makes updateInvitationCount
                // rerun renderCount, along with any other subscriber.
                mAdapter.notifyItemChanged(position);
                EventBus.getDefault().post(new InvitationCountEvent());
            }

        });

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no row starts
                // that section, and the list then stays where it is.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list.scrollToPosition(position);
                }
            }
        });

        btn_invitation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Formal users submit the selection directly; trial users get an apply dialog.
                userState.invite();
            }
        });
        showCountTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected-contacts page opens only when something is selected; request code 1
                // routes its result through onActivityResult.
                int num = ContactCollection.getInstance().getContacts().size();
                if (num > 0) {
                    Intent intent = new Intent(getActivity(), AllSelectedContactsActivity.class);
                    startActivityForResult(intent, 1);
                }
            }
        });
        rootView.findViewById(R.id.id_layout_search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userState.openSearchPage();
            }
        });
        popupMenu.hideTitle();
        // The first item hides the menu and re-syncs the local address book, the second asks
        // before deleting it, and the third item and cancel do nothing.
        popupMenu.setOnPopupMenuClickedListener(new PopupMenu.OnPopupMenuClickedListener() {
            @Override
            public void onFirstItemClicked(View view) {
                popupMenu.hide();
                mPresenter.syncLocalAddressbook();
            }

            @Override
            public void onSecondItemClicked(View view) {
                deleteContacts();
            }

            @Override
            public void onThirdItemClicked(View view) {

            }

            @Override
            public void onCancelClicked(View view) {

            }
        });
        // Shown only while an earlier sync is marked unfinished; tapping resumes the sync.
        goOnSyncTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.syncLocalAddressbook();
            }
        });
        rootView.findViewById(R.id.toolbar_up_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // back handles a running sync before leaving.
                back();
            }
        });
        // Reflects the unfinished-sync flag that showSyncDialog's exit button may have set during
        // an earlier visit.
        goOnSyncTv.setVisibility(unComplete() ? View.VISIBLE : View.GONE);

        // The first-request flag is cleared before querying, so only the first entry under this
        // login context reads the device address book; later entries just load the stored
        // contacts.
        if (LoginContext.getInstance().isFirstRequestContact()) {
            LoginContext.getInstance().setFirstRequestContact(false);
            mPresenter.queryLocalMailList();
        } else {
            mPresenter.loadSuccess();
        }

    }

    /**
     * Hides the menu and asks for confirmation; the presenter's deleteContact runs from the
     * negative-button listener, and its outcome comes back through renderDelete.
     */
    private void deleteContacts() {
        popupMenu.hide();
        QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity()).setMessage(getString(R.string.gnet_del_local_address_book_message)).setPositiveButton(getString(R.string.gnet_del_local_address_book_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.gnet_del_local_address_book_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //删除本地通讯录
                mPresenter.deleteContact();
                dialog.dismiss();
            }
        }).create();
        dialog.show();
    }

    /**
     * Non-cancellable dialog for a refused contacts permission; its settings button opens the
     * system permission page and also finishes the host activity, the other button only closes the
     * dialog.
     */
    private void showNoPermissionDialog() {
        QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity()).setTitle(getString(R.string.gnet_no_permission_read_contact)).setMessage(getString(R.string.gnet_no_permission_read_contact_setting)).setPositiveButton(getString(R.string.gnet_no_permission_read_seeting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SystemUtils.gotoPermissionEditPage(getActivity());
                dialog.dismiss();
                getActivity().finish();
            }
        }).setNegativeButton(getString(R.string.gnet_no_permission_read_know), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Inflates a new empty-state layout with its own sync button and hands it to
     * viewHelperController; the WeChat row inside that layout is hidden.
     */
    private void showEmptyContact() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.gnet_layout_addressbook_empty, null);
        rootView.findViewById(R.id.id_contact_sync_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.syncLocalAddressbook();
            }
        });
        rootView.findViewById(R.id.rl_personal_wx).setVisibility(View.GONE);
        viewHelperController.showEmpty(rootView);
    }

    /**
     * Non-cancellable prompt raised by back while a sync runs. Continuing restarts the sync;
     * exiting may mark the sync unfinished and then closes the host activity.
     */
    private void showSyncDialog() {
        QsAlertDialog dialog = new QsAlertDialog.Builder(getActivity()).setMessage(getString(R.string.gnet_exit_by_out_sync)).setPositiveButton(getString(R.string.gnet_goon_sync_contact), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mPresenter.syncLocalAddressbook();
                dialog.dismiss();
            }
        }).setNegativeButton(getString(R.string.gnet_exit), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // back clears the continue flag before showing this dialog; while it stays false,
                // exiting records the sync as unfinished, and the next visit shows goOnSyncTv
                // through unComplete.
                if (!mPresenter.getContinueSync()) {
                    LoginContext.getInstance().setSyncContactUnComplete(true);
                }
                getActivity().finish();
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
    protected int getMode() {
        return 2;
    }

    @Override
    protected IPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * These contract methods let the presenter drive the base fragment's progress dialog and
     * toast.
     */
    @Override
    public void showQsDialog() {
        showDialog();
    }

    @Override
    public void cancelQsDialog() {
        cancelDialog();
    }

    @Override
    public void showToast(String message) {
        super.showToast(message);
    }

    /**
     * Replaces the content with a loading layout captioned for reading the local address book;
     * renderReadAndWriteLocalContact restores it.
     */
    @Override
    public void showReadAndWriteLocalContact() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.gnet_layout_addressbook_loading, null);
        TextView textView = (TextView) rootView.findViewById(R.id.id_address_book_loading_text_tv);
        textView.setText(getString(R.string.gnet_read_local_address_book));
        viewHelperController.showLoading(rootView);
    }

    @Override
    public void renderReadAndWriteLocalContact(int errorResult) {
        // The loading view is removed first, so every outcome below, including unlisted codes,
        // starts from the normal content.
        viewHelperController.restore();
        switch (errorResult) {
            case 196608:
                //本地通讯录空
                showEmptyContact();
                break;

            case 196610:
                //没有权限读取
                mPresenter.loadSuccess();
                showNoPermissionDialog();
                break;

            case 196612:
                //本地通讯录有上次同步失败过并且未完成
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
     * Same loading layout with the syncing caption; the result arrives in
     * renderReadAndWriteUploadContact.
     */
    @Override
    public void showReadAndWriteUploadContact() {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.gnet_layout_addressbook_loading, null);
        TextView textView = (TextView) rootView.findViewById(R.id.id_address_book_loading_text_tv);
        textView.setText(getString(R.string.gnet_sync_local_address_book_ing));
        viewHelperController.showLoading(rootView);
    }

    @Override
    public void renderReadAndWriteUploadContact(int errorResult) {
        viewHelperController.restore();

        //同步成功/失败都需要查询本地通讯录
        mPresenter.loadSuccess();
        // The load above runs for every code, including ones not listed here.
        switch (errorResult) {
            // Code 0 shows the success toast unconditionally; the next case shows it only when the
            // presenter reports a continued sync.
            case 0:
                goOnSyncTv.setVisibility(View.GONE);
                QsToast.show(getActivity(), getString(R.string.gnet_sync_success));
                break;

            case 196609:
                //同步结束，只在继续同步时提示成功
                mPresenter.loadSuccess();
                goOnSyncTv.setVisibility(View.GONE);
                if (mPresenter.getContinueSync()) {
                    QsToast.show(getActivity(), getString(R.string.gnet_sync_success));
                }
                break;

            case 196611:
                //同步失败
                goOnSyncTv.setVisibility(View.GONE);
                QsToast.show(getActivity(), getString(R.string.gnet_sync_failed));
                break;

            default:
                break;
        }
    }

    /**
     * 显示本地通讯录数据，没有数据时开始同步本地通讯录
     *
     * @param datas 本地数据
     */
    @Override
    public void showPersonDatas(List<BeanContactLocal> datas) {
        // Null counts as no data. The content is made visible and the adapter re-attached before
        // it gets the presenter's list, which mDatas then refers to.
        if (datas != null && datas.size() > 0) {
            contentFl.setVisibility(View.VISIBLE);
            list.setAdapter(mAdapter);
            mDatas = datas;
            mAdapter.updateListView(mDatas);
        } else {
            mPresenter.syncLocalAddressbook();
        }
    }

    /**
     * 刷新列表，没有数据时显示空提示
     *
     * @param datas
     */
    public void showDatas(List<BeanContactLocal> datas) {
        // Null and empty are treated alike; the early return leaves mDatas and the adapter's
        // previous rows untouched.
        if (datas == null || datas.isEmpty()) {
            contentFl.setVisibility(View.GONE);
            emptyTv.setVisibility(View.VISIBLE);
            return;
        }
        contentFl.setVisibility(View.VISIBLE);
        emptyTv.setVisibility(View.GONE);
        mDatas = datas;
        mAdapter.updateListView(mDatas);

    }

    /**
     * 功能描述：显示邀请人员和进度
     */
    @Override
    public void renderCount() {
        // The count is the size of the invitation set, while the counter's click handler checks
        // the contacts list.
        int contactsNum = ContactCollection.getInstance().getInvitationContractSet().size();
        //邀请人数
        btn_invitation.setEnabled(contactsNum > 0);
        //总人数和进度
        int joined = contactsNum + InvitationFragment.joinUserCount;
        showCountTv.setText(String.valueOf(joined + "/" + LoginContext.getInstance().getConfscalePSTN()));
        limitCount = LoginContext.getInstance().getConfscalePSTN() - joined;
    }

    @Override
    public void renderDelete(boolean success, String result) {
        // On success the empty-state view with its sync button takes over; on failure only a toast
        // appears and the list stays.
        if (success) {
            QsToast.show(getActivity(), getString(R.string.gnet_sync_contact_delete_success));
            showEmptyContact();
        } else {
            QsToast.show(getActivity(), getString(R.string.gnet_sync_contact_delete_failed));
        }

    }

    /**
     * 加载成功的回调，没有数据时显示空通讯录界面
     *
     * @param object
     */
    @Override
    public void showSuccess(List<BeanContactLocal> object) {
        // Null counts as no data; in that case the empty-state view with its sync button is shown
        // instead of starting a sync.
        if (object != null && object.size() > 0) {
            contentFl.setVisibility(View.VISIBLE);
            list.setAdapter(mAdapter);
            mDatas = object;
            mAdapter.updateListView(mDatas);
        } else {
            showEmptyContact();
        }
    }

    @Override
    public void setPresenter(@NonNull InvitationPersonalContract.Presenter presenter) {
        // Replaces the presenter built in initViewsAndEvents; getPresenter then returns the new
        // one.
        this.mPresenter = presenter;
    }

    /**
     * 从其他选择联系人界面返回后，按 action 决定是否提交邀请并退出
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The selected-contacts, dialing and search pages are all launched with request code 1;
        // only RESULT_OK with one of the listed action strings submits, and every other result
        // just reaches super.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (1 == requestCode) {
                    if (null != data) {
                        if (data.hasExtra("action")) {
                            String action = data.getStringExtra("action");
                            // Both equals helpers are null-safe, so an action extra holding null
                            // matches none of the strings.
                            if (StringUtils.equals(action, "dialing") || StringUtils.equals(action, "node") || StringUtils.equals(action, "search") || StringUtils.equals(action, "personal") ||
                                    TextUtils.equals(action, "all_selected_contacts") || TextUtils.equals(action, "selected_contacts")) {
                                setResultAndQuit();
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //收到事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateInvitationCount(InvitationCountEvent invitationCountEvent) {
        // Runs on the main thread, so renderCount may touch views directly.
        if (invitationCountEvent != null) {
            renderCount();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void departmentChange(DelInvitationEvent delInvitationEvent) {
        // A deletion elsewhere can deselect any row, so the whole list is refreshed rather than a
        // single item.
        if (delInvitationEvent != null && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 添加到购物车的动画
     *
     * @param iv         本Item点击的View
     * @param avatarCode 头像服务器代号
     * @param name       名称
     */
    private void addCart(final TextView iv, String avatarCode, String name) {
        // 创建一个执行动画的view
        final TextView goods = new TextView(getActivity());
        // A new 80x80 pixel label is created per tap and removed when its animation ends, so
        // several taps can fly at once.
        goods.setGravity(Gravity.CENTER);
        goods.setTextColor(Color.WHITE);
        goods.setTextSize(12);
        //显示名称姓名最后两位
        String resultName = StringUtils.substring(name, name.length() - 2, name.length());
        goods.setText(resultName);
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(80, 80);

        //获取头像
        ThemeUtil.setHeadImage(avatarCode, goods);
        // Added with default RelativeLayout params, it sits at rootRl's top-left, so the
        // translations below act as coordinates inside rootRl.
        rootRl.addView(goods, params);
        //控件坐标
        int[] parentLocation = new int[2];
        // Both window positions below are offset by rootRl's own, so start and end share rootRl's
        // frame.
        rootRl.getLocationInWindow(parentLocation);

        //基点坐标
        int startLoc[] = new int[2];
        iv.getLocationInWindow(startLoc);

        //终点坐标
        int endLoc[] = new int[2];
        showCountTv.getLocationInWindow(endLoc);

        // The start is the tapped view's centre; the integer halves truncate before conversion to
        // float. Example: rootRl at window (0,200) and a 300x60 view at (40,500) give start (190,
        // 330).
        float startX = startLoc[0] - parentLocation[0] + iv.getWidth() / 2;
        float startY = startLoc[1] - parentLocation[1] + iv.getHeight() / 2;

        // The end lies a fifth of the way across the counter, on its top edge.
        float toX = endLoc[0] - parentLocation[0] + showCountTv.getWidth() / 5;
        float toY = endLoc[1] - parentLocation[1];

        Path path = new Path();
        path.moveTo(startX, startY);
        // 使用二次萨贝尔曲线：注意第一个起始坐标越大，贝塞尔曲线的横向距离就会越大
        path.quadTo(((startX + toX) / 2), startY, toX, toY);

        // forceClosed false measures only the open curve, not a closing segment back to the start.
        mPathMeasure = new PathMeasure(path, false);

        // 属性动画实现(从0到贝塞尔曲线的长度之间进行动画)
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, mPathMeasure.getLength());
        valueAnimator.setDuration(500);

        // 匀速线性插值器
        valueAnimator.setInterpolator(new LinearInterpolator());

        // 加速度插值
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 获取当前点坐标封装到mCurrentPosition
                // boolean getPosTan(float distance, float[] pos, float[] tan) ：
                // 传入一个距离distance(0<=distance<=getLength())，然后会计算当前距离的坐标点和切线，pos会自动填充上坐标，这个方法很重要。
                float value = (Float) animation.getAnimatedValue();
                // Only the position is needed, so the tangent array is null.
                mPathMeasure.getPosTan(value, mCurrentPosition, null);

                // 移动的商品图片（动画图片）的坐标设置为该中点坐标
                goods.setTranslationX(mCurrentPosition[0]);
                goods.setTranslationY(mCurrentPosition[1]);
            }
        });
        // The end listener is added after start; it still fires, because the end comes on a later
        // frame.
        valueAnimator.start();
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 把移动的图片imageview从父布局里移除
                rootRl.removeView(goods);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Reads the persisted flag that showSyncDialog's exit button can set.
     */
    private boolean unComplete() {
        return LoginContext.getInstance().isSyncContactUnComplete();
    }

    /**
     * Sticky, so a trial-state event posted before this fragment subscribed is still delivered;
     * the command-line switch decides whether it changes anything.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onUserIsTrail(TrailUserStateEvent event) {
        if (TangSdkApp.getmCmdLine().isShowTrailApply()) {
            setUserState(new TrailUserState(event.isApplyed()));
        }
    }

    /**
     * A new popup is built on every open; the trial state restyles its phone item after this
     * returns.
     */
    private PopupWindow createPopupWindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.gnet_layout_invitation_pop, null);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        LinearLayout ll_qq = (LinearLayout) contentView.findViewById(R.id.ll_qq);
        LinearLayout ll_edit_contact = (LinearLayout) contentView.findViewById(R.id.ll_edit_contact);
        ll_edit_contact.setVisibility(View.VISIBLE);
        ll_edit_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The edit menu opens only when no sync is running, so delete and re-sync cannot
                // be started during a sync.
                if (!mPresenter.synchronizing()) {
                    popupMenu.show();
                }
            }
        });

        //判断Android是否安装QQ客户端
        if (!SystemUtils.isQQClientAvailable()) {
            ll_qq.setVisibility(View.GONE);
        } else {
            ll_qq.setVisibility(View.VISIBLE);
        }
        ll_qq.setVisibility(View.GONE); // 暂时关闭分享功能
        ll_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shared(ShareType.QQ);
                popupWindow.dismiss();
            }
        });
        LinearLayout ll_phone = (LinearLayout) contentView.findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Formal users open the dialing page and close the popup; trial users get an apply
                // dialog and the popup stays open.
                userState.dialInvite(popupWindow);
            }
        });
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("InvitationPopup", "onTouch : ");

                return false;
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
            }
        });
        // A non-null background together with outside touch lets taps outside the popup dismiss it
        // on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        return popupWindow;
    }

    /**
     * Request code 1 sends the dialing page's result through onActivityResult.
     */
    private void doInvite(PopupWindow popupWindow) {
        Intent tempIntent = new Intent(getActivity(), DailingActivity.class);
        startActivityForResult(tempIntent, 1);
        popupWindow.dismiss();
    }

    private void doPersonalInvite() {
    }

    /**
     * Each call replaces the whole set of behaviours; nothing here switches back to the formal
     * state.
     */
    public void setUserState(UserState userState) {
        this.userState = userState;
    }

    private void doOpenSearchPage() {
        Intent tempIntent = new Intent(getActivity(), InvitationSearchActivity.class);
        startActivityForResult(tempIntent, 1);
    }

    /**
     * A user who already applied sees the applied dialog, others see the apply dialog.
     */
    private void showApplyDialog(boolean isApplyed) {
        if (isApplyed) {
            new ApplyedDialog(getActivity()).show();
        } else {
            new ApplyDialog(getActivity()).show();
        }
    }

    /**
     * Shows the progress dialog, then builds the share from the cached meeting info and a
     * server-made short link; each path, including missing meeting info and a failed request,
     * cancels the dialog again.
     */
    private void shared(final ShareType type) {

        String userName = "";

        //调用后台的会议连接转UC分享的接口
        showQsDialog();
        //1.拼接url
        final MeetingInfoResp infoData = SpfUtil.getInstance(getActivity()).getMeetingInfoData();
        if (infoData == null) {
            cancelQsDialog();
            showToast(getString(R.string.gnet_meeting_invitation_obtain_failed));
        } else {
            // The user name stays "" when no login record exists for this id; the id itself is
            // sent as a string.
            int tempUserId = LoginContext.getInstance().getLoginUserId();
            BeanLoginData loginData = DaoLoginData.getInstance().getLoginDataByUserId(tempUserId);
            if (loginData != null) {
                userName = loginData.getUserName();
            }

            String paramPcode2 = infoData.getPcode2();
            String conferId = infoData.getConferenceId();
            ConfLinkToUCReq req = new ConfLinkToUCReq(userName, paramPcode2, conferId, "" + tempUserId);
            //2.转UC短链接,注意url长度
            HttpMethods.getInstance().getConfLinkToUC(req, new BaseSubscriber<String>() {
                @Override
                public void onSuccess(String resp) {
                    // resp is the short link passed as the shared link; the title embeds the
                    // conference title.
                    cancelQsDialog();
                    String title = String.format(getString(R.string.gnet_meeting_invitation_share_message), infoData.getConferenceTitle());
                    String time = Util.getMeetingTimeString(infoData.getStartTime(), infoData.getEndTime());
                    String message = "";
                    // Chinese locales keep the raw time string and a Chinese subject label; others
                    // convert the time with Util.getEnTime and use an English label.
                    if (SystemUtils.isZh(getActivity())) {
                        message = getString(R.string.gnet_meeting_conf_info_time, time) + "\n主题：" + infoData.getConferenceTitle();
                    } else {
                        message = getString(R.string.gnet_meeting_conf_info_time, Util.getEnTime(time)) + "\nSubject:" + infoData.getConferenceTitle();
                    }

                    ShareUtils.getInstance().shared(getActivity(), new ShareModel(type, title, message, resp));
                }

                @Override
                public void onFailed(int code, String errorMessage) {
                    cancelQsDialog();
                    showToast(getString(R.string.gnet_meeting_invitation_network_error));
                }
            });
        }
    }

    /**
     * Validates the selection, saves it as a recent record, removes duplicate phones from personal
     * contacts, drops contacts without a phone, and passes the rest to the static invite callback
     * before closing the host activity.
     */
    private void setResultAndQuit() {
        // Checked first: an over-limit selection shows the limit dialog and submits nothing.
        if (limitCount < 0) {
            LimitCountContext.getInstance().showMaxInvitePSTNDialog(getActivity());
            return;
        }
        //校验
        if (ContactCollection.getInstance().getContacts() == null || ContactCollection.getInstance().getContacts().size() <= 0) {
            return;
        }
        //保存最近PSTN邀请记录
        saveInvitationRecord();
        //处理选中的联系人,电话相同且来自个人通讯录的从集合中去掉
        Set<GetAllContactsResp.Contacts> beanCollections = ContactCollection.getInstance().getInvitationContractSet();

        int length = beanCollections.size();
        // Removals happen on the set while the index loops read this copy, so the set can shrink
        // without disturbing the loops.
        List<GetAllContactsResp.Contacts> tmlParam = new ArrayList<>(beanCollections);
        for (int i = 0; i < (length - 1); i++) {
            for (int j = 0; j < (length - i - 1); j++) {
                // For an index pair with equal phones (two null phones also match), the entry at j
                // is dropped when its source marker is 2.
                if (j != i && TextUtils.equals(tmlParam.get(j).getPhone(), tmlParam.get(i).getPhone())) {
                    if (2 == tmlParam.get(j).getFrom()) {
                        beanCollections.remove(tmlParam.get(j));
                    }
                }
            }
        }

        //重建已选联系人
        List<GetAllContactsResp.Contacts> keptParam = new ArrayList<>(beanCollections);
        // The collection is cleared and refilled from the kept entries; the rebuilt BeanCollection
        // objects are created without a source marker.
        ContactCollection.getInstance().clearContracts();
        for (GetAllContactsResp.Contacts contacts : keptParam) {
            BeanCollection param = new BeanCollection(contacts.getId(), contacts.getName(), contacts.getPhone(), contacts.getEmail(), contacts.getAvatar());
            ContactCollection.getInstance().addContact(param);
        }

        //去掉没有电话号码的联系人
        List<BeanCollection> collectionBeenList = ContactCollection.getInstance().getContacts();
        int beanSize = collectionBeenList.size();
        // Walks backwards so that removing index i never shifts an entry not yet checked; null and
        // empty phones are removed.
        for (int i = beanSize - 1; i >= 0; i--) {
            if (TextUtils.isEmpty(collectionBeenList.get(i).getPhone())) {
                collectionBeenList.remove(i);
            }
        }

        // Each remaining contact becomes an InvitePhoneBean with name, phone and uid, wrapped in a
        // result marked true.
        BaseResp<List<InvitePhoneBean>> baseResp = new BaseResp<>();
        List<InvitePhoneBean> invitePhoneBeanList = new ArrayList<>();
        for (BeanCollection beanCollection : collectionBeenList) {
            InvitePhoneBean invitePhoneBean = new InvitePhoneBean();
            invitePhoneBean.setName(beanCollection.getName());
            invitePhoneBean.setPhoneNumber(beanCollection.getPhone());
            invitePhoneBean.setUserId(beanCollection.getUid());
            invitePhoneBeanList.add(invitePhoneBean);
        }
        baseResp.setReturn(true, invitePhoneBeanList);

        // The callback receives the list before the host activity is finished.
        GnetInvitationCallImpl.invitePhoneListCallback.onCallback(baseResp);

        getActivity().finish();
    }

    /**
     * 保存最近拨打过的PSTN联系人
     */
    private void saveInvitationRecord() {
        // BeanContactInvitation converts the whole set into the record that DaoContactInvitation
        // saves; an empty set writes nothing.
        Set<GetAllContactsResp.Contacts> beanCollections = ContactCollection.getInstance().getInvitationContractSet();
        if (beanCollections.size() > 0) {
            DaoContactInvitation.getInstance().saveContactRecord(BeanContactInvitation.getBeanContactInvitation(beanCollections));
        }
    }

    /**
     * A running sync is not cut off silently: the continue flag is cleared and showSyncDialog asks
     * whether to carry on; otherwise the host activity closes at once.
     */
    public void back() {
        if (mPresenter.synchronizing()) {
            mPresenter.setContinueSync(false);
            showSyncDialog();
        } else {
            getActivity().finish();
        }
    }

    //决定当前界面或状态的接口
    private interface UserState {

        /**
         * The operations whose behaviour differs between formal and trial users.
         */
        void dialInvite(android.widget.PopupWindow popupWindow);

        void personalInvite();

        void showPopupWindow(View view);

        void openSearchPage();

        void invite();
    }

    // 正式用户
    private class FormalUserState implements UserState {

        @Override
        public void dialInvite(android.widget.PopupWindow popupWindow) {
            // The formal state runs the real actions.
            doInvite(popupWindow);
        }

        @Override
        public void personalInvite() {
            doPersonalInvite();
        }

        @Override
        public void showPopupWindow(View view) {
            // Shown as a drop-down under the tapped title-bar view.
            PopupWindow popupWindow = createPopupWindow();
            popupWindow.showAsDropDown(view);
        }

        @Override
        public void openSearchPage() {
            doOpenSearchPage();
        }

        @Override
        public void invite() {
            setResultAndQuit();
        }

    }

    // 体验用户
    private class TrailUserState implements UserState {

        /**
         * Whether the trial user has already applied; it picks which dialog every action shows.
         */
        private boolean applyed;

        public TrailUserState(boolean applyed) {
            this.applyed = applyed;
        }

        @Override
        public void dialInvite(android.widget.PopupWindow popupWindow) {
            showApplyDialog(applyed);
        }

        @Override
        public void personalInvite() {
            showApplyDialog(applyed);
        }

        @Override
        public void showPopupWindow(View view) {
            PopupWindow popupWindow = createPopupWindow();

            // The popup layout must hold ll_phone with an ImageView at child 0 and a TextView at
            // child 1; they get the disabled icon and grey text, while a tap still reaches
            // dialInvite, which shows only the apply dialog.
            LinearLayout phoneLayout = (LinearLayout) popupWindow.getContentView().findViewById(R.id.ll_phone);
            ImageView img = (ImageView) phoneLayout.getChildAt(0);
            img.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.gnet_icon_bh_disable));
            TextView textView = (TextView) phoneLayout.getChildAt(1);
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.gnet_base_text_color_grey));

            popupWindow.showAsDropDown(view);
        }

        @Override
        public void openSearchPage() {
            showApplyDialog(applyed);
        }

        @Override
        public void invite() {
            showApplyDialog(applyed);
        }

    }

}
