/*
 * Holds the SDK name and debug flag. With DEBUG_MODE false, Logger's debug output and toasts stay
 * off.
 */
package jp.co.dorvalio.fone.sdk;

class SDKConfig {
    // @formatter:off
    private static final String SDK_NAME    = "DACFoneSDK";
    private static final boolean DEBUG_MODE = false;

    public static boolean isDebugMode() {
        return DEBUG_MODE;
    }

    public static String getSdkName() {
        return SDK_NAME;
    }

    // @formatter:on
}
