/*
 * News tab that mounts NewsModule with no initial properties and reports tabFocus on resume.
 */
package com.talrira.im.ui.home;

public class TabNewsFragment extends TabReactFragment {
    @Override
    public String getMainComponentName() {
        return "NewsModule";
    }

    @Override
    protected void initBundle() {
    }


}
