/*
 * Binds BaseResponsei3 to String, for i3 calls such as deleteEmoticon.
 */
package com.talrira.im.api.base;

public class StringResponseI3 extends BaseResponsei3<String> {

}
