/*
 * Holds fixed log settings: the key name for reading log properties, plus compile-time switches
 * for normal, secret and inner-test logging.
 */
package com.sellaRel.www.log;

public final class DavidConstant {
    /**
     * 用于读取log属性的配置名
     */
    public final static String DAVID_SD_PROPERTY_FILE_NAME = "DAVID_SD_PROPERTY_FILE_NAME";

    /**
     * 默认打开普通log
     */
    public static final boolean SHOW_NORMAL_LOG = true;

    /**
     * 是否输出保密log
     */
    public static final boolean SHOW_SECRET_LOG = true;
    //是否在内网测试环境下
    public static final boolean TESTING_INNER = true;
}
