package com.cydelix.tangmeeting.meeting;

/**
 * Orientation of the device as the meeting screens use it: 1 top up, 2 bottom up, 3 right side up,
 * 4 left side up.
 */
public class OrientationSensor {

    public interface OrientationChangeListener {
        void onOrientationChanged(int orientation);
    }
}
