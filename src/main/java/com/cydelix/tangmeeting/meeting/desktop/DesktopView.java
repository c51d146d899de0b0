package com.cydelix.tangmeeting.meeting.desktop;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.meeting.video.ViewManager;

/**
 * The desktop another user shares, in the image view of the meeting screen. Showing types as for
 * the video slots: 0 hidden, 1 small window, 2 half of the screen, 3 the whole screen.
 * startViewDesktop begins viewing (a placeholder until the picture is there), showView shows the
 * picture, stopView ends viewing.
 */
public class DesktopView {
    private static final float SMALL_WINDOW_PART = 0.3f;

    private final ViewManager manager;
    private final ImageView imageView;
    private int showingType = 0;
    private int orientation = 1;
    private boolean viewing = false;

    public DesktopView(Context context, ViewManager manager, RelativeLayout mediaContainer) {
        this.manager = manager;
        View view = mediaContainer.findViewById(R.id.desktop_view);
        if (view == null) {
            // the desktop view may sit beside the media container in the meeting layout
            view = mediaContainer.getRootView().findViewById(R.id.desktop_view);
        }
        imageView = (ImageView) view;
        if (imageView != null) {
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Lays the desktop out for the showing type.
     */
    public void showDesktopView(int type) {
        showingType = type;
        if (imageView == null) {
            return;
        }
        if (type == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            applyLayout(type);
            if (viewing) {
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Starts viewing the shared desktop; a placeholder shows until its picture arrives.
     */
    public void startViewDesktop() {
        viewing = true;
        if (imageView != null) {
            imageView.setImageResource(R.drawable.gnet_logo_bg);
            imageView.setVisibility(showingType != 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The shared desktop can be seen now.
     */
    public void showView() {
        viewing = true;
        if (imageView != null && showingType != 0) {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    public void stopView() {
        viewing = false;
        showingType = 0;
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
    }

    public int getShowingType() {
        return showingType;
    }

    public boolean isFullScreen() {
        return viewing && showingType == 3;
    }

    public void bringToFront() {
        if (imageView != null) {
            imageView.bringToFront();
        }
    }

    public void onOrientationChanged(int orientation) {
        this.orientation = orientation;
        if (imageView != null && showingType != 0) {
            applyLayout(showingType);
        }
    }

    /**
     * A small window gives way to the bars while they show.
     */
    public void onBarVisisbleChanged(boolean visible) {
        if (imageView != null) {
            imageView.setTranslationY(showingType == 1 && visible ? manager.getScreenHeight() / 10f : 0f);
        }
    }

    private boolean isLandscape() {
        return orientation == 3 || orientation == 4;
    }

    private void applyLayout(int type) {
        int width = isLandscape() ? Math.max(manager.getScreenWidth(), manager.getScreenHeight())
                : Math.min(manager.getScreenWidth(), manager.getScreenHeight());
        int height = isLandscape() ? Math.min(manager.getScreenWidth(), manager.getScreenHeight())
                : Math.max(manager.getScreenWidth(), manager.getScreenHeight());
        RelativeLayout.LayoutParams lp;
        if (type == 3) {
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (type == 2) {
            // the desktop takes the first half, the video the second
            if (isLandscape()) {
                lp = new RelativeLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } else {
                lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height / 2);
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
        } else {
            int smallWidth = (int) (width * SMALL_WINDOW_PART);
            lp = new RelativeLayout.LayoutParams(smallWidth, isLandscape() ? smallWidth * height / width : smallWidth * width / height);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        ViewGroup.LayoutParams current = imageView.getLayoutParams();
        if (imageView.getParent() instanceof RelativeLayout || current == null) {
            imageView.setLayoutParams(lp);
        } else {
            current.width = lp.width;
            current.height = lp.height;
            imageView.setLayoutParams(current);
        }
    }
}
