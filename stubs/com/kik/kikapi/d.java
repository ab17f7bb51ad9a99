package com.kik.kikapi;

/**
 * Stand-in for the Kik API's KikMessage.KikMessagePlatform (the Kik API library is not served):
 * the platform a fallback address is meant for.
 */
public enum d {
    KIK_MESSAGE_PLATFORM_IPHONE("iphone"),
    KIK_MESSAGE_PLATFORM_ANDROID("android");

    final String platform;

    d(String platform) {
        this.platform = platform;
    }
}
