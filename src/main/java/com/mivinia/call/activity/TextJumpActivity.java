/*
 * Shows the "token" extra this screen was started with. When send is pressed with non-empty input,
 * it returns that text as the "name" extra with result code 400 and finishes, while empty input
 * only shows a toast. All setup happens in loadViewLayout, so the other base-class hooks are left
 * empty.
 */
package com.mivinia.call.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivinia.call.R;
import com.mivinia.call.base.BaseActivity;

public class TextJumpActivity extends BaseActivity {

    EditText et;
    TextView  recive;
    Button send;
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_textjump);
        recive= (TextView) findViewById(R.id.recive);
        send= (Button) findViewById(R.id.send);
        et= (EditText) findViewById(R.id.et);
        // A missing extra is shown as the text "null" after the label, because string
        // concatenation turns a null String into that text.
        recive.setText("收到参数"+getIntent().getStringExtra("token"));
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String s =et.getText().toString();
                if(TextUtils.isEmpty(s)){
                    showToast("请输入返回参数");
                }else{
                    Intent intent = new Intent();
                    intent.putExtra("name",s);//作为参数 传递给发起应用
                    setResult(400, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }
}
