/*
 * A bottom sheet menu with a title, up to three items, a cancel entry and a mask over the rest of
 * the screen. The constructor gathers colors and texts, reading them from XML attributes in the
 * two-argument form. init then inflates the layout, applies them, hides items without text and
 * starts the whole view GONE. show makes it visible and slides the menu container up from below;
 * hide, a touch on the mask or the cancel entry make it GONE again. Item clicks go to one listener
 * and do not hide the menu by themselves.
 */
package com.cydelix.tangmeeting.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydelix.tangmeeting.R;

/**
 * 从底部弹出的Menu控件，最多显示3个菜单项
 * Menu项的文字和点击监听通过setOnPopupMenuClickedListener和setMenuItemXText
 */
public class PopupMenu extends RelativeLayout implements View.OnClickListener {

    public interface OnPopupMenuClickedListener {
        void onFirstItemClicked(View item);

        void onSecondItemClicked(View item);

        void onThirdItemClicked(View item);

        void onCancelClicked(View item);
    }

    private TextView menuItem1;
    private View maskView;
    private RelativeLayout menuCtn;
    private TextView menuItem2;
    private TextView menuItem3;
    private TextView menuCancel;
    private TextView menuTitle;

    /**
     * May be null; clicks are then ignored, except cancel, which still hides the menu.
     */
    private OnPopupMenuClickedListener onPopupMenuClickedListener;
    private String menuTitleText = "";
    private String menuItem1Text = "";
    private String menuItem2Text = "";
    private String menuItem3Text = "";

    private int menuItem1Color;
    private int menuItem2Color;
    private Context mContext;


    /**
     * Built from code, items 1 and 2 have empty text, so init hides them; callers show them again
     * with showMenuFirstItem and showMenuSecondtem after setting their text.
     */
    public PopupMenu(Context context) {
        super(context);
        mContext = context;
        menuItem1Color = ContextCompat.getColor(context, R.color.gnet_fontDarkGray);
        menuItem2Color = ContextCompat.getColor(context, R.color.gnet_fontDarkGray);
        init();
    }

