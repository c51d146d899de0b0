/*
 * Holds a permission name as a string constant.
 */
package com.talrira.im;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = ".permission.JPUSH_MESSAGE";
  }
}
