/*
 * Supplies the SSO layer with the signed-in user's details and login state, both taken from
 * AppUtils. When a login is needed, it runs the base gotoLogin step and then opens LoginActivity.
 */
package com.talrira.sso;

import android.app.Activity;
import android.text.TextUtils;

import com.talrira.im.model.User;
import com.talrira.im.ui.LoginActivity;
import com.talrira.im.utils.AppUtils;

import java.util.Hashtable;

/**
 * {@link SSOProvider} 定义了实现SSO所需要的接口方法，子类实现自己的获取用户信息
 * 的方法即可。
 * <p>
 * 子类实现自己的 {@link SSOProvider} 之后, 调用
 * <p>
 * {@link SSO#init(SSOProvider)}
 * <p>
 * 进行初始化
 *
 */
public class MySSOProvider extends SSOProvider {

    /**
     * 从SSOProvider中获取用户信息.
     * Hashtable中的Key会作为URI的参数，用于第三方程序获取；
     * Value会作为URI参数对应的值.
     *
     * @return 用户信息
     */
    @Override
    public Hashtable<String, String> getUserInfo() {
        Hashtable<String, String> info;
        User user = AppUtils.getUser();
        // Details are returned only when both the user ID and the user token are non-empty;
        // otherwise an empty table goes back, so callers add no user parameters.
        if(!TextUtils.isEmpty(user.getUserId()) && !TextUtils.isEmpty(AppUtils.getTokenInfo().getUserToken())){
            info = new Hashtable<String, String>();
            info.put("userId", user.getUserId());
            // Hashtable rejects null values, so a missing name or photo is stored as an empty
            // string.
            info.put("userName", user.getUserName() == null ? "" : user.getUserName());
            info.put("realName", user.getRealName() == null ? "" : user.getRealName());
            info.put("empLivingPhoto", user.getEmpLivingPhoto() == null ? "" : user.getEmpLivingPhoto());
        }else{
            info = new Hashtable<String, String>();
        }


        return info;
    }

    @Override
    public boolean isLogin() {
        return AppUtils.isLogged();
    }

    @Override
    public void gotoLogin(Activity activity) {
        super.gotoLogin(activity);
        LoginActivity.start(activity, false, false);
    }
}
