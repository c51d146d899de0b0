/*
 * Shows a swipeable series of full-screen welcome images, with an enter control on the last page
 * that marks the welcome as seen and leaves. start(...) launches the activity with a flag saying
 * whether the caller was the main screen. onCreate reads that flag and builds the pager through
 * initViews. onClickEnter stores false under "show_welcome", opens login only when the flag is
 * false, then finishes.
 */
package com.talrira.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talrira.im.R;
import com.talrira.im.base.BaseActivity;
import com.talrira.im.utils.AppUtils;
import com.talrira.im.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BaseActivity {

    /**
     * Drawable ids, one per page, filled once in initViews; the adapter reads this list for both
     * the page count and each page's image.
     */
    private List<Integer> mImages = new ArrayList<>();
    private ViewPager mViewPager;
    /**
     * When true, onClickEnter only finishes, so the calling screen underneath shows again instead
     * of login.
     */
    private boolean mIsFromMainActivity;

    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean isFromMainActivity) {
        Intent intent = new Intent(context, WelcomeActivity.class);
        // This key must match the one read in onCreate.
        intent.putExtra("isFromMainActivity", isFromMainActivity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only on API level 19 exactly, and before super.onCreate runs.
        if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            notSetStatusBarColor();
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        supportActionBar(false);
        // Defaults to false when the extra is absent, so a plain start(context) ends in
        // LoginActivity.
        mIsFromMainActivity = getIntent().getBooleanExtra("isFromMainActivity", false);

        initViews();
    }

    /**
     * The build checks choose 1, 2, 4 or 3 pages, in branch order.
     */
    private void initViews() {
        if (AppUtils.isBeijingjiaoguan()) {
            mImages.add(R.drawable.welcome_logo1);
        } else if (AppUtils.isZoomlionDemo()) {
            if (AppUtils.isSdjcy()) {
                mImages.add(R.drawable.welcome_image1);
                mImages.add(R.drawable.welcome_image2);
            } else {
                mImages.add(R.drawable.welcome_image1);
                mImages.add(R.drawable.welcome_image2);
                mImages.add(R.drawable.welcome_image3);
                mImages.add(R.drawable.welcome_image4);
            }
        } else {
            mImages.add(R.drawable.welcome_logo1);
            mImages.add(R.drawable.welcome_logo2);
            mImages.add(R.drawable.welcome_logo3);
        }

        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        // The limit equals the page count, so once created every page stays attached; with three
        // images, all three views are kept.
        mViewPager.setOffscreenPageLimit(mImages.size());
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the same view that instantiateItem returned as the page key.
                container.removeView((View) object);
            }

            @Override
            public View instantiateItem(ViewGroup container, int position) {
                // Inflated without attaching, because addView below adds it explicitly.
                View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_welcome, container, false);
                ImageView imageView = (ImageView) rootView.findViewById(R.id.imageview);
                View enterView = rootView.findViewById(R.id.enter);
                imageView.setImageResource(mImages.get(position));
                // Only the final page gets a visible, clickable enter control; with four images
                // that is position 3.
                if (position == getCount() - 1) {
                    enterView.setVisibility(View.VISIBLE);
                    enterView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickEnter();
                        }
                    });
                } else {
                    enterView.setVisibility(View.GONE);
                }
                container.addView(rootView);
                return rootView;
            }

            @Override
            public int getCount() {
                return mImages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page key is the view itself, so an identity check is enough.
                return view == object;
            }
        });
    }

    public void onClickEnter() {
        PreferenceHelper.putBoolean("show_welcome", false);
        if (!mIsFromMainActivity) {
            LoginActivity.start(mContext);
        }
        finish();
    }
}
