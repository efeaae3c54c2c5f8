/*
 * Compile-time build constants: a non-debug release build with no flavor, version code 110 and
 * version name 1.0.0.
 */
package com.drameto.chat;

public final class AppConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.lianlian.chat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "1.0.0";
}
