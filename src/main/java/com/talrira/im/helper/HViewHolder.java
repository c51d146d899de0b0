package com.talrira.im.helper;

/**
 * Same child-view cache as {@link com.talrira.im.utils.HViewHolder}, under the name the mass-send
 * list uses.
 */
public class HViewHolder extends com.talrira.im.utils.HViewHolder {
}
