/*
 * Adapts a mixed list of selected items (staff contacts, departments, external contacts, section
 * titles and bare integer user ids) into rows of a multi-select list. getItemViewType chooses a
 * row kind from the runtime class of each element, and getView builds or reuses that kind's layout
 * through a holder kept as a view tag. Delete taps are passed as adapter positions to an
 * OnClickDeleteListener; the owner can then call deleteItem and refresh. The element list is
 * shared by reference with the caller, so outside changes show after notifyDataSetChanged, and
 * hasPosition limits which external contacts can be deleted.
 */
package com.sellelor.calendarsdk.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.activity.select.SelectFromWhere;
import com.sellelor.calendarsdk.activity.select.SelectedListActivity;
import com.sellelor.calendarsdk.activity.select.task.ContacterTask;
import com.sellelor.calendarsdk.activity.select.task.Tag;
import com.sellelor.calendarsdk.common.ContacterMgr;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.Department;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.listener.OnAsyncTaskFinishListener;
import com.sellelor.calendarsdk.util.AvatarUtil;
import com.sellelor.calendarsdk.util.ThreadPool;
import com.sellelor.calendarsdk.view.ShaderAnimLayout;

import java.util.List;

/**
 * 多选时，选中数据列表adapter。
 *
 */
public class SelectedListAdapter extends ArrayAdapter<Object>
{
    private final static String TAG = "SelectedListAdapter";

    /**
     * View-type ids; Android treats them as indices, so each must stay within 0 to
     * getViewTypeCount() - 1, here 0 to 4.
     */
    public static final int TYPE_CONTACTER = 0;

    public static final int TYPE_DEPARTMENT = 1;

    public static final int TYPE_EXTRENAL_CONTACT = 2;

    public static final int TYPE_TITLE = 3;

    public static final int TYPE_CONTACTER_ID = 4;

    /**
     * Returned by getViewTypeCount; must stay equal to the number of TYPE_ values above, since
     * getItemViewType can return any of 0 to 4.
     */
    private static final int MAX_TYPE_COUNT = 5;

    /**
     * External-contact rows whose position is greater than this get no delete button and are
     * disabled; the default -1 turns the limit off so every such row stays deletable.
     */
    public int hasPosition = -1;

    private static final int MAX_COUNT = 3;

    /**
     * 要显示的数据
     */
    private List<Object> data;

    /**
     * The owning activity, used as the context for every layout inflation in getView.
     */
    private SelectedListActivity instance;

    /**
     * Called from every delete-button click; it must be set through setOnClickDeleteListener
     * before a row's delete area can be tapped.
     */
    private OnClickDeleteListener listener;

    private SelectFromWhere paramFrom;
    
    /**
     * 已选择列表实例
     * @param data 已选择列表数据源
     */
    public SelectedListAdapter(SelectedListActivity context, int resource, List<Object> data,SelectFromWhere paramFrom)
    {
        // The superclass gets no items; the count and the items come from the data field through
        // the overridden getCount and getItem.
        super(context, resource);
        this.instance = context;
        this.data = data;
        this.paramFrom = paramFrom;
    }

