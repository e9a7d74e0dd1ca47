/*
 * Exposes the app's custom permission name JPUSH_MESSAGE as a string constant.
 */
package com.fenbelix.huiju;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.fenbelix.huiju.permission.JPUSH_MESSAGE";
  }
}
