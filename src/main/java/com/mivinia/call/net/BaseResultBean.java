/*
 * Serializable base for fastjson-parsed responses, holding a private integer code.
 */
package com.mivinia.call.net;

import java.io.Serializable;

/**
 * 网络请求 返回的结果实体类
 */

public class BaseResultBean implements Serializable {

	private int code;

}