    @Override
    public int getCount()
    {
        // A null list is treated as empty, so a null data source shows no rows.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getViewTypeCount()
    {
        return MAX_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Any element of an unlisted class falls back to the contact row type.
        int type = TYPE_CONTACTER;
        Object object = data.get(position);
        if (object instanceof Contacter)
        {
            /** 员工 */
            type = TYPE_CONTACTER;
        }
        else if (object instanceof Department)
        {
            /** 部门 */
            type = TYPE_DEPARTMENT;
        }
        else if (object instanceof ExternalContact)
        {
            /** 外部联系人 */
            type = TYPE_EXTRENAL_CONTACT;
        }
        else if (object instanceof String)
        {
            // Plain strings are section headings, drawn with the subgroup bar layout.
            type = TYPE_TITLE;
        }
        else if (object instanceof Integer)
        {
            // An Integer is a user id whose details are loaded in the background in getView.
            type = TYPE_CONTACTER_ID;
        }

        return type;
    }

    @Override
    public void notifyDataSetChanged()
    {
        // Only forwards to ArrayAdapter; the list then re-reads getCount and getItem, which read
        // the shared data list.
        super.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position)
    {
        // Out-of-range positions, negative or at least getCount(), give null instead of throwing.
        return position >= 0 && position < getCount() ? data.get(position) : null;
    }

    @SuppressLint("CutPasteId")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // The row kind decides which layout and holder are used; the cases below cast the item to
        // the class that kind implies.
        int viewType = getItemViewType(position);
        final Object object = getItem(position);
        switch (viewType)
        {
            case TYPE_CONTACTER:
                ContacterHolder viewHolder;
                // A recycled view is reused only if it carries a contact holder under this key;
                // otherwise a fresh layout is inflated, so a holder of another kind is never cast
                // here.
                if (convertView == null || convertView.getTag(R.id.tag_contacter) == null)
                {
                    convertView = LayoutInflater.from(instance).inflate(R.layout.selected_contacter_item, null);
                    viewHolder = new ContacterHolder();
                    viewHolder.avatarIV = (ImageView) convertView.findViewById(R.id.contacter_avatar_iv);
                    viewHolder.nameTV = (TextView) convertView.findViewById(R.id.contacter_name_tv);
                    viewHolder.deptTV = (TextView) convertView.findViewById(R.id.contacter_dept_name_tv);
                    viewHolder.positionTV = (TextView) convertView.findViewById(R.id.contacter_position_tv);
                    viewHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.contacter_delLayout);
                    viewHolder.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.contacter_delete_btn_area);
                    convertView.setTag(R.id.tag_contacter, viewHolder);
                }
                else
                {
                    viewHolder = (ContacterHolder) convertView.getTag(R.id.tag_contacter);
                }

