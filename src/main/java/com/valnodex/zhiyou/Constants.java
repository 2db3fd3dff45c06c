/*
 * Holds the WeChat app credentials and base URLs; both URLs come from system properties, stay
 * non-final, and the test reassigns them.
 */
package com.valnodex.zhiyou;

public class Constants {
    public static final String WX_API_ID = "wx_api_id";
    public static final String WX_API_SECRET = "wx_api_secret";
    public static String WX_API_URL = System.getProperty("WX_API_URL", "https://api.weixin.qq.com");
    public static String SERVER_URL = System.getProperty("SERVER_URL", "https://example.com");
}
