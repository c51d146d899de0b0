package com.tang.gnettangsdkui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.widget.TangVideoView;

import java.util.List;

/**
 * One page per member video of a group call. The list is the caller's own list, changed in place
 * by addItem/deleteItem/clear. Only the current page's video is shown: when the current page
 * changes, the video of the page before is hidden and the new one's shown.
 */
public class GroupVideoPagerAdapter extends PagerAdapter {
    private List<TangVideoView> mViews;
    private TangVideoView mPrimaryView = null;
    /** The page whose video was last shown by a posted task, or null. */
    private TangVideoView mShownView = null;

    public GroupVideoPagerAdapter(List<TangVideoView> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TangVideoView view = mViews.get(position);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /** Index of the page, or POSITION_NONE when it is no longer in the list. */
    @Override
    public int getItemPosition(Object object) {
        int index = mViews.indexOf(object);
        return index >= 0 ? index : POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (object == mPrimaryView || !(object instanceof TangVideoView)) {
            return;
        }
        final TangVideoView previous = mPrimaryView;
        final TangVideoView current = (TangVideoView) object;
        mPrimaryView = current;
        // Run after the pager has laid out its pages: showing a video changes the page's views.
        container.post(new Runnable() {
            @Override
            public void run() {
                if (mPrimaryView != current) {
                    return;
                }
                String userId = current.getBindUserID();
                TangVideoView shown = mShownView;
                mShownView = current;
                if (shown != null && !shown.getBindUserID().equals(userId)) {
                    TangSDKInstance.getInstance().videoHideVideoItem(shown.getBindUserID(), false);
                }
                TangSDKInstance.getInstance().videoShowVideoItem(userId);
            }
        });
    }

    /** Adds a page, or puts view in place of the page the user already has. */
    public void addItem(String userId, TangVideoView view) {
        int index = indexOf(userId);
        if (index >= 0) {
            mViews.set(index, view);
        } else {
            mViews.add(view);
        }
        notifyDataSetChanged();
    }

    public void deleteItem(String userId) {
        int index = indexOf(userId);
        if (index < 0) {
            return;
        }
        TangVideoView view = mViews.remove(index);
        if (view == mPrimaryView) {
            mPrimaryView = null;
        }
        if (view == mShownView) {
            mShownView = null;
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mViews.clear();
        mPrimaryView = null;
        mShownView = null;
        notifyDataSetChanged();
    }

    private int indexOf(String userId) {
        for (int i = 0; i < mViews.size(); i++) {
            if (mViews.get(i).getBindUserID().equals(userId)) {
                return i;
            }
        }
        return -1;
    }
}
