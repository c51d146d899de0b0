/*
 * A title bar that inflates its own toolbar layout and fills the title, back icon, back text and
 * right-side text from XML attributes. After setup the toolbar's own title is cleared and its
 * insets zeroed, so only the custom title view shows. A tap on the up button goes to the
 * registered action listener if there is one; otherwise the hosting activity is finished. Later
 * calls can replace the title, the back icon and the right button's click handler.
 */
package com.cydelix.tangmeeting.components;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * 标题栏控件
 */
public class AppBar extends AppBarLayout {
    private Context mContext;
    private ImageView backIv;
    private Toolbar mToolbar;
    private TextView titleTv;

    public void setAppBarActionListener(AppBarActionListener appBarActionListener) {
        this.appBarActionListener = appBarActionListener;
    }

    /**
     * Optional; when null, the up button falls back to finishing the activity.
     */
    private AppBarActionListener appBarActionListener;
    private TextView backTv;
    private TextView rightTv;

    public interface AppBarActionListener {
        void onUpButtonClicked();
    }

    public AppBar(Context context) {
        super(context);
        mContext = context;
        // With no attribute set, every attribute read in init takes its default: the back icon and
        // back text are shown and the right text is hidden.
        init(null);
    }

    public AppBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(mContext).inflate(R.layout.gnet_layout_appbar, this);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        backIv = (ImageView) findViewById(R.id.id_layout_appbar_iv);
        backTv = (TextView) findViewById(R.id.appbar_up_btn);
        titleTv = (TextView) findViewById(R.id.appbar_title);
        rightTv = (TextView) findViewById(R.id.id_title_bar_right_tv);
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.GnetAppBar);
        String mTitleText = ta.getString(R.styleable.GnetAppBar_gnet_appBarTitleText);
        titleTv.setText(mTitleText);

        backIv.setVisibility(ta.getBoolean(R.styleable.GnetAppBar_gnet_needBackIv, true) ? VISIBLE : GONE);
        String backText = ta.getString(R.styleable.GnetAppBar_gnet_appBarBackText);
        // An empty or missing back-text attribute falls back to the gnet_back string.
        backTv.setText(TextUtils.isEmpty(backText) ? mContext.getString(R.string.gnet_back) : backText);
        backTv.setVisibility(ta.getBoolean(R.styleable.GnetAppBar_gnet_needBackTv, true) ? VISIBLE : GONE);
        String rightText = ta.getString(R.styleable.GnetAppBar_gnet_rightText);
        // The right text view appears only when text is given, so the right button stays hidden
        // unless the XML sets it.
        rightTv.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        rightTv.setText(rightText);
        ta.recycle();

        // The empty toolbar title and zero insets keep the toolbar from drawing its own title or
        // padding beside the custom views.
        mToolbar.setTitle("");
        mToolbar.setContentInsetsAbsolute(0, 0);
        // 去掉AppBarLayout默认的阴影
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            setElevation(0);
        }

        findViewById(R.id.toolbar_up_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the context is cast to Activity, so an AppBar created from a
                // non-Activity context needs a listener, or this cast throws ClassCastException.
                if (appBarActionListener != null) {
                    appBarActionListener.onUpButtonClicked();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setRightBtnClickListener(OnClickListener clickListener) {
        // Registering a handler does not make the right text visible; that depends only on the
        // right-text attribute.
        if (rightTv != null) rightTv.setOnClickListener(clickListener);
    }

    public void setTitle(String text) {
        titleTv.setText(text);
    }

    public void setLeftIv(int res) {
        backIv.setImageResource(res);
    }
}
