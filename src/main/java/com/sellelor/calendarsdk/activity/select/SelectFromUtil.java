package com.sellelor.calendarsdk.activity.select;

/**
 * 由 "extra_select_from_type" 的类型码创建选人来源
 */
public class SelectFromUtil {
    public static final int TYPE_ADD_CONF_PART = 1;
    public static final int TYPE_CONF_FORWARD = 2;

    /**
     * 不认识的类型码返回 null
     */
    public static SelectFromWhere createSelectFromByType(int type) {
        switch (type) {
            case TYPE_ADD_CONF_PART:
                return new SelectFromAddConfPart();
            case TYPE_CONF_FORWARD:
                return new SelectFromConfForward();
            default:
                return null;
        }
    }
}
