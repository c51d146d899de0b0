package com.talrira.gnet.tang.kit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.tang.gnettangsdkui.TangSDKInstance;
import com.tang.gnettangsdkui.activitys.CallFragment;
import com.tang.gnettangsdkui.entity.CallState;

import java.util.ArrayList;
import java.util.List;

/**
 * Call screen: hosts the kit's CallFragment for the call GnetTangContext starts or shows again.
 * The fragment finishes this activity when the call ends.
 */
public class GnetTangCallActivity extends FragmentActivity {
    private static final int REQUEST_CALL_PERMISSIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!GnetTangContext.hasCallToShow()) {
            finish();
            return;
        }
        requestCallPermissions();
        CallFragment callFragment = GnetTangContext.createCallFragment(this);
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, callFragment).commit();
    }

    /** Like the minimise button: the call goes on. */
    @Override
    public void onBackPressed() {
        TangSDKInstance inst = TangSDKInstance.getInstance();
        CallState state = inst.getCallState();
        if (state == CallState.CallState_Idle || state == CallState.CallState_Ended || inst.getDelegate() == null) {
            super.onBackPressed();
            return;
        }
        inst.saveShowingVideo();
        inst.getDelegate().onHideView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GnetTangContext.onCallActivityDestroyed(this);
    }

    private void requestCallPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA}) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), REQUEST_CALL_PERMISSIONS);
        }
    }
}
