/*
 * Answers an incoming Intent whose data Uri carries a callback query parameter. On resume it
 * checks login through SSO.provider, appends the provider's user info to the callback as query
 * parameters, opens the result with ACTION_VIEW and then finishes. SSO.init must have set the
 * provider before this activity resumes. A missing callback shows a dialog, and dismissing that
 * dialog finishes the activity.
 */
package com.talrira.sso;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Iterator;

/**
 *
 * 该类继承于 {@link AppCompatActivity} 来负责响应 {@link Intent}
 *
 * * Intent是通过内置的data的Uri进行匹配.
 *
 */
@Keep
public class SecondActivity extends AppCompatActivity {
    public static final String TAG = "SecondActivity";
    private AlertDialog alertDialog;

    /**
     * Returns null when there is no Intent, no data Uri or no callback parameter.
     */
    String getCallback() {
        Intent intent = getIntent();
        String callback = null;
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                Log.i(TAG, "uri:" + uri.toString());
                callback = uri.getQueryParameter("callback");
            }
        }
        return callback;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(alertDialog != null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // When the user is not logged in, this hands off to the provider's login flow and stops;
        // the check runs again on the next resume.
        if(!SSO.provider.isLogin()){
            SSO.provider.gotoLogin(this);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("callback is null");
        alertDialog = builder.create();
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SecondActivity.this.finish();
            }
        });
        String callback = getCallback();
        // An empty or absent callback is logged and reported through the dialog instead of being
        // parsed.
        if(TextUtils.isEmpty(callback)){
            try {
                throw new Exception("callback is null");
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("SecondActivity", e.getMessage(), e);
                alertDialog.show();
            }
        }
        else{
            //获取用户信息并拼成Uri
            try{
                Hashtable<String,String> userInfo = SSO.provider.getUserInfo();
                Uri.Builder urlBuiler = Uri.parse(callback).buildUpon();
                Iterator<String> it = userInfo.keySet().iterator();
                while(it.hasNext()){
                    String key = it.next();
                    urlBuiler.appendQueryParameter(key, userInfo.get(key));
                }
                Uri result = urlBuiler.build();
                Log.i("SecondActivity", "callback result:"+result.toString());
                startActivity(new Intent(Intent.ACTION_VIEW, result));
            }catch(Exception e){
                // Any failure, such as no activity handling the Uri, is shown as a toast, and the
                // activity still finishes afterwards.
                Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            //结束当前Activity
            this.finish();
        }
    }
}
