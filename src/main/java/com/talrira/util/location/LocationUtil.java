/*
 * Wraps Android's LocationManager in a lazily created shared instance that reads last-known fixes
 * and estimates speed. getLocation picks a provider, either the given one or the best enabled one
 * under the default fine-accuracy, low-power criteria. It then checks runtime permission and
 * records both the provider and the returned fix. getSpeed measures a new fix against that
 * recorded fix, so it returns 0 until getLocation has stored one.
 */
package com.talrira.util.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.talrira.im.utils.ToastUtils;

import java.math.BigDecimal;

public class LocationUtil {
	/**
	 * Created on the first getInstance call; the Context passed then is kept, and contexts passed
	 * later are ignored.
	 */
	private static LocationUtil instance= null;
	
	private LocationManager locationManager;
	private String currentProvider;
	private Context context;
	private Location lastPostion;

	
	private float speed=0;
	

	private LocationUtil(Context c) {
		this.context=c;
		locationManager=(LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		
	}
	
	public static LocationUtil getInstance(Context c){
		if(null==instance){
			instance=new LocationUtil(c);
		}
		return instance;

	}
	
	public Location getLocation(String provider){
		Location rtn = null;
		// When neither fine nor coarse permission is granted, only a toast is shown and null is
		// returned.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.show("未获得定位权限");
        } else {
        	String p;
			if (provider==null) {
				p = getBestProvider(null);
			}else {
				p=provider;
			}
			// A null provider leaves currentProvider and lastPostion unchanged.
			if (p == null) {
				return rtn;
			}
            currentProvider = p;
            rtn = locationManager.getLastKnownLocation(p);
            // Stored even when null, which makes the next getSpeed return 0.
            lastPostion = rtn;
		}
		
		
		return rtn;
		
	}
	
	public Location getCurrentProviderLocation(){
		
		// Before the first successful getLocation, currentProvider is null, so this falls back to
		// the best provider.
		return getLocation(currentProvider);
		
	}

	public String getBestProvider(Criteria c){
		Criteria criteria = c;
		if (c==null) {
			criteria=getDefultCriteria();
		}
		// true restricts the choice to enabled providers.
		return locationManager.getBestProvider(criteria, true);
	}
	
	public Criteria getDefultCriteria(){
		Criteria criteria=new Criteria();
		//设置定位精确度Criteria.ACCURACY_COARSE 比较粗略;Criteria.ACCURACY_FINE 高精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		//设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		//设置是否要求方位了  
		criteria.setBearingRequired(false);
		//设置是否允许运营商收费  
		criteria.setCostAllowed(true);
		//设置电量消耗要求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
		
	}
	
	
	public   Location getLocation(){
		return getLocation(getBestProvider(null));
	}
	
	
	public   double getDistance(final Location departure, final Location arrival) {
        float[] results = new float[1];
        try {
            Location.distanceBetween(departure.getLatitude(),departure.getLongitude(), arrival.getLatitude(),arrival.getLongitude(), results);  
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // If distanceBetween throws, results[0] keeps its initial 0.
        return results[0];
        
    }
	
	
	/**
	 * 根据两点位置和时间计算速度
	 * @param current
	 * @return 速度
	 */
	public float getSpeed(Location current){
		
		// Passing back the same object getLocation returned yields 0.
		if (null==current || null==lastPostion ||current==lastPostion ) {
			speed=0;
			return speed;
		} 
		// A speed reported by the fix (m/s) is preferred over the estimate.
		if (current.hasSpeed() && current.getSpeed()>=0) {
			speed=current.getSpeed();
		}else{
			
			// distanceBetween yields meters.
			double distance=getDistance(lastPostion, current);
			// Milliseconds are converted to fractional seconds.
			double time=Math.abs(current.getTime()-lastPostion.getTime())/1000.0;
			// 时间间隔为零时无法计算速度
			if (time == 0) {
				speed=0;
				return speed;
			}
			BigDecimal bigdistance=new BigDecimal(distance);
			BigDecimal bigtime=new BigDecimal(time);
			// Rounding mode 4 is ROUND_HALF_UP. For example, 100 m over 8 s gives 12.5 m/s.
			BigDecimal speedB=bigdistance.divide(bigtime, 4);
			speed=speedB.floatValue();
		}
		
		return speed;
	}

}
