package com.talrira.sso;

import android.app.Activity;
import android.support.annotation.Keep;

import java.util.Hashtable;

/**
 * <p>
 * 	子类需要实现 {@link SSOProvider#getUserInfo()} 方法，
 * 	并进行初始化工作：
 * </p>
 * <pre>
 * try {
 * 		SSO.init(new MySSOProvider());
 * } catch (Exception e) {
 * 		e.printStackTrace();
 * }
 * </pre>
 * 该类提供默认实现，子类仅需要实现 {@link SSOProvider#getUserInfo()}方法。
 *
 */
@Keep
public abstract class SSOProvider {

    /**
     * 从SSOProvider中获取用户信息. Hashtable中的Key会作为URI的参数，
     * 用于第三方程序获取；Value会作为URI参数对应的值.
     *
     * @return 用户信息
     */
    abstract public Hashtable<String, String> getUserInfo();

    public boolean isLogin(){
        return true;
    }

    public void gotoLogin(Activity activity){};
}
