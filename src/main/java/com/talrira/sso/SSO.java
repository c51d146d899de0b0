package com.talrira.sso;

import android.support.annotation.Keep;

/**
 * {@link SSO} 维护了 {@link SSOProvider} 的单例对象，用于
 * 获取用户信息的接口使用。
 *
 */
@Keep
public class SSO {

	protected static SSOProvider provider;

	/**
	 * 初始化SSO
	 * 
	 * @param ssoProvider 实现自己的SSOProvider子类实例
	 * @throws Exception ssoProvider为null时
	 */
	public static void init(SSOProvider ssoProvider) throws Exception{
		if(ssoProvider==null){
			throw new Exception("SSOProvider cannot be null");
		}
		SSO.provider = ssoProvider;
	}
}
