package com.dallavan.hospital.jinshan;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.dallavan.hospital.jinshan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "1.5.0";
  /** True为测试环境，False为真实环境 */
  public static final boolean isDebug = false;
  /**
   * 医联体（有返回键）：true 医院（无返回键）：false
   */
  public static final boolean isMechanism = true;
  public static final String httpUrl = "http://203.0.113.10:8088";
  public static final String wechatId = "";
}
