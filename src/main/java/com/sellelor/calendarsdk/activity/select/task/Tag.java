package com.sellelor.calendarsdk.activity.select.task;

/**
 * 可打标记的对象（如列表项的 ViewHolder）：后台任务据此判断结果是否仍属于该对象
 */
public class Tag {
    private Object tag;

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
