// Stand-in for the loveplusplus update checker (not served by any registry): its one-time set-up.
package com.loveplusplus.update;

/**
 * The app calls init once at start with its flavour flag (AppUtils.isZoomlionDemo()). The flag is
 * kept; the update dialog and the download work the same for every flavour.
 */
public class BridgeManager {
    private static volatile boolean flavourFlag;

    public static void init(boolean flag) {
        flavourFlag = flag;
    }
}
