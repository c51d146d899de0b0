// Stand-in for the WPS office client's view element names (not served by any registry).
package cn.wps.moffice.client;

public enum ViewType {
    VT_FILE_SHARE,
    VT_FILE_SAVEAS,
    VT_MENU_FILE
}
