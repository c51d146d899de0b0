/*
 * A settings-style list row built from an inflated layout: a left label, a right label, an
 * optional arrow, an optional switch, divider lines and a new-version dot that starts hidden. The
 * constructor reads the XML attributes into fields, and init then applies them to the child views.
 * The attributes therefore decide once, at construction, whether the row works as a switch row or
 * as a clickable row. In switch mode, touches on the row container are passed to the switch and
 * the touch listener hears on and off; otherwise a click on the container goes to the click
 * listener.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * 列表的Item
 */
public class ActionItem extends LinearLayout {
    /**
     * Values for setSwitchState; any value other than SWITCH_ON turns the switch off.
     */
    public static final int SWITCH_ON = 0;
    public static final int SWITCH_OFF = 1;
    private TextView mLeftLabel;
    private TextView mRightLabel;
    private ImageView mArrow;
    private SwitchView mSwitchView;

    private String leftLabelText = "";
    private String rightLabelText = "";
    private boolean showArrow = false;
    private boolean showSwitch = false;
    private boolean showBottomLine = true;
    private boolean showTopLineMargin = false;
    private View mBottomLine;
    private View mTopLine;
    /**
     * Either listener may be null or set later; each callback checks for null at the moment of the
     * event, so registering after construction still works.
     */
    private OnActionItemClickListener actionItemClickListener;
    private OnActionItemTouchListener actionItemTouchListener;
    private LinearLayout container;
    private int rightLabelColor;
    private View newVersionDotView;

    public ActionItem(Context context) {
        this(context, null);
    }

    public ActionItem(Context context, AttributeSet attrs){
        super(context, attrs);
        // Attributes missing from the XML fall back to the defaults given here; the label strings
        // come back null when unset, and the right label color falls back to the gray font color.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GnetActionItem);
        leftLabelText = ta.getString(R.styleable.GnetActionItem_gnet_leftLabel);
        rightLabelText = ta.getString(R.styleable.GnetActionItem_gnet_rightLabel);
        showArrow = ta.getBoolean(R.styleable.GnetActionItem_gnet_showArrow,false);
        showSwitch = ta.getBoolean(R.styleable.GnetActionItem_gnet_showSwitch,false);
        showBottomLine = ta.getBoolean(R.styleable.GnetActionItem_gnet_showBottomLine,true);
        showTopLineMargin = ta.getBoolean(R.styleable.GnetActionItem_gnet_showTopLineMargin,false);
        rightLabelColor = ta.getColor(R.styleable.GnetActionItem_gnet_rightLabelColor, ContextCompat.getColor(context, R.color.gnet_fontGray));
        // All values are copied into fields first, so the array can be recycled before init
        // applies them.
        ta.recycle();
        init(context);
    }


    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.gnet_layout_action_item, this);
        mLeftLabel = (TextView) findViewById(R.id.action_item_left_label);
        mRightLabel = (TextView) findViewById(R.id.action_item_right_label);
        newVersionDotView = findViewById(R.id.id_new_version_dot_view);
        newVersionDotView.setVisibility(GONE);
        mArrow = (ImageView) findViewById(R.id.action_item_arrow);
        mSwitchView = (SwitchView) findViewById(R.id.action_item_switch);
        mTopLine = findViewById(R.id.action_item_top_line);
        mBottomLine = findViewById(R.id.action_item_bottom_line);
        container = (LinearLayout) findViewById(R.id.action_item_ctn);


        mLeftLabel.setText(leftLabelText);
        mRightLabel.setText(rightLabelText);
        mRightLabel.setTextColor(rightLabelColor);
        mArrow.setVisibility(showArrow ? VISIBLE : GONE);
        mSwitchView.setVisibility(showSwitch ? VISIBLE : GONE);
        mBottomLine.setVisibility(showBottomLine ? VISIBLE : GONE);
        // Without the arrow the right label would end at the row edge, so it gets the app margin
        // on its right side instead.
        if (!showArrow) {
            LinearLayout.LayoutParams lp = (LayoutParams) mRightLabel.getLayoutParams();
            lp.setMargins(0, 0, (int) context.getResources().getDimension(R.dimen.gnet_app_margin), 0);
            mRightLabel.setLayoutParams(lp);
        }
        if (showTopLineMargin) {
            int marginLeft = (int) context.getResources().getDimension(R.dimen.gnet_app_margin);
            LayoutParams lp = (LayoutParams) mTopLine.getLayoutParams();
            lp.setMargins(marginLeft,0,0,0);
        }

        // The mode is chosen once here; showSwitch has no setter, so a row cannot change between
        // switch and click behavior after construction.
        if (showSwitch) {
            container.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every touch on the row is consumed, so the container never turns it into a
                    // click; only ACTION_UP is handed to the switch, letting a tap anywhere on the
                    // row toggle it.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        return mSwitchView.onTouchEvent(event);
                    }
                    return true;
                }
            });
            // The switch reports a requested change; the row applies it with toggleSwitch before
            // notifying the touch listener, so the listener runs after the new state has been set.
            mSwitchView.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
                @Override
                public void toggleToOn(View view) {
                    mSwitchView.toggleSwitch(true);
                    if (actionItemTouchListener != null) {
                        actionItemTouchListener.onSwitchOn();
                    }
                }

                @Override
                public void toggleToOff(View view) {
                    mSwitchView.toggleSwitch(false);
                    if (actionItemTouchListener != null) {
                        actionItemTouchListener.onSwitchOff();
                    }
                }
            });
        } else {
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionItemClickListener != null) {
                        actionItemClickListener.onItemClicked(ActionItem.this);
                    }
                }
            });
        }

    }

    public void setRightLabelText(String rightLabelText) {
        this.rightLabelText = rightLabelText;
        mRightLabel.setText(rightLabelText);
    }

    /**
     * Reads back from the TextView rather than the field, so it reflects whatever text the view
     * currently shows.
     */
    public String getRightLabelText() {
        return mRightLabel.getText().toString();
    }

    /**
     * Only changes the view; the rightLabelColor field keeps the attribute value.
     */
    public void setRightLabelColor(int color) {
        mRightLabel.setTextColor(color);
    }
    public void setLeftLabelText(String leftLabelText) {
        this.leftLabelText = leftLabelText;
        mLeftLabel.setText(leftLabelText);
    }

    public void setActionItemClickListener(OnActionItemClickListener actionItemClickListener) {
        this.actionItemClickListener = actionItemClickListener;
    }

    public void setActionItemTouchListener(OnActionItemTouchListener actionItemTouchListner) {
        this.actionItemTouchListener = actionItemTouchListner;
    }

    public interface OnActionItemClickListener {
        void onItemClicked(View item);
    }

    public interface OnActionItemTouchListener {
        void onSwitchOn();

        void onSwitchOff();
    }

    /**
     * Example: 0 opens the switch, while 1 or any other number such as 5 closes it.
     */
    public void setSwitchState(int selectState) {
        if (selectState == SWITCH_ON) {
            mSwitchView.setOpened(true);
        } else {
            mSwitchView.setOpened(false);
        }
    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE; the dot starts GONE from init.
     */
    public void setVersionVisibility(int state) {
        newVersionDotView.setVisibility(state);
    }
}
