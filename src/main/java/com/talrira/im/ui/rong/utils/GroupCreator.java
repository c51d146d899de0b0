/*
 * Converts the app's group model into the messaging library's Group. It returns null when the
 * input is null, when the id or name is empty, or when building the group throws; in the last case
 * the exception message is logged. A null icon gives a null Uri.
 */
package com.talrira.im.ui.rong.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.talrira.im.utils.LogUtils;

import io.rong.imlib.model.Group;

public class GroupCreator {

	public static Group create(com.talrira.im.model.Group myGroup) {
		Group data = null;
		if (null == myGroup) {
			return data;
		}
		try {
			String groupId = myGroup.getGroupId();
			String groupName = myGroup.getName();
			if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(groupName)) {
				return data;
			}
			data = new Group(String.valueOf(groupId), groupName, null == myGroup.getIcon() ? null : Uri.parse(myGroup.getIcon()));
		} catch (Exception e) {
			LogUtils.w(e.getMessage());
		}
		return data;
	}
}
