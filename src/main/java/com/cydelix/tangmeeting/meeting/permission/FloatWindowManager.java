package com.cydelix.tangmeeting.meeting.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydelix.net.utils.LogUtil;
import com.cydelix.tangmeeting.R;
import com.cydelix.tangmeeting.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The meeting's floating windows, shown over other apps: 1 the minimized meeting, 2 the stop
 * button while the own screen is shared, 3 the pointer drawn over the shared screen, and a tip
 * that the screen is being shared. Showing them needs the overlay permission; without it the user
 * is asked to grant it in the system settings (that alert is what hideAlert closes).
 */
public class FloatWindowManager {
    private static final String TAG = "FloatWindowManager";
    private static final int WINDOW_MINIMIZE = 1;
    private static final int WINDOW_STOP_SHARE = 2;
    private static final int WINDOW_POINTER = 3;
    private static final int WINDOW_TIP = 4;

    private static FloatWindowManager instance;

    private final Map<Integer, View> mWindows = new HashMap<>();
    private WindowManager mWindowManager;
    private AlertDialog mPermissionAlert;

    private FloatWindowManager() {
    }

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    /**
     * Minimizes the meeting into a floating window: with the permission the window is shown and
     * callback.success() follows; a tap on the window reaches callback.viewClick().
     */
    public void applyOrShowFloatWindow(Activity activity, final IFloatWindowCallback callback) {
        if (!hasPermission(activity)) {
            showPermissionAlert(activity);
            return;
        }
        ImageView ball = new ImageView(activity.getApplicationContext());
        ball.setImageResource(R.drawable.gnet_ic_launcher);
        int size = CommonUtil.getPixelFromDp(activity, 56);
        addWindow(activity, WINDOW_MINIMIZE, ball, size, size, Gravity.END | Gravity.CENTER_VERTICAL, true, callback);
        callback.success();
    }

    /**
     * callback.success() when floating windows may be shown; otherwise the user is asked to grant
     * the permission and nothing else happens.
     */
    public void requestShowFloatView(Activity activity, IFloatWindowCallback callback) {
        if (hasPermission(activity)) {
            callback.success();
        } else {
            showPermissionAlert(activity);
        }
    }

    /**
     * The button that stops the sharing of the own screen; a tap reaches callback.viewClick().
     */
    public void showStopShareWindow(Activity activity, IFloatWindowCallback callback) {
        if (!hasPermission(activity)) {
            return;
        }
        TextView stop = new TextView(activity.getApplicationContext());
        stop.setText("停止共享");
        stop.setTextColor(Color.WHITE);
        stop.setBackgroundColor(0xCCE53935);
        int padding = CommonUtil.getPixelFromDp(activity, 10);
        stop.setPadding(padding, padding / 2, padding, padding / 2);
        addWindow(activity, WINDOW_STOP_SHARE, stop, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, false, callback);
    }

    /**
     * A pointer the sharer can drag over the shared screen.
     */
    public void showPointerWindow(Activity activity, IFloatWindowCallback callback) {
        if (!hasPermission(activity)) {
            return;
        }
        ImageView pointer = new ImageView(activity.getApplicationContext());
        pointer.setImageResource(android.R.drawable.arrow_up_float);
        int size = CommonUtil.getPixelFromDp(activity, 40);
        addWindow(activity, WINDOW_POINTER, pointer, size, size, Gravity.CENTER, true, callback);
    }

    /**
     * A tip that the screen is being shared, until hideTipWindow.
     */
    public void showTipWindow(Activity activity) {
        if (!hasPermission(activity)) {
            return;
        }
        TextView tip = new TextView(activity.getApplicationContext());
        tip.setText("正在共享屏幕，会议中的其他人可以看到你的屏幕");
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC000000);
        int padding = CommonUtil.getPixelFromDp(activity, 12);
        tip.setPadding(padding, padding, padding, padding);
        addWindow(activity, WINDOW_TIP, tip, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER, false, null);
    }

    public void hideTipWindow() {
        dismissWindow(WINDOW_TIP);
    }

    /**
     * Closes the alert that asks for the overlay permission.
     */
    public void hideAlert() {
        if (mPermissionAlert != null && mPermissionAlert.isShowing()) {
            mPermissionAlert.dismiss();
        }
        mPermissionAlert = null;
    }

    /**
     * 1 minimized meeting, 2 stop-share button, 3 pointer.
     */
    public void dismissWindow(int type) {
        View view = mWindows.remove(type);
        if (view != null && mWindowManager != null) {
            try {
                mWindowManager.removeView(view);
            } catch (IllegalArgumentException e) {
                LogUtil.i(TAG, "window " + type + " already removed");
            }
        }
    }

    /**
     * Removes every floating window and the permission alert.
     */
    public void release() {
        for (Integer type : new HashMap<>(mWindows).keySet()) {
            dismissWindow(type);
        }
        hideAlert();
    }

    private boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private void showPermissionAlert(final Activity activity) {
        hideAlert();
        mPermissionAlert = new AlertDialog.Builder(activity)
                .setMessage("请允许会议显示悬浮窗，以便在其他应用之上显示会议")
                .setNegativeButton(activity.getString(R.string.gnet_meeting_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(activity.getString(R.string.gnet_meeting_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivity(intent);
                    }
                })
                .create();
        mPermissionAlert.show();
    }

    private void addWindow(Activity activity, int type, View view, int width, int height, int gravity,
                           boolean draggable, final IFloatWindowCallback callback) {
        dismissWindow(type);
        final Context appContext = activity.getApplicationContext();
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = gravity;
        params.width = width;
        params.height = height;
        if (callback != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.viewClick(appContext);
                }
            });
        }
        if (draggable) {
            view.setOnTouchListener(new DragListener(params));
        }
        try {
            mWindowManager.addView(view, params);
            mWindows.put(type, view);
        } catch (RuntimeException e) {
            LogUtil.e(TAG, "cannot show window " + type + ": " + e.getMessage());
        }
    }

    /**
     * Moves a floating window with the finger; a touch that does not move is still a click.
     */
    private class DragListener implements View.OnTouchListener {
        private final WindowManager.LayoutParams params;
        private float downX, downY;
        private int startX, startY;
        private boolean moved;

        DragListener(WindowManager.LayoutParams params) {
            this.params = params;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    moved = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int dx = (int) (event.getRawX() - downX);
                    int dy = (int) (event.getRawY() - downY);
                    if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                        moved = true;
                    }
                    if (moved) {
                        // x grows to the left for windows placed at the right edge
                        params.x = (params.gravity & Gravity.END) == Gravity.END ? startX - dx : startX + dx;
                        params.y = startY + dy;
                        mWindowManager.updateViewLayout(v, params);
                    }
                    return moved;
                default:
                    return moved;
            }
        }
    }
}
