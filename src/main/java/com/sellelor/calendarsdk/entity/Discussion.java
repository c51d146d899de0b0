package com.sellelor.calendarsdk.entity;

import java.io.Serializable;

/**
 * 讨论组（多人会话），选人时可整组选择其成员。
 */
public class Discussion implements Serializable {
    private static final long serialVersionUID = 1L;
}
