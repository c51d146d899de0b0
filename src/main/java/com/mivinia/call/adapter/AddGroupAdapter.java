/*
 * Shows departments and members in one recycler list for choosing group members, with a checkbox
 * on each row while select mode is on. A department row shows its name, a two-character badge with
 * a rotating background, and a checkbox. The checkbox state comes from the department id list read
 * from SelectContactManager. A member row's checked flag comes from selectMemberList. Toggling a
 * department loads its members and child departments on a worker thread. Then, on the main thread,
 * it checks the member cap, updates SelectContactManager, posts an OnToggleSelectContactResult
 * event and notifies the department listener. Department toggles fail until setSelectMemberList
 * has supplied a list.
 */
package com.mivinia.call.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.activeandroid.Model;
import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.bridge.CallBridgeManager;
import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.dao.DaoUtils;
import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.CheckBoxHelper;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.util.GlideRoundTransform;
import com.mivinia.call.util.TaskScheduler;
import com.mivinia.call.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AddGroupAdapter extends RecyclerAdapter<Model> {
    /**
     * Five badge backgrounds, picked by row position modulo the list size.
     */
    List<Integer> drawableList = new ArrayList<>();
    /**
     * Department ids read from SelectContactManager when the adapter is built.
     * checkIfDepartmentSelected tests membership against this reference.
     */
    private List<String> mDepartSelectList = new ArrayList<>();
    public boolean mSelectMode = true;

    private OnDepartClickListener mOnDepartClickListener;
    /**
     * Members currently chosen. While it is null, every department toggle fails and member rows
     * keep their existing selected flag.
     */
    private List<DepartmentMemberBean> selectMemberList;
    /**
     * Extra member count added to the cap check, set through setInputUidsSize.
     */
    private int inputUidsSize = 0;
    private static final int MAX_MEMBER_COUNT = 200;

    public AddGroupAdapter(Context ctx, List<Model> list) {
        super(ctx, list);
        drawableList.add(R.drawable.department_name_bk1);
        drawableList.add(R.drawable.department_name_bk2);
        drawableList.add(R.drawable.department_name_bk3);
        drawableList.add(R.drawable.department_name_bk4);
        drawableList.add(R.drawable.department_name_bk5);
        mDepartSelectList = SelectContactManager.INSTANCE.getDepartIdList();
    }

    public void setSelectMemberList(List<DepartmentMemberBean> selectMemberList) {
        this.selectMemberList = selectMemberList;
    }

    @Override
    protected int getLayoutIdType(int viewType) {
        // View type 0 is a department row and 1 is a member row, as decided in getDefItemViewType.
        return viewType == 0 ? R.layout.department_list_item : R.layout.add_member_list_item;
    }

    @Override
    protected void bindData(RecyclerViewHolder holder, Model bean, int position) {
        if (getItemViewType(position) == 0) {
            final DepartmentItem item = (DepartmentItem) bean;
            holder.setText(R.id.name, item.deptName);
            TextView des = (TextView) holder.findViewById(R.id.des);
            String depname = item.deptName;
            if (!TextUtils.isEmpty(depname)) {
                // The badge shows at most the first two characters of the name. Empty or null
                // names clear the badge text.
                if (depname.length() >= 2) {
                    des.setText(depname.substring(0, 2));
                } else {
                    des.setText(depname);
                }
            } else {
                des.setText("");
            }
            // For example, with five backgrounds, position 7 uses index 7 % 5 = 2, which is
            // department_name_bk3. Positions below 5 index the list directly.
            int allsize = drawableList.size();
            if (position < allsize) {
                des.setBackgroundResource(drawableList.get(position));
            } else {
                des.setBackgroundResource(drawableList.get(position % allsize));
            }
            ImageView checkBoxView = (ImageView) holder.findViewById(R.id.check);
            renderDepartCheckbox(item, checkBoxView, position);
            checkBoxView.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
        } else {
            final DepartmentMemberBean userGroup = (DepartmentMemberBean) bean;
            Glide.with(mContext).load(userGroup.portraitUri).fitCenter()
                    .error(UserHelper.INSTANCE.getDefaultGenderImageRes(userGroup.sex))
                    .placeholder(UserHelper.INSTANCE.getDefaultGenderImageRes(userGroup.sex))
                    .dontAnimate()
                    .transform(new GlideRoundTransform(mContext, 3)).into((ImageView) holder.findViewById(R.id.avatar));
            holder.setText(R.id.name, userGroup.displayName);
            ImageView checkboxView = (ImageView) holder.findViewById(R.id.check);
            checkboxView.setVisibility(mSelectMode ? View.VISIBLE : View.GONE);
            if (selectMemberList != null) {
                // contains relies on DepartmentMemberBean equality to match the bound member
                // against the chosen list.
                boolean has = selectMemberList.contains(userGroup);
                userGroup.setHassel(has);
            }
            CheckBoxHelper.INSTANCE.renderCheckBox(checkboxView, userGroup);
        }
    }

    private void renderDepartCheckbox(final DepartmentItem bean, final ImageView checkBoxView, final int pos) {
        // The department id is put on the view as a tag. A later callback can then check that the
        // recycled view still shows the same department before it changes the view.
        checkBoxView.setTag(bean.id);
        // Clears any listener left from a previously bound department, so a tap cannot toggle the
        // wrong department before the new state is known.
        checkBoxView.setOnClickListener(null);
        final long start = System.currentTimeMillis();
        checkIfDepartmentSelected(bean, new OnResultCallback() {
            @Override
            public void onResult(final boolean isSelected) {
                Log.i("Test", String.format("checkIfDepartmentSelected cost time %sms", (System.currentTimeMillis() - start)));
                // Renders the checkbox and wires the click only if the view still belongs to this
                // department.
                if (bean.id.equals(checkBoxView.getTag())) {
                    CheckBoxHelper.INSTANCE.renderCheckBox(checkBoxView, isSelected);
                    checkBoxView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // isSelected is the state last shown on the row. A click asks
                            // for its opposite.
                            onClickDepartCheckbox(isSelected, bean, checkBoxView);
                        }
                    });
                }
            }
        });
    }

    private void onClickDepartCheckbox(boolean isSelected, final DepartmentItem bean, final ImageView checkBoxView) {
        final boolean newSelected = !isSelected;
        // The loading dialog stays up until toggleDepartmentSelect calls back. Every failure
        // branch calls back with false, so the dialog is dismissed in those cases too.
        CallBridgeManager.getInstance().showLoadingDialog(mContext);
        final long start = System.currentTimeMillis();
        toggleDepartmentSelect(bean, newSelected, new OnResultCallback() {
            @Override
            public void onResult(boolean result) {
                Log.i("Test", String.format("toggleDepartmentSelect cost time %sms", (System.currentTimeMillis() - start)));
                CallBridgeManager.getInstance().dismissLoadingDialog(mContext);
                if (result) {
                    CheckBoxHelper.INSTANCE.renderCheckBox(checkBoxView, newSelected);
                    // The listener is rebound with newSelected, so the next tap asks for the
                    // opposite state again.
                    if (bean.id.equals(checkBoxView.getTag())) {
                        checkBoxView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onClickDepartCheckbox(newSelected, bean, checkBoxView);
                            }
                        });
                    }
                    // The listener hears only about toggles that succeeded.
                    if (mOnDepartClickListener != null) {
                        mOnDepartClickListener.toggle(bean, newSelected);
                    }
                }
            }
        });
    }

    private void toggleDepartmentSelect(final DepartmentItem bean, final boolean selected, final OnResultCallback callback) {
        // Without a selection list the toggle fails at once, on the calling thread.
        if (selectMemberList == null) {
            callback.onResult(false);
        } else {
            TaskScheduler.execute(new Runnable() {
                @Override
                public void run() {
                    // Database reads run off the main thread. The results are handled back on the
                    // main thread, where selectMemberList and the views are touched.
                    final List<DepartmentMemberBean> allMembersBeans = DaoUtils.getInstance().getAllMembersByDepart(bean.id);
                    final List<DepartmentItem> items = DaoUtils.getInstance().getAllChildDeparts(bean.id);

                    TaskScheduler.executeInMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (allMembersBeans == null) {
                                callback.onResult(false);
                            } else {
                                // When adding, members already chosen are skipped, so tmpBeans
                                // holds only new ones. When removing, every member of the
                                // department is included.
                                final List<DepartmentMemberBean> tmpBeans = new ArrayList<DepartmentMemberBean>(allMembersBeans.size());
                                for (DepartmentMemberBean data : allMembersBeans) {
                                    if (selected && selectMemberList.contains(data)) continue;
                                    tmpBeans.add(data);
                                }
                                // only adding members can exceed the limit
                                if (selected && inputUidsSize + tmpBeans.size() + selectMemberList.size() > MAX_MEMBER_COUNT) {
                                    TaskScheduler.executeInMainThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show(mContext, String.format("超过最多人数限制%s人", MAX_MEMBER_COUNT));
                                        }
                                    });

                                    // Returning false leaves the department list and members
                                    // unchanged. For example, with inputUidsSize 10, 150 members
                                    // already chosen and 45 new ones, 10 + 45 + 150 = 205 > 200,
                                    // so this branch is taken.
                                    callback.onResult(false);

                                } else {
                                    // Gathers the department's own id plus the ids of its child
                                    // departments as returned by getAllChildDeparts. All of these
                                    // are saved or removed together.
                                    List<String> mDepartSelectList = new ArrayList<>();
                                    mDepartSelectList.add(bean.id);
                                    for (DepartmentItem item : items) {
                                        mDepartSelectList.add(item.id);
                                    }
                                    if (selected) {
                                        SelectContactManager.INSTANCE.saveDepartments(mDepartSelectList);
                                    } else {
                                        SelectContactManager.INSTANCE.removeDepartments(mDepartSelectList);
                                    }
                                    // Member changes are not applied to selectMemberList here.
                                    // They are carried in the posted event together with the
                                    // selected flag.
                                    EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(selected, tmpBeans));
                                    callback.onResult(true);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    private void checkIfDepartmentSelected(final DepartmentItem bean, final OnResultCallback callback) {
        // Answers synchronously, from the id list read at construction.
        callback.onResult(mDepartSelectList.contains(bean.id));
    }

    @Override
    protected int getDefItemViewType(int position) {
        // The class is compared exactly, so only DepartmentItem instances are department rows.
        // bindData casts every other item to DepartmentMemberBean.
        return mItems.get(position).getClass() == DepartmentItem.class ? 0 : 1;
    }

    public void setOnDepartClickListener(OnDepartClickListener onDepartClickListener) {
        mOnDepartClickListener = onDepartClickListener;
    }

    public interface OnDepartClickListener {
        void toggle(DepartmentItem bean, boolean isSelect);
    }

    /**
     * Reports whether a check or toggle succeeded. The department paths in this adapter call it on
     * the main thread.
     */
    interface OnResultCallback {
        void onResult(boolean result);
    }


    /**
     * The number of members counted against MAX_MEMBER_COUNT in addition to the chosen list.
     */
    public void setInputUidsSize(int uidsSize) {
        inputUidsSize = uidsSize;

    }
}
