package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 组织外的参会人：一个邮箱地址或电话号码。
 */
public class ExternalContact implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String content;

    public ExternalContact(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ExternalContact && ((ExternalContact) o).content.equals(content);
    }

    @Override
    public int hashCode() {
        return content.hashCode();
    }
}
