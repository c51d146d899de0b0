/*
 * React Native bridge module, registered as "DevelopModule" with no constants, that lets
 * JavaScript open DevelopActivity from the current activity.
 */
package com.talrira.develop.rn

import android.content.Intent

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.talrira.develop.DevelopActivity

import java.util.HashMap

class DevelopModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "DevelopModule"
    }

    override fun getConstants(): Map<String, Any>? {
        return HashMap()
    }

    @ReactMethod
    fun show() {
        val activity = currentActivity
        val intent = Intent(activity, DevelopActivity::class.java)
        // currentActivity is null when no activity is attached, and !! then throws
        // NullPointerException.
        activity!!.startActivity(intent)
    }
}
