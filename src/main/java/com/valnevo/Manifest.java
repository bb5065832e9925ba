/*
 * Holds three custom permission names, each prefixed with the app package, as string constants for
 * code that refers to them.
 */
package com.valnevo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.valnevo.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE="com.valnevo.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.valnevo.permission.MIPUSH_RECEIVE";
  }
}