    public PopupMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GnetPopupMenu);
        menuItem1Color = ta.getColor(R.styleable.GnetPopupMenu_gnet_menuItemColor1, ContextCompat.getColor(context, R.color.gnet_fontDarkGray));
        menuItem2Color = ta.getColor(R.styleable.GnetPopupMenu_gnet_menuItemColor2, ContextCompat.getColor(context, R.color.gnet_fontDarkGray));
        // Unset text attributes come back null, which init treats like empty text and hides the
        // item.
        menuTitleText = ta.getString(R.styleable.GnetPopupMenu_gnet_menuTitle);
        menuItem1Text = ta.getString(R.styleable.GnetPopupMenu_gnet_menuItem1);
        menuItem2Text = ta.getString(R.styleable.GnetPopupMenu_gnet_menuItem2);
        ta.recycle();
        init();
    }

    public void setOnPopupMenuClickedListener(OnPopupMenuClickedListener onPopupMenuClickedListener) {
        this.onPopupMenuClickedListener = onPopupMenuClickedListener;
    }

    public void init() {
        LayoutInflater.from(mContext).inflate(R.layout.gnet_layout_popup_menu, this);
        menuItem1 = (TextView) findViewById(R.id.menu_item_1);
        menuItem2 = (TextView) findViewById(R.id.menu_item_2);
        menuItem3 = (TextView) findViewById(R.id.menu_item_3);
        menuCancel = (TextView) findViewById(R.id.menu_cancel);
        menuCtn = (RelativeLayout) findViewById(R.id.menu_ctn);
        maskView = findViewById(R.id.menu_mask);
        menuTitle = (TextView) findViewById(R.id.menu_title);
        if (!(menuItem1Color == R.color.gnet_fontDarkGray)) menuItem1.setTextColor(menuItem1Color);
        if (!(menuItem2Color == R.color.gnet_fontDarkGray)) menuItem2.setTextColor(menuItem2Color);

        // Each item without text is hidden together with its divider, so neither an empty row nor
        // a stray line appears.
        if ("".equals(menuItem1Text) || menuItem1Text == null) {
            hideMenuFirstItem();
        } else {
            menuItem1.setText(menuItem1Text);
        }
        if ("".equals(menuItem2Text) || menuItem2Text == null) {
            hideMenuSecondItem();
        } else {
            menuItem2.setText(menuItem2Text);
        }
        menuTitle.setText(menuTitleText);

        menuItem1.setOnClickListener(this);
        menuItem2.setOnClickListener(this);
        menuItem3.setOnClickListener(this);
        menuCancel.setOnClickListener(this);
        // The mask consumes every touch, so nothing behind the menu reacts; an ACTION_DOWN hides
        // the menu at once, without animation.
        maskView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    PopupMenu.this.setVisibility(GONE);
                }
                return true;
            }
        });
        // The menu starts hidden; show must be called to display it.
        setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Only cancel hides the menu here; for the three items, the listener decides whether to
        // call hide.
        if (i == R.id.menu_item_1) {
            if (onPopupMenuClickedListener != null) {
                onPopupMenuClickedListener.onFirstItemClicked(v);
            }
        } else if (i == R.id.menu_item_2) {
            if (onPopupMenuClickedListener != null) {
                onPopupMenuClickedListener.onSecondItemClicked(v);
            }
        } else if (i == R.id.menu_item_3) {
            if (onPopupMenuClickedListener != null) {
                onPopupMenuClickedListener.onThirdItemClicked(v);
            }
        } else if (i == R.id.menu_cancel) {
            PopupMenu.this.setVisibility(GONE);
            if (onPopupMenuClickedListener != null) {
                onPopupMenuClickedListener.onCancelClicked(v);
            }
        }
    }

    public void show() {
        setVisibility(VISIBLE);
        // The container is first moved down by its own height, then animated back to zero over 200
        // ms on a decelerating curve, so it slides up from the bottom; with a height of 400 px it
        // starts 400 px lower.
        menuCtn.setTranslationY((float) menuCtn.getHeight());
        menuCtn.setVisibility(VISIBLE);
        menuCtn.animate()
                .translationY(0)
                .setDuration(200)
                .setInterpolator(new DecelerateInterpolator(2));
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void setMenuTitleText(String menuTitleText) {
        this.menuTitleText = menuTitleText;
        menuTitle.setText(menuTitleText);
    }

    /**
     * The item's divider is hidden too, so no line is left behind; the matching show methods
     * reverse both.
     */
    public void hideMenuFirstItem() {
        menuItem1.setVisibility(GONE);
        findViewById(R.id.menu_split_1).setVisibility(GONE);
    }

    public void hideMenuSecondItem() {
        menuItem2.setVisibility(GONE);
        findViewById(R.id.menu_split_2).setVisibility(GONE);
    }

    public void showMenuFirstItem() {
        menuItem1.setVisibility(VISIBLE);
        findViewById(R.id.menu_split_1).setVisibility(VISIBLE);
    }

    public void showMenuSecondtem() {
        menuItem2.setVisibility(VISIBLE);
        findViewById(R.id.menu_split_2).setVisibility(VISIBLE);
    }

    /**
     * Item 3 has no divider of its own, so only its text view is shown.
     */
    public void showMenuThirdItem() {
        menuItem3.setVisibility(VISIBLE);
    }

    public void setMenuItem2Text(String menuItem2Text) {
        this.menuItem2Text = menuItem2Text;
        // When item 1 is hidden, item 2 becomes the top row and takes item 1's current text color;
        // otherwise it uses its own configured color.
        if (menuItem1.getVisibility() == GONE) {
            menuItem2.setTextColor(menuItem1.getCurrentTextColor());
        } else {
            menuItem2.setTextColor(menuItem2Color);
        }
        menuItem2.setText(menuItem2Text);
    }

    public void setMenuItem3Text(String menuItem3Text) {
        this.menuItem3Text = menuItem3Text;
        menuItem3.setText(menuItem3Text);
    }

    public void setMenuItem1Text(String menuItem1Text) {
        this.menuItem1Text = menuItem1Text;
        menuItem1.setText(menuItem1Text);
    }

    public void hideTitle() {
        menuTitle.setVisibility(GONE);
        findViewById(R.id.menu_title_split).setVisibility(GONE);

    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }
}
