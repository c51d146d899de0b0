/*
 * Connects the selected-member bar to EventBus and to the shared SelectContactManager selection.
 * init binds the adapter to the manager's list, sets the initial count and installs a listener
 * that turns refresh, confirm and remove requests into posted events. While the widget is
 * attached, it subscribes to contact and group selection results. For each result it saves or
 * removes the carried members in the manager, redraws the list and updates the count. A removal
 * tapped in this bar comes back to this widget as an OnToggleSelectContactResult with isSelected
 * false.
 */
package com.talrira.im.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.mivinia.call.bridge.EventManager;
import com.mivinia.call.choosecontact.SelectContactManager;
import com.mivinia.call.choosecontact.onSelectedTabListener;
import com.mivinia.call.dao.DepartmentMemberBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomSelectedWidget extends BottomSelectedTabLayout {
    public BottomSelectedWidget(Context context) {
        super(context);
    }

    public BottomSelectedWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSelectedWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // Set before super.init so the adapter is built with the manager's list rather than the
        // empty default list.
        selectMemberList = SelectContactManager.INSTANCE.getList();
        super.init();
        // Runs before initListener, so the listener is still null and this first count update
        // posts no refresh event.
        onDataSizeChanged();
        initListener(new onSelectedTabListener() {
            @Override
            public void onRefresh() {
                EventBus.getDefault().post(new EventManager.OnToggleRefresh());

            }

            @Override
            public void onCreateGroupContact(View mBtnOK) {
                EventBus.getDefault().post(new EventManager.OnToggleConfirm(mBtnOK));
            }

            // Posts nothing; selections arrive through the subscribed result events below.
            @Override
            public void addUser(DepartmentMemberBean item) {
            }

            @Override
            public void removeUser(DepartmentMemberBean item) {
                EventBus.getDefault().post(new EventManager.OnToggleSelectContactResult(false, item));
            }
        });

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribes only while attached; the matching unregister on detach stops the bus from
        // keeping this view after it leaves the window.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleSelectContactResult event) {
        // The exact class match skips subclasses of this event, which the bus could otherwise also
        // deliver to this handler.
        if (event.getClass().equals(EventManager.OnToggleSelectContactResult.class)) {
            if (event.isSelected) {
                SelectContactManager.INSTANCE.save(event.beans);
                mSelectedAdapter.notifyDataSetChanged();
                // Scrolls to the last item so newly added members come into view; with five
                // members this is position 4.
                mRvSelectedMember.scrollToPosition(mSelectedAdapter.getItemCount() - 1);
                // Updating the count also posts OnToggleRefresh through the listener installed in
                // init.
                onDataSizeChanged();
            } else {
                SelectContactManager.INSTANCE.remove(event.beans);
                mSelectedAdapter.notifyDataSetChanged();
                onDataSizeChanged();
            }

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventManager.OnToggleSelectGroupResult event) {
        // Same handling as the contact result, for members chosen as a group.
        if (event.getClass().equals(EventManager.OnToggleSelectGroupResult.class)) {
            if (event.isSelected) {
                SelectContactManager.INSTANCE.save(event.beans);
                mSelectedAdapter.notifyDataSetChanged();
                mRvSelectedMember.scrollToPosition(mSelectedAdapter.getItemCount() - 1);
                onDataSizeChanged();
            } else {
                SelectContactManager.INSTANCE.remove(event.beans);
                mSelectedAdapter.notifyDataSetChanged();
                onDataSizeChanged();
            }

        }
    }
}
