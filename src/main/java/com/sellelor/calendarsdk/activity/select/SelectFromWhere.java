package com.sellelor.calendarsdk.activity.select;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选人从哪里发起：决定可选范围、默认已选（不可取消）的人员，以及选完后做什么。
 * 随 Intent 的 "extra_select_from" 在各选人界面之间传递。
 */
public abstract class SelectFromWhere implements Serializable {
    private static final long serialVersionUID = 1L;

    public SelectScope scope = new SelectScope(false, false);

    protected int[] defaultSelectUserIds;
    protected int[] defaultSelectGroupIds;

    /**
     * 由类型码创建时（"extra_select_from_type"），从 Intent 读入默认已选的人员（"extra_userid_list"）
     */
    public void loadExtraData(Intent intent) {
        int[] userIds = intent.getIntArrayExtra("extra_userid_list");
        if (userIds != null) {
            defaultSelectUserIds = userIds;
        }
    }

    public int[] getDefaultSelectUserIds() {
        return defaultSelectUserIds;
    }

    public int[] getDefaultSelectGroupIds() {
        return defaultSelectGroupIds;
    }

    public boolean isMultiContacterSelectMode() {
        return true;
    }

    /**
     * 选择完成。selected 中可有 Contacter（含本人 UserInfo）、ExternalContact、Department；context 为完成选择的界面。
     */
    public abstract <T> void doneSelect(Context context, ArrayList<T> selected);
}
