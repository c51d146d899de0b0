/*
 * Developer settings screen that keeps one switch in step with the stored "CORDOVA_DEBUGGABLE"
 * preference and opens a web-view demo through reflection. The switch is reloaded from preferences
 * on each resume and after each toggle, so the stored flag decides what is shown.
 */
package com.talrira.develop

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.CompoundButton
import android.widget.Switch

import com.talrira.im.utils.PreferenceHelper

import kotlinx.android.synthetic.main.activity_develop.*

class DevelopActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView?.id) {
            R.id.switch_cordova_debuggable -> {
                PreferenceHelper.putBoolean("CORDOVA_DEBUGGABLE", isChecked)
                // Setting isChecked only fires the listener again when the value changes, so this
                // write-then-reload cycle settles after one pass.
                refreshCordovaDebuggable()
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_develop)
        switch_cordova_debuggable.setOnCheckedChangeListener(this)

    }

    override fun onResume() {
        super.onResume()
        refreshCordovaDebuggable()
    }

    private fun refreshCordovaDebuggable() {
        switch_cordova_debuggable.isChecked = PreferenceHelper.getBoolean("CORDOVA_DEBUGGABLE", false)
    }

    fun onClickCordovaDemo(view: View) {
        // Calls the static CommonWebViewActivity.startCordovaDemo(Context) through reflection
        val classCommonWebViewActivity =
                Class.forName("com.talrira.im.webview.CommonWebViewActivity")
        val method_startCordovaDemo = classCommonWebViewActivity.getMethod("startCordovaDemo", Context::class.java)
        // The receiver is null because the method is static; a missing class or method throws here
        // instead of failing at compile time.
        method_startCordovaDemo.invoke(null, this)
    }
}
