package cn.talrira.signpad.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 手写板按钮（返回、清除、保存）
 */
public class SignButton extends Button {

    public SignButton(Context context) {
        super(context);
    }

    public SignButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
