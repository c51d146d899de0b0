/*
 * Lets the user pick contacts, and with them external contacts or discussion members, for a
 * caller-supplied SelectFromWhere strategy, then hands the picked data back to that strategy's
 * doneSelect. onCreate must run its steps in order: processExtraData resolves paramFrom and the
 * member limit, findView builds the views and the search header, initListener wires taps, initData
 * seeds the shared selection and fills the list, and initViewByParamFrom adds the picker header
 * beneath the search bar. Selection state lives in the SelectedDataStore singleton, which list
 * taps, search results and the screens started from here all write to. onResume re-syncs the
 * list's check marks from that store, and onDestroy clears it so that one session's picks never
 * carry into the next.
 */
package com.sellelor.calendarsdk.activity.select;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.BaseActivity;
import com.sellelor.calendarsdk.activity.search.SearchFromOrganization;
import com.sellelor.calendarsdk.activity.select.task.ContacterTask;
import com.sellelor.calendarsdk.adapter.CheckedImgAdapter;
import com.sellelor.calendarsdk.adapter.SelectContacterAdapter;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.common.MyApplication;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.Discussion;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.ReturnMessage;
import com.sellelor.calendarsdk.entity.UserInfo;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.IntentUtil;
import com.sellelor.calendarsdk.util.LogUtil;
import com.sellelor.calendarsdk.util.PromptUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.util.VerifyUtil;
import com.sellelor.calendarsdk.view.HorizontalListView;
import com.sellelor.calendarsdk.view.OnTouchingLetterChangedListener;
import com.sellelor.calendarsdk.view.SideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SelectContacterActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, SelectCallbackListener {
    /**
     * Log tag, also used by the LoadUserTask error log.
     */
    public static final String TAG = "SelectContacterActivity";
    /**
     * Request code for the organization search screen, whose returned contacts go through the
     * member-limit check.
     */
    public static final int REQUEST_FOR_SEARCH = 1;
    public static final int REQUEST_FOR_SELECT_GROUP = 2;
    public static final int REQUEST_FOR_AT_USER = 3;
    public static final int REQUEST_FOR_SELECT_STAR_CONTACTER = 4;
    /**
     * Request code whose returned contact list is passed straight to doneSelect without any limit
     * check.
     */
    public static final int REQUEST_FOR_TRANSFER_GROUP = 5;
    public static final int FORWARD_SESSIONS_COUNT_LIMIT = 9;
    /**
     * Number of newly added members above which the confirm button asks for a second confirmation
     * before finishing.
     */
    public static final int SECOND_REMINDERS_MEMBER_COUNT = 30;
    private static final long serialVersionUID = 4674169780827741305L;
    /**
     * Holds this activity as a Context so that anonymous listeners and adapters can use it.
     */
    private Context instance;
    private boolean isSelectSession;

    public TextView titleTV;

    private ImageView backBtn;
    private ListView contacterLV;
    private EditText searchTV;
    private ViewGroup parent;

    /**
     * Taken from paramFrom in processExtraData; when false, one tap on a contact finishes the
     * selection at once.
     */
    private boolean isMultiContacterSelectMode = true;
    boolean showConfPart;
    int shareUserId;
    /**
     * IDs that were already selected when the screen opened; their count is added to every total
     * and treated as the baseline that enables confirming.
     */
    int[] selDefaultContactIDs;
    int[] selDefaultGroupIDs;

    private List<Integer> bigDiscussion;

    TextView selectedCountTV;
    private boolean needFilter;
    private int filterValue;

    RelativeLayout myDeptBar;
    RelativeLayout orgTreeBar;
    RelativeLayout starContacterBar;
    RelativeLayout externalContsBar;
    RelativeLayout highLevelBar;
    TextView confirmTV;

    public SelectContacterAdapter adapter;
    List<Contacter> memberList;
    public CheckedImgAdapter<Object> selectedAdapter;
    private HorizontalListView selectedBar;

    LinearLayout headPickerArea;
    private SideBar indexBar;
    private TextView dialog;
    private LinearLayout searchBar;
    private View selected_rl;
    private LinearLayout calculateHeight;
    private boolean hidemultiChat;
    private RelativeLayout selectedAreaLy;
    /**
     * Status bar height in pixels, measured lazily on the first animation and then cached; zero
     * means not yet measured.
     */
    int statusHeight;

    private UserInfo curUser;
    private int groupId;
    private DisplayMetrics metric;
    private boolean showHighLevel;
    /**
     * Visibility flag for the search header: it is hidden while the search screen opens, and list
     * taps and header rows are ignored until onResume shows it again.
     */
    private LinearLayout hiddenBar;
    private boolean isForward;
    private boolean defaultIncludeMe = true;
    /**
     * Upper bound on selected members, counting preselected IDs; Integer.MAX_VALUE makes the count
     * label omit the limit.
     */
    private int memberLimitCount;
    LinearLayout subGroupBar;

    /**
     * Strategy object that decides titles, default picks, which sources are allowed and what
     * happens on completion; it is forwarded to every child screen.
     */
    private SelectFromWhere paramFrom;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Layout must be set before findView looks up views, and metric is filled last because it
        // is only read when an animation runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addbressbook_contacter_select);
        instance = this;
        processExtraData();
        findView();
        initListener();
        initData();
        initViewByParamFrom(paramFrom);
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
    }

    /**
     * Reads the launch intent; paramFrom is either a serialized object or built from an integer
     * type code when only the code is given.
     */
    protected void processExtraData() {
        curUser = MyApplication.getInstance().getUser();
        Intent intent = getIntent();
        paramFrom = (SelectFromWhere) intent.getSerializableExtra("extra_select_from");
        int selectFromType = intent.getIntExtra("extra_select_from_type", 0);
        if (paramFrom == null && selectFromType != 0) {
            paramFrom = SelectFromUtil.createSelectFromByType(selectFromType);
            LogUtil.i(TAG, "processExtraData->create select from by type:%d", selectFromType);
        }
        // Lets the strategy read its own extras before its select mode is queried below.
        paramFrom.loadExtraData(intent);

        showConfPart = intent.getBooleanExtra("extra_judge_change_title", false);
        shareUserId = intent.getIntExtra("extra_share_id", 0);
        isMultiContacterSelectMode = paramFrom.isMultiContacterSelectMode();

        // The limit falls back in order: a positive intent extra, then the user's configured
        // small-group limit, then 200; for example, extra 0 and no config gives 200.
        memberLimitCount = intent.getIntExtra("extra_member_count_limit", 0);
        if (memberLimitCount <= 0) {
            if (curUser != null && curUser.getConfig() != null)
                memberLimitCount = curUser.getConfig().getSmallMemberLimit();
            else
                memberLimitCount = 200;
        }

    }

    /**
     * Builds the picker header (external contacts, organization tree, my department, starred,
     * advanced) and adds it as the second list header, after the search bar.
     */
    public void initViewByParamFrom(SelectFromWhere paramFrom) {
        if (paramFrom instanceof SelectFromAddConfPart) {
            titleTV.setText(R.string.contact_add_parts_title);
        }

        headPickerArea = (LinearLayout) getLayoutInflater().inflate(R.layout.addressbook_header_bar, null);
        // The external contacts row is shown only when the strategy's scope allows it; its tap is
        // ignored while the search header is hidden.
        if(paramFrom.scope.canSelectExternalContacts()) {
            externalContsBar = (RelativeLayout) headPickerArea.findViewById(R.id.out_contacter_rl);
            externalContsBar.setVisibility(View.VISIBLE);
            headPickerArea.findViewById(R.id.line3).setVisibility(View.VISIBLE);
            externalContsBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtil.d(TAG, "externalContsBar->onClick");
                    if (hiddenBar.getVisibility() != View.GONE) {
                        Intent intent = new Intent(instance, ExternalContactsActivity.class);
                        intent.putExtra("extra_select_from", paramFrom);
                        intent.putExtra("extra_member_count_limit", memberLimitCount);
                        // Passes only the number of preselected IDs, not the IDs themselves.
                        if (selDefaultContactIDs != null)
                            intent.putExtra("extra_data", selDefaultContactIDs.length);
                        startActivity(intent);
                    }
                }
            });
        }

        orgTreeBar = (RelativeLayout) headPickerArea.findViewById(R.id.org_tree_area);
        orgTreeBar.setOnClickListener(this);

        myDeptBar = (RelativeLayout) headPickerArea.findViewById(R.id.my_dept_area);
        myDeptBar.setOnClickListener(this);

        starContacterBar = (RelativeLayout) headPickerArea.findViewById(R.id.star_contact_area);

        highLevelBar = (RelativeLayout) headPickerArea.findViewById(R.id.high_level_rl);
        // The starred row is made visible and clickable only in forward mode, and the advanced row
        // only when showHighLevel is set.
        if (isForward) {
            starContacterBar.setVisibility(View.VISIBLE);
            headPickerArea.findViewById(R.id.line).setVisibility(View.VISIBLE);
            starContacterBar.setOnClickListener(this);
        }
        if (showHighLevel) {
            headPickerArea.findViewById(R.id.line5).setVisibility(View.VISIBLE);
            highLevelBar.setVisibility(View.VISIBLE);
            highLevelBar.setOnClickListener(this);
        }

        // Because findView added the search bar first, the list has two header views, and item
        // positions are shifted by getHeaderViewsCount.
        contacterLV.addHeaderView(headPickerArea);
    }

    protected void findView() {
        parent = (ViewGroup) findViewById(R.id.parent);
        titleTV = (TextView) findViewById(R.id.common_title_tv);
        backBtn = (ImageView) findViewById(R.id.common_back_btn);
        // The back button is hidden in the layout by default and shown here.
        backBtn.setVisibility(View.VISIBLE);
        contacterLV = (ListView) findViewById(R.id.addressbook_contacter_select_list_view);
        selected_rl = findViewById(R.id.selected_rl);
        selected_rl.setOnClickListener(this);
        selectedCountTV = (TextView) findViewById(R.id.selected_contact_btn);
        confirmTV = (TextView) findViewById(R.id.confirm_btn);
        // Both buttons start disabled; updateConfirmBtn enables them once the selection grows past
        // the preselected baseline.
        selectedCountTV.setEnabled(false);
        confirmTV.setEnabled(false);

        searchBar = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.common_search_bar, null);
        hiddenBar = (LinearLayout) searchBar.findViewById(R.id.hidden_bar);
        calculateHeight = (LinearLayout) searchBar.findViewById(R.id.calculate_view_height);
        searchTV = (EditText) searchBar.findViewById(R.id.common_search_btn);

        selectedAreaLy = (RelativeLayout) findViewById(R.id.selected_area_ly);

        // Tapping the search bar or its field hides hiddenBar, which blocks other taps until
        // onResume, and opens the organization search for a result.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int i = v.getId();
                if (i == R.id.common_search_btn || i == R.id.common_search_bar) {
                    hiddenBar.setVisibility(View.GONE);
                    IntentUtil.showSearchUIForResult(SelectContacterActivity.this, new SearchFromOrganization(),
                            REQUEST_FOR_SEARCH);
                }
            }
        };
        searchBar.setOnClickListener(listener);
        searchTV.setOnClickListener(listener);
        // TYPE_NULL stops the soft keyboard from appearing, so the field acts as a button that
        // opens the search screen.
        searchTV.setInputType(InputType.TYPE_NULL);

        contacterLV.addHeaderView(searchBar);
        selectedBar = (HorizontalListView) findViewById(R.id.common_select_bar);
    }

    /**
     * Builds the one-element breadcrumb root, deptID -1 named with the address book string, that
     * the organization screen reads from the app cache.
     */
    private List<Department> createFirstStage() {
        List<Department> entityList = new ArrayList<Department>(0);
        Department firstNode = new Department();
        firstNode.deptID = -1;
        firstNode.deptName = instance.getString(R.string.address_book);
        entityList.add(firstNode);
        return entityList;
    }

    /**
     * Resets the shared store, seeds it with the defaults, the current user and any external
     * contacts passed in, then fills the list according to the mode.
     */
    protected void initData() {
        selDefaultContactIDs = paramFrom.getDefaultSelectUserIds();
        selDefaultGroupIDs = paramFrom.getDefaultSelectGroupIds();
        // Clearing first drops anything a previous session left in the singleton before the
        // defaults are written.
        SelectedDataStore.getIntance().clear();
        UserInfo my = curUser;
        SelectedDataStore.getIntance().setSelectedContacters(selDefaultContactIDs);
        // 选择人员的界面
        if (!isSelectSession) {
            // The current user is added to the real data only when no share user ID is given (zero
            // or less) and defaultIncludeMe is true.
            if (shareUserId <= 0 && defaultIncludeMe) {
                SelectedDataStore.getIntance();
                SelectedDataStore.setDefaultIncludeMe(defaultIncludeMe);
                SelectedDataStore.getIntance().addCheckedRealData(my);
            }
            // Only the add-participants and conference-forward strategies receive external
            // contacts; each one goes into the real data so it reaches doneSelect.
            if (paramFrom instanceof SelectFromAddConfPart || paramFrom instanceof SelectFromConfForward) {
                @SuppressWarnings("unchecked")
                List<ExternalContact> out = (List<ExternalContact>) getIntent().getSerializableExtra("extra_email_phone_list");
                if (out != null) {
                    SelectedDataStore.getIntance().setOut(out);
                    for (ExternalContact e : out) {
                        SelectedDataStore.getIntance().addCheckedRealData(e);
                    }
                }
            }
        }

        titleTV.setText(R.string.contact_select_members_title);

        indexBar = (SideBar) findViewById(R.id.common_side_bar);
        dialog = (TextView) findViewById(R.id.common_sidebar_dialog);
        indexBar.setTextView(dialog);
        // Preselected IDs go to the adapter so it can mark those rows as fixed.
        adapter = new SelectContacterAdapter(instance, R.layout.addressbook_contacter_select_item, selDefaultContactIDs,
                shareUserId, showConfPart, isMultiContacterSelectMode);
        // Forward mode shows an empty list with no index bar, filter mode loads users in the
        // background, and otherwise the cached contacts are shown at once.
        if (isForward) {
            //转发时隐藏索引条
            indexBar.setVisibility(View.GONE);
            contacterLV.setAdapter(adapter);
        } else if (needFilter) {
            contacterLV.setAdapter(adapter);
            new LoadUserTask().executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        } else {
            // With no cached contacts the side index has nothing to jump to, so it is hidden.
            adapter.setData(ContacterMgr.getInstance().getContacters());
            contacterLV.setAdapter(adapter);
            if (adapter.getCount() <= 0)
                indexBar.setVisibility(View.GONE);
        }

        // The horizontal bar of selected avatars starts empty; its item renderer only fills avatar
        // and name for Contacter items.
        selectedAdapter = new CheckedImgAdapter<Object>(instance, new ArrayList<Object>(0),
                new CheckedImgAdapter.OnItemShowListener<Object>() {
                    @Override
                    public void onItemShow(View itemView, TextView textView, Object item) {
                        ImageView avatarIV = (ImageView) itemView;
                        if (item instanceof Contacter) {
                            Contacter contacter = (Contacter) item;
                            AvatarUtil.setContacterAvatar(avatarIV, null, contacter.avatarUrl);
                            textView.setText(contacter.realName);
                        }
                    }
                });
        selectedBar.setAdapter(selectedAdapter);

        // The side index is moved down by the measured height of the search area before every
        // draw; returning true lets the draw go ahead.
        ViewTreeObserver vto = calculateHeight.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                indexBar.setTop(calculateHeight.getMeasuredHeight());
                return true;
            }
        });
        indexBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // An empty letter scrolls to the top; otherwise the adapter position of that
                // letter's first row is shifted past the headers, and -1 (no such letter) is
                // ignored.
                if (s.length() > 0) {
                    int position = adapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        contacterLV.setSelection(position + contacterLV.getHeaderViewsCount());
                    }
                } else {
                    contacterLV.setSelection(0);
                }
            }
        });

        // Staff passed in from an organization screen are keyed by userID, so a duplicate ID keeps
        // the last entry.
        Map<Integer, Contacter> chooseFromOrgStaffs = new HashMap<Integer, Contacter>();
        String curDeptName = getIntent().getStringExtra("extra_cur_deptname");
        List<Contacter> staffList = getIntent().getParcelableArrayListExtra("extra_contacter_list");
        if (staffList == null || staffList.size() == 0) {
            LogUtil.d(TAG, "chooseFromOrgStaffs is null");
        } else {
            int l = staffList.size();
            for (int i = 0; i < l; i++) {
                Contacter staff = staffList.get(i);
                // Only staff missing from the ContacterMgr cache are added; they are grouped under
                // the department name by writing it into realPinyin and marked isOrgMember.
                Contacter contacter = ContacterMgr.getInstance().getContacterFromCache(staff.userID);
                if (contacter == null) {
                    staff.realPinyin = curDeptName;
                    staff.isOrgMember = true;
                    chooseFromOrgStaffs.put(staff.userID, staff);
                }
            }
            adapter.addAll(chooseFromOrgStaffs.values());
        }
    }

    /**
     * Wires the header buttons and list taps to this activity, and lets a tap on a selected avatar
     * remove it from the bar.
     */
    protected void initListener() {
        backBtn.setOnClickListener(this);
        selectedCountTV.setOnClickListener(this);
        confirmTV.setOnClickListener(this);
        contacterLV.setOnItemClickListener(this);
        selectedBar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The removed item is unchecked in the main list only if it is a Contacter; a
                // Discussion only refreshes the count.
                Object item = selectedAdapter.remove(position);
                if (item != null) {
                    if (item instanceof Contacter) {
                        Contacter contacter = (Contacter) item;
                        adapter.unCheckItem(contacter);
                        adapter.notifyDataSetChanged();

                        updateConfirmBtn(false);
                    } else if (item instanceof Discussion) {
                        updateConfirmBtn(false);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.i(TAG, "onResume");
        // In forward mode the adapter's check state is dropped each time the screen comes back.
        if (isForward) {
            adapter.deleteCheck();
        }
        // Other screens may have changed the shared store, so the list marks are rebuilt from it
        // before the refresh below.
        addNotExistInList();

        // 刷新ui
        adapter.notifyDataSetChanged();
        updateConfirmBtn(false);
        // Restores the search header hidden by a search tap, which also re-enables list taps and
        // the header rows.
        hiddenBar.setVisibility(View.VISIBLE);
    }

    /**
     * Outside forward mode, makes every non-default row's check flag match the store (1 when
     * selected, 0 when not), then appends selected contacts that the list lacks.
     */
    private void addNotExistInList() {
        if (!isForward) {
            List<Contacter> selectedContacters = getSelectedContacterDataSet();
            List<Contacter> needAddContacters = new ArrayList<Contacter>();
            List<Integer> checkedArray = adapter.getCheckedArray();
            int size = adapter.getCount();
            for (int i = 0; i < size; i++) {
                Contacter item = (Contacter) adapter.getItem(i);
                // Rows whose user ID the adapter reports as default-checked keep their flag, so
                // the preselected state survives the resync.
                if (!adapter.isDefaultChecked(item.userID)) {
                    if (selectedContacters.contains(item)) {
                        checkedArray.set(i, 1);
                    } else {
                        checkedArray.set(i, 0);
                    }
                }
            }

            // 首先添加展开树之前添加的联系人
            if (selectedContacters != null) {
                // For each selected contact, those not yet in the list are collected for
                // appending, and any that is not default-checked is marked through checkItem.
                for (Contacter con : selectedContacters) {
                    if (!adapter.contains(con)) {
                        needAddContacters.add(con);
                    }
                    if (!adapter.isDefaultChecked(con.userID)) {
                        adapter.checkItem(con);
                    }
                }
                // Appended contacts are labelled with the selected-from-organization string in
                // realPinyin, marked isOrgMember and checked, so they show as picked.
                adapter.addAll(needAddContacters);
                for (Contacter needCheck : needAddContacters) {
                    needCheck.realPinyin = getString(R.string.contact_select_from_org);
                    needCheck.isOrgMember = true;
                    adapter.checkItem(needCheck);
                }
            }
        }
    }

    /**
     * Filters the store's UI data down to Contacter items; a null UI list gives an empty list
     * rather than null.
     */
    private List<Contacter> getSelectedContacterDataSet() {
        List<Contacter> contacters = new ArrayList<Contacter>();
        List<Object> UiData = SelectedDataStore.getIntance().getCheckedUIData();
        if (UiData != null) {
            contacters = new ArrayList<Contacter>(UiData.size());
            for (Object obj : UiData) {
                if (obj instanceof Contacter) {
                    contacters.add((Contacter) obj);
                }
            }
        }
        return contacters;
    }

    /**
     * Toggles a contact row: single-select finishes at once, a checked row is unchecked, and an
     * unchecked row is added through the member-limit check.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (hiddenBar.getVisibility() != View.GONE) {// 这是为了防止模糊查询仍有效
            List<Integer> checkedList = adapter.getCheckedArray();
            // Converts the ListView position to an adapter index; the headers give negative
            // values, and those are ignored.
            position = position - contacterLV.getHeaderViewsCount();

            // 注意这里排除了默认被选中的选项
            if (position < 0 || checkedList.get(position) == 2) {
                return;
            }

            // Reads the checkbox by child index, so this depends on the item layout keeping a
            // RelativeLayout at child 1 with the CheckBox at its child 0.
            LinearLayout itemLy = (LinearLayout) view;
            RelativeLayout checkRL = (RelativeLayout) itemLy.getChildAt(1);
            CheckBox checkBox = (CheckBox) checkRL.getChildAt(0);

            Object info = adapter.getItem(position);
            if (info instanceof Contacter) {
                Contacter contacter = (Contacter) info;
                // Single-select mode sends just this contact to doneSelect and never touches the
                // shared store.
                if (!isMultiContacterSelectMode) {// 单选
                    ArrayList<Contacter> selectContacter = new ArrayList<Contacter>();
                    selectContacter.add(contacter);
                    paramFrom.doneSelect(instance, selectContacter);
                    return;
                }
                // 本身不可编辑
                if (!adapter.isCurUserDefaultChecked(contacter.userID)) {
                    // 处于已经被选状态
                    if (checkBox.isChecked()) {
                        // 设置ui状态为非选择
                        checkedList.set(position, 0);
                        // 通知ui需要删除选中人员，供操作
                        SelectedDataStore.getIntance().removeCheckedUIData(contacter);
                        // Unchecking removes the contact from the UI data only, and the count
                        // label is rewritten here because no animation runs.
                        updateConfirmBtn(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        // 选择个人，显示动画
                        ArrayList<Contacter> data = new ArrayList<Contacter>(1);
                        data.add(contacter);
                        // The row's portrait view is where the fly-to-count animation starts.
                        View img = view.findViewById(R.id.common_portrait_iv);
                        checkShowLimitDialog(null, data, img, contacter.avatarUrl);
                    }
                }
            }
        }
    }

    /**
     * Builds the limit suffix for the count label, for example "/200" so that 3 picks read
     * "3/200", or nothing when the limit is Integer.MAX_VALUE.
     */
    private String getMemberLimitCountDesc() {
        return memberLimitCount < Integer.MAX_VALUE ? "/" + memberLimitCount : "";
    }

    /**
     * Refuses when the selected count is already at or above the limit; otherwise it loads the
     * contact with ContacterTask on the common pool and checks the row at index when the task
     * finishes.
     */
    private void queryContacter(final View avatar, final int userId, final int index) {
        int selectCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);

        if (selectCount >= memberLimitCount) {
            PromptUtil.showCustomAlertMessage(null,
                    String.format(getString(R.string.uc_contact_sessions_limit_count_msg), memberLimitCount),
                    getString(R.string.call_iknow_text), null, this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, false);
        }
        // 需要获取人员實體
        else {
            OnAsyncTaskFinishListener<Contacter> listener = new OnAsyncTaskFinishListener<Contacter>() {
                @Override
                public void onFinish(Contacter contacter, Object param) {
                    SelectedDataStore.getIntance().addCheckedUIData(contacter);
                    SelectedDataStore.getIntance().addCheckedRealData(contacter);
                    adapter.checkItem(index);
                    adapter.notifyDataSetChanged();

                    // The visible display frame's top is the status bar height; it is subtracted
                    // from the avatar's window y so the animation starts at the right screen spot.
                    if (statusHeight == 0) {
                        Rect outRect = new Rect();
                        SelectContacterActivity.this.getWindow().getDecorView()
                                .getWindowVisibleDisplayFrame(outRect);
                        statusHeight = outRect.top;
                    }
                    int[] location = new int[2];
                    avatar.getLocationInWindow(location);
                    int selectedCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
                    PromptUtil.showSelectedContacterAnim(parent, avatar, selectedCountTV,
                            selectedCount + getMemberLimitCountDesc(), contacter, false,
                            location[0], location[1] - statusHeight,
                            metric.heightPixels - avatar.getHeight());
                    updateConfirmBtn(true);
                }
            };
            // The listener runs when the task finishes and applies the result to the store, the
            // list and the count animation.
            ContacterTask<Contacter> task = new ContacterTask<Contacter>(null, userId, listener);
            task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
        }
    }

    /**
     * Works out the count that would result from adding the given contacts and shows the matching
     * limit message if it is over memberLimitCount; otherwise it adds them.
     */
    private void checkShowLimitDialog(Discussion discussion, ArrayList<Contacter> contacters, View avatar,
                                      String avatarUrl) {
        int selectCount;
        if (isSelectSession) {
            selectCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
            selectCount += 1;
        } else {
            // The store's real data is cloned so that counting the candidates does not change the
            // store.
            @SuppressWarnings("unchecked")
            ArrayList<Object> data = (ArrayList<Object>) SelectedDataStore.getIntance().getCheckedRealData().clone();
            // Contacts already in the store are removed from the caller's list, so the addMember
            // call below receives only new ones.
            Iterator<Contacter> iterator = contacters.iterator();
            while (iterator.hasNext()) {
                Contacter c = iterator.next();
                if (!SelectedDataStore.getIntance().exist(c)) {
                    if (!data.contains(c)) {
                        data.add(c);
                    }
                } else {
                    iterator.remove();
                }
            }
            // Total is the candidate set plus preselected IDs; for example, 10 real items, 2 new
            // contacts and 3 defaults gives 15, and with a limit of 14 the message is shown.
            selectCount = getSelectedContacterCount(data);
        }

        // Over the limit only a dismissible message appears, and nothing is added.
        if (selectCount > memberLimitCount) {
            String msg = String.format(getString(isSelectSession ? R.string.uc_contact_sessions_limit_count_msg
                            : R.string.uc_contact_member_limit_count_msg),
                    memberLimitCount);
            PromptUtil.showCustomAlertMessage(null, msg, getString(R.string.call_iknow_text), null, this,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, null, false);
        } else {
            // A discussion from search adds group members; otherwise the contacts are added one by
            // one.
            if (discussion == null) {
                addMember(avatar, contacters);
            } else {
                addMember(discussion, contacters);
            }

        }
    }

    /**
     * Records contacts as both UI and real data and checks them in the list, animating when a
     * source avatar is given.
     */
    private void addMember(View avatar, List<Contacter> data) {
        // 选择个人
        if (avatar != null) {
            int[] location = new int[2];
            avatar.getLocationInWindow(location);

            if (statusHeight == 0) {
                Rect outRect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
                statusHeight = outRect.top;
            }

            // The store is updated before the animation so the count passed to it already includes
            // these contacts.
            for (Contacter contacter : data) {
                SelectedDataStore.getIntance().addCheckedUIData(contacter);
                SelectedDataStore.getIntance().addCheckedRealData(contacter);
                adapter.checkItem(contacter);
            }
            // The count text goes to the animation, so updateConfirmBtn(true) below skips
            // rewriting the label; the animation shows the first contact.
            PromptUtil.showSelectedContacterAnim(parent, avatar, selectedCountTV,
                    SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs) + getMemberLimitCountDesc(),
                    data.get(0), false, location[0], location[1] - statusHeight, metric.heightPixels - avatar.getHeight());
            updateConfirmBtn(true);
        } else {// 选择群成员
            // Without an avatar (contacts coming back from search), no animation runs, so
            // updateConfirmBtn(false) writes the label directly.
            for (Contacter contacter : data) {
                SelectedDataStore.getIntance().addCheckedUIData(contacter);
                SelectedDataStore.getIntance().addCheckedRealData(contacter);
                adapter.checkItem(contacter);
            }
            updateConfirmBtn(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * In session mode the discussion is stored as a group; otherwise its contacts are stored under
     * it.
     */
    private void addMember(Discussion discussion, ArrayList<Contacter> data) {
        if (isSelectSession) {
            SelectedDataStore.getIntance().addGroup(discussion);
        } else {
            SelectedDataStore.getIntance().addGroupContacters(discussion, data);
        }
        updateConfirmBtn(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Dispatches header and footer taps: back, open the selected list, confirm, the organization
     * tree, or my department.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.common_back_btn) {
            onBackPressed();
        } else if (i == R.id.selected_contact_btn || i == R.id.selected_rl) {
            // The selected-list screen gets the strategy, the limit and the preselected IDs, so
            // its counts match this screen.
            Intent intent = new Intent(instance, SelectedListActivity.class);
            intent.putExtra("extra_select_from", paramFrom);
            intent.putExtra("extra_member_count_limit", memberLimitCount);
            intent.putExtra("extra_userid_list", selDefaultContactIDs);
            startActivity(intent);
        } else if (i == R.id.confirm_btn) {
            //提醒需要选择超过30个成员的对话
            int addCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
            // Only members beyond the preselected ones count toward the reminder; for example, 35
            // selected with 2 preselected gives 33, which is above 30 and asks first.
            if (selDefaultContactIDs != null) {
                addCount -= selDefaultContactIDs.length;
            }
            if (addCount > SECOND_REMINDERS_MEMBER_COUNT) {
                PromptUtil.showCustomAlertMessage(getString(R.string.common_prompt_dialog_title), String.format(
                        getString(R.string.uc_contact_confirm_member_count_msg), addCount),
                        getString(R.string.common_confirm_btn_title), getString(R.string.common_cancel_btn_title),
                        instance, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 确定就执行后续任务
                                ArrayList<Object> realData = SelectedDataStore.getIntance().getCheckedRealData();
                                // Both paths finish only when the store's real data is non-empty,
                                // handing the whole real list to doneSelect.
                                if (!VerifyUtil.isNullOrEmpty(realData))
                                    paramFrom.doneSelect(instance, realData);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, true);
            } else {
                ArrayList<Object> realData = SelectedDataStore.getIntance().getCheckedRealData();
                if (!VerifyUtil.isNullOrEmpty(realData))
                    paramFrom.doneSelect(instance, realData);
            }
        } else if (i == R.id.org_tree_area) {// 组织架构
            // Ignored while the search header is hidden; pushes the breadcrumb root into the app
            // cache before starting so the organization screen can read it.
            if (hiddenBar.getVisibility() != View.GONE) {
                Intent intent = new Intent(instance, OrganizationActivity.class);
                intent.putExtra("is_first_page", true);
                intent.putExtra("is_select_org", true);
                intent.putExtra("extra_select_from", paramFrom);
                intent.putExtra("extra_userid_list", selDefaultContactIDs);
                intent.putExtra("extra_share_id", shareUserId);
                intent.putExtra("extra_member_count_limit", memberLimitCount);
                intent.putExtra("extra_is_select_session", isSelectSession);
                intent.putExtra("extra_filter_type", filterValue);
                MyApplication.getInstance().pushToCache("extra_navigation_entity",
                        createFirstStage());
                startActivity(intent);
            }
        } else if (i == R.id.my_dept_area) {
            // 我的部门直接进入组织架构
            Intent intent = new Intent(instance, OrganizationActivity.class);
            // My department opens the same organization screen at the user's deptID; SINGLE_TOP
            // reuses an existing top instance instead of stacking a new one.
            if (curUser != null) {
                intent.putExtra("extra_organization_id", curUser.deptID);
            }
            intent.putExtra("only_show_mydept", true);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("extra_select_from", paramFrom);
            intent.putExtra("extra_userid_list", selDefaultContactIDs);
            intent.putExtra("extra_share_id", shareUserId);
            intent.putExtra("is_select_org", true);
            intent.putExtra("extra_member_count_limit", memberLimitCount);
            intent.putExtra("extra_is_select_session", isSelectSession);
            intent.putExtra("extra_filter_type", filterValue);
            startActivity(intent);
        }
    }

    /**
     * Clears both adapters and the shared store so that a later selection session starts empty.
     */
    @Override
    protected void onDestroy() {
        LogUtil.i(TAG, "onDestroy");
        // 需要清除
        if (selectedAdapter != null) {
            selectedAdapter.clear();
            selectedAdapter = null;
        }
        if (adapter != null) {
            adapter.clear();
        }
        SelectedDataStore.getIntance().clear();
        super.onDestroy();
    }

    /**
     * 已选人员总数
     */
    protected int getSelectedContacterCount(List<Object> selectData) {
        // 当前已选人员列表数量
        int selectedCount = selectData.size();
        // 更加原始已选人员数量
        if (selDefaultContactIDs != null) {
            // For example, 4 picked items plus 3 preselected IDs gives 7.
            selectedCount += selDefaultContactIDs.length;
        }
        return selectedCount;
    }

    /**
     * Enables the count, confirm and selected-area controls only when the selection exceeds its
     * baseline, then refreshes the avatar bar; hasSet true leaves the label to the running
     * animation.
     */
    protected void updateConfirmBtn(boolean hasSet) {
        int selectedCount = SelectedDataStore.getSelectedContacterCount(selDefaultContactIDs);
        int oldCount = 0;

        // The baseline is the preselected count, or 1 when there are no defaults but the current
        // user is auto-included, else 0; for example, defaults [5, 7] and 3 selected enables
        // confirm.
        if (selDefaultContactIDs != null) {
            oldCount = selDefaultContactIDs.length;
        } else {
            if (SelectedDataStore.getIntance().isDefaultIncludeMe()) {
                oldCount = 1;
            }
        }
        if (selectedCount > oldCount) {
            selectedCountTV.setEnabled(true);
            confirmTV.setEnabled(true);
            selected_rl.setEnabled(true);
        } else {
            selectedCountTV.setEnabled(false);
            confirmTV.setEnabled(false);
            selected_rl.setEnabled(false);
        }

        if (!hasSet) {
            selectedCountTV.setText(selectedCount + getMemberLimitCountDesc());
        }
        // The avatar bar is refreshed on every call, so this method must run after any change to
        // the store.
        selectedAdapter.notifyDataSetChanged();
    }

    /**
     * Handles results from search, group transfer and at-user screens; cancelled or empty results
     * are only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null || resultCode != RESULT_OK) {
            LogUtil.w(TAG, "invalid resultCode or empty data from activity result");
            return;
        }

        switch (requestCode) {
            // Group transfer and at-user results finish the selection directly with the returned
            // list.
            case REQUEST_FOR_TRANSFER_GROUP:
                ArrayList<Contacter> list = data.getParcelableArrayListExtra("extra_contacter_list");
                paramFrom.doneSelect(SelectContacterActivity.this, list);
                break;

            // Search results must be non-empty; the optional discussion extra decides which
            // addMember path the limit check takes.
            case REQUEST_FOR_SEARCH:
                ArrayList<Contacter> selectContacters = data.getParcelableArrayListExtra("extra_return_contacter");
                if (selectContacters == null || selectContacters.isEmpty()) {
                    LogUtil.w(TAG, "select contacter is null");
                    return;
                }
                Discussion discussion = null;
                Serializable se = data.getSerializableExtra("extra_discussion");
                if (se != null) {
                    discussion = (Discussion) se;
                }
                checkShowLimitDialog(discussion, selectContacters, null, null);
                break;

            case REQUEST_FOR_AT_USER:
                ArrayList<Contacter> atUserList = data.getParcelableArrayListExtra("extra_contacter_list");
                paramFrom.doneSelect(this, atUserList);
                break;

            default:
                break;
        }
    }

    /**
     * SelectCallbackListener hook that lets other components finish the selection with their own
     * list through the same strategy.
     */
    @Override
    public <T> void callback(Context context, ArrayList<T> selectedList) {
        paramFrom.doneSelect(instance, selectedList);
    }

    /**
     * Loads the list from the server when filtering: filterValue 1 loads cloud users, 2 loads task
     * users, and any other value loads the full contact list.
     */
    class LoadUserTask extends AsyncTask<Void, Void, ReturnMessage> {
        @Override
        protected ReturnMessage doInBackground(Void... params) {
            return (filterValue == 1) ?
                    ContacterMgr.getInstance().getCloudUserFromServer()
                    : ((filterValue == 2) ?
                    ContacterMgr.getInstance().getTaskUserFromServer()
                    : ContacterMgr.getInstance().getContactersFromServer(instance));
        }

        @Override
        protected void onPostExecute(ReturnMessage rm) {
            // Runs on the UI thread; on success the response body is taken as the contact list,
            // and the index bar is hidden when it is empty, while on failure the error code is
            // only logged.
            if (rm.isSuccessFul()) {
                adapter.setData((List<Contacter>) rm.body);
                if (adapter.getCount() <= 0)
                    indexBar.setVisibility(View.GONE);
            } else {
                LogUtil.e(TAG, "LoadUserTask->error code:%d", rm.errorCode);
            }
        }
    }

}
