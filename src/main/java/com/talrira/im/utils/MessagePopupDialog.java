/*
 * A dialog that lists the given strings in a ListView. Tapping an item passes the tap to the
 * listener set through setOnClickListener and then closes the dialog. The view and adapter are
 * built in onStart, so they are rebuilt each time the dialog starts. The window is then sized to
 * the screen width less a margin on each side.
 */
package com.talrira.im.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrira.im.R;

import java.util.List;

public class MessagePopupDialog extends AlertDialog {

    private List<String> arrays;
    private AdapterView.OnItemClickListener mItemClickedListener;
    private ListView mListView;
    private Context mContext;
    private ArrayAdapter<String> adapter;

    /**
     * Stores the context and list for use in onStart.
     */
    public MessagePopupDialog(Context context, List<String> arrays) {
        super(context);
        mContext = context;
        this.arrays = arrays;
    }

    public static MessagePopupDialog newInstance(Context context, List<String> arrays) {
        return new MessagePopupDialog(context, arrays);
    }


    @Override
    protected void onStart() {
        super.onStart();

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.rc_dialog_popup_options, (ViewGroup) null);

        mListView = (ListView) view.findViewById(R.id.rc_list_dialog_popup_options);
        // Each row is inflated from the item layout, and its string is shown in the text view with
        // the given id.
        adapter = new ArrayAdapter<String>(mContext, R.layout.rc_dialog_popup_options_item, R.id.rc_dialog_popup_item_name, arrays);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickedListener != null) {
                    mItemClickedListener.onItemClick(parent, view, position, id);
                }
                // Runs after the listener, so a tap always closes the dialog even when no listener
                // is set.
                dismiss();// 点击后关闭弹窗
            }
        });

        setContentView(view);

        // Runs after setContentView. The window gets a fixed width, and its height wraps the rows.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = gePopupWidth();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);
    }


    /**
     * Returns this for chaining. The click handler reads the field at tap time, so the listener
     * can be set before or after the dialog is shown.
     */
    public MessagePopupDialog setOnClickListener(AdapterView.OnItemClickListener itemListener) {
        mItemClickedListener = itemListener;
        return this;
    }


    public void refreshDialog() {
        // The adapter is null until onStart runs, so a call made before then does nothing.
        if (adapter != null) adapter.notifyDataSetChanged();
    }


    private int gePopupWidth() {
        int distanceToBorder = (int) mContext.getResources().getDimension(R.dimen.rc_popup_dialog_distance_to_edge);
        // Example: a 1080 px screen with a 16 px edge distance gives 1080 - 32 = 1048 px.
        return getScreenWidth() - (distanceToBorder * 2);
    }

    @SuppressWarnings("deprecation")
    private int getScreenWidth() {
        return ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }

}
