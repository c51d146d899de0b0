package com.sellelor.calendarsdk.activity.select;

import android.content.Context;

import java.util.ArrayList;

/**
 * 选人完成的回调
 */
public interface SelectCallbackListener {
    <T> void callback(Context context, ArrayList<T> selectedList);
}
