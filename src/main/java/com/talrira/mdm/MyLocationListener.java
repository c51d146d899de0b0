package com.talrira.mdm;

import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 百度定位结果回调,记录每次定位的结果
 */
public class MyLocationListener implements BDLocationListener {
    private static final String TAG = "MyLocationListener";

    /**
     * 定位成功的类型:GPS、离线、网络定位
     */
    private static final int TYPE_GPS = 61;
    private static final int TYPE_OFFLINE = 66;
    private static final int TYPE_NETWORK = 161;

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        int locType = location.getLocType();
        StringBuilder sb = new StringBuilder();
        sb.append("time:").append(location.getTime());
        sb.append(", locType:").append(locType);
        if (locType == TYPE_GPS || locType == TYPE_OFFLINE || locType == TYPE_NETWORK) {
            sb.append(", latitude:").append(location.getLatitude());
            sb.append(", longitude:").append(location.getLongitude());
            sb.append(", radius:").append(location.getRadius());
            Log.i(TAG, sb.toString());
        } else {
            // 其他类型都是定位失败
            Log.w(TAG, "定位失败 " + sb.toString());
        }
    }
}