                // Id-only contacts show the full record from ContacterMgr when it has one, and
                // otherwise the partial record itself.
                Contacter contacter = (Contacter) getItem(position);
                if (contacter.onlyId)
                {
                    // Id-only entries cannot be deleted from this screen, so their delete area is
                    // hidden but still takes up space.
                    viewHolder.leftDeleteBtn.setVisibility(View.INVISIBLE);
                    Contacter c = ContacterMgr.getInstance().getContacter(contacter.userID);
                    if (c != null)
                    {
                        contacter = c;
                    }
                    // Disabled rows are skipped by the list's own item selection, while enabled
                    // ones below can be clicked.
                    convertView.setEnabled(false);
                }
                else
                {
                    // A new listener is set on each bind because the captured position changes
                    // when a view is recycled for another row.
                    viewHolder.leftDeleteBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            listener.onClickDelete(position);
                        }
                    });
                    viewHolder.leftDeleteBtn.setVisibility(View.VISIBLE);
                    convertView.setEnabled(true);
                }

                // Passes null as the middle argument and the contact's avatar URL as the third.
                AvatarUtil.setContacterAvatar(viewHolder.avatarIV, null, contacter.avatarUrl);
                viewHolder.nameTV.setText(contacter.realName);
                viewHolder.deptTV.setText(contacter.deptName);
                viewHolder.positionTV.setText(contacter.position);
                break;
            
            case TYPE_DEPARTMENT:
            	DeptHolder deptHolder;
                // Same keyed-tag check as for contacts, but under the department key.
                if (convertView == null || convertView.getTag(R.id.tag_department) == null)
                {
                    convertView = LayoutInflater.from(instance).inflate(R.layout.selected_department_item, null);
                    deptHolder = new DeptHolder();
                    deptHolder.avatarIV = (ImageView) convertView.findViewById(R.id.dept_avatar_iv);
                    deptHolder.nameTV = (TextView) convertView.findViewById(R.id.dept_name_tv);
                    deptHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.dept_delLayout);
                    deptHolder.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.dept_delete_btn_area);
                    convertView.setTag(R.id.tag_department, deptHolder);
                }
                else
                {
                	deptHolder = (DeptHolder) convertView.getTag(R.id.tag_department);
                }

                Department dept = (Department) object;
                deptHolder.nameTV.setText(dept.deptName);
                // Every department shows the same fixed icon; only the name comes from the item.
                deptHolder.avatarIV.setImageResource(R.mipmap.dept_icon);
                deptHolder.leftDeleteBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onClickDelete(position);
                    }
                });
                break;
            
            case TYPE_EXTRENAL_CONTACT:
            	ExternalConHolder eConHolder;
                if (convertView == null || convertView.getTag(R.id.tag_external_cont) == null)
                {
                    // External contacts reuse the department layout and its view ids but are
                    // tagged under their own key, so the two holder kinds stay apart.
                    convertView = LayoutInflater.from(instance).inflate(R.layout.selected_department_item, null);
                    eConHolder = new ExternalConHolder();
                    eConHolder.avatarIV = (ImageView) convertView.findViewById(R.id.dept_avatar_iv);
                    eConHolder.nameTV = (TextView) convertView.findViewById(R.id.dept_name_tv);
                    eConHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.dept_delLayout);
                    eConHolder.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.dept_delete_btn_area);
                    convertView.setTag(R.id.tag_external_cont, eConHolder);
                }
                else
                {
                	eConHolder = (ExternalConHolder) convertView.getTag(R.id.tag_external_cont);
                }

                ExternalContact econ = (ExternalContact) object;
                eConHolder.nameTV.setText(econ.getContent());
                eConHolder.avatarIV.setImageResource(R.mipmap.external_cont_icon);
                // For example, with hasPosition 3, position 5 hides the delete area and disables
                // the row, while position 3 keeps both; with hasPosition -1 every external contact
                // stays deletable.
                if(hasPosition > -1 && position > hasPosition){
                	eConHolder.leftDeleteBtn.setVisibility(View.INVISIBLE);
                    convertView.setEnabled(false);
                }else {
                	eConHolder.leftDeleteBtn.setVisibility(View.VISIBLE);
                    convertView.setEnabled(true);
                }
                eConHolder.leftDeleteBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        listener.onClickDelete(position);
                    }
                });
                break;

            case TYPE_TITLE:
                ContacterHolder holder;
                // A title view is reused whenever one is offered; ListView only offers views
                // recycled from the same type, so its tag is a title holder.
                if (convertView == null)
                {
                    holder = new ContacterHolder();
                    convertView = LayoutInflater.from(instance).inflate(R.layout.select_contact_subgroup_bar, null);
                    holder.nameTV = (TextView) convertView.findViewById(R.id.title);
                    // Stored under the unkeyed tag, unlike the other row kinds, and read back the
                    // same way below.
                    convertView.setTag(holder);
                }
                else
                {
                    holder = (ContacterHolder) convertView.getTag();
                }

                holder.nameTV.setText((String) object);
                convertView.setEnabled(false);
                break;

            case TYPE_CONTACTER_ID:
                // Id rows are never deletable, so the delete area is hidden and the row disabled
                // once, when the view is first inflated.
                if (convertView == null)
                {
                    convertView = LayoutInflater.from(instance).inflate(R.layout.selected_contacter_item, null);
                    viewHolder = new ContacterHolder();
                    viewHolder.avatarIV = (ImageView) convertView.findViewById(R.id.contacter_avatar_iv);
                    viewHolder.nameTV = (TextView) convertView.findViewById(R.id.contacter_name_tv);
                    viewHolder.deptTV = (TextView) convertView.findViewById(R.id.contacter_dept_name_tv);
                    viewHolder.positionTV = (TextView) convertView.findViewById(R.id.contacter_position_tv);
                    viewHolder.deleteLayout = (ShaderAnimLayout) convertView.findViewById(R.id.contacter_delLayout);
                    viewHolder.leftDeleteBtn = (RelativeLayout) convertView.findViewById(R.id.contacter_delete_btn_area);
                    viewHolder.leftDeleteBtn.setVisibility(View.INVISIBLE);//do not del
                    convertView.setEnabled(false);
                    convertView.setTag(R.id.tag_contacter, viewHolder);
                }
                else
                {
                    viewHolder = (ContacterHolder) convertView.getTag(R.id.tag_contacter);
                }

                // The element is an Integer here because getItemViewType returned
                // TYPE_CONTACTER_ID only for Integer elements.
                final int userId = (Integer) getItem(position);
                // The task receives the holder, the user id and a callback; the holder comes back
                // as the callback's param so the result is drawn into that row.
                ContacterTask<ContacterHolder> task = new ContacterTask<ContacterHolder>(viewHolder, userId, new OnAsyncTaskFinishListener<Contacter>()
                {
                    @Override
                    public void onFinish(Contacter result, Object param)
                    {
                        ContacterHolder viewHolder = (ContacterHolder) param;
                        // The fields are filled only when a contact was found and the holder's tag
                        // still equals this user id, so a result that arrives after the view was
                        // rebound to another id is dropped.
                        if(result != null && userId == ((Integer) viewHolder.getTag()).intValue()){
                            AvatarUtil.setContacterAvatar(viewHolder.avatarIV, null, result.avatarUrl);
                            viewHolder.nameTV.setText(result.realName);
                            viewHolder.deptTV.setText(result.deptName);
                            viewHolder.positionTV.setText(result.position);
                        }
                    }
                });
                // Runs on a shared pool rather than the default serial executor, so several rows
                // can load at once.
                task.executeOnExecutor(ThreadPool.COMMON_THREAD_POOL);
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 删除下标为position的数据
     *
     * @param position
     * @return 被删除的数据
     */
    public Object deleteItem(int position)
    {
        // Removes from the shared list, which shifts every later position down by one; callers
        // must then call notifyDataSetChanged, and an out-of-range position throws from
        // List.remove.
        return data.remove(position);
    }

    public void setOnClickDeleteListener(OnClickDeleteListener listener)
    {
        // Replaces any earlier listener; rows bound before this call still call whatever listener
        // is set at click time.
        this.listener = listener;
    }

    /**
     * ViewHolder，在item中添加Tag
     */
    public class ViewHolder extends Tag
    {
        /**
         * Shared by every row holder: the tappable delete area and the layout that wraps it.
         */
        public RelativeLayout leftDeleteBtn;
        public ShaderAnimLayout deleteLayout;
    }
    
    class TagHolder
    {
        FrameLayout avater_ll;
        TextView text;
        LinearLayout tag_ll;
        ImageView arrow;
    }
    
    /**
     * Department ViewHolder
     * 部门
     *
     */
    public class DeptHolder extends ViewHolder
    {
    	/**
    	 * Filled for department rows from the dept_name_tv and dept_avatar_iv views.
    	 */
    	public TextView nameTV;

        public ImageView avatarIV;
    }
    

    /**
     * Contacter ViewHolder
     * 员工
     *
     */
    public class ContacterHolder extends ViewHolder
    {
        /**
         * Used both for full contacts and for id-only rows whose details arrive from
         * ContacterTask.
         */
        public ImageView avatarIV;

        public TextView nameTV;

        public TextView deptTV;

        public TextView positionTV;

    }
    
    /**
     * ExternalContact ViewHolder
     * 外部联系人
     *
     */
    public class ExternalConHolder extends ViewHolder
    {
        /**
         * Holds the same view ids as DeptHolder because external contacts inflate the department
         * layout.
         */
        public ImageView avatarIV;

        public TextView nameTV;
    }
    
    public class ProjectHolder extends ViewHolder{
        public ImageView avatarIV;
        public TextView nameTV;
    }
    
    public class MultichatHolder extends ViewHolder{
    	public ImageView ownerAvatarIV;
        public TextView nameTV;
        public ImageView firMemberIV;
        public ImageView singleIV;
    }
    
    /**
     * The position passed is the adapter position captured when the row was bound, which is the
     * index deleteItem expects.
     */
    public interface OnClickDeleteListener
    {
        void onClickDelete(int position);
    }


}
