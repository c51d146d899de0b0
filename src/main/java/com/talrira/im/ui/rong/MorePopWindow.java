/*
 * A drop-down popup menu built from popupwindow_add, with rows for creating a group and for a
 * private chat. Both rows start ChooseContactActivity.startCreateGroup and then close the popup.
 * showPopupWindow opens it under a given view, or closes it if it is already open.
 */
package com.talrira.im.ui.rong;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.talrira.im.R;
import com.mivinia.call.choosecontact.ChooseContactActivity;

public class MorePopWindow extends PopupWindow {
    @SuppressLint("InflateParams")
    public MorePopWindow(Activity context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView=inflater.inflate(R.layout.popupwindow_add, null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent ColorDrawable gives the window a background drawable without
        // painting any colour.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        RelativeLayout rl_create_group = (RelativeLayout) popupView.findViewById(R.id.create_group);
        RelativeLayout rl_private_chat = (RelativeLayout) popupView.findViewById(R.id.private_chat);
        RelativeLayout rl_add_friend = (RelativeLayout) popupView.findViewById(R.id.add_friend);

        rl_create_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChooseContactActivity.startCreateGroup(context,null);
                dismiss();
            }
        });
        rl_private_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The private-chat row opens the same group-creation screen as the create-group
                // row.
                ChooseContactActivity.startCreateGroup(context,null);
                dismiss();
            }
        });

    }

    public void showPopupWindow(View parent) {
        // When hidden, the popup shows directly below parent with no offset; a call while it is
        // showing dismisses it instead.
        if (!this.isShowing()) {
            this.showAsDropDown(parent,0 , 0);
            } else {
            this.dismiss();
        }
    }
}
