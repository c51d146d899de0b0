package com.sellelor.calendarsdk.activity.select;

import android.content.Context;
import android.content.Intent;

import com.sellelor.calendarsdk.activity.conf.CreateConfActivity;
import com.sellelor.calendarsdk.entity.Contacter;
import com.sellelor.calendarsdk.entity.ExternalContact;
import com.sellelor.calendarsdk.entity.UserInfo;

import java.util.ArrayList;

/**
 * 为新会议添加参会人：可选组织人员与外部邮箱/电话；已在会议中的人为默认已选。
 * 选完后回到创建会议界面（关闭其上的选人界面），新选的人员放在 "extra_contacter_list"，
 * 外部参会人的完整列表放在 "extra_email_phone_list"。
 */
public class SelectFromAddConfPart extends SelectFromWhere {
    private static final long serialVersionUID = 1L;

    public SelectFromAddConfPart() {
        scope = new SelectScope(false, true);
    }

    public SelectFromAddConfPart(int[] participantIds) {
        this();
        defaultSelectUserIds = participantIds;
    }

    @Override
    public <T> void doneSelect(Context context, ArrayList<T> selected) {
        ArrayList<Contacter> contacters = new ArrayList<>();
        ArrayList<ExternalContact> externals = new ArrayList<>();
        for (T item : selected) {
            if (item instanceof UserInfo) {
                continue; // 主持人本人
            }
            if (item instanceof Contacter) {
                contacters.add((Contacter) item);
            } else if (item instanceof ExternalContact) {
                externals.add((ExternalContact) item);
            }
        }
        Intent intent = new Intent(context, CreateConfActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putParcelableArrayListExtra("extra_contacter_list", contacters);
        intent.putExtra("extra_email_phone_list", externals);
        context.startActivity(intent);
    }
}
