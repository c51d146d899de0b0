package com.tang.gnettangsdkui.activitys;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tang.gnettangsdkui.R;
import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.entity.UserListItemData;
import com.tang.gnettangsdkui.utils.LogUtil;

/**
 * Viewer of a member's shared desktop, laid over the call screen inside the root it is given.
 */
public class DesktopViewer {
    private ViewGroup mRootView;
    private View mContentView;
    private View mGuideView;
    private boolean mLoaded = false;
    private boolean mShowGuide = false;

    public boolean isLoaded() {
        return mLoaded;
    }

    public boolean isVisible() {
        return mLoaded && mRootView != null && mRootView.getVisibility() == View.VISIBLE;
    }

    /**
     * Puts the viewer into rootView and binds it to the running share. bShowGuide: show the hint
     * to turn the phone sideways once the desktop shows.
     */
    public void loadView(Fragment fragment, ViewGroup rootView, boolean bShowGuide) {
        if (mLoaded) {
            return;
        }
        Context context = fragment.getActivity();
        mRootView = rootView;
        mShowGuide = bShowGuide;
        mContentView = LayoutInflater.from(context).inflate(R.layout.tangsdk_desktop_view_layout, rootView, false);
        rootView.addView(mContentView);

        TextView titleTV = (TextView) mContentView.findViewById(R.id.title_desktop);
        UserListItemData sharer = TangSDKInstance.getInstance().getDesktopSharer();
        if (sharer != null) {
            titleTV.setText(context.getString(R.string.tangsdk_desktopshare_title_format, sharer.getUserEntity().getUserName()));
        } else {
            titleTV.setText(R.string.tangsdk_desktopshare_title_default);
        }

        mContentView.findViewById(R.id.desktop_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unloadView(true);
            }
        });

        mGuideView = mContentView.findViewById(R.id.desktop_landscape_screen_guide);
        ((ImageView) mContentView.findViewById(R.id.desktopGuideImage)).setImageResource(R.drawable.tangsdk_desktopshare_guide_landscape_screen);
        mGuideView.setVisibility(View.GONE);
        mGuideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGuideView.setVisibility(View.GONE);
            }
        });

        mLoaded = true;
        if (!TangSDKInstance.getInstance().startDesktopViewer()) {
            LogUtil.info("DesktopViewer::loadView no desktop is shared");
        }
    }

    /** The shared desktop is on screen. */
    public void onDesktopViewerShowed() {
        if (mLoaded && mShowGuide) {
            mGuideView.setVisibility(View.VISIBLE);
            mShowGuide = false;
        }
    }

    /** Takes the viewer off the screen; bNotify tells the call screen the user closed it. */
    public void unloadView(boolean bNotify) {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        if (mRootView != null && mContentView != null) {
            mRootView.removeView(mContentView);
        }
        mContentView = null;
        mGuideView = null;
        if (bNotify) {
            TangSDKInstance.getInstance().closeDesktopViewer();
        }
    }
}
