/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.victor.loading;

public final class Manifest { 
  public static final class permission {
    public static final String C2D_MESSAGE="ir.zalnetia.rayBizManager_qazvin.permission.C2D_MESSAGE";
  }
}
