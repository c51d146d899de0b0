// Stand-in for the JPush bridge's behaviour callback (not served by any registry): the app-side hooks the bridge calls.
package cn.jiguang.bridge;

import android.content.Context;

public interface IJiguangBehaviorListener {

    void openApp(Context context, String targetAction, String extra);

    void setAlias(Context context, int sequence, String alias);

    void deleteAlias(Context context, int sequence);

    void getAlias(Context context, int sequence);
}
