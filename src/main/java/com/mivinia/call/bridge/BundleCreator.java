/*
 * Flattens department, member, user and duty objects into Android Bundles keyed by field name.
 * Each method starts from a new Bundle and fills it only when its input is non-null, so a null
 * input yields an empty Bundle rather than null. createBundle nests a user Bundle under "user" and
 * a duty Bundle under "duty", both built by the private helpers.
 */
package com.mivinia.call.bridge;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.mivinia.call.dao.DepartmentItem;
import com.mivinia.call.dao.DepartmentMemberBean;
import com.mivinia.call.dao.DutyBean;
import com.mivinia.call.dao.UserBean;

public class BundleCreator {

    @NonNull
    public static Bundle createDepartmentItemBundle(DepartmentItem input) {
        Bundle bundle = new Bundle();

        if (input != null) {
            // Here "id" is a String, whereas createBundle stores "id" as a long, so readers must
            // use the getter that matches the bundle kind.
            bundle.putString("id", input.id);
            bundle.putString("deptName", input.deptName);
            bundle.putInt("sort", input.sort);
            bundle.putString("parentId",input.parentId);
            bundle.putInt("orgHasJunior",input.orgHasJunior);
        }

        return bundle;
    }

    public static Bundle createBundle(DepartmentMemberBean input) {
        Bundle bundle = new Bundle();

        if (input != null) {
            // Stored with putLong, so reading this key with getString returns null instead of the
            // id.
            bundle.putLong("id", input.getId());
            bundle.putString("deptId", input.deptId);
            bundle.putString("displayName", input.displayName);
            bundle.putString("userId", input.userId);
            bundle.putString("phone", input.phone);
            bundle.putString("portraitUri", input.portraitUri);
            bundle.putString("dutyName", input.dutyName);
            bundle.putString("email", input.email);
            bundle.putString("empBusinessPhone", input.empBusinessPhone);
            bundle.putString("sex", input.sex);

            // Both nested bundles are always put. When getUser or getDuty returns null, the nested
            // bundle is simply empty.
            bundle.putBundle("user", createUserBundle(input.getUser()));
            bundle.putBundle("duty", createDutyBundle(input.getDuty()));
        }

        return bundle;
    }

    private static Bundle createDutyBundle(DutyBean duty) {
        Bundle bundle = new Bundle();

        if (duty != null) {
            bundle.putString("dutyName", duty.dutyName);
        }

        return bundle;
    }

    private static Bundle createUserBundle(UserBean user) {
        Bundle bundle = new Bundle();

        if (user != null) {
            bundle.putString("id", user.id);
            // The same user.id is written under both "id" and "userId", so readers may use either
            // key.
            bundle.putString("userId", user.id);
            bundle.putString("nickname", user.nickname);
            bundle.putString("portraitUri", user.portraitUri);
            bundle.putString("phone", user.phone);
            bundle.putString("email", user.email);
            bundle.putString("dutyName", user.dutyName);
            bundle.putString("empBusinessPhone", user.empBusinessPhone);
            bundle.putString("sex", user.sex);
        }

        return bundle;
    }

}
