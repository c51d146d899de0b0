/*
 * Runs a location client in step with the main activity's lifecycle and the user's session. The
 * client is built and configured in onCreate, started on resume when a user is logged in, stopped
 * on logout, and stopped and unregistered on destroy. Its interval and mode come from a strategy
 * cached in preferences. Resume, login and unlock refresh that cache, but the client reads it only
 * once, in initLocation.
 */
package com.talrira.mdm;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.talrira.cycle.IActivityCycle;
import com.talrira.im.event.EventManager;
import com.talrira.im.utils.AppUtils;

/**
 * LBS逻辑处理生命周期
 */

public class LBSActivityCycle implements IActivityCycle {
    private static final String TAG = "LBSActivityCycle";
    private Activity activity;

    public LBSActivityCycle(Activity activity){
        this.activity = activity;
    }
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * 初始化定位
     */
    private void initLocation(){

        LBSStrategy strategy = LBSStrategyUtil.get();

        LocationClientOption option = new LocationClientOption();
        LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
        // A strategy of "wifi" selects device-sensor mode; any other value keeps high accuracy.
        if(strategy.getStrategy().equals("wifi")){
            tempMode = LocationClientOption.LocationMode.Device_Sensors;
        }

        option.setLocationMode(tempMode);

        String tempcoor = "bd09ll";
        option.setCoorType(tempcoor);// 设置定位结果类型

        // The strategy interval is in seconds; for example, 30 becomes a 30000 ms scan span.
        int gpsInterval = strategy.getInterval() * 1000;
        option.setScanSpan(gpsInterval);// 定位请求间隔（毫秒）
        option.setIsNeedAddress(false);// 不需要
        option.setOpenGps(true);
        option.setLocationNotify(true);  // 可选，设置是否当gps有效时按照1S1次频率输出GPS结果，默认false
        option.setIsNeedLocationDescribe(false);
        option.setIsNeedLocationPoiList(false);  // 可选，默认false，设置是否需要POI结果
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);

        mLocationClient.setLocOption(option);

    }


    @Override
    public void onCreate(Activity mainActivity, Bundle savedInstanceState) {
        Context context = mainActivity.getApplicationContext();
        // The client must exist before initLocation, which writes its options onto it, so this
        // order is required.
        mLocationClient = new LocationClient(context);
        mLocationClient.registerLocationListener(myListener);
        initLocation();
    }

    @Override
    public void onDestroy(Activity mainActivity) {
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
    }

    @Override
    public void onResume(Activity mainActivity) {
        if(AppUtils.isLogged()){
            Log.i(TAG,"user is login,service start");

            // Without a login, resume leaves the client stopped but still refreshes the strategy.
            mLocationClient.start();
        }

        Log.i(TAG,"onResume,request lbs strategy");
        LBSStrategyUtil.request();
    }

    @Override
    public void onEvent(Object event) {
        // Login and unlock only refresh the cached strategy; they do not start the client, which
        // waits for the next onResume.
        if(event instanceof EventManager.OnLoginSucceed
                || event instanceof EventManager.OnRNUnLock){
            Log.i(TAG,"user is login/unlock success,request lbs strategy");
            LBSStrategyUtil.request();
        }else if(event instanceof EventManager.OnRNLogout){
            Log.i(TAG,"user is logout,service stop");
            mLocationClient.stop();
        }
    }
}
