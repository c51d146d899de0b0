/*
 * Integer code constants, shared so the code that sends a value and the code that checks it
 * compare the same number.
 */
package com.talrira.im.constant;

public class ResultKeys {
    public static final int GET_BIG_EMO_CODE = 150;

    public static final int NEED_RELOAD = 10001;
}
