/*
 * Points the shared React fragment at the ScanReaderMoudle component and adds no launch bundle in
 * initBundle.
 */
package com.talrira.im.ui.scanreader;

import com.talrira.im.base.ReactFragment;

@SuppressWarnings("ALL")
public class RNScanReaderFragment extends ReactFragment {

    @Override
    public String getMainComponentName() {
        return "ScanReaderMoudle";
    }

    @Override
    protected void initBundle() {
    }
}
