// Stand-in for the native Tang conferencing engine (not served by any registry): whiteboard session callbacks.
package com.tang.gnettangsdk;

/** Events of one whiteboard session (each does nothing by default). */
public class IGNetTangWhiteboardSessionSink {
    public void onWhiteboardFocusChanged(int nSessionID, boolean bhasFocus) {
    }

    public void onWhiteboardPageAdded(int nSessionID, int uPagegIndex) {
    }

    public void onWhiteboardPageDeleted(int nSessionID, int uPagegIndex) {
    }

    public void onSessionErrorHandle(CGNetTangSessionErrorInfo pErrorInfo) {
    }

    /** "WhiteboardCreateNotify" (BOOL, after create) and "currentPageID" (UINT, after turnToPage). */
    public void onWhiteboardPropertyChanged(int iSessionID, String propName, CGNetTangVariant oldPropValue, CGNetTangVariant newPropValue) {
    }

    public void onWhiteboardStarted(int iSessionID) {
    }

    public void onWhiteboardStopped(int iSessionID) {
    }
}
