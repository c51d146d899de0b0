/*
 * Declares success and error callback shapes that carry their results as string-keyed maps, as
 * used by HttpUtil.download.
 */
package com.talrira.im.utils;

import java.util.HashMap;

public class CallbackUtil {

    public interface SuccessCallback {

        public void run(HashMap<String, Object> map);

    }

    public interface ErrorCallback {

        public void run(HashMap<String, String> error);

    }

}
