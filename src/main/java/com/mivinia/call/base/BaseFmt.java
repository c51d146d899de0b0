/*
 * Base fragment that turns the pager visibility hint and view creation into onShow and onHide
 * calls. It also provides toast, dp/px, Glide and divider helpers that use the context saved in
 * onAttach. setUserVisibleHint acts only once a subclass has set rootView, and onViewCreated
 * covers a fragment that is already visible when its view is created. The two paths share the
 * hasCreateView and isFragmentVisible flags.
 */
package com.mivinia.call.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivinia.call.R;
import com.mivinia.call.util.ToastUtils;
import com.mivinia.call.widget.RecycleViewDivider;

public class BaseFmt extends Fragment {
    protected Context context;
    protected View rootView;
    /**
     * 上拉刷新下拉加载控制
     */
    protected boolean hasMore;
    /**
     * view是否已加载标识
     */
    private boolean hasCreateView;
    /**
     * fragment是否可见标识
     */
    private boolean isFragmentVisible;

    /**
     * 判断fragment是否对用户可见
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before rootView is set are dropped here, and onViewCreated picks up
        // the visible case later.
        if (rootView == null) {
            return;
        }
        // Once a hint has been handled with a view present, onViewCreated no longer raises onShow
        // by itself.
        hasCreateView = true;
        if (isVisibleToUser) {
            onShow();
            isFragmentVisible = true;
            return;
        }
        // onHide fires only after a show has been recorded, so a hide hint for a fragment that was
        // never shown stays silent.
        if (isFragmentVisible) {
            onHide();
            isFragmentVisible = false;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets both flags so every newly created fragment starts out as not shown.
        initVariable();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Example: a fragment added with hint true before its view exists gets no callback from
        // setUserVisibleHint, so onShow is raised here instead.
        if (!hasCreateView && getUserVisibleHint()) {
            onShow();
            isFragmentVisible = true;
        }
    }

    private void initVariable() {
        hasCreateView = false;
        isFragmentVisible = false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the toast, image and divider helpers, which therefore need the fragment to be
        // attached.
        this.context = context;
    }

    /**
     * 正在显示
     */
    public void onShow() {
        Log.e("hidden", "onShow");
    }

    /**
     * 正在隐藏
     */
    public void onHide() {
        Log.e("hidden", "onHide");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    protected void showToast(String message) {
        ToastUtils.show(context, message);
    }

    /**
     * 提示信息Toast
     *
     * @param messageId 文字提示内容id
     */
    protected void showToast(int messageId) {
        ToastUtils.show(context, messageId);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 10dp at density 1.5 gives 15 + 0.5 = 15.5,
        // which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }

    protected int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 用Glide加载网络图片, 加载中和失败时显示默认图片
     */
    protected void displayImage(String strUrl, ImageView imageView, int testid) {
        Glide.with(context)
                .load(strUrl)
                .placeholder(testid)
                .error(testid)
                .centerCrop()
                .crossFade()
                .into(imageView);
    }

    protected void addHspiteLine(@NonNull RecyclerView listview) {
        addHspiteLine(listview, R.color.spiteColor);
    }

    protected void addHspiteLine(@NonNull RecyclerView listview, @ColorRes int color) {
        listview.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(color)));
    }

}
