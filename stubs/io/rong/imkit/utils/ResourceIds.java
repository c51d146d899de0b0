// Stand-in helper for the RongCloud IM kit (io.rong.imkit.utils, not served by any registry): the kit builds its views in
// code and gives them the ids the app looks up (R.id.rc_msg, rc_img, ...), resolved by name at run time.
package io.rong.imkit.utils;

import android.content.Context;
import android.view.View;

public final class ResourceIds {
    private ResourceIds() {
    }

    /** The id resource with this name in the app's resources, or View.NO_ID when the app declares none. */
    public static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        if (id != 0) {
            return id;
        }
        try {
            return Class.forName("io.rong.sight.R$id").getField(name).getInt(null);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return View.NO_ID;
        }
    }
}
