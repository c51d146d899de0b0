// Stand-in for the WPS office client's menu action names (not served by any registry).
package cn.wps.moffice.client;

public enum ActionType {
    AT_COPY,
    AT_CUT,
    AT_QUICK_CLOSE_REVISEMODE,
    AT_SHARE,
    AT_SAVEAS
}
