package com.zenvetia.yiyunguess.web;

/** Whether the system has the vendor's GestureBoostManager (it keeps a context that the web screen replaces). */
final class GestureBoostHelper {
    private GestureBoostHelper() {
    }

    static boolean isSupported() {
        try {
            Class.forName("android.gestureboost.GestureBoostManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
