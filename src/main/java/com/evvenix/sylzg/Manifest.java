/*
 * Holds this application's custom permission name strings used by push-service components.
 */
package com.evvenix.sylzg;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.evvenix.sylzg.permission.MIPUSH_RECEIVE";
    public static final String sylzg = "getui.permission.GetuiService.com.evvenix.sylzg";
  }
}
