/*
 * React tab that mounts ApplicationModule and adds no initial properties, because initBundle is
 * empty.
 */
package com.talrira.im.ui.home;

import com.talrira.im.base.ReactFragment;

public class TabAppFragment extends ReactFragment{

    @Override
    public String getMainComponentName() {
        return "ApplicationModule";
    }

    @Override
    protected void initBundle() {
    }

}
