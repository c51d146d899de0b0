package com.talrira.mdm;

/**
 * LBS定位策略:上报间隔(秒)和定位方式("wifi" 只用设备传感器定位,其他为高精度定位)。
 * 还没取到策略时定位方式为 "",即高精度定位。
 */
public class LBSStrategy {
    private int interval;
    private String strategy;

    public LBSStrategy(int interval, String strategy) {
        this.interval = interval;
        this.strategy = strategy == null ? "" : strategy;
    }

    public int getInterval() {
        return interval;
    }

    public String getStrategy() {
        return strategy;
    }
}
