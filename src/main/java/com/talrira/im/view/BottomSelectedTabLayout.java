/*
 * Shows a bottom bar with the currently selected members in a horizontal list, a label with the
 * selected count and a confirm button. init inflates the layout, adds it to this LinearLayout, and
 * wires the list, its adapter and the button. Clicks on the button and on removable members go to
 * the onSelectedTabListener set through initListener. onDataSizeChanged rereads the shared
 * selection from SelectContactManager and updates the count. A subclass can override init to
 * prepare selectMemberList before the adapter is built.
 */
package com.talrira.im.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.base.RecyclerAdapter;
import com.mivinia.call.base.RecyclerViewHolder;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.choosecontact.onSelectedTabListener;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.helper.CheckBoxHelper;
import com.mivinia.call.helper.UserHelper;
import com.mivinia.call.util.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class BottomSelectedTabLayout extends LinearLayout {
    /**
     * Built once in init; subclasses call notifyDataSetChanged on it after they change the
     * selection.
     */
    SelectedAdapter mSelectedAdapter;
    protected RecyclerView mRvSelectedMember;
    TextView tvSelectedNUM;
    Button btnOK;
    View mView;
    /**
     * The confirm button and member clicks call this directly, so initListener must run before the
     * user can tap them; only onDataSizeChanged checks it for null.
     */
    onSelectedTabListener onSelectecTabListener;
    /**
     * The adapter gets this list in init; assigning a new list to this field later does not change
     * the list the adapter already holds.
     */
    List<DepartmentMemberBean> selectMemberList = new ArrayList<>();

    public BottomSelectedTabLayout(Context context) {
        super(context);
        init();
    }
    public BottomSelectedTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BottomSelectedTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor, so it runs before any subclass constructor body; an override
     * that needs selectMemberList set must assign it before calling super.init.
     */
    protected void init() {
        // With a null root the attach flag has no effect and the inflated root is returned, so the
        // addView below is what puts it into this layout, and the root's XML layout params are not
        // applied.
        mView=LayoutInflater.from(getContext()).inflate(R.layout.selected_member_list,null,true);
        addView(mView);
        mRvSelectedMember = (RecyclerView) mView.findViewById(R.id.mRvSelectedMember);
        tvSelectedNUM = (TextView) mView.findViewById(R.id.tvSelectedNUM);
        btnOK=(Button) mView.findViewById(R.id.btnOK);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Horizontal, so selected members scroll sideways in a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvSelectedMember.setLayoutManager(layoutManager);
        mSelectedAdapter = new SelectedAdapter(getContext(), selectMemberList);
        mRvSelectedMember.setAdapter(mSelectedAdapter);
        btnOK.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectecTabListener.onCreateGroupContact(btnOK);
            }
        });
    }

    public void initListener(onSelectedTabListener onSelectecTabListener) {
        this.onSelectecTabListener = onSelectecTabListener;

    }

    //监听selectList数据的 Size变化
    protected void onDataSizeChanged(){
        // Reassigns the field to the manager's current list, so the label follows the shared
        // selection; for example, three selected members give 已选3人.
        selectMemberList = SelectContactManager.INSTANCE.getList();
        tvSelectedNUM.setText("已选" + selectMemberList.size() + "人");
        // Null-checked because a subclass may call this before it installs a listener.
        if (onSelectecTabListener != null) {
            onSelectecTabListener.onRefresh();
        }
    }


    /**
     * An inner class rather than a static one, so its click handlers can reach the outer listener
     * field.
     */
    class SelectedAdapter extends RecyclerAdapter<DepartmentMemberBean> {

        public SelectedAdapter(Context ctx, List<DepartmentMemberBean> list) {
            super(ctx, list);
        }

        @Override
        protected int getLayoutIdType(int viewType) {
            return R.layout.selected_member_list_item;
        }

        @Override
        protected void bindData(RecyclerViewHolder holder, final DepartmentMemberBean item, int position) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.checkbox);
            // Members whose checkbox is disabled get the grey delete icon, and the click handler
            // below ignores them, so they cannot be removed from this bar.
            if (CheckBoxHelper.INSTANCE.isCheckboxDisable(item)) {
                imageView.setImageResource(R.drawable.icon_grey_del);
            } else {
                imageView.setImageResource(R.drawable.delete);
            }
            holder.setText(R.id.tvName, item.getUser().nickname);

            // The gender default image is used both as the placeholder while loading and as the
            // error image when the portrait load fails.
            Glide.with(mContext)
                    .load(item.portraitUri)
                    .fitCenter()
                    .error(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                    .placeholder(UserHelper.INSTANCE.getDefaultGenderImageRes(item.sex))
                    .dontAnimate()
                    .transform(new GlideRoundTransform(mContext, 3))
                    .into((ImageView) holder.findViewById(R.id.mIcon));
            holder.getItemView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    //过滤不可取消的
                    if (!CheckBoxHelper.INSTANCE.isCheckboxDisable(item)) {
                        // The listener decides how the removal is carried out; the redraw on the
                        // next line runs after it returns.
                        onSelectecTabListener.removeUser(item);
                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

}
