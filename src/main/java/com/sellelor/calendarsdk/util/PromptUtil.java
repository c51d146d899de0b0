package com.sellelor.calendarsdk.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.sellelor.calendarsdk.R;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.listener.OnPopWindowClickListener;

/**
 * 提示：Toast、对话框、输入密码与进度的浮层、选人时头像飞入的动画。均须在主线程调用。
 */
public class PromptUtil {

    public static void showToastMessage(Context context, String message, boolean longDuration) {
        Toast.makeText(context, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * 标题或否定按钮文字为 null 时不显示该项；点击按钮后由监听者决定是否关闭对话框（按钮点击本身会关闭）。
     */
    public static AlertDialog showCustomAlertMessage(String title, String message, String positiveText, String negativeText,
                                                     Context context, DialogInterface.OnClickListener positiveListener,
                                                     DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    /**
     * 在 anchor 所在窗口中部弹出密码输入框。确定时把输入交给 onConfirm（可能为空串），由监听者关闭浮层。
     */
    public static PopupWindow showPassWordDialog(Context context, View anchor, String title,
                                                 final OnPopWindowClickListener<String> listener) {
        int padding = DimenUtil.dp2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(context.getResources().getColor(R.color.base_bg_white));
        content.setPadding(padding, padding, padding, padding);

        TextView titleTV = new TextView(context);
        titleTV.setText(title != null ? title : context.getString(R.string.login_password_iv_hint1));
        content.addView(titleTV);

        final EditText passwordET = new EditText(context);
        passwordET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordET.setHint(R.string.login_password_iv_hint1);
        content.addView(passwordET, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelBtn = new Button(context);
        cancelBtn.setText(R.string.common_cancel_btn_title);
        Button confirmBtn = new Button(context);
        confirmBtn.setText(R.string.common_confirm_btn_title);
        buttons.addView(cancelBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(buttons);

        final PopupWindow pop = new PopupWindow(content, DimenUtil.dp2px(context, 280), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConfirm(pop, passwordET.getText().toString().trim());
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCancle(pop);
            }
        });
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return pop;
    }

    /**
     * 在 anchor 所在窗口中部显示进度与文字，由调用方关闭返回的浮层。
     */
    public static PopupWindow showProgressMsg(Context context, View anchor, String message) {
        int padding = DimenUtil.dp2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setBackgroundColor(context.getResources().getColor(R.color.base_bg_white));
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView messageTV = new TextView(context);
        messageTV.setText(message);
        messageTV.setPadding(padding, 0, 0, 0);
        content.addView(messageTV);

        PopupWindow pop = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        pop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        return pop;
    }

    /**
     * 选中联系人时，头像的副本从 (startX, startY) 飞到底部 endY 处（已选人数栏）后消失，随后把人数栏文字设为 countText。
     * reverse 为 true 时反向飞行（从底部回到头像处），用于取消选择。坐标相对 parent。
     */
    public static void showSelectedContacterAnim(final ViewGroup parent, View avatar, final TextView countTV,
                                                 final String countText, Contacter contacter, boolean reverse,
                                                 int startX, int startY, int endY) {
        final ImageView flying = new ImageView(parent.getContext());
        AvatarUtil.setContacterAvatar(flying, null, contacter.avatarUrl);
        int size = Math.max(avatar.getWidth(), DimenUtil.dp2px(parent.getContext(), 40));
        parent.addView(flying, new ViewGroup.LayoutParams(size, size));
        float fromY = reverse ? endY : startY;
        float toY = reverse ? startY : endY;
        flying.setX(startX);
        flying.setY(fromY);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(flying, "y", fromY, toY),
                ObjectAnimator.ofFloat(flying, "scaleX", 1f, 0.5f),
                ObjectAnimator.ofFloat(flying, "scaleY", 1f, 0.5f));
        set.setDuration(500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parent.removeView(flying);
                if (!TextUtils.isEmpty(countText)) {
                    countTV.setText(countText);
                }
            }
        });
        set.start();
    }
}
